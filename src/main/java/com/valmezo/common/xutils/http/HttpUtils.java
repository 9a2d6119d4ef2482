/*
 * Performs a blocking HTTP POST to the given URL and wraps the outcome in a SyncResult. Each
 * sendSync call builds its own client with the configured timeout. It copies the entity and
 * headers from RequestParams into the request and reads the whole response body as UTF-8. A 200
 * status gives a successful result with the body. Any other status, or any exception, gives a
 * failed result carrying the user-facing error text, and the client is closed in finally on every
 * path.
 */
package com.valmezo.common.xutils.http;

import com.valmezo.common.xutils.http.client.HttpRequest;
import com.valmezo.common.xutils.http.client.RequestParams;
import com.valmezo.netphone.utils.LogUtil;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * 同步HTTP请求
 */
public class HttpUtils {

	private static final String ERROR_MSG = "服务器连接异常，请稍后再试！";
	/**
	 * In milliseconds, applied alike to connect, socket read and connection-lease timeouts; 15000
	 * unless configTimeout changes it on this instance.
	 */
	private int timeout = 15 * 1000;

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public SyncResult sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) {
		return sendSync(method, url, params, null);
	}

	/**
	 * @param errorCode 请求失败时附在错误信息后的错误码
	 */
	public SyncResult sendSync(HttpRequest.HttpMethod method, String url, RequestParams params, String errorCode) {
		// For errorCode "E1" the message becomes the base text followed by "(E1)"; a null code
		// leaves the base text alone.
		String errorMsg = errorCode == null ? ERROR_MSG : ERROR_MSG + "(" + errorCode + ")";
		RequestConfig config = RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout)
				.setConnectionRequestTimeout(timeout).build();
		CloseableHttpClient client = HttpClients.custom().setDefaultRequestConfig(config).build();
		try {
			HttpPost request = new HttpPost(url);
			if (params != null) {
				request.setEntity(params.getEntity());
				for (Header header : params.getHeaders()) {
					request.addHeader(header);
				}
			}
			HttpResponse response = client.execute(request);
			int code = response.getStatusLine().getStatusCode();
			// A response without an entity gives an empty body rather than null; only the
			// exception path returns a null result.
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			if (code == 200) {
				return new SyncResult(true, body, null);
			}
			LogUtil.d("http " + code + " " + url);
			return new SyncResult(false, body, errorMsg);
		} catch (Exception e) {
			LogUtil.e("请求失败:" + url, e);
			return new SyncResult(false, null, errorMsg);
		} finally {
			try {
				client.close();
			} catch (Exception e) {
				LogUtil.e("关闭连接失败", e);
			}
		}
	}
}
