/*
 * Plain holder for one call record, with getters and setters only. Numeric fields stay 0 and
 * strings stay null until they are set.
 */
package com.valmezo.netphone.bean;

/**
 * 通话记录
 */
public class CallRecordBean {
	private String contactUserId;
	private String nubeNumber;
	private String number;
	private String name;
	private int callDir;
	private int callType;
	private long callTime;
	private long lastTime;
	private int dataType;
	/**
	 * An int flag rather than a boolean, matching the isNew integer column that defaults to 0.
	 */
	private int isNew;

	public String getContactUserId() {
		return contactUserId;
	}

	public void setContactUserId(String contactUserId) {
		this.contactUserId = contactUserId;
	}

	public String getNubeNumber() {
		return nubeNumber;
	}

	public void setNubeNumber(String nubeNumber) {
		this.nubeNumber = nubeNumber;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCallDir() {
		return callDir;
	}

	public void setCallDir(int callDir) {
		this.callDir = callDir;
	}

	public int getCallType() {
		return callType;
	}

	public void setCallType(int callType) {
		this.callType = callType;
	}

	public long getCallTime() {
		return callTime;
	}

	public void setCallTime(long callTime) {
		this.callTime = callTime;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}
}
