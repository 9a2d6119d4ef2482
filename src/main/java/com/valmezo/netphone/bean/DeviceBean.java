/*
 * Holds the state of one linked device as a plain bean whose setters store values unchecked;
 * status and the three setting flags default to 0 and relatedTime to 0L.
 */
package com.valmezo.netphone.bean;

/**
 * 关联的安防设备
 */
public class DeviceBean {
	private String nubeNumber;
	private int status;
	/**
	 * autoDetect, receiveAlerts and houseKeeping are ints, not booleans, so whatever value is set
	 * is kept as is.
	 */
	private int autoDetect;
	private int receiveAlerts;
	private int houseKeeping;
	private long relatedTime;

	public String getNubeNumber() {
		return nubeNumber;
	}

	public void setNubeNumber(String nubeNumber) {
		this.nubeNumber = nubeNumber;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAutoDetect() {
		return autoDetect;
	}

	public void setAutoDetect(int autoDetect) {
		this.autoDetect = autoDetect;
	}

	public int getReceiveAlerts() {
		return receiveAlerts;
	}

	public void setReceiveAlerts(int receiveAlerts) {
		this.receiveAlerts = receiveAlerts;
	}

	public int getHouseKeeping() {
		return houseKeeping;
	}

	public void setHouseKeeping(int houseKeeping) {
		this.houseKeeping = houseKeeping;
	}

	public long getRelatedTime() {
		return relatedTime;
	}

	public void setRelatedTime(long relatedTime) {
		this.relatedTime = relatedTime;
	}
}
