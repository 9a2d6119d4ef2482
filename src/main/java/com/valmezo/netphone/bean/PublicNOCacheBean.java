/*
 * Holds one cached request and its response: the url and params of a call together with its result
 * text, plus an int id that stays 0 until set.
 */
package com.valmezo.netphone.bean;

/**
 * 公众号接口数据缓存
 */
public class PublicNOCacheBean {
	private int id;
	private String url;
	private String params;
	private String result;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
