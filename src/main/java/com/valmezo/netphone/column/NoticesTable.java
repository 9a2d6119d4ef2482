/*
 * Names the notice table and four of its columns; the is-new column here is also "isNews".
 */
package com.valmezo.netphone.column;

/**
 * 动态消息表
 */
public class NoticesTable {
	public static final String TABLENAME = "t_notices";
	public static final String NOTICE_COLUMN_ID = "id";
	public static final String NOTICE_COLUMN_TYPE = "type";
	public static final String NOTICE_COLUMN_ISNEW = "isNews";
	public static final String NOTICE_COLUMN_SENDTIME = "sendTime";
}
