/*
 * Makes each sync service call as one POST to the KEY_SYNC_URL server. post sends the service
 * name, the stored access token and the JSON params as form fields, and wraps the reply in
 * SyncData. uploadContacts and downloadContacts differ only in service name and params.
 * jsonArrayToContactPo turns the "contacts" array of a download reply into ContactPo objects.
 */
package com.valmezo.biz.work;

import com.valmezo.common.xutils.http.HttpUtils;
import com.valmezo.common.xutils.http.SyncResult;
import com.valmezo.common.xutils.http.client.HttpRequest;
import com.valmezo.common.xutils.http.client.RequestParams;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.bean.ContactPo;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友同步接口：上传本地变更、下载服务器变更。
 */
public class SyncAction {

	/** 上传接口名 */
	public static final String SERVICE_UPLOAD = "uploadContactsData";
	/** 下载接口名 */
	public static final String SERVICE_DOWNLOAD = "downloadContactsData";

	/**
	 * 上传好友数据
	 * @param contacts {"contacts":[...]}
	 */
	public static SyncData uploadContacts(JSONObject contacts) throws IOException, JSONException {
		return post(SERVICE_UPLOAD, contacts);
	}

	/**
	 * 下载时间戳之后变更的好友数据
	 */
	public static SyncData downloadContacts(String timestamp) throws IOException, JSONException {
		JSONObject params = new JSONObject();
		// The timestamp is sent as a string; DataSyncWork passes "0" for a full download.
		params.put("timestamp", timestamp);
		return post(SERVICE_DOWNLOAD, params);
	}

	private static SyncData post(String service, JSONObject params) throws IOException, JSONException {
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("service", service);
		rp.addBodyParameter("accessToken", NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_ACCESSTOKENID, ""));
		rp.addBodyParameter("params", params.toString());
		SyncResult result = new HttpUtils().sendSync(HttpRequest.HttpMethod.POST,
				UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_SYNC_URL), rp, "-3");
		// A failed HTTP result becomes an IOException carrying its error message. A reply that is
		// not JSON throws JSONException from SyncData.
		if (!result.isOK()) {
			throw new IOException(result.getErrorMsg());
		}
		LogUtil.d(service + " 返回：" + result.getResult());
		return new SyncData(result.getResult());
	}

	/**
	 * 将json数组转为好友数据列表
	 */
	public static List<ContactPo> jsonArrayToContactPo(JSONArray array) throws JSONException {
		List<ContactPo> list = new ArrayList<ContactPo>();
		// Missing keys get opt defaults (empty string, 0 or 0L), so a partial object still gives a
		// ContactPo. An element that is not an object makes getJSONObject throw, which fails the
		// whole list.
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			ContactPo po = new ContactPo();
			po.setContactId(json.optString("contactId"));
			po.setName(json.optString("name"));
			po.setNickname(json.optString("nickname"));
			po.setFirstName(json.optString("firstName"));
			po.setLastName(json.optString("lastName"));
			po.setTimestamp(json.optLong("timestamp"));
			po.setIsDeleted(json.optInt("isDeleted"));
			po.setPym(json.optString("pym"));
			po.setNumber(json.optString("number"));
			po.setNubeNumber(json.optString("nubeNumber"));
			po.setIsMutualTrust(json.optInt("isMutualTrust"));
			po.setContactUserId(json.optString("contactUserId"));
			po.setHeadUrl(json.optString("headUrl"));
			po.setUserType(json.optInt("userType"));
			po.setSex(json.optString("sex"));
			po.setReserveStr1(json.optString("reserveStr1"));
			list.add(po);
		}
		return list;
	}
}
