/*
 * Uploads a file to Qiniu storage in two requests. The first is a GET to API_TOKEN whose body is
 * the upload token; the second is an UploadManager put of the file with that token. The outcome
 * reaches the UploadListener: onSuccess gets the key from the upload response, and onError gets
 * the status code of whichever request failed. One shared instance from from() holds both clients,
 * so every queued upload reuses them.
 */
package com.bramero.app.util;

import android.content.Context;
import android.os.Looper;

import com.bramero.app.constans.HttpConstants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;

/**
 * 七牛上传：先从 API_TOKEN 取上传凭证，再上传文件，成功时回调服务器给的 key
 */
public class QiniuUtils {

	public interface UploadListener {
		void onSuccess(File file, String key);

		void onError(int code);
	}

	private static QiniuUtils instance;
	private final AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	// dns(null): the system resolver, the SDK's own one ignores the hosts
	private final UploadManager uploadManager = new UploadManager(new Configuration.Builder()
			.zone(new Zone(new ServiceAddress("http://upload.qiniu.com"), new ServiceAddress("http://up.qiniu.com")))
			.dns(null).build());

	/**
	 * synchronized makes concurrent first calls share one instance; the context is not kept.
	 */
	public static synchronized QiniuUtils from(Context context) {
		if (instance == null) {
			instance = new QiniuUtils();
		}
		return instance;
	}

	public void queue(final File file, final UploadListener listener) {
		// The handler is bound to the main looper, so the token callbacks run on the main thread.
		asyncHttpClient.get(HttpConstants.API_TOKEN, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is trimmed before it is used as the token. The key argument is null, so
				// the listener gets the key field of the upload response rather than the key
				// parameter.
				uploadManager.put(file, null, new String(responseBody).trim(), new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						if (info.isOK()) {
							listener.onSuccess(file, response.optString("key"));
						} else {
							listener.onError(info.statusCode);
						}
					}
				}, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failed token request reports its own HTTP status, and no upload is attempted.
				listener.onError(statusCode);
			}
		});
	}
}
