/*
 * Plain holder for one alarm message, with fields matching the alarm table's id, type, sender,
 * receivedTime, body and extInfo columns; the table's isNews flag has no field here.
 */
package com.valmezo.netphone.bean;

/**
 * 警报消息
 */
public class AlarmBean {
	private String id;
	private int type;
	private String sender;
	/**
	 * A long, matching the integer receivedTime column.
	 */
	private long receivedTime;
	private String body;
	private String extInfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public long getReceivedTime() {
		return receivedTime;
	}

	public void setReceivedTime(long receivedTime) {
		this.receivedTime = receivedTime;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}
}
