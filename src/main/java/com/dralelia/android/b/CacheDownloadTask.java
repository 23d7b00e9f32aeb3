package com.dralelia.android.b;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image URL into ImageCache's file. The data goes to a ".tmp" file first, so a
 * failed download leaves no file that would count as cached.
 */
public class CacheDownloadTask implements Runnable {

	private final ImageCache cache;
	private final String url;
	private final File file;

	public CacheDownloadTask(ImageCache cache, String url, File file) {
		this.cache = cache;
		this.url = url;
		this.file = file;
	}

	@Override
	public void run() {
		File temp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!temp.renameTo(file)) {
				temp.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			temp.delete();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
