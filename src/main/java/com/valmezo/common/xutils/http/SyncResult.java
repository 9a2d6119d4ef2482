/*
 * Immutable outcome of HttpUtils.sendSync: a success flag, the response body (null if the request
 * threw), and an error message that sendSync leaves null only on success.
 */
package com.valmezo.common.xutils.http;

/**
 * 同步请求的结果：成功时为服务器返回的内容，失败时为可提示给用户的错误信息
 */
public class SyncResult {

	private final boolean ok;
	private final String result;
	private final String errorMsg;

	SyncResult(boolean ok, String result, String errorMsg) {
		this.ok = ok;
		this.result = result;
		this.errorMsg = errorMsg;
	}

	public boolean isOK() {
		return ok;
	}

	public String getResult() {
		return result;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
