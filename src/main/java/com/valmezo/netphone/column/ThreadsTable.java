/*
 * Gives the thread table name as a single constant.
 */
package com.valmezo.netphone.column;

/**
 * 会话表
 */
public class ThreadsTable {
	public static final String TABLENAME = "t_threads";
}
