/*
 * Performs one blocking authorize call against the personal user center. The five credentials go
 * into a single JSON body posted through DataCenterRequest.post, and the reply is copied into a
 * new Users object. Status and message are always copied. The profile and feature fields are set
 * only when the reply succeeded and carries a user object; otherwise this method leaves them
 * unset.
 */
package cn.obvolor.datacenter.usercenter;

import org.json.JSONObject;

import cn.obvolor.datacenter.DataCenterRequest;
import cn.obvolor.datacenter.config.ConstConfig;
import cn.obvolor.datacenter.enterprisecenter.data.Users;
import cn.obvolor.log.CustomLog;

/**
 * 用户中心鉴权（service=authorize）
 */
public abstract class Authorize {

	private static final String TAG = "Authorize";

	/**
	 * 同步鉴权，返回应答（status非0时只含status和message）；网络异常时抛出
	 */
	public Users authorizeSync(String account, String password, String imei, String productId,
			String deviceType) throws Exception {
		JSONObject params = new JSONObject();
		params.put("account", account);
		params.put("password", password);
		params.put("imei", imei);
		params.put("productId", productId);
		params.put("deviceType", deviceType);
		JSONObject response = DataCenterRequest.post(ConstConfig.personalUserCenterWebDomain, "authorize",
				params.toString(), null);

		Users user = new Users();
		// A reply without a status field reads as -1, so a malformed answer is treated as a
		// failure and never as success.
		user.status = response.optInt("status", -1);
		user.message = response.optString("message", null);
		CustomLog.d(TAG, "authorizeSync status " + user.status + " message " + user.message);
		JSONObject u = response.optJSONObject("user");
		// Both checks are needed: a reply with status 0 but no user object still returns status 0,
		// with every profile field left unset.
		if (user.status == 0 && u != null) {
			user.accessToken = u.optString("accessToken", null);
			user.appType = u.optString("appType", null);
			user.headUrl = u.optString("headUrl", null);
			user.imei = u.optString("imei", null);
			user.mobile = u.optString("mobile", null);
			user.name = u.optString("name", null);
			user.nickName = u.optString("nickName", null);
			user.nubeNumber = u.optString("nubeNumber", null);
			user.serviceType = u.optString("serviceType", null);
			user.uid = u.optString("uid", null);
			user.allowedRecommend = u.optString("allowedRecommend", null);
			user.blockStrangeCall = u.optString("blockStrangeCall", null);
			user.prod002 = u.optString("prod002", null);
			user.productId = u.optString("productId", null);
			user.deviceType = u.optString("deviceType", null);
			// The feature flags use optInt without a fallback, so a missing or non-numeric value
			// becomes 0.
			user.isEnableCard = u.optInt("isEnableCard");
			user.isEnableCharMessage = u.optInt("isEnableCharMessage");
			user.isEnableMeeting = u.optInt("isEnableMeeting");
			user.isEnablePicture = u.optInt("isEnablePicture");
			user.isEnableQueue = u.optInt("isEnableQueue");
			user.isEnableShortVideo = u.optInt("isEnableShortVideo");
		}
		return user;
	}
}
