package com.dralelia.android.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dralelia.android.application.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import net.sourceforge.simcpux.UrlUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Every instance shares one static FinalHttp. The timeout is set only by whichever request first
 * creates it, and all later requests reuse it; each post adds the auth header.
 */
public class AuthHttpClient implements HttpRequester {

	private static FinalHttp httpClient = null;
	
	private Context context;

	private boolean useAuth = true;

	public AuthHttpClient(Context context) {
		this.context = context;
	}

	/**
	 * Builds a factory whose trust store holds only the bundled CA certificate. Any failure, such
	 * as a missing asset or an unparsable certificate, returns null.
	 */
	private SSLSocketFactory createSslFactory(){
		SSLSocketFactory sf = null;
		InputStream stream = null;
    	try {
    		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
    		stream = context.getAssets().open("96568.net.crt");
    		
            char[] pwd = { 'c', 'h', 'a', 'n', 'g', 'e', 'i', 't' };
            
            // load(null, null) initialises an empty store. setCertificateEntry throws on a store
            // that was never loaded.
            trustStore.load(null, null);
    		CertificateFactory cf = CertificateFactory
    				.getInstance("X.509");
    		// Image der Zertifizierungsstelle
    		Certificate ca = cf.generateCertificate(stream);
    		InputStream caInput = new ByteArrayInputStream(ca.getEncoded());
    		trustStore.setCertificateEntry("ca", ca);
	        sf = new SSLSocketFactory(trustStore);
	        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
    	} catch (Exception e) {
	        e.printStackTrace();
	        sf = null;
	    } finally {
	    	if (stream != null) {
	    		try {
	    			stream.close();
	    		} catch (Exception ignored) {
	    		}
	    	}
	    }
    	
    	return sf;
    }
	
	@Override
	public void get(String url, AjaxCallBack callBack) {
		if(httpClient == null){
			httpClient = new FinalHttp();
			httpClient.configTimeout(20000);
			SSLSocketFactory sf = createSslFactory();
			if(sf != null){
			}
		}
		httpClient.get(url, callBack);
	}

	@Override
	public void post(String url, AjaxParams params, AjaxCallBack callBack) {
		if(httpClient == null){
			httpClient = new FinalHttp();
			// The 3-second timeout applies only when the first post goes to the allowCar endpoint.
			// Every request after that keeps whichever timeout was chosen here.
			if (url.equals("https://server.example/xxx/index.php/sectionpa/index/allowCar")) {
				httpClient.configTimeout(3000);
			} else {
				httpClient.configTimeout(20000);
			}

			SSLSocketFactory sf = createSslFactory();
			if(sf != null){
			}
		}
		SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences("user_id", Context.MODE_PRIVATE);
	    String authInfo = "";
		// The Basic header is added only while useAuth is set and a phone number is stored. It is
		// set again on every post, so a phone stored after the first request is sent too.
		if(useAuth && !preferences.getString("us_phone", "").equals("")){ //添加认证头
		    String passwordStr =  UrlUtils.encode(UrlUtils.encode(preferences.getString("us_phone", "").substring(7), "UTF-8"), "UTF-8");
		    authInfo = Base64.encodeToString((preferences.getString("us_phone", "") + ":" + passwordStr).getBytes(), Base64.NO_WRAP);
			httpClient.addHeader("Authorization", "Basic " + authInfo);
		}
		
		httpClient.post(url, params, callBack);
	}

	/**
	 * GET with the params as the query string, on the same client as get().
	 */
	@Override
	public void request(String url, AjaxParams params, AjaxCallBack callBack) {
		if(httpClient == null){
			httpClient = new FinalHttp();
			httpClient.configTimeout(20000);
		}
		httpClient.get(url, params, callBack);
	}

}
