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
 * Every instance shares one static FinalHttp. Timeout and headers are set only by whichever get or
 * post first creates it, and all later requests reuse them.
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
    	try {
    		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
    		InputStream steam = context.getAssets().open("96568.net.crt");
    		
            char[] pwd = { 'c', 'h', 'a', 'n', 'g', 'e', 'i', 't' };
            
            // load(null, null) initialises an empty store. setCertificateEntry throws on a store
            // that was never loaded.
            trustStore.load(null, null);
    		CertificateFactory cf = CertificateFactory
    				.getInstance("X.509");
    		// Image der Zertifizierungsstelle
    		Certificate ca = cf.generateCertificate(steam);
    		InputStream caInput = new ByteArrayInputStream(ca.getEncoded());
    		trustStore.setCertificateEntry("ca", ca);
	        sf = new SSLSocketFactory(trustStore);
	        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
    	} catch (Exception e) {
	        e.printStackTrace();
	        sf = null;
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
			SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences("user_id", Context.MODE_PRIVATE);
		    String authInfo = "";
			// The Basic header is added only while useAuth is set and a phone number is stored. It
			// is fixed when the client is built, so a phone stored later is not sent.
			if(useAuth && !preferences.getString("us_phone", "").equals("")){ //添加认证头
			    String passwordStr =  UrlUtils.encode(UrlUtils.encode(preferences.getString("us_phone", "").substring(7), "UTF-8"), "UTF-8");
			    authInfo = Base64.encodeToString((preferences.getString("us_phone", "") + ":" + passwordStr).getBytes(), Base64.NO_WRAP);
				httpClient.addHeader("Authorization", "Basic " + authInfo);
			}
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
		
		httpClient.post(url, params, callBack);
	}

}
