/*
 * Pairs an array of receivers with a JSON message body; the setters assign both by reference,
 * without copying.
 */
package com.valmezo.netphone.bean;

import org.json.JSONObject;

/**
 * 经IM发送的消息：接收方和消息体
 */
public class MessageBean {
	private String[] receivers;
	private JSONObject body;

	public String[] getReceivers() {
		return receivers;
	}

	public void setReceivers(String[] receivers) {
		this.receivers = receivers;
	}

	public JSONObject getBody() {
		return body;
	}

	public void setBody(JSONObject body) {
		this.body = body;
	}
}
