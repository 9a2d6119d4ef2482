/*
 * Holds extra data for a meeting invitation in six private fields, each set only through a setter
 * that stores its argument unchanged.
 */
package com.valmezo.netphone.bean;

/**
 * 会议邀请消息的附加信息，字段名即消息中的json键
 */
public class GalnefenMeetingExInfo {
	private String inviterId;
	private String inviterName;
	private String inviterHeadUrl;
	private String meetingRoom;
	private String meetingUrl;
	/**
	 * Plain boolean, false until setShowMeeting is called.
	 */
	private boolean showMeeting;

	public void setInviterId(String inviterId) {
		this.inviterId = inviterId;
	}

	public void setInviterName(String inviterName) {
		this.inviterName = inviterName;
	}

	public void setInviterHeadUrl(String inviterHeadUrl) {
		this.inviterHeadUrl = inviterHeadUrl;
	}

	public void setMeetingRoom(String meetingRoom) {
		this.meetingRoom = meetingRoom;
	}

	public void setMeetingUrl(String meetingUrl) {
		this.meetingUrl = meetingUrl;
	}

	public void setShowMeeting(boolean showMeeting) {
		this.showMeeting = showMeeting;
	}
}
