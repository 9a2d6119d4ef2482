/*
 * Holds the method enum taken by HttpUtils.sendSync; POST is its only constant.
 */
package com.valmezo.common.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
