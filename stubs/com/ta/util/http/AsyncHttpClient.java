// Stand-in for the ThinkAndroid HTTP library (com.ta.util.http), which no registry serves:
// each request runs on its own thread through HttpURLConnection; the handler is called back
// on the main thread, onSuccess with the body (UTF-8), onFailure on an error status or I/O error.
package com.ta.util.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncHttpClient {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void get(String url, AsyncHttpResponseHandler handler) {
		send(url, null, handler);
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		send(url, params, handler);
	}

	private void send(final String url, final RequestParams params, final AsyncHttpResponseHandler handler) {
		new Thread() {
			@Override
			public void run() {
				Object outcome;
				try {
					outcome = request(url, params);
				} catch (IOException e) {
					outcome = e;
				}
				final Object result = outcome;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result instanceof String)
							handler.onSuccess((String) result);
						else
							handler.onFailure((Throwable) result);
					}
				});
			}
		}.start();
	}

	private static String request(String url, RequestParams params) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (params != null) {
				byte[] body = params.toFormBody().getBytes("UTF-8");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body);
				}
			}
			int status = connection.getResponseCode();
			if (status >= 300)
				throw new IOException("HTTP " + status + " for " + url);
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;)
					bytes.write(buffer, 0, n);
				return bytes.toString("UTF-8");
			}
		} finally {
			connection.disconnect();
		}
	}
}
