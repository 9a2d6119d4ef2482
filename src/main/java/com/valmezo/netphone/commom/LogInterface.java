/*
 * Lets pages log messages and errors, and mark begin and end points.
 */
package com.valmezo.netphone.commom;

/**
 * 页面日志接口
 */
public interface LogInterface {

	void logD(String message);

	void logE(String message, Throwable e);

	void logBegin(String message);

	void logEnd(String message);

	void logBegin();

	void logEnd();
}
