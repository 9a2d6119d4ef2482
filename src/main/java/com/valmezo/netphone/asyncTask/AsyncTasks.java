/*
 * Runs one server call off the main thread and delivers the outcome on the main thread. The
 * constructor prefixes a URL that starts with "/" with the NPS address. exeuteTask queues the task
 * on the shared pool, and onPreExecute shows a wait dialog if one was requested and the activity
 * is still alive. doInBackground posts through HttpUtils. onPostExecute then closes the dialog and
 * calls either the success listener with the body or, after an optional toast, the failure
 * listener with the error text. Listeners must be set before the result arrives.
 */
package com.valmezo.netphone.asyncTask;

import android.app.Activity;

import com.valmezo.common.xutils.http.HttpUtils;
import com.valmezo.common.xutils.http.SyncResult;
import com.valmezo.common.xutils.http.client.HttpRequest;
import com.valmezo.common.xutils.http.client.RequestParams;
import com.valmezo.netphone.commom.NetPhoneAsyncTask;
import com.valmezo.netphone.commom.ThreadPoolManger;
import com.valmezo.netphone.component.CommonWaitDialog;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;

/**
 * 调用服务器接口的异步任务：请求期间可显示等待框，结果在主线程回调。
 * 以"/"开头的接口地址加在NPS地址之后。
 */
public class AsyncTasks extends NetPhoneAsyncTask<String, Void, SyncResult> {

	/** 调用成功，返回服务器的应答内容 */
	public interface ListenerResult {
		void getResluts(String reslut);
	}

	/** 调用失败 */
	public interface ListenerFaliureResult {
		/**
		 * @param msg 错误信息
		 * @param alerted 是否已向用户提示过
		 */
		void getResluts(String msg, boolean alerted);
	}

	private String url;
	private RequestParams params;
	private String waitText;
	private Activity activity;
	private boolean showAlertMsg;
	private boolean showWaitDialog;
	private String errorCode;
	private CommonWaitDialog waitDialog;
	private ListenerResult listenerResult;
	private ListenerFaliureResult listenerFaliureResult;

	public AsyncTasks(String url, RequestParams params, String waitText, Activity activity, boolean showAlertMsg,
			boolean showWaitDialog) {
		this(url, params, waitText, activity, showAlertMsg, showWaitDialog, null);
	}

	public AsyncTasks(String url, RequestParams params, String waitText, Activity activity, boolean showAlertMsg,
			boolean showWaitDialog, String errorCode) {
		// For example, "/user/login" becomes NPS_ADDRESS_DNS followed by "/user/login"; a full URL
		// or null is kept as it is.
		this.url = url != null && url.startsWith("/") ? UrlConstant.NPS_ADDRESS_DNS + url : url;
		this.params = params;
		this.waitText = waitText;
		this.activity = activity;
		this.showAlertMsg = showAlertMsg;
		this.showWaitDialog = showWaitDialog;
		this.errorCode = errorCode;
	}

	public void setShowAlertMsg(boolean showAlertMsg) {
		this.showAlertMsg = showAlertMsg;
	}

	public void setListenerResult(ListenerResult listenerResult) {
		this.listenerResult = listenerResult;
	}

	public void setListenerFaliureResult(ListenerFaliureResult listenerFaliureResult) {
		this.listenerFaliureResult = listenerFaliureResult;
	}

	public void exeuteTask() {
		executeOnExecutor(ThreadPoolManger.THREAD_POOL_EXECUTOR, url);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A missing or finishing activity gets no dialog, so waitDialog stays null and
		// onPostExecute skips closing it.
		if (showWaitDialog && activity != null && !activity.isFinishing()) {
			waitDialog = new CommonWaitDialog(activity, waitText);
			waitDialog.startAnimation();
		}
	}

	@Override
	protected SyncResult doInBackground(String... urls) {
		LogUtil.d("AsyncTasks 请求：" + urls[0]);
		// A fresh HttpUtils is used each time, so the default 15-second timeout applies; errorCode
		// is appended to the failure message.
		return new HttpUtils().sendSync(HttpRequest.HttpMethod.POST, urls[0], params, errorCode);
	}

	@Override
	protected void onPostExecute(SyncResult result) {
		super.onPostExecute(result);
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.clearAnimation();
		}
		// sendSync never returns null, so the result can be read without a check.
		if (result.isOK()) {
			if (listenerResult != null) {
				listenerResult.getResluts(result.getResult());
			}
			return;
		}
		LogUtil.d("AsyncTasks 失败：" + url + " " + result.getErrorMsg());
		if (showAlertMsg) {
			CommonUtil.showToast(result.getErrorMsg());
		}
		if (listenerFaliureResult != null) {
			// alerted tells the listener whether a toast was already shown, so it can avoid
			// showing a second message.
			listenerFaliureResult.getResluts(result.getErrorMsg(), showAlertMsg);
		}
	}
}
