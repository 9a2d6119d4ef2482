/*
 * Data holder for one promotional activity, with a converter to the columns of table t_activity.
 * Every field is a string, including the time fields whose columns are declared integer.
 */
package com.valmezo.netphone.bean;

import android.content.ContentValues;

/**
 * 推广活动，对应表 t_activity
 */
public class ActivityBean {
	private String activityId;
	private String activityMark;
	private String activityType;
	private String description;
	private String url;
	private String activityExpireTime;
	private String activityInitialTime;
	private String orderTime;
	private String orderType;
	private String serviceId;
	private String timestamp;
	private String type;

	/**
	 * 转换为表 t_activity 的字段值；插入时新活动为未删除，更新时保留原删除标记
	 */
	public static ContentValues parseBean(ActivityBean bean, boolean forInsert) {
		ContentValues values = new ContentValues();
		values.put("activityId", bean.activityId);
		values.put("activityMark", bean.activityMark);
		values.put("activityType", bean.activityType);
		values.put("description", bean.description);
		values.put("url", bean.url);
		values.put("activityExpireTime", bean.activityExpireTime);
		values.put("activityInitialTime", bean.activityInitialTime);
		values.put("orderTime", bean.orderTime);
		values.put("orderType", bean.orderType);
		values.put("serviceId", bean.serviceId);
		values.put("timestamp", bean.timestamp);
		values.put("type", bean.type);
		if (forInsert) {
			values.put("isDeleted", 0);
		}
		return values;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityMark() {
		return activityMark;
	}

	public void setActivityMark(String activityMark) {
		this.activityMark = activityMark;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The time, order, service, timestamp and type fields have setters but no getters; their
	 * values leave the bean only through parseBean.
	 */
	public void setActivityExpireTime(String activityExpireTime) {
		this.activityExpireTime = activityExpireTime;
	}

	public void setActivityInitialTime(String activityInitialTime) {
		this.activityInitialTime = activityInitialTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setType(String type) {
		this.type = type;
	}
}
