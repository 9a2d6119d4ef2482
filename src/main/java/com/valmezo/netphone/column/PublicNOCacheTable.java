/*
 * Gives the cache table name as a single constant.
 */
package com.valmezo.netphone.column;

/**
 * 公众号缓存表
 */
public class PublicNOCacheTable {
	public static final String TABLENAME = "t_public_no_cache";
}
