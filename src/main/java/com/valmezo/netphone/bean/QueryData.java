/*
 * Serializable holder for a query result: the online names, a count kept as a string, the query
 * type and a database Cursor. The cursor is transient, so a deserialized copy has it null. Count
 * and queryType start empty and onlineNames starts null.
 */
package com.valmezo.netphone.bean;

import android.database.Cursor;

import java.io.Serializable;

public class QueryData implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/** 在线人姓名列表*/
	private String onlineNames;
	
	/** 总数*/
	private String Count = "";
	
	/** 查询类型*/
	private String queryType = "";
	
	/** 查询时存放数据结果集*/
	private transient Cursor dataCursor;

	public String getOnlineNames() {
		return onlineNames;
	}

	public void setOnlineNames(String onlineNames) {
		this.onlineNames = onlineNames;
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

	public String getQueryType() {
		return queryType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	public Cursor getDataCursor() {
		return dataCursor;
	}

	public void setDataCursor(Cursor dataCursor) {
		this.dataCursor = dataCursor;
	}

}
