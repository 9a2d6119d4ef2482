/*
 * Holds one contact record as a mutable bean: every field is private and is read and written only
 * through its matching getter and setter, and no setter checks or converts its argument. A fresh
 * instance has null in every String field and 0 in timestamp, isDeleted, isMutualTrust and
 * userType, so a reader cannot tell an unset field from a real null or zero.
 */
package com.valmezo.netphone.bean;

/**
 * 同步上传/下载的好友数据，字段名即同步接口的json键
 */
public class ContactPo {
	/**
	 * contactId and contactUserId are separate fields with separate accessors; nothing here keeps
	 * them in step.
	 */
	private String contactId;
	private String name;
	private String nickname;
	private String firstName;
	private String lastName;
	/**
	 * Kept as a raw long; this class fixes no unit or epoch for it.
	 */
	private long timestamp;
	/**
	 * An int rather than a boolean, so any int value passes through unchanged; the class gives no
	 * meaning to particular values.
	 */
	private int isDeleted;
	private String pym;
	private String number;
	private String nubeNumber;
	/**
	 * Like isDeleted, an int stored without any range check.
	 */
	private int isMutualTrust;
	private String contactUserId;
	private String headUrl;
	private int userType;
	private String sex;
	private String reserveStr1;

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}

	public String getPym() {
		return pym;
	}

	public void setPym(String pym) {
		this.pym = pym;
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

	public int getIsMutualTrust() {
		return isMutualTrust;
	}

	public void setIsMutualTrust(int isMutualTrust) {
		this.isMutualTrust = isMutualTrust;
	}

	public String getContactUserId() {
		return contactUserId;
	}

	public void setContactUserId(String contactUserId) {
		this.contactUserId = contactUserId;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getReserveStr1() {
		return reserveStr1;
	}

	public void setReserveStr1(String reserveStr1) {
		this.reserveStr1 = reserveStr1;
	}
}
