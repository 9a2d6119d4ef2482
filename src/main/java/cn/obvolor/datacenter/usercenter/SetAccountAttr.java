/*
 * Updates the account's nickname and head image address through the inherited asynchronous
 * postAsync. The DataCenterRequest hooks onResponse and onError are turned into the subclass's
 * onSuccess and onFail.
 */
package cn.obvolor.datacenter.usercenter;

import org.json.JSONException;
import org.json.JSONObject;

import android.text.TextUtils;

import cn.obvolor.datacenter.DataCenterRequest;
import cn.obvolor.datacenter.config.ConstConfig;
import cn.obvolor.datacenter.usercenter.data.BasicInfo;
import cn.obvolor.log.CustomLog;

/**
 * 设置帐号属性（service=setAccountAttr）：昵称、头像地址。结果在主线程回调。
 */
public abstract class SetAccountAttr extends DataCenterRequest {

	private static final String TAG = "SetAccountAttr";

	public int setAccountAttr(String token, String nickname, String headUrl) {
		JSONObject params = new JSONObject();
		try {
			// Null or empty values are left out of the body. Only non-empty attributes are sent,
			// and with both empty the body is {}.
			if (!TextUtils.isEmpty(nickname)) {
				params.put("nickName", nickname);
			}
			if (!TextUtils.isEmpty(headUrl)) {
				params.put("headUrl", headUrl);
			}
		} catch (JSONException e) {
			// After a JSON error the request is still sent, with whatever keys were added before
			// it.
			CustomLog.e(TAG, "setAccountAttr JSONException " + e);
		}
		return postAsync(ConstConfig.personalUserCenterWebDomain, "setAccountAttr", params.toString(), token);
	}

	@Override
	protected void onResponse(JSONObject response) {
		// Success always reports status 0 with the reply's message, or an empty string when the
		// message is absent.
		onSuccess(new BasicInfo(0, response.optString("message")));
	}

	@Override
	protected void onError(int status, String message) {
		onFail(status, message);
	}

	protected abstract void onSuccess(BasicInfo responseContent);

	protected abstract void onFail(int statusCode, String statusInfo);
}
