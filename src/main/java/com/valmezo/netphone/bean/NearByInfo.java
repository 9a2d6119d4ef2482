/*
 * Holds one nearby user's avatar URL, nickname, sex, number and integer distance; every field
 * stays null or 0 until its setter runs.
 */
package com.valmezo.netphone.bean;

public class NearByInfo {
	private String HeadUrl;
	private String NickName;
	private String Sex;
	private String NubeNumber;
	private int Distance;

	public void setHeadUrl(String headUrl) {
		this.HeadUrl = headUrl;
	}

	public void setNickName(String nickName) {
		this.NickName = nickName;
	}

	public void setSex(String sex) {
		this.Sex = sex;
	}

	/**
	 * The setter is spelled setNubeNamber while the getter is getNubeNumber; both use the
	 * NubeNumber field.
	 */
	public void setNubeNamber(String Number) {
		this.NubeNumber = Number;
	}

	public void setDistance(int distance) {
		this.Distance = distance;
	}

	public String getHeadUrl() {
		return HeadUrl;
	}

	public String getNickName() {
		return NickName;
	}

	public String getSex() {
		return Sex;
	}

	public String getNubeNumber() {
		return NubeNumber;
	}

	public int getDistance() {
		return Distance;
	}

}
