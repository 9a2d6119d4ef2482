package cn.obvolor.network.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import cn.obvolor.log.CustomLog;

/**
 * 本机回环UDP收发：init绑定本地端口并启动接收线程，send发往setDest设置的端口，
 * 每个收到的数据包交给UDPReceiver.process
 */
public class UDPProcessor {

	private static final String TAG = "UDPProcessor";

	private static final String HOST = "127.0.0.1";

	/**
	 * 64 KiB is at least the largest UDP payload, so no received packet is cut short.
	 */
	private static final int MAX_PACKET_SIZE = 64 * 1024;

	private UDPReceiver mReceiver;

	private DatagramSocket mSocket;

	private InetAddress mDestAddress;

	private int mDestPort;

	/** 发送放在单独线程中，调用方可在主线程调用send */
	private ExecutorService mSendExecutor;

	public UDPProcessor(UDPReceiver receiver) {
		mReceiver = receiver;
	}

	/**
	 * @return 绑定的本地端口，失败返回-1
	 */
	public int init() {
		try {
			mDestAddress = InetAddress.getByName(HOST);
			// Port 0 lets the system pick a free port. The same loopback address is later used as
			// the destination.
			mSocket = new DatagramSocket(new InetSocketAddress(mDestAddress, 0));
		} catch (IOException e) {
			CustomLog.e(TAG, "init failed: " + e.getMessage());
			return -1;
		}
		mSendExecutor = Executors.newSingleThreadExecutor();
		// The thread keeps its own reference, so destroy setting the field to null does not affect
		// the loop.
		final DatagramSocket socket = mSocket;
		Thread receiveThread = new Thread(new Runnable() {
			@Override
			public void run() {
				receive(socket);
			}
		}, TAG + "-" + socket.getLocalPort());
		receiveThread.setDaemon(true);
		receiveThread.start();
		return socket.getLocalPort();
	}

	public void setDest(int port) {
		mDestPort = port;
	}

	public void send(final String data) {
		if (mSocket == null) {
			CustomLog.e(TAG, "send before init: " + data);
			return;
		}
		// Values are captured at call time, so a later setDest does not redirect data that is
		// already queued.
		final DatagramSocket socket = mSocket;
		final InetAddress address = mDestAddress;
		final int port = mDestPort;
		mSendExecutor.execute(new Runnable() {
			@Override
			public void run() {
				byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
				try {
					socket.send(new DatagramPacket(bytes, bytes.length, address, port));
				} catch (IOException e) {
					CustomLog.e(TAG, "send to " + port + " failed: " + e.getMessage());
				}
			}
		});
	}

	/**
	 * 发完已交给send的数据后关闭端口，接收线程随之结束
	 */
	public void destroy() {
		if (mSocket == null) {
			return;
		}
		mSendExecutor.shutdown();
		try {
			// Waits at most one second. Sends still queued after that fail on the closed socket
			// and are only logged.
			mSendExecutor.awaitTermination(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag; the socket is still closed.
			Thread.currentThread().interrupt();
		}
		mSocket.close();
		mSocket = null;
	}

	private void receive(DatagramSocket socket) {
		byte[] buf = new byte[MAX_PACKET_SIZE];
		// close makes the blocked receive throw, which breaks the loop even before isClosed is
		// checked again.
		while (!socket.isClosed()) {
			// A new packet on the shared buffer resets the length to the full size each time. The
			// text is copied out before the next receive overwrites the buffer.
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(packet);
			} catch (IOException e) {
				break;
			}
			mReceiver.process(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
		}
		CustomLog.d(TAG, "receive thread ends, port " + socket.getLocalPort());
	}
}
