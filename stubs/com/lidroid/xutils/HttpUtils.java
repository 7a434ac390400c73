/*
 * Stand-in for the xUtils 2 HTTP client (not served by any registry): a small working client over
 * HttpURLConnection. The request runs off the main thread; the callback runs on the main looper.
 * Form-encoded UTF-8 body, request headers, non-2xx replies and I/O errors go to onFailure.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing, whereas xUtils 2 send returns an HttpHandler through which the request can
	 * be cancelled; here a sent request always runs to its callback.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				String body;
				try {
					String form = params == null ? "" : params.formBody();
					boolean hasBody = method == HttpRequest.HttpMethod.POST || method == HttpRequest.HttpMethod.PUT;
					String target = hasBody || form.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + form;
					HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setRequestMethod(method.name());
					if (params != null) {
						for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
							conn.setRequestProperty(h.getKey(), h.getValue() == null ? "" : h.getValue());
						}
					}
					if (hasBody) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(form.getBytes("UTF-8"));
						out.close();
					}
					code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					body = in == null ? "" : read(in);
					conn.disconnect();
				} catch (IOException e) {
					deliverFailure(callBack, new HttpException(0, e.getMessage()), e.toString());
					return;
				}
				if (code >= 200 && code < 300) {
					@SuppressWarnings("unchecked")
					final ResponseInfo<T> info = new ResponseInfo<T>(code, (T) body);
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} else {
					deliverFailure(callBack, new HttpException(code, "HTTP " + code), body);
				}
			}
		});
	}

	private static <T> void deliverFailure(final RequestCallBack<T> callBack, final HttpException e, final String msg) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(e, msg);
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
