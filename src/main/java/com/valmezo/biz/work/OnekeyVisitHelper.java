/*
 * Sends a one-key-visit message to every receiver of a MessageBean through
 * FileTaskManager.postMessage and blocks the caller until the result is known.
 */
package com.valmezo.biz.work;

import android.content.Context;

import com.valmezo.netphone.bean.MessageBean;
import com.valmezo.netphone.constant.BizConstant;
import com.valmezo.netphone.filetask.FileTaskManager;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;

/**
 * 一键来访消息
 */
public class OnekeyVisitHelper {

	/**
	 * 经消息服务器把一键来访消息发给各接收方（在调用线程中同步发送）
	 * @return 是否发送成功
	 */
	public static boolean sendMessageByImClient(Context context, MessageBean msg) {
		// A null message, null or empty receivers, or a null body return false without sending; an
		// exception while posting is logged and also gives false.
		if (msg == null || msg.getReceivers() == null || msg.getReceivers().length == 0 || msg.getBody() == null) {
			return false;
		}
		try {
			boolean ok = FileTaskManager.postMessage(CommonUtil.getUUID(), msg.getReceivers(),
					BizConstant.MSG_TYPE_ONEKEYVISIT_SEND_SM3OK, BizConstant.MSG_BODY_TYPE_ONEKEYVISIT,
					msg.getBody().toString(), "");
			LogUtil.d("发送一键来访消息：" + ok);
			return ok;
		} catch (Exception e) {
			LogUtil.e("发送一键来访消息异常", e);
			return false;
		}
	}
}
