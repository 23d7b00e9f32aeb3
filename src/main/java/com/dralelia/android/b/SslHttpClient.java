/*
 * Sends GET and POST requests through one FinalHttp that every instance shares through a static
 * field. Whichever of get, post or request runs first creates it with a 20000 ms timeout, and
 * later calls reuse it unchanged. get and post also build an SSLSocketFactory from the certificate
 * in the app's assets, read through the Context given to the constructor. Unlike AuthHttpClient,
 * post adds no Authorization header.
 */
package com.dralelia.android.b;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SslHttpClient implements HttpRequester {

	private static FinalHttp httpClient = null;
	
	private Context context;

	public SslHttpClient(Context context) {
		this.context = context;
	}

	/**
	 * Builds a trust store whose only entry is the X.509 certificate parsed from the asset, stored
	 * under the alias "ca", and checks host names in browser-compatible mode. Any failure, such as
	 * a missing asset or a certificate that can't be parsed, prints the stack trace and returns
	 * null. The asset stream is closed in every case.
	 */
	private SSLSocketFactory createSslFactory(){
		SSLSocketFactory sf = null;
		InputStream stream = null;
    	try {
    		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
    		stream = context.getAssets().open("96568.net.crt");
    		
            char[] pwd = { 'c', 'h', 'a', 'n', 'g', 'e', 'i', 't' };
            
            // Loading with null input creates an empty store; a KeyStore must be loaded before
            // setCertificateEntry will accept an entry.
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
	    		try { stream.close(); } catch (IOException e) { e.printStackTrace(); }
	    	}
	    }
    	
    	return sf;
		
    }
	
	@Override
	public void get(String url, AjaxCallBack callBack) {
		// Only the first call on any instance creates the client and sets its timeout.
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
			httpClient.configTimeout(20000);
			SSLSocketFactory sf = createSslFactory();
			if(sf != null){
			}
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
