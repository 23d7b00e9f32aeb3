/*
 * Checks the image cache against a local server that serves a small generated PNG at one path and
 * a 404 at another, counting each answer. A successful cacheImage leaves exactly one file, ending
 * in the image name, in the cache folder under external storage; it holds the served bytes, and a
 * fresh cache reads it back as a bitmap. A failed download leaves no file. The download runs on
 * its own thread, so the tests poll the file system or the served counter rather than the main
 * looper.
 */
package com.dralelia.android.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

	private HttpServer server;
	private byte[] png;
	private final AtomicInteger served = new AtomicInteger();

	@Before
	public void startServer() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// An 8 by 4 image is enough to give real PNG bytes that decode as a bitmap.
		ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", bytes);
		png = bytes.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/Public/launch.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(png);
			}
			// Counted after the body stream is closed, so a nonzero count means the whole answer
			// was sent.
			served.incrementAndGet();
		});
		server.createContext("/Public/gone.png", exchange -> {
			// A length of -1 tells the server the answer has no body.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			served.incrementAndGet();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private static File[] cachedFiles() {
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.calsaren.dralelia/img");
		File[] files = dir.listFiles();
		// listFiles returns null when the folder does not exist yet; that becomes an empty array
		// so callers can always take its length.
		return files == null ? new File[0] : files;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		// Does not fail on timeout; the asserts that follow report what was found.
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
	}

	@Test
	public void cacheImageDownloadsTheFileThatGetCachedBitmapReads() throws Exception {
		ImageCache cache = new ImageCache();
		// Nothing is cached yet, so the lookup must miss before the download.
		assertNull(cache.getCachedBitmap(url("/Public/launch.png")));

		cache.cacheImage(url("/Public/launch.png"));
		// the download thread renames its temporary file once the whole answer is written
		waitFor(() -> cachedFiles().length == 1 && cachedFiles()[0].getName().endsWith("launch.png"));

		File[] files = cachedFiles();
		assertEquals(1, files.length);
		assertEquals(true, files[0].getName().endsWith("launch.png"));
		assertArrayEquals(png, Files.readAllBytes(files[0].toPath()));
		// A new instance finds the file, so the lookup goes by what is on disk for the URL rather
		// than by state kept in one cache object.
		assertNotNull(new ImageCache().getCachedBitmap(url("/Public/launch.png")));
	}

	@Test
	public void failedDownloadLeavesNoFile() throws Exception {
		new ImageCache().cacheImage(url("/Public/gone.png"));
		waitFor(() -> served.get() == 1);

		assertEquals(0, cachedFiles().length);
		assertNull(new ImageCache().getCachedBitmap(url("/Public/gone.png")));
	}
}
