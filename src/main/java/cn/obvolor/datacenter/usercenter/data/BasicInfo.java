/*
 * Immutable pair of a user center status code and message, set once in the constructor.
 */
package cn.obvolor.datacenter.usercenter.data;

/**
 * 用户中心的基本应答：status和message
 */
public class BasicInfo {

	private int status;
	private String message;

	public BasicInfo(int status, String message) {
		this.status = status;
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
