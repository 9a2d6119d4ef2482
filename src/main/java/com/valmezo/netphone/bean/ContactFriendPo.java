/*
 * Serializable holder for a friend's details, with getters and setters only. Every string field
 * starts as "" rather than null, so reading a field that was never set yields an empty string. A
 * setter given null still stores null.
 */
package com.valmezo.netphone.bean;

import java.io.Serializable;

/**
 * 好友（t_nubefriend）信息
 */
public class ContactFriendPo implements Serializable {
	/**
	 * Fixed, so serialized instances stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String contactId = "";
	private String number = "";
	private String nubeNumber = "";
	private String nickname = "";
	private String name = "";
	private String headUrl = "";
	private String sex = "";
	private String uid = "";
	private String showMoblie = "";

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getShowMoblie() {
		return showMoblie;
	}

	public void setShowMoblie(String showMoblie) {
		this.showMoblie = showMoblie;
	}
}
