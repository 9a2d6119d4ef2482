package cn.obvolor.network.udp;

/**
 * UDPProcessor收到数据包时的回调，在接收线程中执行
 */
public interface UDPReceiver {

	/**
	 * @param data
	 *            收到的数据包内容(UTF-8文本)
	 */
	public void process(String data);
}
