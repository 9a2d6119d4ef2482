/*
 * Connects an app to a native meeting-control agent over loopback UDP. init opens a local UDP
 * socket, starts the agent with that socket's port, then points the socket at the port the agent
 * returns. Each request method builds a JSON packet from a cmdID plus the stored meeting and
 * account ids, sends it, and records itself in mOperation, which blocks every other request until
 * a matching reply arrives. Replies are parsed into Cmd on the UDP receive thread, posted to a
 * Handler and passed through filterCmd, which updates mStatus and mOperation before handing
 * accepted ones to the listener. release stops the socket and agent and resets both state fields,
 * so init must run again before any further request.
 */
package cn.obvolor.butelopensdk.meetingcontrol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.obvolor.butelopensdk.vo.Cmd;
import cn.obvolor.commonutil.NetConnectHelper;
import cn.obvolor.log.CustomLog;
import cn.obvolor.meeting.MeetingCtrlAgent;
import cn.obvolor.network.udp.UDPProcessor;
import cn.obvolor.network.udp.UDPReceiver;

import com.obvolor.keyeventwrite.KeyEventWrite;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingControl {
	/**
	 * Built from the runtime class name, so a subclass logs under its own name.
	 */
	private final String TAG = this.getClass().getName();
	private Context mContext;
	private UDPProcessor mUDPProcessor;
	private int mMeetingId;// 会议ID
	private String mAccountId;// 参会者帐号Id
	private MeetingControlListener mMeetingControlListener;
	/**
	 * Only init, release and filterCmd write this field. init moves it to INITED, a successful
	 * 7002 moves it to JOIN_MEETING, a 7006 or a -900 status moves it to EXCEPTION, and release
	 * returns it to NOT_INIT.
	 */
	private int mStatus = MeetingControlStatus.NOT_INIT;// 状态
	/**
	 * Holds the one request still waiting for its reply, with NULL meaning none. Each request
	 * method sets it before sending and filterCmd clears it, so at most one request is outstanding
	 * and a second call returns IN_PENDING.
	 */
	private int mOperation = MeetingControlOperation.NULL;// 本次操作命令

	/**
	 * Values for mStatus. EXCEPTION still passes the request methods' gates, because those reject
	 * only NOT_INIT, and joinMeeting also rejects JOIN_MEETING.
	 */
	private class MeetingControlStatus {
		public static final int NOT_INIT = 0;
		public static final int INITED = 1;
		public static final int JOIN_MEETING = 2;
		public static final int EXCEPTION = 3;
	}

	/**
	 * Values for mOperation, one for each request method. filterCmd uses them to check that a
	 * reply matches the request that was sent.
	 */
	private class MeetingControlOperation {
		public static final int NULL = 0;
		public static final int JOIN_MEETING = 1;
		public static final int GET_PARTICIPATOR_LIST = 2;
		public static final int ASK_FOR_SPEAK = 3;
		public static final int ASK_FOR_STOP_SPEAK = 4;
		public static final int LOCK_MEETING = 5;
		public static final int GIVE_MIC = 6;
		public static final int EXIT_MEETING = 7;
		public static final int ASK_FOR_START_EPISODE = 8;
		public static final int ASK_FOR_STOP_EPISODE = 9;
		public static final int ASK_FOR_OPEN_CAMERA = 10;
		public static final int ASK_FOR_CLOSE_CAMERA = 11;
		public static final int MASTER_CHANGE_MEETING_MODE = 12;
		public static final int MASTER_SET_USER_START_ON_MIC = 13;
		public static final int MASTER_SET_USER_STOP_ON_MIC = 14;
		public static final int USER_ASK_FOR_RAISE_HAND = 15;
		public static final int ASK_FOR_START_LIVE = 16;
	}

	/**
	 * Codes returned by the request methods. SUCCESS means only that the packet was handed to
	 * send; the agent's answer arrives later through MeetingControlListener.
	 */
	public class MeetingControlReturnCode {
		public static final int SUCCESS = 0;
		public static final int NOT_INIT = 1;
		public static final int REPEATED_CALL = 2;
		public static final int IN_PENDING = 3;

	}

	private static final int NOTIFY_GET_CMD = 0x0;// UDP接收线程收到数据包，解析处理完毕返回的消息

	/**
	 * 会控Listener
	 */
	public interface MeetingControlListener {
		/**
		 * 收到会控组件SDK命令
		 * 
		 * @param cmd
		 *            收到的命令
		 */
		public void onReceiveCmd(Cmd cmd);
	}

	/**
	 * 会控SDK初始化
	 * 
	 * @param meetingControlListener
	 *            会控Listenrer
	 * @param meetingId
	 *            会议Id
	 * @param accountId
	 *            会议参与者标识
	 * @param rcUrl
	 *            会控agent启动时使用的rcUrl
	 * @param cfgPath
	 *            会控agent配置路径
	 * @param logFileOutPath
	 *            会控agent日志输出路径
	 * 
	 * @return 0表示成功，-1表示失败
	 */
	public int init(Context context,
			MeetingControlListener meetingControlListener, int meetingId,
			String accountId, String rcUrl, String cfgPath,
			String logFileOutPath) {
		// Stored before initMeetingControlAgent runs, because that method reads mContext for the
		// local IP and mAccountId for its record string.
		mContext = context;
		// The two ports are chained. The UDP socket opens first so its port can be given to the
		// agent as the client port, and the port the agent returns becomes the socket's
		// destination; reversing the steps would start the agent with no port to reply to.
		int localPort;
		int remotePort;
		int ret = 0;
		mMeetingId = meetingId;
		mAccountId = accountId;
		mMeetingControlListener = meetingControlListener;

		// 初始化UDPProcessor
		localPort = initUDPProcessor();

		// 启动会控SDK
		remotePort = initMeetingControlAgent(localPort, rcUrl, cfgPath,
				logFileOutPath);

		// 设置UDPProcessor远端端口号
		setUDPTargetPort(remotePort);

		// 打印日志
		CustomLog.d(TAG, "localPort = " + localPort + "; remotePort = "
				+ remotePort);

		// status->已初始化
		mStatus = MeetingControlStatus.INITED;

		// Worked case: localPort 40000 and remotePort 0 give -1. mStatus is already INITED here
		// whatever the ports are, so the NOT_INIT gate in the request methods does not catch a
		// failed init; only this return value reports it.
		if (localPort < 0 || remotePort <= 0) {
			ret = -1;
		}
		return ret;
	}

	/**
	 * 设置下发IP 和Port到Native
	 */
	public int SetChipInParam(String ip, int port) {
		// Passes straight to the native agent; no mStatus check is made here.
		return MeetingCtrlAgent.SetChipInParam(ip, port);
	}

	/**
	 * 获取报告媒体掉线UDP的端口号
	 * 
	 * @return 端口号
	 */
	public int GetChipInPort() {
		// Reads the port from the native agent and, like SetChipInParam, makes no mStatus check.
		return MeetingCtrlAgent.GetMCAgentChipInPort();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this
	 * MeetingControl, so filterCmd and the listener callback run on that thread. Constructing on a
	 * thread with no Looper throws.
	 */
	private Handler notifyGetCmdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIFY_GET_CMD: {
				// The cast holds because process is the only sender of NOTIFY_GET_CMD and always
				// puts a Cmd in msg.obj.
				filterCmd((Cmd) msg.obj);
			}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * process runs on the UDP receive thread and parses each packet there. Only the finished Cmd
	 * crosses to the handler, so the status and operation updates in filterCmd happen on the
	 * handler's thread.
	 */
	private UDPReceiver udpReceiver = new UDPReceiver() {
		@Override
		public void process(String resp) {
			// Message.obtain takes a pooled Message instead of allocating a new one for each
			// packet.
			Message msg = Message.obtain();
			msg.what = NOTIFY_GET_CMD;
			msg.obj = analyzeCmd(resp);
			notifyGetCmdHandler.sendMessage(msg);
		}
	};

	/**
	 * 发起加入会议
	 * 
	 * @param token
	 *            认证token
	 * @param adminId
	 *            adminId
	 * @param memberStatus
	 *            参会者身份
	 * @param micId
	 *            麦克风id
	 * @param attendMode
	 *            参会方式
	 * @param userName
	 *            参会者名字
	 * 
	 * @return 返回码，0表示命令已发起，正数表示命令没有发起
	 */
	public int joinMeeting(String token, String adminId, int memberStatus, int micId,
			int attendMode, String userName) {
		// The gates run in order: NOT_INIT first, then JOIN_MEETING, which gives REPEATED_CALL,
		// then a pending operation. Only joinMeeting has the middle test, and EXCEPTION status
		// passes all three, so a rejoin can be sent after a 7006.
		int ret = MeetingControlReturnCode.SUCCESS;
		CustomLog.d(TAG, "发送加入会议命令");
		if (mStatus == MeetingControlStatus.NOT_INIT) {
			CustomLog.d(TAG, "未初始化状态，暂时无法操作");
			ret = MeetingControlReturnCode.NOT_INIT;
		} else if (mStatus == MeetingControlStatus.JOIN_MEETING) {
			CustomLog.d(TAG, "已经处于加入会议状态，不需要再次加入");
			ret = MeetingControlReturnCode.REPEATED_CALL;
		} else if (mOperation != MeetingControlOperation.NULL) {
			CustomLog.d(TAG, "处于PENDING中，暂时无法操作");
			ret = MeetingControlReturnCode.IN_PENDING;
		} else {
			// The lock is set before the packet goes out, so a reply handled right away already
			// finds JOIN_MEETING pending. It is cleared only by a 7002 reply, a 7006, a -900
			// status or release.
			CustomLog.d(TAG, "状态合法，可以加入会议");
			// 操作状态锁定
			mOperation = MeetingControlOperation.JOIN_MEETING;

			// 发送消息
			JSONObject jsonObj = new JSONObject();
			try {
				// filterCmd accepts a 7002 as the reply to this 7001 packet.
				jsonObj.put("cmdID", 7001);
				jsonObj.put("token", token);
				jsonObj.put("meetingId", mMeetingId);
				jsonObj.put("accountId", mAccountId);
				jsonObj.put("adminId", adminId);
				jsonObj.put("memberStatus", memberStatus);
				jsonObj.put("micId", micId);
				jsonObj.put("attendMode", attendMode);
				jsonObj.put("userName", userName);
			} catch (JSONException e) {
				// A JSONException is only printed, and the packet still goes out with the keys
				// added so far. Android's JSONObject.put removes the key when the value is null,
				// so a null token, adminId or userName is left out of the packet.
				e.printStackTrace();
			}
			// ret is not changed after send, so SUCCESS means only that send was called. If no
			// 7002 comes back, the lock stays in place until a 7006, a -900 status or release.
			mUDPProcessor.send(jsonObj.toString());
		}
		return ret;
	}

	/**
	 * 发起退出会议
	 * 
	 * @param exitMode
	 *            退出方式
	 * @param token
	 *            认证token
	 * 
	 * @return 返回码，0表示命令已发起，正数表示命令没有发起
	 */
	public int exitMeeting(String token, int exitMode) {
		// There is no JOIN_MEETING check here, so exit can also be sent from INITED or EXCEPTION.
		int ret = MeetingControlReturnCode.SUCCESS;
		CustomLog.d(TAG, "发送退出会议命令");
		if (mStatus == MeetingControlStatus.NOT_INIT) {
			CustomLog.d(TAG, "未初始化状态，暂时无法操作");
			ret = MeetingControlReturnCode.NOT_INIT;
		} else if (mOperation != MeetingControlOperation.NULL) {
			CustomLog.d(TAG, "处于PENDING中，暂时无法操作");
			ret = MeetingControlReturnCode.IN_PENDING;
		} else {
			CustomLog.d(TAG, "状态合法，可以退出会议");
			// 操作状态锁定
			mOperation = MeetingControlOperation.EXIT_MEETING;

			// 发送消息
			JSONObject jsonObj = new JSONObject();
			try {
				// The 7004 reply only clears mOperation in filterCmd and leaves mStatus as it was.
				// After an exit the status stays JOIN_MEETING until release, so joinMeeting
				// returns REPEATED_CALL in the meantime.
				jsonObj.put("cmdID", 7003);
				jsonObj.put("token", token);
				jsonObj.put("meetingId", mMeetingId);
				jsonObj.put("accountId", mAccountId);
				jsonObj.put("exitMode", exitMode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mUDPProcessor.send(jsonObj.toString());
		}
		return ret;
	}

	/**
	 * 获取会议参会者列表
	 * 
	 * @param token
	 *            认证token
	 * 
	 * @return 返回码，0表示命令已发起，正数表示命令没有发起
	 */
	public int getParticipatorList(String token) {
		int ret = MeetingControlReturnCode.SUCCESS;
		CustomLog.d(TAG, "发送获取参会者列表命令");
		if (mStatus == MeetingControlStatus.NOT_INIT) {
			CustomLog.d(TAG, "未初始化状态，暂时无法操作");
			ret = MeetingControlReturnCode.NOT_INIT;
		} else if (mOperation != MeetingControlOperation.NULL) {
			CustomLog.d(TAG, "处于PENDING中，暂时无法操作");
			ret = MeetingControlReturnCode.IN_PENDING;
		} else {
			CustomLog.d(TAG, "状态合法，可以获取参会者列表");
			// 操作状态锁定
			mOperation = MeetingControlOperation.GET_PARTICIPATOR_LIST;

			// 发送消息
			JSONObject jsonObj = new JSONObject();
			try {
				// A 9014 reply clears the lock. The list reaches the listener in the Cmd that
				// analyzeCmd builds, through its partnerList and participator fields.
				jsonObj.put("cmdID", 9013);
				jsonObj.put("token", token);
				jsonObj.put("meetingId", mMeetingId);
				jsonObj.put("accountId", mAccountId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mUDPProcessor.send(jsonObj.toString());
		}
		return ret;
	}

	/**
	 * 申请发言
	 * 
	 * @param token
	 *            认证token
	 * @param micId
	 *            麦克风id
	 * 
	 * @return 返回码，0表示命令已发起，正数表示命令没有发起
	 */
	public int askForSpeak(String token, int micId) {
		int ret = MeetingControlReturnCode.SUCCESS;
		CustomLog.d(TAG, "发送申请发言命令");
		if (mStatus == MeetingControlStatus.NOT_INIT) {
			CustomLog.d(TAG, "未初始化状态，暂时无法操作");
			ret = MeetingControlReturnCode.NOT_INIT;
		} else if (mOperation != MeetingControlOperation.NULL) {
			CustomLog.d(TAG, "处于PENDING中，暂时无法操作");
			ret = MeetingControlReturnCode.IN_PENDING;
		} else {
			CustomLog.d(TAG, "状态合法，可以申请发言");
			// 操作状态锁定
			mOperation = MeetingControlOperation.ASK_FOR_SPEAK;

			// 发送消息
			JSONObject jsonObj = new JSONObject();
			try {
				// applyMode is always 1 from this method. An 8008 reply clears the lock, while an
				// 8019 is logged and forwarded without touching it.
				jsonObj.put("cmdID", 8007);
				jsonObj.put("token", token);
				jsonObj.put("meetingId", mMeetingId);
				jsonObj.put("accountId", mAccountId);
				jsonObj.put("micId", micId);
				jsonObj.put("applyMode", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mUDPProcessor.send(jsonObj.toString());
		}
		return ret;
	}

	/**
	 * 申请停止发言
	 * 
	 * @param token
	 *            认证token
	 * 
	 * @return 返回码，0表示命令已发起，正数表示命令没有发起
	 */
	public int askForStopSpeak(String token) {
		int ret = MeetingControlReturnCode.SUCCESS;
		CustomLog.d(TAG, "发送申请停止发言命令");
		if (mStatus == MeetingControlStatus.NOT_INIT) {
			CustomLog.d(TAG, "未初始化状态，暂时无法操作");
			ret = MeetingControlReturnCode.NOT_INIT;
		} else if (mOperation != MeetingControlOperation.NULL) {
			CustomLog.d(TAG, "处于PENDING中，暂时无法操作");
			ret = MeetingControlReturnCode.IN_PENDING;
		} else {

			CustomLog.d(TAG, "状态合法，可以申请停止发言");
			// 操作状态锁定
			mOperation = MeetingControlOperation.ASK_FOR_STOP_SPEAK;

			// 发送消息
			JSONObject jsonObj = new JSONObject();
			try {
				// The matching reply is 8032. An 8021 packet is forwarded without changing the
				// lock.
				jsonObj.put("cmdID", 8031);
				jsonObj.put("token", token);
				jsonObj.put("meetingId", mMeetingId);
				jsonObj.put("accountId", mAccountId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mUDPProcessor.send(jsonObj.toString());
		}
		return ret;
	}

	/**
	 * 发起加|解锁会议
	 * 
	 * @param token
	 *            认证token
	 * @param lockInfo
	 *            加|解锁标志
	 * 
	 * @return 返回码，0表示命令已发起，正数表示命令没有发起
	 */
	public int lockMeeting(String token, int lockInfo) {
		int ret = MeetingControlReturnCode.SUCCESS;
		CustomLog.d(TAG, "发送加|解锁会议命令");
		if (mStatus == MeetingControlStatus.NOT_INIT) {
			CustomLog.d(TAG, "未初始化状态，暂时无法操作");
			ret = MeetingControlReturnCode.NOT_INIT;
		} else if (mOperation != MeetingControlOperation.NULL) {
			CustomLog.d(TAG, "处于PENDING中，暂时无法操作");
			ret = MeetingControlReturnCode.IN_PENDING;
		} else {
			CustomLog.d(TAG, "状态合法，可以发送加|解锁会议命令");
			// 操作状态锁定
			mOperation = MeetingControlOperation.LOCK_MEETING;

			// 发送消息
			JSONObject jsonObj = new JSONObject();
			try {
				// lockInfo is sent unchanged. The 8038 reply clears the lock only when
				// LOCK_MEETING is pending.
				jsonObj.put("cmdID", 8037);
				jsonObj.put("token", token);
				jsonObj.put("meetingId", mMeetingId);
				jsonObj.put("accountId", mAccountId);
				jsonObj.put("lockInfo", lockInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mUDPProcessor.send(jsonObj.toString());
		}
		return ret;
	}

	/**
	 * 发送传麦命令
	 * 
	 * @param token
	 *            认证token
	 * @param beSpeakedUserId
	 *            传麦目标用户的accountID
	 * @param micId
	 *            麦克风id
	 * 
	 * @return 返回码，0表示命令已发起，正数表示命令没有发起
	 */
	public int giveMic(String token, String beSpeakedUserId, int micId) {
		int ret = MeetingControlReturnCode.SUCCESS;
		CustomLog.d(TAG, "发送传麦命令");
		if (mStatus == MeetingControlStatus.NOT_INIT) {
			CustomLog.d(TAG, "未初始化状态，暂时无法操作");
			ret = MeetingControlReturnCode.NOT_INIT;
		} else if (mOperation != MeetingControlOperation.NULL) {
			CustomLog.d(TAG, "处于PENDING中，暂时无法操作");
			ret = MeetingControlReturnCode.IN_PENDING;
		} else {
			CustomLog.d(TAG, "状态合法，可以获取参会者列表");
			// 操作状态锁定
			mOperation = MeetingControlOperation.GIVE_MIC;

			// 发送消息
			JSONObject jsonObj = new JSONObject();
			try {
				// beSpeakedUserId names the target user, while accountId still carries this
				// participant's own id. The lock is released by 8036.
				jsonObj.put("cmdID", 8035);
				jsonObj.put("token", token);
				jsonObj.put("meetingId", mMeetingId);
				jsonObj.put("accountId", mAccountId);
				jsonObj.put("beSpeakedUserId", beSpeakedUserId);
				jsonObj.put("micId", micId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mUDPProcessor.send(jsonObj.toString());
		}
		return ret;
	}

	/**
	 * 申请开始插话
	 * 
	 * @param token
	 *            认证token
	 * 
	 * @return 返回码，0表示命令已发起，正数表示命令没有发起
	 */
	public int askForStartEpisode(String token) {
		int ret = MeetingControlReturnCode.SUCCESS;
		if (mStatus == MeetingControlStatus.NOT_INIT) {
			CustomLog.d(TAG, "未初始化状态，暂时无法操作");
			ret = MeetingControlReturnCode.NOT_INIT;
		} else if (mOperation != MeetingControlOperation.NULL) {
			CustomLog.d(TAG, "处于PENDING中，暂时无法操作");
			ret = MeetingControlReturnCode.IN_PENDING;
		} else {
			CustomLog.d(TAG, "状态合法，可以申请开始插话");
			// 操作状态锁定
			mOperation = MeetingControlOperation.ASK_FOR_START_EPISODE;

			// 发送消息
			JSONObject jsonObj = new JSONObject();
			try {
				// The 8072 reply clears mOperation without checking that ASK_FOR_START_EPISODE is
				// the pending request. 8073 is only logged and forwarded.
				jsonObj.put("cmdID", 8071);
				jsonObj.put("token", token);
				jsonObj.put("meetingId", mMeetingId);
				jsonObj.put("accountId", mAccountId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mUDPProcessor.send(jsonObj.toString());
		}
		return ret;
	}

	/**
	 * 申请停止插话
	 * 
	 * @param token
	 *            认证token
	 * 
	 * @return 返回码，0表示命令已发起，正数表示命令没有发起
	 */
	public int askForStopEpisode(String token) {
		int ret = MeetingControlReturnCode.SUCCESS;
		if (mStatus == MeetingControlStatus.NOT_INIT) {
			CustomLog.d(TAG, "未初始化状态，暂时无法操作");
			ret = MeetingControlReturnCode.NOT_INIT;
		} else if (mOperation != MeetingControlOperation.NULL) {
			CustomLog.d(TAG, "处于PENDING中，暂时无法操作");
			ret = MeetingControlReturnCode.IN_PENDING;
		} else {
			CustomLog.d(TAG, "状态合法，可以申请开始插话");
			// 操作状态锁定
			mOperation = MeetingControlOperation.ASK_FOR_STOP_EPISODE;

			// 发送消息
			JSONObject jsonObj = new JSONObject();
			try {
				// 8076 clears the lock in the same unchecked way as 8072. 8077 is only logged and
				// forwarded.
				jsonObj.put("cmdID", 8075);
				jsonObj.put("token", token);
				jsonObj.put("meetingId", mMeetingId);
				jsonObj.put("accountId", mAccountId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mUDPProcessor.send(jsonObj.toString());
		}
		return ret;
	}

	/**
	 * 申请打开摄像头
	 * 
	 * @param token
	 *            认证token
	 * @param micId
	 *            麦克风id（未使用）
	 * 
	 * @return 返回码，0表示命令已发起，正数表示命令没有发起
	 */
	public int askForOpenCamera(String token, int micId) {
		int ret = MeetingControlReturnCode.SUCCESS;
		if (mStatus == MeetingControlStatus.NOT_INIT) {
			CustomLog.e(TAG, "未初始化状态，暂时无法操作");
			ret = MeetingControlReturnCode.NOT_INIT;
		} else if (mOperation != MeetingControlOperation.NULL) {
			CustomLog.e(TAG, "处于PENDING中，暂时无法操作");
			ret = MeetingControlReturnCode.IN_PENDING;
		} else {
			CustomLog.e(TAG, "状态合法，可以申请打开摄像头");
			// 操作状态锁定
			mOperation = MeetingControlOperation.ASK_FOR_OPEN_CAMERA;

			// 发送消息
			JSONObject jsonObj = new JSONObject();
			try {
				// Open and close share cmdID 8081 and differ only in operatorId, which is 1 here
				// and 2 in askForCloseCamera. Both are released by the single 8082 case.
				jsonObj.put("cmdID", 8081);
				jsonObj.put("token", token);
				jsonObj.put("meetingId", mMeetingId);
				jsonObj.put("accountId", mAccountId);
				jsonObj.put("operatorId", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mUDPProcessor.send(jsonObj.toString());
		}
		return ret;
	}

	/**
	 * 申请关闭摄像头
	 * 
	 * @param token
	 *            认证token
	 * @param micId
	 *            麦克风id（未使用）
	 * 
	 * @return 返回码，0表示命令已发起，正数表示命令没有发起
	 */
	public int askForCloseCamera(String token, int micId) {
		int ret = MeetingControlReturnCode.SUCCESS;
		if (mStatus == MeetingControlStatus.NOT_INIT) {
			CustomLog.d(TAG, "未初始化状态，暂时无法操作");
			ret = MeetingControlReturnCode.NOT_INIT;
		} else if (mOperation != MeetingControlOperation.NULL) {
			CustomLog.d(TAG, "处于PENDING中，暂时无法操作");
			ret = MeetingControlReturnCode.IN_PENDING;
		} else {
			CustomLog.d(TAG, "状态合法，可以申请打开摄像头");
			// 操作状态锁定
			mOperation = MeetingControlOperation.ASK_FOR_CLOSE_CAMERA;

			// 发送消息
			JSONObject jsonObj = new JSONObject();
			try {
				// operatorId 2 is the only field that differs from the packet askForOpenCamera
				// sends.
				jsonObj.put("cmdID", 8081);
				jsonObj.put("token", token);
				jsonObj.put("meetingId", mMeetingId);
				jsonObj.put("accountId", mAccountId);
				jsonObj.put("operatorId", 2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mUDPProcessor.send(jsonObj.toString());
		}
		return ret;
	}

	/**
	 * 主持人修改会议，切换交互模式
	 * 
	 * @param token
	 *            认证token
	 * @param meetingStyle
	 *            会议模式
	 * @return 返回码，0表示命令已发起，正数表示命令没有发起
	 */
	public int masterChangeMeetingMode(String token, int meetingStyle) {
		int ret = MeetingControlReturnCode.SUCCESS;
		if (mStatus == MeetingControlStatus.NOT_INIT) {
			CustomLog.d(TAG, "未初始化状态，暂时无法操作");
			ret = MeetingControlReturnCode.NOT_INIT;
		} else if (mOperation != MeetingControlOperation.NULL) {
			CustomLog.d(TAG, "处于PENDING中，暂时无法操作");
			ret = MeetingControlReturnCode.IN_PENDING;
		} else {
			CustomLog.d(TAG, "状态合法，可以申请改变会议模式");
			// 操作状态锁定
			mOperation = MeetingControlOperation.MASTER_CHANGE_MEETING_MODE;

			// 发送消息
			JSONObject jsonObj = new JSONObject();
			try {
				// Released by the 8086 case in filterCmd, which clears whatever operation is
				// pending.
				jsonObj.put("cmdID", 8085);
				jsonObj.put("token", token);
				jsonObj.put("meetingStyle", meetingStyle);
				jsonObj.put("meetingId", mMeetingId);
				jsonObj.put("accountId", mAccountId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mUDPProcessor.send(jsonObj.toString());
		}
		return ret;
	}

	/**
	 * 主持人设置允许某个用户在mic上发言
	 * 
	 * @param token
	 *            认证token
	 * @param beSpeakedUserId
	 *            被允许发言的会控账号
	 * @param micId
	 *            麦克风id
	 * @return 返回码，0表示命令已发起，正数表示命令没有发起
	 */
	public int masterSetUserStartSpeakOnMic(String token, String beSpeakedUserId, int micId) {
		int ret = MeetingControlReturnCode.SUCCESS;
		if (mStatus == MeetingControlStatus.NOT_INIT) {
			CustomLog.d(TAG, "未初始化状态，暂时无法操作");
			ret = MeetingControlReturnCode.NOT_INIT;
		} else if (mOperation != MeetingControlOperation.NULL) {
			CustomLog.d(TAG, "处于PENDING中，暂时无法操作");
			ret = MeetingControlReturnCode.IN_PENDING;
		} else {
			CustomLog.d(TAG, "状态合法，主持人指定用户在mic发言");
			// 操作状态锁定
			mOperation = MeetingControlOperation.MASTER_SET_USER_START_ON_MIC;

			// 发送消息
			JSONObject jsonObj = new JSONObject();
			try {
				// The target goes in beSpeakedUserId, while accountId carries this participant's
				// own id. The 8090 reply clears the lock.
				jsonObj.put("cmdID", 8089);
				jsonObj.put("beSpeakedUserId", beSpeakedUserId);
				jsonObj.put("micId", micId);
				jsonObj.put("token", token);
				jsonObj.put("meetingId", mMeetingId);
				jsonObj.put("accountId", mAccountId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mUDPProcessor.send(jsonObj.toString());
		}
		return ret;
	}

	/**
	 * 主持人设置某个用户在mic停止发言
	 * 
	 * @param token
	 *            认证token
	 * @param beSpeakedUserId
	 *            被停止发言的会控账号
	 * @param micId
	 *            麦克风id
	 * @return 返回码，0表示命令已发起，正数表示命令没有发起
	 */
	public int masterSetUserStopSpeakOnMic(String token, String beSpeakedUserId, int micId) {
		int ret = MeetingControlReturnCode.SUCCESS;
		if (mStatus == MeetingControlStatus.NOT_INIT) {
			CustomLog.d(TAG, "未初始化状态，暂时无法操作");
			ret = MeetingControlReturnCode.NOT_INIT;
		} else if (mOperation != MeetingControlOperation.NULL) {
			CustomLog.d(TAG, "处于PENDING中，暂时无法操作");
			ret = MeetingControlReturnCode.IN_PENDING;
		} else {
			CustomLog.d(TAG, "状态合法，主持人指定用户在mic停止发言");
			// 操作状态锁定
			mOperation = MeetingControlOperation.MASTER_SET_USER_STOP_ON_MIC;

			// 发送消息
			JSONObject jsonObj = new JSONObject();
			try {
				// The packet has the same layout as masterSetUserStartSpeakOnMic, with cmdID 8091.
				// The 8092 reply clears the lock.
				jsonObj.put("cmdID", 8091);
				jsonObj.put("beSpeakedUserId", beSpeakedUserId);
				jsonObj.put("micId", micId);
				jsonObj.put("token", token);
				jsonObj.put("meetingId", mMeetingId);
				jsonObj.put("accountId", mAccountId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mUDPProcessor.send(jsonObj.toString());
		}
		return ret;
	}
	
	
	/**
	 * 参会人申请举手
	 * 
	 * @param token
	 *            认证token
	 * @return 返回码，0表示命令已发起，正数表示命令没有发起
	 */
	public int userAskForRaiseHand(String token) {
		int ret = MeetingControlReturnCode.SUCCESS;
		if (mStatus == MeetingControlStatus.NOT_INIT) {
			CustomLog.d(TAG, "未初始化状态，暂时无法操作");
			ret = MeetingControlReturnCode.NOT_INIT;
		} else if (mOperation != MeetingControlOperation.NULL) {
			CustomLog.d(TAG, "处于PENDING中，暂时无法操作");
			ret = MeetingControlReturnCode.IN_PENDING;
		} else {
			CustomLog.d(TAG, "状态合法，参会人申请举手");
			// 操作状态锁定
			mOperation = MeetingControlOperation.USER_ASK_FOR_RAISE_HAND;

			// 发送消息
			JSONObject jsonObj = new JSONObject();
			try {
				// The 8094 reply clears the lock without checking which request is pending.
				jsonObj.put("cmdID", 8093);
				jsonObj.put("token", token);
				jsonObj.put("meetingId", mMeetingId);
				jsonObj.put("accountId", mAccountId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mUDPProcessor.send(jsonObj.toString());
		}
		return ret;
	}
	
	/**
	 * 申请直播命令
	 * 
	 * @param token
	 *            认证token
	 * @param liveName
	 *            直播名字
	 * 
	 * @return 返回码，0表示命令已发起，正数表示命令没有发起
	 */
	public int askForStartLive(String token, String liveName) {
		int ret = MeetingControlReturnCode.SUCCESS;
		if (mStatus == MeetingControlStatus.NOT_INIT) {
			CustomLog.d(TAG, "未初始化状态，暂时无法操作");
			ret = MeetingControlReturnCode.NOT_INIT;
		} else if (mOperation != MeetingControlOperation.NULL) {
			CustomLog.d(TAG, "处于PENDING中，暂时无法操作");
			ret = MeetingControlReturnCode.IN_PENDING;
		} else {
			CustomLog.d(TAG, "状态合法,可以申请开启直播");
			// 操作状态锁定
			mOperation = MeetingControlOperation.ASK_FOR_START_LIVE;

			// 发送消息
			JSONObject jsonObj = new JSONObject();
			try {
				// liveName is sent as given. The 8098 reply clears the lock.
				jsonObj.put("cmdID", 8097);
				jsonObj.put("token", token);
				jsonObj.put("meetingId", mMeetingId);
				jsonObj.put("accountId", mAccountId);
				jsonObj.put("liveName", liveName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mUDPProcessor.send(jsonObj.toString());
		}
		return ret;
	}
	
	/**
	 * 反初始化
	 */
	public void release() {
		CustomLog.d(TAG, "反初始化MeetingControl");
		// Only an initialised instance has a UDPProcessor and an agent to stop. A second call
		// takes this branch and only resets the fields.
		if (mStatus == MeetingControlStatus.NOT_INIT) {
			CustomLog.d(TAG, "未初始化状态，不需要反初始化");
		} else {
			mUDPProcessor.destroy();
			// With the field nulled, the NOT_INIT status set below makes every request method
			// return before it reaches send.
			mUDPProcessor = null;
			releaseMeetingControlAgent();
		}
		// Both fields are reset on every path, which also drops any pending lock, so the next init
		// starts with no operation outstanding.
		mStatus = MeetingControlStatus.NOT_INIT;
		mOperation = MeetingControlOperation.NULL;

		CustomLog.d(TAG, "反初始化MeetingControl结束");
	}

	/**
	 * The result of UDPProcessor.init is returned as the local port, and init treats a negative
	 * value as failure.
	 */
	private int initUDPProcessor() {
		CustomLog.d(TAG, "初始化UPDProcessor");
		mUDPProcessor = new UDPProcessor(udpReceiver);
		int localPort = mUDPProcessor.init();

		CustomLog.d(TAG, "初始化UPDProcessor结束");
		return localPort;
	}

	/**
	 * agentServerIP and agentServerPort are where the agent listens on loopback. clientIP and
	 * clientPort tell it where to send replies, which is the UDP socket opened by
	 * initUDPProcessor.
	 */
	private int initMeetingControlAgent(int udpPort, String rcUrl,
			String cfgPath, String logFileOutPath) {
		// 本地agent地址信息
		String agentServerIP = "127.0.0.1";
		int agentServerPort = 7000;
		String clientIP = "127.0.0.1";
		int clientPort = udpPort;
		// getLocalIp needs the Context stored in init, which is why init sets mContext before
		// calling this method.
		String localIPAddress = NetConnectHelper.getLocalIp(mContext);
		// Stop is called before SetInitParam and Start, the same call release makes, so each init
		// stops the agent before starting it again.
		int newRcUrlPort = 9044;

		// 停止Agent
		MeetingCtrlAgent.Stop();

		// 设置配置参数
		MeetingCtrlAgent.SetInitParam(cfgPath, logFileOutPath);

		// 启动新agent
		CustomLog.d(TAG, "rcUrl=" + rcUrl + "agentServerIP=" + agentServerIP
				+ "agentServerPort=" + agentServerPort + "agentClientIP="
				+ clientIP + "agentClientPort=" + clientPort
				+ "localIPAddress=" + localIPAddress + "newRcUrlPort"
				+ newRcUrlPort);
		// Start returns the agent's port. init uses it as the UDP destination and treats 0 or
		// below as failure.
		int retLocalPort = MeetingCtrlAgent.Start(rcUrl, agentServerIP,
				agentServerPort, clientIP, clientPort, localIPAddress,
				newRcUrlPort);

		String writeKeyEventStr = null;
		// A positive port writes an ok record and any other value writes a fail record, each
		// tagged with mAccountId, through KeyEventWrite.
		if (retLocalPort > 0) {
			writeKeyEventStr = "100055" + "_ok_" + mAccountId
					+ "_初始化会控agent成功";
			KeyEventWrite.write(writeKeyEventStr);
		} else {
			writeKeyEventStr = "100055" + "_fail_" + mAccountId
					+ "_初始化会控agent失败";
			KeyEventWrite.write(writeKeyEventStr);
		}
		return retLocalPort;
	}

	/**
	 * Stops the agent and writes an ok record. release closes the UDP socket before it calls this
	 * method.
	 */
	private void releaseMeetingControlAgent() {
		CustomLog.d(TAG, "卸载MeetingControlAgent");
		MeetingCtrlAgent.Stop();

		String writeKeyEventStr = "100060" + "_ok_" + mAccountId
				+ "_卸载会控agent成功";
		KeyEventWrite.write(writeKeyEventStr);
		CustomLog.d(TAG, "卸载MeetingControlAgent结束");
	}

	/**
	 * Sets the destination port for every later send.
	 */
	private int setUDPTargetPort(int port) {
		mUDPProcessor.setDest(port);
		return 0;
	}

	/**
	 * Builds a Cmd from one datagram. Missing keys fall back to 0 for optInt, the empty string for
	 * optString and null for optJSONArray, so a packet without cmdID gets cmdId 0.
	 */
	private Cmd analyzeCmd(String resp) {
		CustomLog.e(TAG, "解析收到的命令");
		Cmd cmd = new Cmd();

		try {
			// The packet is parsed twice: jsonObj keeps the real token for the Cmd, while logObj
			// has it masked, so the log line never shows it.
			JSONObject jsonObj = new JSONObject(resp);
			// token 不写入日志
			JSONObject logObj = new JSONObject(resp);
			if (logObj.has("token")) {
				logObj.put("token", "***");
			}
			CustomLog.e(TAG, "UDP接收到的的原始数据为:jsonObject=" + logObj);
			// The cmdID read here decides which filterCmd case handles the packet.
			cmd.setCmdId(jsonObj.optInt("cmdID"));
			cmd.setStatus(jsonObj.optInt("status"));
			cmd.setMeetingState(jsonObj.optInt("meetingState"));
			cmd.setShowMode(jsonObj.optInt("showMode"));
			cmd.setMeetingId(jsonObj.optInt("meetingId"));
			cmd.setUserId(jsonObj.optString("userId"));
			cmd.setAccountId(jsonObj.optString("accountId"));
			cmd.setMicId(jsonObj.optInt("micId"));
			cmd.setMeetingPresenceId(jsonObj.optInt("meetingPresenceId"));
			cmd.setRole(jsonObj.optInt("role"));
			cmd.setToken(jsonObj.optString("token"));
			cmd.setPartnerListStr(jsonObj.optString("partnerList"));
			cmd.setParticipators(jsonObj.optJSONArray("paticipators"));
			cmd.setMic1UserName(jsonObj.optString("Mic1UserName"));
			cmd.setMic2UserName(jsonObj.optString("Mic2UserName"));
			cmd.setUserName(jsonObj.optString("userName"));
			cmd.setServerStatus(jsonObj.optInt("serverStatus"));
			cmd.setMic1UserId(jsonObj.optString("Mic1UserID"));
			cmd.setMic2UserId(jsonObj.optString("Mic2UserID"));
			cmd.setLockInfo(jsonObj.optInt("lockInfo"));
			cmd.setCmdFlag(jsonObj.optInt("cmdFlag"));
			cmd.setOrigUserName(jsonObj.optString("origUserName"));
			cmd.setMic1CamStaus(jsonObj.optInt("Mic1CamStaus"));
			cmd.setMic2CamStaus(jsonObj.optInt("Mic2CamStaus"));
			cmd.setOperatorId(jsonObj.optInt("operatorId"));
			cmd.setMasterId(jsonObj.optString("masterId"));
			cmd.setMasterName(jsonObj.optString("masterName"));
			cmd.setUserType(jsonObj.optInt("userType"));
			cmd.setMeetingStyle(jsonObj.optInt("meetingStyle"));
			cmd.setLiveStatus(jsonObj.optInt("liveStatus"));

		} catch (JSONException e) {
			// If resp is not valid JSON, the constructor throws before any setter runs, and the
			// Cmd is returned with only the values its constructor gave it.
			e.printStackTrace();
		}
		CustomLog.d(TAG, "解析收到的命令结束");
		return cmd;
	}

	private void filterCmd(Cmd respModel) {
		// The gates below mean that, besides JOIN_MEETING status, only INITED with a pending
		// non-join command lets replies other than 7002 reach the switch. A command sent while
		// EXCEPTION therefore gets its reply dropped here, and its pending lock stays until
		// release(), a 7006, or a -900 status.
		if (mStatus == MeetingControlStatus.NOT_INIT) {
			// 未初始化，直接丢弃
			return;
		} else if (mStatus == MeetingControlStatus.INITED
				&& mOperation == MeetingControlOperation.NULL) {
			// 已初始化且无待回应的操作，直接丢弃
			return;
		} else if (mStatus == MeetingControlStatus.INITED
				&& mOperation == MeetingControlOperation.JOIN_MEETING
				&& respModel.getCmdId() != 7002) {
			// 加入会议中，只接收加入会议回应
			return;
		} else if (mStatus == MeetingControlStatus.EXCEPTION
				&& respModel.getCmdId() != 7002) {
			// 非加入会议回传
			CustomLog.d(TAG, "异常状态下，收到非加入会议命令回应，直接丢弃");
			return;
		} else {
			// Reached for any reply in JOIN_MEETING status. In INITED it is reached only with a
			// non-join request pending, or with a 7002 while a join is pending, and in EXCEPTION
			// only for a 7002. Cases that return drop the packet before the listener; cases that
			// break, and any cmdID not listed, go on to the -900 check and the listener.
			switch (respModel.getCmdId()) {
			case 7002: {// 加入会议回应
				// A 7002 with no join pending is dropped. This includes EXCEPTION status after a
				// 7006 has cleared mOperation, so a rejoin must be sent before a 7002 is accepted.
				if (mOperation != MeetingControlOperation.JOIN_MEETING) {
					CustomLog.d(TAG, "不处于加入会议PENDING,收到加入会议回应命令直接丢弃");
					return;
				} else if (mStatus == MeetingControlStatus.EXCEPTION) {
					// -982: 请求超时
					if (respModel.getStatus() == -982) {
						// 重置操作
						CustomLog.d(TAG,
								"异常状态下，收到加入会议命令回应，并且超时，不更新状态");
						// Worked case: in EXCEPTION, a 7002 with status -982 clears the lock but
						// stays in EXCEPTION, so joinMeeting can be sent again. Any other status,
						// even a nonzero one, moves to JOIN_MEETING, unless the -900 check after
						// the switch sends it back to EXCEPTION.
						mOperation = MeetingControlOperation.NULL;
					} else {
						CustomLog.d(TAG, "异常状态下，收到加入会议命令回应，更新状态");
						mStatus = MeetingControlStatus.JOIN_MEETING;
						mOperation = MeetingControlOperation.NULL;

					}
				} else {
					// 重置状态
					if (respModel.getStatus() == 0) {
						// Outside EXCEPTION, only status 0 joins. A 7002 with status 0 moves
						// INITED to JOIN_MEETING, while a nonzero status clears the lock and
						// leaves INITED, so the join can be retried.
						mStatus = MeetingControlStatus.JOIN_MEETING;
					}
					mOperation = MeetingControlOperation.NULL;
				}
			}
				break;
			case 7006: {
				// 出现981异常
				if (mStatus == MeetingControlStatus.EXCEPTION) {
					CustomLog.d(TAG, "出现981异常，发现已经在处理，直接丢弃");
				} else {
					// 记录当前状态
					CustomLog.d(TAG, "出现981异常，记录当前MeetingControl状态");
					// Entering EXCEPTION drops the pending lock, so the next request passes its
					// IN_PENDING gate. The 7006 itself is still forwarded to the listener.
					mStatus = MeetingControlStatus.EXCEPTION;
					mOperation = MeetingControlOperation.NULL;

				}
			}
				break;
			case 9014: {// 获取参会者列表回应
				// Only the request that set the matching operation can release the lock here, and
				// a stray 9014 is dropped without reaching the listener. The 8008, 8032, 8036,
				// 8038 and 7004 cases below work the same way.
				if (mOperation != MeetingControlOperation.GET_PARTICIPATOR_LIST) {
					CustomLog.d(TAG, "不处于获取参会者列表PENDING,收到获取参会者列表回应命令直接丢弃");
					return;
				} else {
					// 重置操作
					mOperation = MeetingControlOperation.NULL;
				}
			}
				break;
			case 8008: {// 申请发言回应
				if (mOperation != MeetingControlOperation.ASK_FOR_SPEAK) {
					CustomLog.d(TAG, "不处于申请发言PENDING,收到申请发言回应命令直接丢弃");
					return;
				} else {
					// 重置操作
					mOperation = MeetingControlOperation.NULL;
				}
			}
				break;
			// 8019, and 8021 below, pass through without touching mOperation, so they never
			// release a pending request.
			case 8019: {
				CustomLog.d(TAG, "收到开始发言命令，不处理");
			}
				break;
			case 8032: {// 停止发言回应
				if (mOperation != MeetingControlOperation.ASK_FOR_STOP_SPEAK) {
					CustomLog.d(TAG, "不处于停止发言PENDING,收到停止发言回应命令直接丢弃");
					return;
				} else {
					// 重置操作
					mOperation = MeetingControlOperation.NULL;
				}
			}
				break;
			case 8021: {
				CustomLog.d(TAG, "收到停止发言命令，不处理");
			}
				break;
			case 8036: {// 传麦回应
				if (mOperation != MeetingControlOperation.GIVE_MIC) {
					CustomLog.d(TAG, "不处于传麦PENDING,收到传麦回应命令直接丢弃");
					return;
				} else {
					// 重置操作
					mOperation = MeetingControlOperation.NULL;
				}
			}
				break;
			case 8038: {// 加|解锁会议回应
				if (mOperation != MeetingControlOperation.LOCK_MEETING) {
					CustomLog.d(TAG, "不处于加锁会议PENDING,收到加锁会议回应命令直接丢弃");
					return;
				} else {
					// 重置操作
					mOperation = MeetingControlOperation.NULL;
				}
			}
				break;
			// From here on, every reply case except 7004, 8073 and 8077 clears mOperation without
			// comparing it to the request that set it.
			case 8072: {
				CustomLog.d(TAG, "收到请求插话命令，回应");
				// 重置操作
				mOperation = MeetingControlOperation.NULL;
			}
				break;
			case 8073: {
				// 这里不处理
				CustomLog.d(TAG, "收到服务器群发开始插话通知命令");
			}
				break;
			case 8076: {
				CustomLog.d(TAG, "收到停止插话命令，回应");
				// 重置操作
				mOperation = MeetingControlOperation.NULL;
			}
				break;
			case 8077: {
				// 这里不处理
				CustomLog.e(TAG, "收到服务器群发停止插话通知命令");
			}
				break;
			case 7004: {// 退出会议回应
				if (mOperation != MeetingControlOperation.EXIT_MEETING) {
					CustomLog.d(TAG, "不处于退出会议PENDING,收到退出会议回应命令直接丢弃");
					return;
				} else {
					// 重置操作
					mOperation = MeetingControlOperation.NULL;
				}
			}
				break;
			case 8082: {
				// 收到打开或者关闭摄像头命令，回应
				CustomLog.d(TAG, "收到打开或者关闭摄像头命令，回应");
				// 重置操作
				mOperation = MeetingControlOperation.NULL;
			}
				break;

			case 8086: {
				CustomLog.e(TAG, "收到服务器群改变模式命令回应");
				mOperation = MeetingControlOperation.NULL;
			}
				break;
				
			case 8090: {
				CustomLog.e(TAG, "收到指定mic发言回应");
				mOperation = MeetingControlOperation.NULL;
			}
				break;
			case 8092: {
				CustomLog.e(TAG, "收到指定mic停止发言提示");
				mOperation = MeetingControlOperation.NULL;
			}
				break;
			
			case 8094: {
				CustomLog.e(TAG, "收到申請舉手命令回應");
				mOperation = MeetingControlOperation.NULL;
			}
				break;
			case 8098: {
				CustomLog.e(TAG, "收到开启直播回应");
				mOperation = MeetingControlOperation.NULL;
			}
			break;
			}
			// 状态码-900时转入异常状态
			if (respModel.getStatus() == -900) {
				mStatus = MeetingControlStatus.EXCEPTION;
				mOperation = MeetingControlOperation.NULL;
				mMeetingControlListener.onReceiveCmd(respModel);
			} else {
				CustomLog.e(TAG, "respModel.getCmdId()" + respModel.getCmdId());
				mMeetingControlListener.onReceiveCmd(respModel);
			}
		}
	}

}
