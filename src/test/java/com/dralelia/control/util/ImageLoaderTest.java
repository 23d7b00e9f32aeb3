package com.dralelia.control.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
		byte[] body = png.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/Public/img/car2.png", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void missingPictureIsDownloadedCachedAndHandedToTheListener() throws Exception {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/Public/img/car2.png";
		CountDownLatch loaded = new CountDownLatch(1);
		Bitmap[] got = new Bitmap[1];
		ImageLoader loader = new ImageLoader();
		assertFalse(loader.hasCachedImage("img/car2.png"));

		assertNull(loader.loadBitmap(url, "tag2", (bitmap, u) -> {
			got[0] = bitmap;
			loaded.countDown();
		}));
		assertTrue(loaded.await(10, TimeUnit.SECONDS));

		assertNotNull(got[0]);
		assertTrue(loader.hasCachedImage("img/car2.png"));
		assertNotNull(loader.loadBitmap(url, "tag2", null));
	}

	@Test
	public void carTypePicturePathComesFromTheSavedList() {
		Context context = RuntimeEnvironment.getApplication();
		ImageLoader loader = new ImageLoader();
		assertFalse(loader.isCacheAvailable(context));
		context.getSharedPreferences("taxiTypeImg", Context.MODE_PRIVATE).edit()
				.putString("taxiTypeImgData", "[{\"cartype\":\"2\",\"apic_url\":\"img/a2.png\"},"
						+ "{\"cartype\":\"3\",\"apic_url\":\"img/a3.png\"}]").commit();

		assertTrue(loader.isCacheAvailable(context));
		assertEquals("img/a3.png", loader.getImagePath(loader.readCache(context), "3"));
		assertNull(loader.getImagePath(loader.readCache(context), "9"));
	}
}
