// Stand-in for the WeChat-pay sample's NetUtil: a blocking HTTP post (through the taxi.server setting) and bitmap bytes.
package net.sourceforge.simcpux;

import android.graphics.Bitmap;

import net.tsz.afinal.http.HttpEngine;

import java.io.ByteArrayOutputStream;

public class NetUtil {

	/** Posts the body as XML and returns the answer's bytes, or null when the request fails. */
	public static byte[] post(String url, String entity) {
		try {
			return HttpEngine.post(url, entity.getBytes("UTF-8"), "text/xml; charset=UTF-8", 30000);
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] bitmapToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
