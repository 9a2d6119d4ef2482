/*
 * Holds one meeting history entry, identified only by its meetID string.
 */
package com.valmezo.netphone.bean;

/**
 * 会议历史记录
 */
public class MeetHisBean {
	private String meetID;

	public String getMeetID() {
		return meetID;
	}

	public void setMeetID(String meetID) {
		this.meetID = meetID;
	}
}
