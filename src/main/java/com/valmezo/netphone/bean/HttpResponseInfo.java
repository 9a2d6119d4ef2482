/*
 * Carries an HTTP call's outcome: an int code, a message and the response body. The code lives in
 * returnStates but is read and written through getReturnCode and setReturnCode.
 */
package com.valmezo.netphone.bean;

public class HttpResponseInfo {
	/**
	 * Defaults to -1. Message and body start empty when a constructor omits them, but the
	 * constructors store whatever is passed, null included.
	 */
	private int returnStates = -1;

	private String responseBodyString = "";

	private String returnMsg = "";

	public HttpResponseInfo(int returnStates) {
		super();
		this.returnStates = returnStates;
	}

	public HttpResponseInfo(int returnStates, String returnMsg) {
		super();
		this.returnStates = returnStates;
		this.returnMsg = returnMsg;
	}

	public HttpResponseInfo(int returnStates, String returnMsg, String respBodyString) {
		super();
		this.returnStates = returnStates;
		this.returnMsg = returnMsg;
		this.responseBodyString = respBodyString;
	}

	public int getReturnCode() {
		return returnStates;
	}

	public void setReturnCode(int returnCode) {
		this.returnStates = returnCode;
	}

	public String getResponseBodyString() {
		return responseBodyString;
	}

	public void setResponseBodyString(String responseBodyString) {
		this.responseBodyString = responseBodyString;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}
}
