/*
 * Gives the alarm message table name as a single constant.
 */
package com.valmezo.netphone.column;

/**
 * 警报消息表
 */
public class AlarmTable {
	public static final String TABLENAME = "t_alarm";
}
