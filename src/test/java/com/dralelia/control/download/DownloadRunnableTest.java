/*
 * Robolectric tests for UpdateService, which downloads an apk over HTTP from a local JDK
 * HttpServer. startServer serves a 20000-byte patterned file, a 22,000,000-byte file and a 404
 * response, and marks external storage as mounted. startUpdate starts the service with the
 * "titleId" and "downloadPath" extras. It then sleeps in 20 ms steps, for at most 10 seconds,
 * until the service's handler holds message 0 or 1. The tests read message 0 as a finished
 * download and message 1 as a failure.
 */
package com.dralelia.control.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadRunnableTest {

	private HttpServer server;
	private final byte[] apk = new byte[20000];

	@Before
	public void startServer() throws Exception {
		for (int i = 0; i < apk.length; i++) {
			// The cast wraps every 256 bytes, for example i = 256 gives 0, so a shifted or
			// truncated write would change the content.
			apk[i] = (byte) i;
		}
		// Port 0 takes any free port; startUpdate reads the real one back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(apk);
			}
		});
		server.createContext("/large.apk", exchange -> {
			// 22,000,000 × 100 = 2,200,000,000, which is more than Integer.MAX_VALUE
			// (2,147,483,647). So a received byte count times 100 no longer fits an int.
			byte[] large = new byte[22000000]; // past 2^31 / 100 bytes
			exchange.sendResponseHeaders(200, large.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(large);
			}
		});
		server.createContext("/missing.apk", exchange -> {
			// A length of -1 sends the 404 with no body.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		// Marked as mounted, the external storage can take the apk file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private UpdateService startUpdate(String path) throws Exception {
		Intent intent = new Intent().putExtra("titleId", "car7")
				.putExtra("downloadPath", "http://127.0.0.1:" + server.getAddress().getPort() + path);
		// startCommand(0, 1) calls onStartCommand with flags 0 and start id 1 on the intent above.
		UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
		long deadline = System.currentTimeMillis() + 10000;
		// The main looper is not idled while polling, so the handler's messages stay queued, where
		// hasMessages can see them.
		while (!service.handler.hasMessages(0) && !service.handler.hasMessages(1)
				&& System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		return service;
	}

	@Test
	public void startedServiceWritesTheApkAndReportsDone() throws Exception {
		UpdateService service = startUpdate("/app.apk");

		// The file must hold exactly the served bytes and be named after titleId, here car7.apk.
		assertArrayEquals(apk, Files.readAllBytes(service.apkFile.toPath()));
		assertTrue(service.apkFile.getName().equals("car7.apk"));
		assertTrue(service.handler.hasMessages(0));
		assertFalse(service.handler.hasMessages(1));

		// done: the installer is opened on the apk through the app's file provider
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(service).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The apk is passed as a content URI from the app's file provider, not as a plain file
		// path.
		assertEquals("com.draratra.taxi96568.fileprovider", install.getData().getAuthority());
	}

	@Test
	public void aLargeApkCountsItsProgressUpTo100() throws Exception {
		UpdateService service = startUpdate("/large.apk");

		assertTrue(service.handler.hasMessages(0));
		// The progress notification uses id 0, and its text must reach 100 percent even past the
		// int limit.
		Notification progress = shadowOf(service.notificationManager).getNotification(0);
		assertEquals("正在下载：100%", progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void aStickyRestartWithoutAnIntentDownloadsNothing() {
		UpdateService service = Robolectric.buildService(UpdateService.class).create().get();

		// A null intent, as a sticky restart delivers, must leave apkFile null, so nothing is
		// downloaded.
		service.onStartCommand(null, 0, 2);
		assertEquals(null, service.apkFile);
	}

	@Test
	public void serverErrorReportsFailure() throws Exception {
		UpdateService service = startUpdate("/missing.apk");

		assertTrue(service.handler.hasMessages(1));
		assertFalse(service.handler.hasMessages(0));
	}
}
