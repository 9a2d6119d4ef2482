/*
 * Gives the history table name as a single constant.
 */
package com.valmezo.netphone.column;

/**
 * 公众号历史消息表
 */
public class PublicNOHistoryTable {
	public static final String TABLENAME = "t_public_no_history";
}
