/*
 * Mutable holder of login inputs: eight strings that match RealAuthManager.setUserInfo's arguments
 * in name and type, plus tmpToken, which lines up with authenticate's leading token. Every field
 * starts null and has a plain getter and setter, and nothing checks the values.
 */
package cn.obvolor.authentication.server;

public class UserInfo {

	private String userCenterUrl;
	private String imei;
	private String appKey;
	private String account;
	private String password;
	private String productId;
	private String appType;
	/**
	 * The only field with no counterpart among setUserInfo's arguments.
	 */
	private String tmpToken;
	private String deviceType;

	public String getUserCenterUrl() {
		return userCenterUrl;
	}

	public void setUserCenterUrl(String userCenterUrl) {
		this.userCenterUrl = userCenterUrl;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getTmpToken() {
		return tmpToken;
	}

	public void setTmpToken(String tmpToken) {
		this.tmpToken = tmpToken;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
}
