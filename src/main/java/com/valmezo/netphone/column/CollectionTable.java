/*
 * Gives the collection table name as a single constant.
 */
package com.valmezo.netphone.column;

/**
 * 收藏表
 */
public class CollectionTable {
	public static final String TABLENAME = "t_collect";
}
