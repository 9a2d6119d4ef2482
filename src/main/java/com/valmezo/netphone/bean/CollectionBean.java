/*
 * Plain holder for one favourite item, with getters and setters only. Besides the stored fields it
 * carries operatorHeadUrl and showName, which have no column in the collection table.
 */
package com.valmezo.netphone.bean;

/**
 * 收藏记录
 */
public class CollectionBean {
	private String id;
	private int type;
	private String body;
	/**
	 * Starts as an empty string rather than null, so reading it before setOperatorNube returns "".
	 */
	private String operatorNube = "";
	private String operatorHeadUrl;
	private String showName;
	/**
	 * Text, matching the operateTime text column rather than a numeric time.
	 */
	private String operateTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getOperatorNube() {
		return operatorNube;
	}

	public void setOperatorNube(String operatorNube) {
		this.operatorNube = operatorNube;
	}

	public String getOperatorHeadUrl() {
		return operatorHeadUrl;
	}

	public void setOperatorHeadUrl(String operatorHeadUrl) {
		this.operatorHeadUrl = operatorHeadUrl;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}
}
