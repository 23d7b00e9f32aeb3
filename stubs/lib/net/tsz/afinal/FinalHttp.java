// Stand-in for afinal's FinalHttp: real HTTP GET/POST on a worker thread, AjaxCallBack called on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpEngine;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalHttp {
	static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp");
			t.setDaemon(true);
			return t;
		}
	});

	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private volatile int timeout = 30000;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void addHeader(String name, String value) {
		synchronized (headers) {
			headers.put(name, value);
		}
	}

	public <T> void get(String url, AjaxCallBack<T> callBack) {
		run(url, null, false, callBack);
	}

	/** GET with the params as the query string. */
	public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		run(url, params, false, callBack);
	}

	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		run(url, params, true, callBack);
	}

	private <T> void run(final String url, final AjaxParams params, final boolean post,
			final AjaxCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		final Map<String, String> sent;
		synchronized (headers) {
			sent = new LinkedHashMap<String, String>(headers);
		}
		final int limit = timeout;
		if (callBack != null) {
			main.post(new Runnable() {
				@Override
				public void run() {
					callBack.onStart();
				}
			});
		}
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				Runnable answer;
				try {
					// Each request goes through HttpEngine, so when the taxi.server system
					// property is set it goes to that server instead of the host in the URL;
					// afinal itself has no such setting.
					byte[] data = post ? HttpEngine.post(url, params, sent, limit) : HttpEngine.get(url, params, sent, limit);
					final String body = new String(data, "UTF-8");
					answer = new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							callBack.onSuccess((T) body);
						}
					};
				} catch (final Exception e) {
					final int errorNo = e instanceof HttpEngine.StatusException ? ((HttpEngine.StatusException) e).status : 0;
					answer = new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, errorNo, String.valueOf(e.getMessage()));
						}
					};
				}
				if (callBack != null) {
					main.post(answer);
				}
			}
		});
	}
}
