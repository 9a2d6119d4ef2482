/*
 * Asks the meeting service at ConstConfig.meetingManageWebDomain for one meeting's details and
 * turns the reply into a MeetingInfomation. Subclasses override onSuccess and onFail, whose
 * defaults only log. If the domain is still null, the request fails and reaches onFail with -1.
 */
package cn.obvolor.datacenter.meetingmanage;

import org.json.JSONException;
import org.json.JSONObject;

import cn.obvolor.datacenter.DataCenterRequest;
import cn.obvolor.datacenter.config.ConstConfig;
import cn.obvolor.datacenter.meetingmanage.data.MeetingInfomation;
import cn.obvolor.log.CustomLog;

/**
 * 按会议号查询会议信息（service=getMeetingInfomation）。结果在主线程回调；会议号无效时onFail(-906, ...)。
 */
public class GetMeetingInfomation extends DataCenterRequest {

	private static final String TAG = "GetMeetingInfomation";

	public int getMeetingInfomation(int meetingId) {
		JSONObject params = new JSONObject();
		try {
			params.put("meetingId", meetingId);
		} catch (JSONException e) {
			CustomLog.e(TAG, "getMeetingInfomation JSONException " + e);
		}
		// No access token is sent; the 0 returned only means the request was started.
		return postAsync(ConstConfig.meetingManageWebDomain, "getMeetingInfomation", params.toString(), null);
	}

	@Override
	protected void onResponse(JSONObject response) {
		MeetingInfomation info = new MeetingInfomation();
		// A missing meetingType reads as 0, and a missing yyBeginTime as null.
		info.meetingType = response.optInt("meetingType");
		info.yyBeginTime = response.optString("yyBeginTime", null);
		onSuccess(info);
	}

	@Override
	protected void onError(int status, String message) {
		// -1 stands for a network, HTTP or parse failure; other values come from the reply's
		// status.
		onFail(status, message);
	}

	protected void onSuccess(MeetingInfomation responseContent) {
		CustomLog.d(TAG, "onSuccess meetingType " + (responseContent == null ? null : responseContent.meetingType));
	}

	protected void onFail(int statusCode, String statusInfo) {
		CustomLog.d(TAG, "onFail " + statusCode + " " + statusInfo);
	}
}
