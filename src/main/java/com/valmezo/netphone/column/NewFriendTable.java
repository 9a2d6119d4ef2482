/*
 * Names the new-friend table and its columns; the is-new column is spelled "isNews", so queries
 * should use these constants.
 */
package com.valmezo.netphone.column;

/**
 * 新朋友表
 */
public class NewFriendTable {
	public static final String TABLENAME = "t_newfriend";
	public static final String NEWFRIEND_COLUMN_ID = "id";
	public static final String NEWFRIEND_COLUMN_NUMBER = "number";
	public static final String NEWFRIEND_COLUMN_NUBENUMBER = "nubeNumber";
	public static final String NEWFRIEND_COLUMN_STATUS = "status";
	public static final String NEWFRIEND_COLUMN_ISNEW = "isNews";
	public static final String NEWFRIEND_COLUMN_VISIBLE = "visible";
}
