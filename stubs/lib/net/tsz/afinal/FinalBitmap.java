// Stand-in for afinal's FinalBitmap: loads an image (http URL through the taxi.server setting, or a local file) into an ImageView.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import net.tsz.afinal.http.HttpEngine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Loads each image through FinalHttp.WORKERS and sets it on the view on the main looper; unlike
 * the library, it keeps no memory or disk cache, so every call loads the image again.
 */
public class FinalBitmap {
	private final Context context;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public void display(final ImageView imageView, final String uri) {
		if (imageView == null || uri == null || uri.length() == 0) {
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		FinalHttp.WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				if (bitmap != null) {
					main.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			}
		});
	}

	private Bitmap load(String uri) {
		try {
			String lower = uri.toLowerCase();
			if (lower.startsWith("http://") || lower.startsWith("https://")) {
				byte[] data = HttpEngine.get(uri, null, null, 30000);
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			}
			if (lower.startsWith("content://") || lower.startsWith("file://")
					|| lower.startsWith("android.resource://")) {
				InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
				} finally {
					in.close();
				}
			}
			return BitmapFactory.decodeFile(uri);
		} catch (Exception e) {
			return null;
		}
	}
}
