/*
 * Lets a page report through isBackable whether it may be released.
 */
package com.valmezo.netphone.commom;

/**
 * 可被释放的页面：收到 BACK_RELEASE_ACTION 广播时结束
 */
public interface ReleaseOnFinishListener {

	String BACK_RELEASE_ACTION = "com.valmezo.netphone.BACK_RELEASE_ACTION";

	boolean isBackable();
}
