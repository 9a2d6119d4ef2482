/*
 * Names the number cache table and its id column.
 */
package com.valmezo.netphone.column;

/**
 * 号码缓存表（手机号与nube号的对应）
 */
public class NumberCacheTable {
	public static final String TABLENAME = "t_number_cache";
	public static final String NUMBERCACHE_COLUMN_ID = "id";
}
