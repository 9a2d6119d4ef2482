/*
 * Base for JSON requests sent as form POSTs. post does the blocking HTTP round trip. postAsync
 * runs post on a new thread and hands the outcome to the subclass's onResponse or onError on the
 * main looper. mRequestId and mCanceledId are shared between the caller and those posted
 * callbacks, so cancel can suppress results of requests already started.
 */
package cn.obvolor.datacenter;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import cn.obvolor.log.CustomLog;

/**
 * 数据中心接口请求：表单POST service、params（JSON串）及可选的accessToken，应答为JSON，status为0表示成功。
 * 异步请求在子线程执行，结果回到主线程。
 */
public abstract class DataCenterRequest {

	private static final String TAG = "DataCenterRequest";
	private static final int TIMEOUT = 15000;

	/**
	 * Ids grow by one with each postAsync, starting at 1; a result whose id is at or below
	 * mCanceledId is dropped when it arrives.
	 */
	private volatile int mRequestId = 0;
	private volatile int mCanceledId = 0;

	/**
	 * 同步请求，返回应答JSON；网络或HTTP错误时抛出异常
	 */
	public static JSONObject post(String url, String service, String params, String accessToken) throws Exception {
		CustomLog.d(TAG, "post " + url + " service " + service);
		StringBuilder body = new StringBuilder();
		body.append("service=").append(URLEncoder.encode(service, "UTF-8"));
		body.append("&params=").append(URLEncoder.encode(params, "UTF-8"));
		// When accessToken is null, the parameter is left out entirely.
		if (accessToken != null) {
			body.append("&accessToken=").append(URLEncoder.encode(accessToken, "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// Any status other than 200, other 2xx codes included, throws, and postAsync reports
			// it as onError(-1, ...).
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			in.close();
			// The body must parse as a JSON object, or a JSONException is thrown.
			return new JSONObject(bytes.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 异步请求，同步返回0；status为0时回调onResponse，否则回调onError(status, message)
	 */
	protected int postAsync(final String url, final String service, final String params, final String accessToken) {
		final Handler handler = new Handler(Looper.getMainLooper());
		// The id is taken on the calling thread, before the worker starts, so a cancel issued
		// afterwards covers this request.
		final int requestId = ++mRequestId;
		new Thread(TAG + "-" + service) {
			@Override
			public void run() {
				JSONObject response = null;
				String error = null;
				try {
					response = post(url, service, params, accessToken);
				} catch (Exception e) {
					CustomLog.e(TAG, service + " Exception " + e);
					error = e.toString();
				}
				final JSONObject result = response;
				final String message = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Example: two calls take ids 1 and 2, and cancel sets mCanceledId to 2,
						// so both results are dropped; a later call gets id 3 and is delivered.
						if (requestId <= mCanceledId) {
							CustomLog.d(TAG, service + " canceled");
						} else if (result == null) {
							onError(-1, message);
						} else if (result.optInt("status", -1) != 0) {
							onError(result.optInt("status", -1), result.optString("message"));
						} else {
							onResponse(result);
						}
					}
				});
			}
		}.start();
		// Always 0; the outcome arrives only through the callbacks.
		return 0;
	}

	public void cancel() {
		// Covers every request started so far on this instance, but none started later.
		mCanceledId = mRequestId;
	}

	protected abstract void onResponse(JSONObject response);

	protected abstract void onError(int status, String message);
}
