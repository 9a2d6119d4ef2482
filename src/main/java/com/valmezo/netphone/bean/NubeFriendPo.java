/*
 * Holds one user's details as returned from a server lookup. Every String field starts as "", so a
 * fresh instance returns no nulls, though a setter given null stores null. mobile can be written
 * but not read through this class.
 */
package com.valmezo.netphone.bean;

/**
 * 服务器查到的nube用户信息
 */
public class NubeFriendPo {
	/**
	 * number and nubeNumber are separate fields; nothing here derives one from the other.
	 */
	private String number = "";
	private String nubeNumber = "";
	private String uid = "";
	private String mobile = "";
	private String nickname = "";
	private String name = "";
	private String headUrl = "";
	private String sex = "";
	private String contactUserId = "";

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNubeNumber() {
		return nubeNumber;
	}

	public void setNubeNumber(String nubeNumber) {
		this.nubeNumber = nubeNumber;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getContactUserId() {
		return contactUserId;
	}

	public void setContactUserId(String contactUserId) {
		this.contactUserId = contactUserId;
	}
}
