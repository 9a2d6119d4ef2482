/*
 * Holds the contents of a contact-card message; setters store values unchanged, and only
 * nubeNumber, nickname and phoneNumber can also be read back, so userId, headUrl and sex are
 * write-only through this class.
 */
package com.valmezo.netphone.bean;

/**
 * 名片消息的内容，字段名即消息中的json键
 */
public class GalnefenVcardBean {
	private String userId;
	private String nubeNumber;
	private String headUrl;
	private String nickname;
	private String phoneNumber;
	private String sex;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNubeNumber() {
		return nubeNumber;
	}

	public void setNubeNumber(String nubeNumber) {
		this.nubeNumber = nubeNumber;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
