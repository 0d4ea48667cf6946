/* Stand-in for the AVOS Cloud (LeanCloud) SDK's PaasClient (not available here): the HTTP client
 * for the storage server. Requests go to baseUrl, which the setting (or a test) sets. */
package com.avos.avoscloud;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class PaasClient {
	/** the storage server, e.g. "http://127.0.0.1:8080/"; relative paths are resolved against it */
	public static volatile String baseUrl;

	private static final PaasClient storage = new PaasClient();

	public static PaasClient storageInstance() {
		return storage;
	}

	/**
	 * GET relativePath with params as its query string. With sync the request runs on this
	 * thread and the callback has run when this returns; otherwise it runs on a new thread.
	 */
	public void getObject(final String relativePath, final RequestParams params, boolean sync,
			final Map<String, String> header, final GenericObjectCallback callback) {
		Runnable request = new Runnable() {
			@Override
			public void run() {
				get(relativePath, params, header, callback);
			}
		};
		if (sync) {
			request.run();
		} else {
			new Thread(request, "PaasClient-get").start();
		}
	}

	private void get(String relativePath, RequestParams params, Map<String, String> header,
			GenericObjectCallback callback) {
		String url = buildUrl(relativePath);
		if (url == null) {
			callback.onFailure(new AVException(AVException.CONNECTION_FAILED, "no server set"), null);
			return;
		}
		url = AsyncHttpClient.getUrlWithQueryString(true, url, params);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (header != null) {
				for (Map.Entry<String, String> h : header.entrySet()) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			int status = conn.getResponseCode();
			String content;
			if (status >= 200 && status < 300) {
				content = read(conn.getInputStream());
				callback.onSuccess(content, null);
			} else {
				InputStream err = conn.getErrorStream();
				content = err == null ? null : read(err);
				callback.onFailure(new AVException(status, "HTTP " + status), content);
			}
		} catch (IOException e) {
			callback.onFailure(e, null);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String buildUrl(String relativePath) {
		String base = baseUrl;
		if (base == null || base.length() == 0) {
			return null;
		}
		if (!base.endsWith("/")) {
			base = base + "/";
		}
		return base + (relativePath.startsWith("/") ? relativePath.substring(1) : relativePath);
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
