/*
 * Places an outgoing call through AppP2PAgentManager, packing the mobile number and nickname as
 * JSON call data.
 */
package com.valmezo.netphone.ui.activity.ipcall;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.valmezo.netphone.agent.AppP2PAgentManager;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.sip.constant.CallManageConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视讯号外呼：通过P2P引擎呼出，呼叫页面由引擎打开
 */
public class OutCallUtil {
	/** 语音呼叫 */
	public static final int CALL_TYPE_AUDIO = 101;

	/**
	 * @param callType 101语音，102视频
	 * @param mobile 随呼叫带给对方的手机号
	 * @param nickName 随呼叫带给对方的昵称
	 */
	public static void makeNormalCall(Activity activity, String nubeNumber, int callType, String mobile,
			String nickName) {
		LogUtil.d("nubeNumber=" + nubeNumber + "|callType=" + callType);
		// A null or empty number stops with a toast and no call.
		if (TextUtils.isEmpty(nubeNumber)) {
			Toast.makeText(activity, "呼叫的号码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject obj = new JSONObject();
		try {
			// Null values are sent as empty strings, so both keys are present.
			obj.put(CallManageConstant.NEW_CALL_DATA_SUB_KEY_MOBILE, mobile == null ? "" : mobile);
			obj.put(CallManageConstant.NEW_CALL_DATA_SUB_KEY_NICKNAME, nickName == null ? "" : nickName);
		} catch (JSONException e) {
			LogUtil.e("makeNormalCall", e);
		}
		// CALL_TYPE_AUDIO maps to engine type 0; every other callType, not only 102, maps to 2.
		AppP2PAgentManager.getInstance().makeCall(nubeNumber, callType == CALL_TYPE_AUDIO ? 0 : 2, obj.toString(), "");
	}
}
