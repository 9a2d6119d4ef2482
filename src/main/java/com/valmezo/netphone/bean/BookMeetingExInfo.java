/*
 * Serializable holder for a meeting booking's extra information. It has setters only and no
 * getters, so its values leave the object only through Java serialization or direct field access.
 */
package com.valmezo.netphone.bean;

import java.io.Serializable;

/**
 * 会议预约消息的附加信息，字段名即消息中的json键
 */
public class BookMeetingExInfo implements Serializable {
	/**
	 * Fixed at 1, so serialized instances stay readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String bookName;
	private String bookNube;
	private String meetingRoom;
	private String meetingTheme;
	private String meetingUrl;
	private long meetingTime;

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setBookNube(String bookNube) {
		this.bookNube = bookNube;
	}

	public void setMeetingRoom(String meetingRoom) {
		this.meetingRoom = meetingRoom;
	}

	public void setMeetingTheme(String meetingTheme) {
		this.meetingTheme = meetingTheme;
	}

	public void setMeetingUrl(String meetingUrl) {
		this.meetingUrl = meetingUrl;
	}

	public void setMeetingTime(long meetingTime) {
		this.meetingTime = meetingTime;
	}
}
