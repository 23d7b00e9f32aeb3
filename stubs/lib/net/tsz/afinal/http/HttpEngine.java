// Stand-in helper of the afinal FinalHttp stand-in: blocking HTTP over HttpURLConnection, with the taxi.server setting.
package net.tsz.afinal.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

public final class HttpEngine {

	/** Thrown for an answer whose status is not 2xx; the body is the message. */
	public static class StatusException extends IOException {
		public final int status;

		StatusException(int status, String body) {
			super(body);
			this.status = status;
		}
	}

	private HttpEngine() {
	}

	/**
	 * When the system property taxi.server is set (e.g. http://127.0.0.1:8089), it replaces the
	 * scheme, host and port of an http(s) URL; the path and the query are kept.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("taxi.server");
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		int scheme = url.indexOf("://");
		if (scheme < 0 || !url.substring(0, scheme).toLowerCase().startsWith("http")) {
			return url;
		}
		int end = url.length();
		for (char c : new char[] { '/', '?', '#' }) {
			int i = url.indexOf(c, scheme + 3);
			if (i >= 0 && i < end) {
				end = i;
			}
		}
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + url.substring(end);
	}

	/** GET, with the params (if any) added to the query string. */
	public static byte[] get(String url, AjaxParams params, Map<String, String> headers, int timeout)
			throws IOException {
		String query = form(params);
		if (query.length() > 0) {
			url += (url.indexOf('?') >= 0 ? "&" : "?") + query;
		}
		return send(open(url, "GET", headers, timeout), null);
	}

	/** Posts the fields as a form, or as multipart when the params hold files. */
	public static byte[] post(String url, AjaxParams params, Map<String, String> headers, int timeout)
			throws IOException {
		HttpURLConnection conn = open(url, "POST", headers, timeout);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (params != null && !params.files.isEmpty()) {
			String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			for (Map.Entry<String, String> e : params.fields.entrySet()) {
				write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n");
			}
			for (Map.Entry<String, File> e : params.files.entrySet()) {
				write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + e.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				InputStream in = new FileInputStream(e.getValue());
				try {
					copy(in, body);
				} finally {
					in.close();
				}
				write(body, "\r\n");
			}
			write(body, "--" + boundary + "--\r\n");
		} else {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			write(body, form(params));
		}
		return send(conn, body.toByteArray());
	}

	/** Posts a raw body (e.g. an XML document). */
	public static byte[] post(String url, byte[] body, String contentType, int timeout) throws IOException {
		HttpURLConnection conn = open(url, "POST", null, timeout);
		conn.setRequestProperty("Content-Type", contentType);
		return send(conn, body);
	}

	private static String form(AjaxParams params) throws IOException {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.fields.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		return form.toString();
	}

	private static HttpURLConnection open(String url, String method, Map<String, String> headers, int timeout)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				conn.setRequestProperty(e.getKey(), e.getValue());
			}
		}
		return conn;
	}

	private static byte[] send(HttpURLConnection conn, byte[] body) throws IOException {
		try {
			if (body != null) {
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = conn.getResponseCode();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			if (in != null) {
				try {
					copy(in, data);
				} finally {
					in.close();
				}
			}
			if (status < 200 || status >= 300) {
				throw new StatusException(status, data.toString("UTF-8"));
			}
			return data.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	private static void write(ByteArrayOutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
