/*
 * Parses a sync reply and keeps "status" as a string code, which is empty when absent; invalid
 * JSON throws in the constructor.
 */
package com.valmezo.biz.work;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步接口的返回数据：返回码及整个返回的JSON对象。
 */
public class SyncData {

	private String code;

	private JSONObject jsonObj;

	public SyncData(String result) throws JSONException {
		jsonObj = new JSONObject(result);
		code = jsonObj.optString("status");
	}

	public String getCode() {
		return code;
	}

	public JSONObject getJsonObj() {
		return jsonObj;
	}
}
