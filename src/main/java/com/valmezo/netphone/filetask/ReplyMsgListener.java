package com.valmezo.netphone.filetask;

/**
 * 点播、下载、转发短信论坛的监听器
 */

public interface ReplyMsgListener {
	/**
	 * 开始给文件拥有者命令回复
	 * @param number
	 */
	public void startSend(String number);
	/**
	 * 给文件拥有者命令回复结束
	 * @param sendSucc:命令发送是否成功
	 * @param number：文件拥有者号码
	 */
	public void endSend(boolean sendSucc,String number);
}
