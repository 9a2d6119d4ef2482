/*
 * Holds one new-friend record: nubeNumber can only be set, while status can be set and read.
 */
package com.valmezo.netphone.bean;

/**
 * 新朋友记录
 */
public class NewFriendBean {
	private String nubeNumber;
	private int status;

	public void setNubeNumber(String nubeNumber) {
		this.nubeNumber = nubeNumber;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
