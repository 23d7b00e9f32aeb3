package com.calsaren.dralelia.service;

import android.content.Intent;
import android.os.Handler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import taxiserver.Broker;

/**
 * The push side of the host in tests: one mosquitto broker and one MqttService for each Robolectric
 * sandbox. MqttService starts a thread that it keeps in a static field, so it can be created once in
 * a process; each test's application is handed to it, as a new process would give it its own.
 */
public final class PushHost {
	private static Broker broker;
	private static MqttService service;

	private PushHost() {
	}

	/** The broker of this sandbox (started once), with the app's broker setting pointed at it. */
	public static synchronized String brokerUrl() throws Exception {
		if (broker == null) {
			broker = Broker.start();
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try {
					broker.stop();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}));
		}
		String[] hostPort = broker.url().substring("tcp://".length()).split(":");
		System.setProperty("taxi.mqtt.host", hostPort[0]);
		System.setProperty("taxi.mqtt.port", hostPort[1]);
		return broker.url();
	}

	/** Runs the service that the app started (the intent it gave startService), connected and subscribed. */
	public static synchronized MqttService serve(Intent start) throws Exception {
		if (service == null) {
			service = Robolectric.buildService(MqttService.class, start).create().startCommand(0, 1).get();
			// the connect and the subscriptions run on the service's connection thread
			CountDownLatch subscribed = new CountDownLatch(1);
			((Handler) ReflectionHelpers.getField(service, "mConnHandler")).post(subscribed::countDown);
			subscribed.await(10, TimeUnit.SECONDS);
		}
		ReflectionHelpers.setField(service, "mApplication", RuntimeEnvironment.getApplication());
		return service;
	}
}
