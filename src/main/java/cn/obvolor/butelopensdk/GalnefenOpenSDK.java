/*
 * Joins one conference and drives a client's part in it by combining a meeting-control channel
 * (MeetingControl) with a media engine (MediaPlaySDK). Its features are speaking on one of two
 * mics, interjecting, camera and audio/video mode switching, locking, host actions and live
 * streaming. Public request methods check local state in mCurMeetingInfo, mark a single pending
 * step in mMeetingControlOperation, send the request and queue the caller's listener. Server
 * replies arrive as Cmd objects in mMeetingControlListener, which either dispatches them at once
 * or caches them while mMediaOperation shows media work in progress; each handler resolves
 * listener lists and usually calls doCmdCache to replay the next cached command. Media engine
 * results come back as int codes through mMediaPlaySDKListener. The required order is constructor,
 * init, then joinMeeting; the media engine is created only when a join reply finds a running
 * meeting or a meeting-start command arrives.
 */
package cn.obvolor.butelopensdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.obvolor.butelopensdk.constconfig.EpisodeData;
import cn.obvolor.butelopensdk.media.MediaPlaySDK;
import cn.obvolor.butelopensdk.media.MediaView;
import cn.obvolor.butelopensdk.meetingcontrol.MeetingControl;
import cn.obvolor.butelopensdk.vo.Cmd;
import cn.obvolor.commonutil.NetConnectHelper;
import cn.obvolor.commonutil.PhoneStateMonitor;
import cn.obvolor.log.CustomLog;
import com.obvolor.keyeventwrite.KeyEventWrite;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GalnefenOpenSDK {

	private final  String TAG = this.getClass().getName();
	
	/*
	 * 加入会议监听器，加入会议相关的响应时要通知
	 */
	private  List<GalnefenOpenSDKOperationListener> mJoinMeetingListenerList;
	/*
	 * 退出会议监听器，退出会议相关的响应时要通知
	 */
	private  List<GalnefenOpenSDKOperationListener> mExitMeetingListenerList;
	
	/*
	 * 申请发言监听器，申请发言相关的响应时要通知
	 */
	private  List<GalnefenOpenSDKOperationListener> mAskForSpeakListenerList;
	
	/*
	 * 申请停止发言监听器，申请停止发言相关的响应时要通知
	 */
	private  List<GalnefenOpenSDKOperationListener> mAskForStopSpeakListenerList;
	
	/*
	 * 申请麦监听器，申请麦相关的响应时要通知
	 */
	private  List<GalnefenOpenSDKOperationListener> mGiveMicListenerList;
	
	/*
	 * 锁会议监听器，锁会议相关的响应时要通知
	 */
	private  List<GalnefenOpenSDKOperationListener> mLockMeetingListenerList;

	
	/*
	 * 申请插话监听器，申请插话相关的响应时要通知
	 */
	private  List<GalnefenOpenSDKOperationListener> mAskForEpisodeStartListenerList;
	
	/*
	 * 申请停止插话监听器，申请停止插话相关的响应时要通知
	 */
	private  List<GalnefenOpenSDKOperationListener> mAskForEpisodeStopListenerList;
	
	/*
	 * 申请开启摄像头监听器，申请开启摄像头相关的响应时要通知
	 */
	private  List<GalnefenOpenSDKOperationListener> mAskForOpenCameraListenerList;
	
	/*
	 * 申请关闭摄像头监听器，申请关闭摄像头相关的响应时要通知
	 */
	private  List<GalnefenOpenSDKOperationListener> mAskForCloseCameraListenerList;
	
	/*
	 * 切换为视频模式监听器，申请切换为视频模式相关的响应时要通知
	 */
	private  List<GalnefenOpenSDKOperationListener> mSwitchTOVideoModeListenerList;
	
	/*
	 * 切换为语音模式监听器，申请切换为语音模式相关的响应时要通知
	 */
	private  List<GalnefenOpenSDKOperationListener> mSwitchToAudioModeListenerList;
	
	/*
	 * 主持人切换会议模式监听器，申请切换为视频模式或者语音模式相关的响应时要通知
	 */
	private  List<GalnefenOpenSDKOperationListener> mMasterChangeMeetingModeListenerList;
	
	
	/*
	 * 主持人设置用户开始发言监听器，申请开始发言相关的响应时要通知
	 */
	private  List<GalnefenOpenSDKOperationListener> mMasterSetUserStartSpeakOnMicListenerList;
	
	/*
	 * 主持人设置用户结束发言监听器，申请结束发言相关的响应时要通知
	 */
	private  List<GalnefenOpenSDKOperationListener> mMasterSetUserStopSpeakOnMicListenerList;
	
	/*
	 * 用户举手监听器
	 */
	private  List<GalnefenOpenSDKOperationListener> mUserAskForRaiseHandListenerList;
	
	/*
	 * 申请开始直播监听器
	 */
	private  List<GalnefenOpenSDKOperationListener> mAskForStartLiveListenerList;
	
	/*通知监听器，有事件要通知客户时要通知
	 * 
	 */
	private  List<GalnefenOpenSDKNotifyListener> mNotifyListenerList;

	//全局变量
	private  String mToken;
	/**
	 * Recovery marker: handleException and a -900 command status set it to 18, and a normal join
	 * reply or a completed recovery join sets it to 1. handleJoinMeetingResp reads it to choose
	 * between normal join and restoring the previous state, and to keep the meeting style when a
	 * host rejoins.
	 */
	private  int mStatus;
	private Context mContext;
	/**
	 * Cached network description that setNetInfo and notifyServiceStartMeeting refresh and push to
	 * the media engine together; mNetType holds getNetType's mapped value, not the raw helper
	 * value.
	 */
	private int mNetType;
	private String mActiveIp;
	private int mSpeed = 0;
	private int mRssi = 0;
	// 当前会议信息
	private CurMeetingInfo mCurMeetingInfo = new CurMeetingInfo();
	/**
	 * One shared EpisodeData instance is refilled before each episode notification (9, 10 and 11),
	 * so a listener that keeps the object will see it change on the next interjection event.
	 */
	private EpisodeData mEpisodeData = new EpisodeData();
	
	/*
	 * 用来保存参会者信息
	 */
	private JSONArray mParticipatorList;
	/*
	 * 用来保存媒体播放接口
	 */
	private  MediaPlaySDK mMediaPlaySDK;
	/*
	 * 用来保存预监视视图
	 */
	private MediaView mMediaView;
	//服务接口实例
	private MeetingControl mMeetingControl;
	/*
	 * 当前MeetingControl命令的操作状态
	 */
	private int mMeetingControlOperation;
	/*
	 * 当前MediaSDK命令的操作状态
	 */
	private int mMediaOperation;
	/*
	 * 缓存消息队列
	 */
	private ArrayList<Cmd> cmdCacheList = new ArrayList<Cmd>();
	/*
	 * 摄像头id
	 */
	private int mCloseCameraId;
	/*
	 * 设备分辨率类型
	 */
	private int mDeviceResolutionType;
	
	 /**
	 * 当前设备类型
	 */
	private String mDeviceType;
	/**
     * 配置文件地址
     */
     private String mCfgPath;
    /**
     * 日志文件输出地址
     */
     private String mLogFileOutPath;
    /**
     * 会议控制服务地址
     */
     private String mRcURL;
    /**
     * 共享文档命令端口
     */
     private int mShareDocCmdPort;
    /**
     * 共享文档数据端口
     */
     private int mShareDocDataPort;
	/*
	 * 会议控制类监听器，所有会议控制类的响应
	 */
	private  MeetingControl.MeetingControlListener mMeetingControlListener = new MeetingControl.MeetingControlListener() {
		// Gate for every server command, including replays from doCmdCache. Initialisation failure
		// drops commands, interjection receive commands bypass the queue, join and participator
		// replies dispatch even during joining, and everything else runs only when the media
		// engine is idle and joining has finished. Example: a speaker change (8019) that arrives
		// while mMediaOperation is 2 (mic 1 speak in progress) is cached and replayed when the mic
		// 1 speak result arrives and calls doCmdCache.
		@Override
		public void onReceiveCmd(Cmd cmd) {

			CustomLog.e(TAG, "onReceiveCmd.id = " + cmd.getCmdId()
					+ " mMediaOperation = " + mMediaOperation);

			/*
			 * 媒体初始化失败时不处理；插话命令及部分命令直接分发；
			 * 媒体空闲且不在初始化时分发，否则缓存
			 */
			if (mMediaOperation == 7) {
				CustomLog.d(TAG, "初始化失败不做处理！");
				return;
			} else if (cmd.getCmdId() == 8073
					|| cmd.getCmdId() == 8077) {
				CustomLog.d(TAG, "收到插话命令不缓存");
				dispatchCmd(cmd);
				return;
			} else if (cmd.getCmdId() == 7002
					|| cmd.getCmdId() == 9014) {
				dispatchCmd(cmd);
			} else if (mMediaOperation == 0
					&& !mCurMeetingInfo.isIniting) {
				dispatchCmd(cmd);
			} else if (cmd.getCmdId() == 7006
					&& mMediaOperation != 0) {
				cacheCmd(cmd);
			} else {
				cacheCmd(cmd);
			}
		}
	};

	/*
	 * 收到消息时，通知当前会议控制操作失败并复位操作状态
	 * */
	private Handler mContactCmdHandler = new Handler() {
		// Acts as a 10-second timeout. The reply handlers for ask-to-speak, stop-speak, give-mic
		// and lock schedule message 0 with a 10000 ms delay, and the confirming notifications
		// (handleStartSpeak, handleStopSpeak, handleNotifyLockInfo) remove it. If it still fires,
		// the pending step's listeners are failed with null.
		@Override
		public void handleMessage(Message msg) {
			CustomLog.d(TAG, "mContactCmdHandler ---- doWork");
			if (mMeetingControlOperation == 4) {
				handleAskForSpeakListenerListOnOperationFail(null);
			} else if (mMeetingControlOperation == 5) {
				handleAskForStopSpeakListenerListOnOperationFail(null);
			} else if (mMeetingControlOperation == 7) {
				// The lock request had already stored the wanted state in intentLockInfo, so 1 - x
				// turns it back; this works for lock values 0 and 1 only (0 becomes 1 and 1
				// becomes 0).
				mCurMeetingInfo.intentLockInfo = 1 - mCurMeetingInfo.intentLockInfo;
				handleLockMeetingListenerListOnOperationFail(null);
			} else if (mMeetingControlOperation == 6) {
				handleGiveMicListenerListOnOperationFail(null);
			}
			// Clears whatever step is marked, including one not handled by the branches above.
			mMeetingControlOperation = 0;
		};
	};
	

	/*
	 * MediaSDK监听器，所有MediaSDK的响应
	 */
	private  MediaPlaySDK.MediaPlaySDKListener mMediaPlaySDKListener = new MediaPlaySDK.MediaPlaySDKListener() {
		
		// Every media engine status code goes through dispatchMediaPlaySDKResp; obj carries data
		// only for code 33 (shared document name).
		@Override
		public void onStatus(int status, Object obj) {
			dispatchMediaPlaySDKResp(status, obj);
		}
	};
	
	
	// //////////////////////////////////////////////////////////////////////////////////////
	// 公共部分：初始化，释放，获取、设置状态信息等

	
	private  void setNetInfo() {
		// Runs when the media engine asks for network info (code 27); it does nothing before the
		// engine exists or after release has set it to null.
		CustomLog.d(TAG, "setNetInfo");
		if (mMediaPlaySDK != null) {
			mNetType = getNetType();
			mActiveIp = NetConnectHelper.getLocalIp(mContext);
			mSpeed = PhoneStateMonitor.getInstance(mContext).getLinkSpeed();
			mRssi = PhoneStateMonitor.getInstance(mContext).getRSSI();
			mMediaPlaySDK.setNetInfo(mActiveIp, mNetType, mSpeed, mRssi);
			CustomLog.d(TAG, "mActiveIp=" + mActiveIp + "mNetType" + mNetType
					+ "mSpeed" + mSpeed + "mRssi=" + mRssi);
		}

	}

	
	/**
	 * 功能：构造ButelOpenSDK对象
	 */
	public GalnefenOpenSDK(String accountId, String accountName, int meetingId,
			Context context, MediaView mediaView, int deviceResolutionType,String cfgPath,String logFileOutPath,String rcURL,int shareDocCmdPort,int shareDocDataPort,String deviceType,int closecameraid) {
		// Only stores configuration and creates empty listener lists; nothing is sent until init
		// and joinMeeting are called. mParticipatorList starts as an empty JSONArray, so
		// getParticipatorList is non-null before the first list reply.
		CustomLog.d(TAG, "初始化ButelOpenSDK" + this+"accountId="+accountId+"accountName="+accountName+"meetingI"+meetingId+"deviceResolutionType="+deviceResolutionType+"logFileOutPath="+logFileOutPath+"cfgPath="+cfgPath+"rcURL="+rcURL+"shareDocCmdPort="+shareDocCmdPort+"shareDocDataPort="+shareDocDataPort+"deviceType="+deviceType);
		mContext = context;
		mMediaView = mediaView;		
		mCurMeetingInfo.meetingId = meetingId;
		mCurMeetingInfo.accountId = accountId;
		mCurMeetingInfo.accountName = accountName;
		mCloseCameraId=closecameraid;
		mDeviceResolutionType=deviceResolutionType;
		mCfgPath=cfgPath;
		mLogFileOutPath=logFileOutPath;
		mRcURL=rcURL;
		mShareDocCmdPort=shareDocCmdPort;
		mShareDocDataPort=shareDocDataPort;
		mDeviceType=deviceType;
		// Each operation has its own list so that a reply resolves only the callers of that
		// operation; most lists are emptied by their handle...OnOperationSuc/Fail helpers after
		// one round.
		mJoinMeetingListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
		mExitMeetingListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
		mAskForSpeakListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
		mAskForStopSpeakListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
		mGiveMicListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
		mLockMeetingListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
		mAskForEpisodeStartListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
		mAskForEpisodeStopListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
		mAskForOpenCameraListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
		mAskForCloseCameraListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
		mSwitchTOVideoModeListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
		mSwitchToAudioModeListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
		mMasterChangeMeetingModeListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
		mMasterSetUserStartSpeakOnMicListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
		mMasterSetUserStopSpeakOnMicListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
		mUserAskForRaiseHandListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
		mAskForStartLiveListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
		mNotifyListenerList = new ArrayList<GalnefenOpenSDKNotifyListener>();
		mParticipatorList=new JSONArray();
		CustomLog.d(TAG, "初始化ButelOpenSDK完成" + this);
		
		
	}

	
	/**
	 * 功能：初始化对象
	 * <p>
	 * 详述：初始化对象
	 * </p>
	 * 
	 * @return 执行结果
	 */
	public int init() {
		// Creates a new MeetingControl and returns its init result; joinMeeting and every other
		// request use mMeetingControl, so this must run first.
		return initMeetingControl();
	}

	
	/**
	 * 功能：向ButelOpenSDK中增加ButelOpenSDKNotifyListener监听器
	 * <p>
	 * 详述：向ButelOpenSDK中增加ButelOpenSDKNotifyListener监听器，供客户接收UI响应的通知
	 * </p>
	 * 
	 * @param notifyListener
	 */
	public void addGalnefenOpenSDKNotifyListener(
			GalnefenOpenSDKNotifyListener notifyListener) {
		// No duplicate check: a listener added twice receives each notification twice.
		mNotifyListenerList.add(notifyListener);
	}

	/**
	 * 功能：当客户不再需要通知时可调用此函数
	 * <p>
	 * 详述：当客户不再需要通知时可调用此函数
	 * </p>
	 * 
	 * @param notifyListener
	 */
	public void removeGalnefenOpenSDKNotifyListener(
			GalnefenOpenSDKNotifyListener notifyListener) {
		// Removes the first entry equal to the given listener; an unknown listener leaves the list
		// unchanged.
		mNotifyListenerList.remove(notifyListener);
	}

	/**
	 * 功能：加入会议
	 * <p>
	 * 详述：返回值0 ：表示成功
	 * </p>
	 * 
	 * @param joinMeetingListener
	 * @return
	 */
	public int joinMeeting(
			GalnefenOpenSDKOperationListener joinMeetingListener, String token,
			String adminId) {
		// Returns 0 when the join request was sent, -3 when either operation marker is busy and -1
		// when the send fails. The result arrives later through handleJoinMeetingResp and, on a
		// normal join, through handleGetParticipatorsResp.
		int result = 0;
		CustomLog.d(TAG, "发送加入会议命令  mMeetingControlOperation = "
				+ mMeetingControlOperation + ";  mMediaOperation = "
				+ mMediaOperation);
		// Set before the busy check, so from this point onReceiveCmd caches ordinary commands
		// until the participator-list reply or a recovery join clears the flag.
		mCurMeetingInfo.isIniting = true;

		if (mMeetingControlOperation != 0
				|| mMediaOperation != 0) {
			result = -3;

			// On the busy path, the listeners already registered for joining are told of failure;
			// the new listener has not been added yet, so it is not called.
			handleJoinMeetingListenerListOnOperationFail(null);
			return result;
		}

		mMeetingControlOperation = 1;
		mToken = token;
		mCurMeetingInfo.adminId = adminId;		    
		// The fifth argument is 0 for a first join; reJoinMeeting and the -982 retry pass 1.
		result = mMeetingControl.joinMeeting(mToken, mCurMeetingInfo.adminId, mCurMeetingInfo.memberStatus, mCurMeetingInfo.micId,0,mCurMeetingInfo.accountName);
		if (result != 0) {
			mMeetingControlOperation = 0;
			return -1;
		}

		// Added only after a successful send. Join listeners are never removed, so each one also
		// hears every later join outcome, including recovery joins.
		mJoinMeetingListenerList.add(joinMeetingListener);
		return 0;
	}

	/**
	 * Rejoins after a server exception using the stored adminId, memberStatus and micId, so the
	 * server sees the member's last speaking state; marker 2 is RE_JOIN_MEETING and the fifth
	 * argument 1 marks a rejoin.
	 */
	private int reJoinMeeting(String newToken) {
		int result = 0;
		CustomLog.d(TAG, "发送重新加入会议命令  mMeetingControlOperation = "
				+ mMeetingControlOperation + ";  mMediaOperation = "
				+ mMediaOperation);
		mCurMeetingInfo.isIniting = true;

		if (mMeetingControlOperation != 0
				|| mMediaOperation != 0) {
			result = -3;
		} else {
			mMeetingControlOperation = 2;
			mToken = newToken;
			result = mMeetingControl.joinMeeting(mToken, mCurMeetingInfo.adminId, mCurMeetingInfo.memberStatus, mCurMeetingInfo.micId,1,mCurMeetingInfo.accountName);
			if (result != 0) {
				mMeetingControlOperation = 0;
				result = -1;
			}
		}
		return result;
	}

	/**
	 * 功能：获取参会者列表
	 * <p>
	 * 详述：获取参会者列表
	 * </p>
	 * 
	 * @return 返回值：操作结果，0-成功，-1-发送命令失败，-3-正在执行其他操作
	 */
	private  int askForParticipatorList() {
		// Checks only the meeting-control marker and not the media marker, so it can run from
		// handleJoinMeetingResp right after that method has reset the marker to 0. Returns 0, -1
		// or -3 as documented; the list arrives as command 9014.
		int result = 0;
		CustomLog.d(TAG, "发送获取参会者列表命令  mMeetingControlOperation = "
				+ mMeetingControlOperation + ";  mMediaOperation = "
				+ mMediaOperation);

		if (mMeetingControlOperation != 0) {
			result = -3;
		} else {
			mMeetingControlOperation = 3;
			result = mMeetingControl.getParticipatorList(mToken);
			if (result != 0) {
				mMeetingControlOperation = 0;
				result = -1;
			} else {
				CustomLog.d(TAG, "发送获取参会者列表命令结束");
			}
		}
		return result;
	}
	
	
	/**
	 * 功能：得到锁定信息
	 * <p>
	 * 详述：得到锁定信息
	 * </p>
	 * 
	 * @return 锁定信息
	 */
	public int getLockInfo() {
		// Returns the wanted lock state: lockMeeting stores it as soon as the request is sent, and
		// it is reverted on failure or timeout and replaced by the join reply's value.
		return mCurMeetingInfo.intentLockInfo;
	}

	
	/**
	 * 功能：得到第一mic的人员id
	 * <p>
	 * 详述：得到第一mic的人员id
	 * </p>
	 * 
	 * @return 第一mic的人员id
	 */
	public String getMic1UserId() {
		return mCurMeetingInfo.mic1UserId;
	}

	/**
	 * 功能：得到第二mic的人员id
	 * <p>
	 * 详述：得到第二mic的人员id
	 * </p>
	 * 
	 * @return 第二mic的人员id
	 */
	public String getMic2UserId() {
		CustomLog.d(TAG, "------getMic2UserId=" + mCurMeetingInfo.mic2UserId);
		return mCurMeetingInfo.mic2UserId;
	}

	/**
	 * 功能：得到第一mic的人员姓名
	 * <p>
	 * 详述：得到第一mic的人员姓名
	 * </p>
	 * 
	 * @return 第一mic的人员姓名
	 */
	public String getMic1UserName() {
		CustomLog.d(TAG, "------getMic1UserName=" + mCurMeetingInfo.mic1UserName);
		return mCurMeetingInfo.mic1UserName;
	}
	
	/**
	 * 功能：获取共享文档名称
	 * <p>
	 * 详述：获取共享文档名称
	 * </p>
	 * 
	 * @return String 共享文档名称
	 */
	public String getShareDocName(){
		CustomLog.d(TAG, "------shareDocName=" + mCurMeetingInfo.shareDocName);
		return mCurMeetingInfo.shareDocName;
	}

	/**
	 * 功能：得到第二mic的人员姓名
	 * <p>
	 * 详述：得到第二mic的人员姓名
	 * </p>
	 * 
	 * @return 第二mic的人员姓名
	 */
	public String getMic2UserName() {
		CustomLog.d(TAG, "------mic2UserName=" + mCurMeetingInfo.mic2UserName);
		return mCurMeetingInfo.mic2UserName;
	}
	

	/**
	 * 功能：申请发言
	 * <p>
	 * 详述：申请发言
	 * </p>
	 * 
	 * @param askForSpeakListener
	 *            申请发言监听器
	 * @return 0：成功，-1：发送命令失败，-3：正在执行其他操作，-4：正在发言
	 */
	public int askForSpeak(
			GalnefenOpenSDKOperationListener askForSpeakListener, int micId) {
		// Checks are ordered: already speaking gives -4 before the busy check. A successful send
		// alone does not mean success: the listener fires when handleStartSpeak sees marker 4
		// while the member is listening, or fails on a non-zero 8008 reply or the 10-second
		// timeout.
		int result = 0;
		if (isSpeaking()) {
			CustomLog.d(TAG, "正在发言，不能在申请发言");
			result = -4;
		} else {
			CustomLog.d(TAG, "发送申请发言命令  mMeetingControlOperation = "
					+ mMeetingControlOperation + ";  mMediaOperation = "
					+ mMediaOperation);

			if (mMeetingControlOperation != 0
					|| mMediaOperation != 0) {
				// A second request while a speak request is pending waits for that one's result.
				if (mMeetingControlOperation == 4) {
					mAskForSpeakListenerList.add(askForSpeakListener);
				}
				result = -3;
			} else {
				// Marker 4 is ASK_FOR_SPEAK; it stays set after the 8008 success reply until the
				// start-speak command or the timeout clears it.
				mMeetingControlOperation = 4;
				result = mMeetingControl.askForSpeak(mToken, micId);
				if (result != 0) {
					mMeetingControlOperation = 0;
					result = -1;
				} else {
					mAskForSpeakListenerList.add(askForSpeakListener);
					CustomLog.d(TAG, "发送申请发言命令结束");
				}
			}
		}
		return result;
	}

	
	/**
	 * 功能：申请开始插话
	 * <p>
	 * 详述：申请开始插话
	 * </p>
	 * 
	 * @param askForEpisodeStartListener
	 *            申请插话监听器
	 * @return 0：成功，-1：发送命令失败，-2：参会者没有权限，-3：正在执行其他操作，-4：正在插话
	 */
	public int askForEpisodeStart(
			GalnefenOpenSDKOperationListener askForEpisodeStartListener) {
		// Returns -4 while an interjection is active, -2 for a non-host (role 2 is host) only when
		// meeting style is 2, -3 when busy and -1 when the send fails. In style 1 any role may
		// interject. The outcome comes through reply 8072 in handleAskForStartEpisodeResp.
		int result = 0;
		if (mCurMeetingInfo.isEpisodeStatus) {
			CustomLog.d(TAG, "正在插话，不能在申请插话");
			result = -4;
		} else {
			CustomLog.d(TAG, "发送申请插话命令  mMeetingControlOperation = "
					+ mMeetingControlOperation + ";  mMediaOperation = "
					+ mMediaOperation);

			if (mCurMeetingInfo.mCurrentRole != 2
					&& mCurMeetingInfo.mMeetingStyle == 2) {
				CustomLog.d(TAG, "不是主持人，不具有此权限");
				result = -2;
			} else if (mMeetingControlOperation != 0
					|| mMediaOperation != 0) {
				CustomLog.e(
						TAG,
						"正在执行其他操作...mMeetingControlOperation = "
								+ mMeetingControlOperation
								+ " mMediaOperation = " + mMediaOperation);
				result = -3;
			} else {
				// Marker 9 is ASK_FOR_EPISODE_START; handleAskForStartEpisodeResp clears it
				// whatever the reply status.
				mMeetingControlOperation = 9;
				result = mMeetingControl.askForStartEpisode(mToken);
				if (result != 0) {
					mMeetingControlOperation = 0;
					result = -1;
				} else {
					mAskForEpisodeStartListenerList.add(askForEpisodeStartListener);
					CustomLog.d(TAG, "发送申请插话命令结束");
				}
			}
		}
		return result;
	}


	/**
	 * 功能：申请打开摄像头
	 * <p>
	 * 详述：申请打开摄像头
	 * </p>
	 * 
	 * @param askForOpenCameraListener
	 *            申请打开摄像头监听器
	 * @return 0：成功，-1：发送命令失败，-2：未发言或语音模式，-3：正在执行其他操作，-4：摄像头已打开
	 */
	public int askForOpenCamera(
			GalnefenOpenSDKOperationListener askForOpenCameraListener) {
		// Preconditions in order: camera closed (-4), member speaking (-2), video mode (-2), both
		// markers idle (-3). On success marker 11 is set and reply 8082 is resolved by
		// handleAskForOpenOrCloseCameraResp.
		int resultInt=0;
		if(mCurMeetingInfo.mCameraIsOpen){
			CustomLog.d(TAG, "摄像头已打开，不能重复申请打开");
			resultInt=-4;
			return resultInt;
		}
		CustomLog.e(TAG, "调我接口askForOpenCamera");
		if(!isSpeaking()){
			CustomLog.e(TAG, "未发言，禁止打开摄像头");
			resultInt=-2;//未发言，无法操作,要重新发言
			return resultInt;
		}
		 
	    if(!mCurMeetingInfo.mIsVideoMode){
	    	CustomLog.e(TAG, "发言，语音模式，禁止打开摄像头");
	    	resultInt=-2;//语音模式，无操作权限
			return resultInt;
	    }
	    if(mCurMeetingInfo.mCameraIsOpen){
	    	CustomLog.e(TAG, "发言，视频模式，摄像头已打开，禁止打开摄像头");
	    	resultInt=-4;
			return resultInt;
	    }
	    if (mMeetingControlOperation != 0
				|| mMediaOperation != 0) {
	    	// On the busy path, the open-camera listeners queued earlier are failed with Integer
	    	// 1; the current listener is never added, so it only sees the -3 return value.
	    	handleAskForOpenCameraListenerListOnOperationFail(1);
			CustomLog.e(
					TAG,
					"askForOpenCamera,正在执行其他操作,mMeetingControlOperation = "
							+ mMeetingControlOperation
							+ " mMediaOperation = " + mMediaOperation);
			resultInt = -3;
			return resultInt;
	    }
	    CustomLog.e(TAG, "askForOpenCamera(),操作askForOpenCamera");
		// The mic number sent to the server is found by comparing the local account with each mic
		// holder: 1 if it holds mic 1, 2 if it holds mic 2, and 0 if it holds neither.
		int micId = 0;
		if (getMic1UserId() != null
				&& getMic1UserId().equals(mCurMeetingInfo.accountId)) {
			micId = 1;// 表示第一麦克风
		} else if (getMic2UserId() != null
				&& getMic2UserId().equals(mCurMeetingInfo.accountId)) {
			micId = 2;// 表示第二麦克风
		}
		// Marker 11 is ASK_FOR_OPEN_CAMERA; the response handler chooses its branch by this value.
		mMeetingControlOperation = 11;
		resultInt = mMeetingControl.askForOpenCamera(mToken, micId);
		if (resultInt != 0) {

			mMeetingControlOperation = 0;
			resultInt = -1;
			return resultInt;
		}
		
		mAskForOpenCameraListenerList.add(askForOpenCameraListener);
		
		return resultInt;
	}
	
	
	/**
	 * 功能：申请关闭摄像头
	 * <p>
	 * 详述：申请关闭摄像头
	 * </p>
	 * 
	 * @param askForCloseCameraListener
	 *            申请关闭摄像头监听器
	 * @return 0：成功，-1：发送命令失败，-2：未发言或语音模式，-3：正在执行其他操作，-4：摄像头已关闭
	 */
	public int askForCloseCamera(
			GalnefenOpenSDKOperationListener askForCloseCameraListener) {
		// Mirror of askForOpenCamera for closing: it requires the camera to be open, the member to
		// be speaking and video mode, then marks 12 (ASK_FOR_CLOSE_CAMERA) and waits for reply
		// 8082.
		int resultInt=0;
		if(!mCurMeetingInfo.mCameraIsOpen){
			CustomLog.d(TAG, "摄像头已关闭，不能重复申请关闭");
			resultInt=-4;
			return resultInt;
		}
		CustomLog.e(TAG, "调我接口askForCloseCamera");
		if(!isSpeaking()){
			CustomLog.e(TAG, "不在发言，关闭摄像头立即返回-2");
			resultInt=-2;//未发言，无法操作,要重新发言
			return resultInt;
		}
		 
	    if(!mCurMeetingInfo.mIsVideoMode){
	    	CustomLog.e(TAG, "在发言，语音模式，关闭摄像头立即返回-2");
	    	resultInt=-2;//语音模式，无操作权限
			return resultInt;
	    }
	    if(!mCurMeetingInfo.mCameraIsOpen){
	    	CustomLog.e(TAG, "在发言，视频模式，摄像头已关闭，关闭摄像头立即返回-1");
	    	resultInt=-4;
			return resultInt;
	    }
	    if (mMeetingControlOperation != 0
				|| mMediaOperation != 0) {
	    	handleAskForCloseCameraListenerListOnOperationFail(1);
			CustomLog.e(
					TAG,
					"askForCloseCamera,正在执行其他操作,mMeetingControlOperation = "
							+ mMeetingControlOperation
							+ " mMediaOperation = " + mMediaOperation);
			resultInt = -3;
			return resultInt;
	    }
	    CustomLog.e(TAG, "askForCloseCamera(),操作askForCloseCamera");
	  		  
		int micId = 0;
		if (getMic1UserId() != null
				&& getMic1UserId().equals(mCurMeetingInfo.accountId)) {
			micId = 1;// 表示第一麦克风
		} else if (getMic2UserId() != null
				&& getMic2UserId().equals(mCurMeetingInfo.accountId)) {
			micId = 2;// 表示第二麦克风
		}
		// Marker 12 selects the close branch in handleAskForOpenOrCloseCameraResp.
		mMeetingControlOperation = 12;
		resultInt = mMeetingControl.askForCloseCamera(mToken, micId);
		if (resultInt != 0) {

			mMeetingControlOperation = 0;
			resultInt = -1;
			return resultInt;
		}
		
		mAskForCloseCameraListenerList.add(askForCloseCameraListener);
		
		return resultInt;
	}
	/**
	 * Host-only request to change meeting style. Returns -4 when meetingMode equals the current
	 * style, -2 for non-host, -3 when busy, -1 on send failure. The 8086 reply handler switches
	 * mMeetingStyle between 1 and 2 instead of storing meetingMode.
	 */
	public int masterChangeMeetingMode(int meetingMode, GalnefenOpenSDKOperationListener masterChangeMeetingModeListener) {

		int result = 0;

		if (this.mCurMeetingInfo.mMeetingStyle == meetingMode) {
			CustomLog.d(TAG, "模式相同，不能改变模式");
			return -4;
		}else if(this.mCurMeetingInfo.mCurrentRole != 2){
			CustomLog.d(TAG, "不是主持人，不具有");
			return -2;
		}else if(!(this.mMeetingControlOperation == 0 && this.mMediaOperation == 0)){
			CustomLog.e(TAG, "正在执行其他操作...mMeetingControlOperation = "+this.mMeetingControlOperation + " mMediaOperation = "+ this.mMediaOperation);
			return -3;
		}

		// Unlike most requests, the marker (14, MASTER_CHANGE_MEETING_MODE) is set only after a
		// successful send, so a failed send leaves it untouched.
		int returnCode = mMeetingControl.masterChangeMeetingMode(mToken, meetingMode);
		if (returnCode != 0) {
			result = -1;
		} else{
			//入列
			mMasterChangeMeetingModeListenerList.add(masterChangeMeetingModeListener);

			CustomLog.d(TAG, "mMasterChangeMeetingModeListenerList 发送请求");
			//赋值当前的操作类型
			this.mMeetingControlOperation = 14;
			result = 0;

		}

		return result;
	}

	/**
	 * Host-only request to put a user on a mic. Returns -4 if that user already holds either mic,
	 * whatever micId says, then -2 for non-host and -3 when busy. The 8090 reply only resolves the
	 * listener; the mic itself changes through later speaker commands.
	 */
	public int masterSetUserStartSpeakOnMic(String beSpeakedUserId, String beSpeakedUserName, int micId, GalnefenOpenSDKOperationListener masterSetUserStartSpeakOnMicListener) {

		// Starts at -1, so a nonzero return from mMeetingControl yields -1 here.
		int result = -1;

		if ((this.mCurMeetingInfo.mic1UserId != null) && (this.mCurMeetingInfo.mic1UserId.equals(beSpeakedUserId))) {
			CustomLog.d(TAG, "指定发言的参会方，已经在mic1发言");
			return -4;
		} else if ((this.mCurMeetingInfo.mic2UserId != null) && (this.mCurMeetingInfo.mic2UserId.equals(beSpeakedUserId))) {
			CustomLog.d(TAG, "指定发言的参会方，已经在mic2发言");
			return -4;
		}

		if (this.mCurMeetingInfo.mCurrentRole != 2) {
			CustomLog.d(TAG, "不是主持人，不具有此权限");
			return -2;
		} else if (!(this.mMeetingControlOperation == 0
				&& this.mMediaOperation == 0)) {
			CustomLog.e(TAG, "正在执行其他操作...mMeetingControlOperation = " + this.mMeetingControlOperation + " mMediaOperation = " + this.mMediaOperation);
			return -3;
		}

		// Marker 15 is set after a successful send and cleared by
		// handleMasterSetUserStartSpeakOnMicResp.
		int returnCode = mMeetingControl.masterSetUserStartSpeakOnMic(mToken, beSpeakedUserId, micId);
		if (returnCode == 0) {

			//入列
			mMasterSetUserStartSpeakOnMicListenerList.add(masterSetUserStartSpeakOnMicListener);

			CustomLog.d(TAG, "masterSetUserStartSpeakOnMic 发送请求");

			//赋值当前的操作类型
			this.mMeetingControlOperation = 15;
			result = 0;

		}

		return result;
	}

	/**
	 * Host-only request to take a user off a mic. Returns -4 only when the chosen mic (1 or 2) is
	 * held by someone else. An empty mic passes the check and the request is still sent.
	 * beSpeakedUserId must be non-null when that mic is occupied, because equals is called on it.
	 */
	public int masterSetUserStopSpeakOnMic(String beSpeakedUserId, String beSpeakedUserName, int micId, GalnefenOpenSDKOperationListener masterSetUserStopSpeakOnMicListener) {

		int result = -4;

		CustomLog.d(TAG, " beSpeakedUserId" + " mCurMeetingInfo.mic1UserId=" + mCurMeetingInfo.mic1UserId);

		if ((this.mCurMeetingInfo.mic1UserId != null) && (micId == 1) && (!beSpeakedUserId.equals(this.mCurMeetingInfo.mic1UserId))) {
			CustomLog.d(TAG, "指定取消发言的参会方，不在相应mic1上发言beSpeakedUserId=" + beSpeakedUserId + "mCurMeetingInfo.mic1UserId=" + mCurMeetingInfo.mic1UserId);
			return -4;
		} else if ((this.mCurMeetingInfo.mic2UserId != null) && (micId == 2) && (!beSpeakedUserId.equals(this.mCurMeetingInfo.mic2UserId))) {
			CustomLog.d(TAG, "指定取消发言的参会方，不在相应mic2上发言beSpeakedUserId=" + beSpeakedUserId + "mCurMeetingInfo.mic1UserId=" + mCurMeetingInfo.mic1UserId);
			return -4;
		}

		if (this.mCurMeetingInfo.mCurrentRole != 2) {
			CustomLog.d(TAG, "不是主持人，不具有此权限");
			return -2;
		} else if (!(this.mMeetingControlOperation == 0
				&& this.mMediaOperation == 0)) {
			CustomLog.e(TAG, "正在执行其他操作...mMeetingControlOperation = " + this.mMeetingControlOperation + " mMediaOperation = " + this.mMediaOperation);
			return -3;
		}

		// Marker 16 is set after a successful send; the 8092 reply clears it.
		int returnCode = mMeetingControl.masterSetUserStopSpeakOnMic(mToken, beSpeakedUserId, micId);
		if (returnCode != 0) {
			result = -1;
		} else {

			//入列
			mMasterSetUserStopSpeakOnMicListenerList.add(masterSetUserStopSpeakOnMicListener);

			CustomLog.d(TAG, "masterSetUserStopSpeakOnMic 发送请求");

			//赋值当前的操作类型
			this.mMeetingControlOperation = 16;
			result = 0;

		}

		return result;
	}

	/**
	 * Only role 1 (attendee) may raise a hand; a host gets -2. Reply 8094 resolves the listener,
	 * while the host side learns of the raised hand through 8095 in
	 * handleServerNoticeUserAskForRaiseUp.
	 */
	public int userAskForRaiseHand(GalnefenOpenSDKOperationListener userAskForRaiseHandListener) {

		int result = 0;

		if (this.mCurMeetingInfo.mCurrentRole != 1) {
			CustomLog.d(TAG, "参会方才能举手");
			return -2;
		} else if (!(this.mMeetingControlOperation == 0
				&& this.mMediaOperation == 0)) {
			CustomLog.e(TAG, "正在执行其他操作...mMeetingControlOperation = " + this.mMeetingControlOperation + " mMediaOperation = " + this.mMediaOperation);
			return -3;
		}

		// Marker 17 is set after the send succeeds and cleared by handleUserAskForRaiseHandResp.
		int returnCode = mMeetingControl.userAskForRaiseHand(mToken);
		if (returnCode != 0) {
			result = -1;
		} else {

			//入列
			mUserAskForRaiseHandListenerList.add(userAskForRaiseHandListener);

			CustomLog.d(TAG, "USER_ASK_FOR_RAISE_HAND 发送请求");

			//赋值当前的操作类型
			this.mMeetingControlOperation = 17;

			result = 0;

		}

		return result;
	}

	
	/**
	 * Host-only request to start a live broadcast. mLiveStatus 1 means live (default 2), giving
	 * -4. Reply 8098 sets the status to 1 on success.
	 */
	public int askForStartLive(String liveTitle, GalnefenOpenSDKOperationListener askForLive) {

		int result = 0;

		if (this.mCurMeetingInfo.mLiveStatus == 1) {
			CustomLog.d(TAG, "已经是直播状态，不能开启直播");
			return -4;
		}else if(this.mCurMeetingInfo.mCurrentRole != 2){
			CustomLog.d(TAG, "不是主持人，不能开启直播");
			return -2;
		} else if (!(this.mMeetingControlOperation == 0
				&& this.mMediaOperation == 0)) {
			CustomLog.e(TAG, "正在执行其他操作...mMeetingControlOperation = " + this.mMeetingControlOperation + " mMediaOperation = " + this.mMediaOperation);
			return -3;
		}

		// Marker 18 is set after a successful send; handleAskForStartLiveResp clears it.
		int returnCode = mMeetingControl.askForStartLive(mToken, liveTitle);
		if (returnCode != 0) {
			result = -1;
		} else {


			//加入等待回调的队列中
			mAskForStartLiveListenerList.add(askForLive);

			CustomLog.d(TAG, "askForStartLive 发送请求");

			//赋值当前的操作类型
			this.mMeetingControlOperation = 18;
			result = 0;
		}

		return result;
	}

	/** 
	 * 切换视频模式或语音模式
	 * @param newVideoMode,0为视频，1为语音
	 * @param askForCloseOrOpenCameraListener, 对应的处理listener
	 * @return 
	 */
	public int switchVideoOrAudioMode(int newVideoMode, GalnefenOpenSDKOperationListener askForCloseOrOpenCameraListener) {

		// newVideoMode 0 requests video and 1 requests audio. It returns 1 when the switch is done
		// locally at once, 0 when a camera request was sent and the listener will be called from
		// the 8082 reply, and -1, -3 or -4 on failure. Any other mode value does nothing and
		// returns 0.
		int result = 0;

		// Example: mIsVideoMode true and newVideoMode 0 means already in video, so it returns -4
		// before the busy check.
		if (((newVideoMode == 0) && (mCurMeetingInfo.mIsVideoMode == true)) 
				|| ((newVideoMode == 1) && (mCurMeetingInfo.mIsVideoMode == false))) {
			CustomLog.d(TAG, "当前视频模式和准备切换到的视频模式一样，不需要切换");
			return -4;
		}

		CustomLog.e(TAG, "调我接口switchVideoOrAudioMode");
		if (!(this.mMeetingControlOperation == 0 
				&& this.mMediaOperation == 0)) {
			//其他操作在进行中
			CustomLog.e(TAG, "switchVideoOrAudioMode,正在执行其他操作,"+ "mMeetingControlOperation = " + this.mMeetingControlOperation + " mMediaOperation = " + this.mMediaOperation);
			return -3;
		}

		CustomLog.e(TAG, "modeType = " + newVideoMode + "  mIsVideoMode= " + mCurMeetingInfo.mIsVideoMode);
		// Audio to video: a speaker must ask the server to open the camera, while a listener only
		// turns off the engine's audio mode locally.
		if (newVideoMode == 0) {
			//当前语音模式下，切换视频模式
			if (mCurMeetingInfo.mIsVideoMode == true) {
				CustomLog.e(TAG, "视频模式下，切换视频模式，返回-1");
				return -4;
			} else {
				if (isSpeaking() == true) {
					CustomLog.e(TAG, "语音模式下,在发言,切视频模式,操作askForOpenCamera");
					//请求服务器打开摄像头
					int micId = 0;
					if (((getMic1UserId() != null) && (getMic1UserId().equals(mCurMeetingInfo.accountId)))) {
						micId = 1;
					} else if ((getMic2UserId() != null) && (getMic2UserId().equals(mCurMeetingInfo.accountId))) {
						micId = 2;
					}
					// Marker 13 (SWITCH_VIDEO_OR_AUDIO_MODE) makes the 8082 reply run the
					// mode-switch branch, which also flips mIsVideoMode on success.
					this.mMeetingControlOperation = 13;
					int returnCode = mMeetingControl.askForOpenCamera(mToken, micId);
					if (returnCode != 0) {
						this.mMeetingControlOperation = 0;	
						result = -1;
					} else {
						//将对应的listener加入到对应的队列中
						mSwitchTOVideoModeListenerList.add(askForCloseOrOpenCameraListener);
					}
				} else {
					CustomLog.e(TAG, "语音模式下,未发言,切视频模式,操作AudioModeOff");
					// A listener switching back to video is treated as having its camera open, so
					// a later speak starts with video.
					mCurMeetingInfo.mCameraIsOpen = true;//默认摄像头打开
					mMediaPlaySDK.AudioModeOff();		

					// Flipped only on this local path; on the server path the flip happens in the
					// response handler.
					mCurMeetingInfo.mIsVideoMode = !mCurMeetingInfo.mIsVideoMode;
					this.mMeetingControlOperation = 0;	
					result = 1;
				}
			}
		} else if (newVideoMode == 1){
			//当前视频模式下，切换语音模式
			if (mCurMeetingInfo.mIsVideoMode == false) {
				CustomLog.e(TAG, "语音模式下，切换语音模式，返回-1");
				result = -4;
			} else {
				//视频模式下，正在发言
				if (isSpeaking()) {
					// Video to audio: only a speaker with an open camera needs the server; with
					// the camera closed, or when not speaking, audio mode is turned on locally.
					if (mCurMeetingInfo.mCameraIsOpen == true) {
						//视频模式下，在发言,摄像头打开,切到语音模式，操作askForCloseCamera
						CustomLog.e(TAG, "视频模式下，在发言,摄像头已打开,切到语音模式，操作askForCloseCamera");

						int micId = 0;
						if (((getMic1UserId() != null) && (getMic1UserId().equals(mCurMeetingInfo.accountId)))) {
							micId = 1;
						} else if ((getMic2UserId() != null) && (getMic2UserId().equals(mCurMeetingInfo.accountId))) {
							micId = 2;
						}

						// The same marker 13 is used for both directions; the response handler
						// uses mIsVideoMode to tell which switch is pending.
						this.mMeetingControlOperation = 13;
						int returnCode = mMeetingControl.askForCloseCamera(mToken, micId);
						if (returnCode != 0) {
							result = -1;
							this.mMeetingControlOperation = 0;	
						} else {
							this.mSwitchToAudioModeListenerList.add(askForCloseOrOpenCameraListener);
						}
					} else {
						//视频模式下，在发言,摄像头未打开,切换语音模式，操作AudioModeOn
						CustomLog.e(TAG, "视频模式，在发言，摄像头未打开,切到语音模式，操作AudioModeOn");
						this.mMeetingControlOperation = 0;	
						// Local switch: no server round trip, so the listener is not queued and
						// the caller learns the result only from the return value 1.
						mMediaPlaySDK.AudioModeOn();
						
						mCurMeetingInfo.mIsVideoMode = !mCurMeetingInfo.mIsVideoMode;
						this.mMeetingControlOperation = 0;	
						result = 1;
					}
				} else {
					//视频模式，未发言,切语音模式，操作AudioModeOn
					CustomLog.e(TAG, "视频模式，未发言，切到语音模式，操作AudioModeOn");
					// Listener in video mode: audio mode is applied locally and mIsVideoMode is
					// flipped; mCameraIsOpen is left as it is.
					mMediaPlaySDK.AudioModeOn();
					mCurMeetingInfo.mIsVideoMode = !mCurMeetingInfo.mIsVideoMode;
					this.mMeetingControlOperation = 0;	
					result = 1;
				}
			}
		}

		return result;
	}


	/**
	 * Returns 1 when no interjection is active or when the stop request was sent, and -1 when
	 * sending fails. The active flag is cleared before anything is sent, so it stays false even on
	 * failure. The listener is never queued: a non-null value only decides whether local sending
	 * is stopped first, and a null value (used after a failed start) skips that step.
	 */
	public int askForEpisodeStop(GalnefenOpenSDKOperationListener askForEpisodeStopListener) {
		int result = 1;

		if (this.mCurMeetingInfo.isEpisodeStatus == false) {
			CustomLog.d(TAG, "未开始插话，不需要停止模块。。。。");
			return result;
		} else {
			this.mCurMeetingInfo.isEpisodeStatus = false;
		}

		CustomLog.d(TAG, "发送停止插话命令  mMeetingControlOperation = " + this.mMeetingControlOperation + ";  mMediaOperation = " + this.mMediaOperation);
		if (askForEpisodeStopListener != null) {
			//调用MediaPlaySDK的停止插话接口
			int ret;
			if ((ret = mMediaPlaySDK.StopInterposeSend()) < 0) {
				CustomLog.e(TAG, "停止插话数据失败");
			} else {
				CustomLog.e(TAG, "停止接收插话数据成功");
			}
		}

		//赋值当前的操作类型
		this.mMeetingControlOperation = 10;
		int returnCode = mMeetingControl.askForStopEpisode(mToken);
		if (returnCode != 0) {
			this.mMeetingControlOperation = 0;
			result = -1;
		} else {
			CustomLog.d(TAG, "发送停止插话命令结束");

		}
		return result;
	}

	/**
	 * Returns -4 when not speaking, -3 when busy and -1 on send failure; on failure the already
	 * queued stop-speak listeners are failed before the new one is added. Success is confirmed by
	 * the stop-speak command (8021) while marker 5 is set, not by reply 8032, which only starts
	 * the 10-second timer.
	 */
	public int askForStopSpeak(GalnefenOpenSDKOperationListener askForStopSpeakListener) {

		int result = 0;

		if (isSpeaking() == false) {
			CustomLog.d(TAG, "当前没有在发言，不能停止发言");
			return -4;
		}

		CustomLog.d(TAG, "发送申请停止发言命令  mMeetingControlOperation = " + this.mMeetingControlOperation + ";  mMediaOperation = " + this.mMediaOperation);
		if ((this.mMeetingControlOperation == 0) //会议控制模块无操作
				&& (this.mMediaOperation == 0)) {	  //mediaplaysdk 无操作
			//赋值当前的操作类型
			this.mMeetingControlOperation = 5;
			int returnCode = mMeetingControl.askForStopSpeak(mToken);
			if (returnCode != 0) {
				this.mMeetingControlOperation = 0;
				 handleAskForStopSpeakListenerListOnOperationFail(null);
				result = -1;
			} else {
				//入列
				mAskForStopSpeakListenerList.add(askForStopSpeakListener);

				CustomLog.d(TAG, "发送申请停止发言命令结束");

			}
		} else {
			result = -3;
		}
		return result;
	}

	/**
	 * 向服务器发送传麦命令
	 */
	public int giveMic(GalnefenOpenSDKOperationListener giveMicListener, String beSpeakedUserId) {

		// Passes the current micId so the server knows which mic to hand over. Marker 6 stays set
		// until the stop-speak command for the local member confirms it, or until the timeout or
		// an 8036 failure.
		int result = 0;

		if (isSpeaking() == false) {
			CustomLog.d(TAG, "当前没有在发言，不能传麦");
			return -4;
		}

		CustomLog.d(TAG, "发送传麦命令  mMeetingControlOperation = " + this.mMeetingControlOperation + ";  mMediaOperation = " + this.mMediaOperation);
		if ((this.mMeetingControlOperation == 0) //会议控制模块无操作
				&& (this.mMediaOperation == 0)) {	  //mediaplaysdk 无操作
			//赋值当前的操作类型
			this.mMeetingControlOperation = 6;

			int returnCode = mMeetingControl.giveMic(mToken, beSpeakedUserId, mCurMeetingInfo.micId);
			if (returnCode != 0) {
				this.mMeetingControlOperation = 0;
				result = -1;
			} else {
				//入列
				mGiveMicListenerList.add(giveMicListener);

				CustomLog.d(TAG, "发送传麦命令结束");

			}
		} else {
			result = -3;
		}
		return result;
	}
	/**
	 * 加|解锁会议，仅主持人可用
	 * 
	 * @return 0 成功，-1 发送命令失败，-2 不是主持人，-3 当前有未完成的操作，-4 已是目标状态
	 */
	public int lockMeeting(GalnefenOpenSDKOperationListener lockMeetingListener,
			int lockInfo) {
		// Example: intentLockInfo 0 and lockMeeting(l, 1). The send succeeds, so intent becomes 1
		// and marker 7 is set; a later lock notification 8039 with value 1 calls the listener's
		// success, while an 8038 failure or the timeout reverts intent to 0. Because the
		// same-state check comes first, a non-host asking for the current state gets -4, not -2.
		int result = 0;

		if (lockInfo == mCurMeetingInfo.intentLockInfo) {
			CustomLog.d(TAG, "当前已经是加锁或者解锁状态，不需要加解锁 lockInfo=" + lockInfo
					+ "mCurMeetingInfo.intentLockInfo="
					+ mCurMeetingInfo.intentLockInfo);
			return -4;
		}

		CustomLog.d(TAG, "发送加|解锁会议命令  mMeetingControlOperation = "
				+ mMeetingControlOperation + ";  mMediaOperation = "
				+ mMediaOperation);

		// 2 为主持人角色
		if (mCurMeetingInfo.mCurrentRole != 2) {
			CustomLog.d(TAG, "不是主持人，不具有此权限");
			return -2;
		}

		if (mMeetingControlOperation == 0
				&& mMediaOperation == 0) {
			mMeetingControlOperation = 7;

			int iRet = mMeetingControl.lockMeeting(mToken, lockInfo);
			if (iRet != 0) {
				mMeetingControlOperation = 0;
				result = -1;
			} else {
				// Stored before confirmation so handleNotifyLockInfo can compare the broadcast
				// state with what was asked for.
				mCurMeetingInfo.intentLockInfo = lockInfo;
				mLockMeetingListenerList.add(lockMeetingListener);
				CustomLog.d(TAG, "发送加|解锁会议命令结束" + mCurMeetingInfo.intentLockInfo
						+ "lockInfo=" + lockInfo);
			}
		} else {
			result = -3;
		}

		return result;
	}

	/**
	 * Returns 1 after sending the exit request and releasing everything at once, or -3 when busy.
	 * Marker 8 is set for the send only; release() then resets both markers to 0 and sets
	 * mMeetingControl and mMediaPlaySDK to null.
	 */
	public int exitMeeting() {

		int result = 1;

		CustomLog.d(TAG, "处理退出会议  mMeetingControlOperation = "
				+ mMeetingControlOperation + ";  mMediaOperation = "
				+ mMediaOperation);
		if (mMeetingControlOperation == 0
				&& mMediaOperation == 0) {
			mMeetingControlOperation = 8;
			if (mMeetingControl != null) {
				mMeetingControl.exitMeeting(mToken, 1);
			}
			release();
			CustomLog.d(TAG, "处理退出会议结束");
		} else {
			result = -3;
		}

		return result;
	}

	/**
	 * 切换模式：type 0 直接设置用户模式，1 上键，2 下键
	 */
	public int changeMode(int userMode, int type) {

		// Returns 1 when idle and -3 when busy. Type 0 stores userMode directly; type 1 (up key)
		// cycles 3 to 5 to 4 to 3, and type 2 (down key) cycles 3 to 4 to 5 to 3, based on the
		// displayed mode. Example: both mics occupied, mode 5, up key gives userMode 4, and
		// computeMode then shows mode 4. With one speaker or none, computeMode ignores userMode.
		int result = 1;

		if (mMeetingControlOperation == 0
				&& mMediaOperation == 0) {
			if (type == 0) {
				mCurMeetingInfo.userMode = userMode;
			} else if (type == 1) {
				if (mCurMeetingInfo.mode == 0) {
					CustomLog.d(TAG, "当前无人发言，不响应上键");
				} else if (mCurMeetingInfo.mode == 3) {
					CustomLog.d(TAG, "当前模式为1大，用户模式改变为等屏");
					mCurMeetingInfo.userMode = 5;
				} else if (mCurMeetingInfo.mode == 5) {
					CustomLog.d(TAG, "当前模式为等屏，用户模式改变为2大");
					mCurMeetingInfo.userMode = 4;
				} else if (mCurMeetingInfo.mode == 4) {
					CustomLog.d(TAG, "当前模式为2大，用户模式改变为1大");
					mCurMeetingInfo.userMode = 3;
				} else {
					CustomLog.d(TAG, "其他情况暂不处理");
				}
			} else if (type == 2) {
				if (mCurMeetingInfo.mode == 0) {
					CustomLog.d(TAG, "当前无人发言，不响应下键");
				} else if (mCurMeetingInfo.mode == 3) {
					CustomLog.d(TAG, "当前模式为1大，用户模式改变为2大");
					mCurMeetingInfo.userMode = 4;
				} else if (mCurMeetingInfo.mode == 5) {
					CustomLog.d(TAG, "当前模式为等屏，用户模式改变为1大");
					mCurMeetingInfo.userMode = 3;
				} else if (mCurMeetingInfo.mode == 4) {
					CustomLog.d(TAG, "当前模式为2大，用户模式改变为等屏");
					mCurMeetingInfo.userMode = 5;
				} else {
					CustomLog.d(TAG, "其他情况暂不处理");
				}
			}
			// Runs for every type value, so even an ignored key press sends the current mode to
			// the media engine again; the engine must exist at this point.
			computeAndChangeMode();
		} else {
			result = -3;
		}

		return result;
	}

	/**
	 * Needs the media engine, which exists only after the meeting has started; always returns 1.
	 */
	public int changeCamera() {
		mMediaPlaySDK.changeCamera();
		return 1;
	}

	public int stopWatchCamera() {
		// Camera watching is only stopped or restarted for a speaking member (status 1); otherwise
		// the call does nothing but still returns 1.
		if (mCurMeetingInfo.memberStatus == 1) {
			mMediaPlaySDK.stopWatchCamera();
		}

		return 1;
	}

	// 重新开启摄像头监控
	public int startWatchCamera() {
		CustomLog.d(TAG, "重新开启摄像头监控");
		if (mCurMeetingInfo.memberStatus == 1) {
			mMediaPlaySDK.startWatchCamera();
		}

		return 1;
	}

	/**
	 * Order matters: the meeting control is released first, then the media engine;
	 * notifyServiceReleaseMediaSDK sets mMediaOperation to 6, which the last lines reset to 0 so
	 * later requests are not refused as busy.
	 */
	public void release() {
		releaseMeetingControl();
		notifyServiceReleaseMediaSDK();
		mMeetingControlOperation = 0;
		mMediaOperation = 0;
	}

	/**
	 * Creates a fresh MeetingControl bound to mMeetingControlListener and the stored meeting id,
	 * account, server URL and paths; returns the control's init code unchanged.
	 */
	private int initMeetingControl() {
		int ret = -1;

		mMeetingControl = new MeetingControl();
		ret = mMeetingControl.init(mContext, mMeetingControlListener,
				mCurMeetingInfo.meetingId, mCurMeetingInfo.accountId,
				mRcURL, mCfgPath, mLogFileOutPath);

		return ret;
	}

	private void releaseMeetingControl() {
		if (mMeetingControl != null) {
			mMeetingControl.release();
			mMeetingControl = null;
		}
	}

	/**
	 * 缓存命令
	 */
	private void cacheCmd(Cmd cmd) {

		// Appends at the end with no size limit; the loop only logs the whole queue.
		CustomLog.d(TAG, "cacheCmd--cmdId = " + cmd.getCmdId());
		cmdCacheList.add(cmd);
		for (int i = 0; i < cmdCacheList.size(); i++) {
			CustomLog.e(TAG, "cmdId = " + cmdCacheList.get(i).getCmdId());
		}
	}

	/**
	 * Replays at most one command, oldest first, and only when the media engine is idle. The
	 * replayed command goes through onReceiveCmd again, so it can be queued again at the tail if
	 * isIniting is still true. Most handlers end by calling this method, which drains the queue
	 * one command at a time. Example: queue [8019 for self, 9015]: 8019 starts mic speaking (media
	 * marker 2), so the next call stops until the speak result arrives.
	 */
	private void doCmdCache() {

		if (mMediaOperation != 0) {
			CustomLog.d(TAG, "当前处于Pending状态，暂不处理缓存命令");
		} else {
			CustomLog.d(TAG, "不处于Pending状态，可以执行缓存命令");
			// 执行缓存命令
			if (checkCmdList()) {
				Cmd e = cmdCacheList.get(0);
				cmdCacheList.remove(0);
				CustomLog.e(TAG, "docache----cmdId = " + e.getCmdId());
				for (int i = 0; i < cmdCacheList.size(); i++) {
					CustomLog.e(TAG, "cmdId = " + cmdCacheList.get(i).getCmdId());
				}
				mMeetingControlListener.onReceiveCmd(e);
			}
		}
	}

	/**
	 * 检查缓存命令列表，若存在退出会议回应命令则直接通知上层
	 */
	private boolean checkCmdList() {
		// Returns false for an empty queue or when an exit reply (7004) is queued; in that case
		// notification 53 is sent and the queue is left as it is, so each later call reports 53
		// again and replays nothing.
		CustomLog.d(TAG, "检查缓存命令列表是否为空");
		boolean flag = true;

		if (cmdCacheList.size() < 1) {
			CustomLog.d(TAG, "缓存命令列表为空,直接返回");
			flag = false;
		} else {
			CustomLog.d(TAG, "检查是否存在退出会议回应命令");
			for (int i = 0; i < cmdCacheList.size(); i++) {
				Cmd e = cmdCacheList.get(i);
				if (e.getCmdId() == 7004) {
					CustomLog.d(TAG, "存在退出会议回应命令,通知上层卸载X1OpenSDK成功");
					handleNotifyListenerListOnNotify(53, null);
					flag = false;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * The status is checked before the command id: the four fatal statuses -916, -917, -915 and
	 * -999 become notifications 50, 51, 48 and 49, and the id handler is skipped. These paths do
	 * not call doCmdCache, so cached commands wait for the next trigger.
	 */
	private void dispatchCmd(Cmd cmd) {
		CustomLog.d(TAG, "分发命令：" + cmd);

		if (cmd.getStatus() == -916) {
			CustomLog.d(TAG, "发现致命错误ACCOUNT_CONTEXT_NOT_EXIST，直接汇报给上层");
			handleNotifyListenerListOnNotify(50, cmd);
		} else if (cmd.getStatus() == -917) {
			CustomLog.d(TAG, "发现致命错误MANAGER_NOT_EXIST，直接汇报给上层");
			handleNotifyListenerListOnNotify(51, cmd);
		} else if (cmd.getStatus() == -915) {
			CustomLog
					.d(TAG, "发现致命错误MEETING_CONTEXT_INIT_FAILED，直接汇报给上层");
			handleNotifyListenerListOnNotify(48, null);
		} else if (cmd.getStatus() == -999) {
			CustomLog.d(TAG, "发现致命错误OTHER_EXCEPTION，直接汇报给上层");
			handleNotifyListenerListOnNotify(49, null);
		} else if (cmd.getStatus() == -900) {
			// Status -900 clears the pending marker and puts the client in recovery (mStatus 18).
			// Only a join reply with this status is also written to the key-event log, and
			// notification 54 is sent.
			if (cmd.getCmdId() == 7002) {
				String strValue = "100045_fail_" + mCurMeetingInfo.accountId
						+ "_加入会议失败,错误码=" + cmd.getStatus();
				KeyEventWrite.write(strValue);
			}
			mMeetingControlOperation = 0;
			mCurMeetingInfo.isDealWith981 = true;
			mStatus = 18;
			handleNotifyListenerListOnNotify(54, null);
		} else {
			// 此处分析命令返回状态，未发现致命错误，走正常流程
			CustomLog.d(TAG, "此处分析命令返回状态，未发现致命错误，走正常流程");
			// Each id maps to one handler. Most handlers replay the cache themselves; the
			// exceptions are stop-speak, ask-to-speak, give-mic and lock replies, interjection
			// stop replies, mode and live notices, exit and exception handling.
			switch (cmd.getCmdId()) {
			case 7002:
				handleJoinMeetingResp(cmd);
				break;
			case 7004:
				handleExitMeetingResp(cmd);
				break;
			case 7005:
				handleBeGrabed(cmd);
				break;
			case 7006:
				handleException(cmd);
				break;
			case 8039:
				handleNotifyLockInfo(cmd);
				break;
			case 8008:
				handleAskForSpeakResp(cmd);
				break;
			case 8032:
				handleAskForStopSpeakResp(cmd);
				break;
			case 8025:
				handleSpeakerOnLine(cmd);
				break;
			case 8027:
				handleSpeakerOffLine(cmd);
				break;
			case 8019:
				handleStartSpeak(cmd);
				break;
			case 8021:
				handleStopSpeak(cmd);
				break;
			case 8015:
				handleStartMeeting(cmd);
				break;
			case 9015:
				handlePersonJoinMeeting(cmd);
				break;
			case 9017:
				handlePersonExitMeeting(cmd);
				break;
			case 9019:
				handlePersonAskForSpeak(cmd);
				break;
			case 8072:
				handleAskForStartEpisodeResp(cmd);
				CustomLog.e(TAG, "ASK_FOR_START_EPISODE_RESP" + cmd.getAccountId());
				break;
			case 8076:
				handleAskForStopEpisodeResp(cmd);
				CustomLog.e(TAG, "ASK_FOR_STOP_EPISODE_RESP");
				break;
			case 9014:
				handleGetParticipatorsResp(cmd);
				break;
			case 8036:
				handleGiveMicResp(cmd);
				break;
			case 8038:
				handleLockMeetingResp(cmd);
				break;
			case 8073:
				CustomLog.e(TAG, "CmdId.START_RECEIVE_EPISODE");
				handleAskForStartReceiveEpisode(cmd);
				// After starting to receive an interjection, the cache is replayed here because
				// the handler does not replay it itself.
				doCmdCache();
				break;
			case 8077:
				CustomLog.e(TAG, "CmdId.STOP_RECEIVE_EPISODE");
				handleAskForStopReceiveEpisode(cmd);
				break;
			case 8082:
				handleAskForOpenOrCloseCameraResp(cmd);
				break;
			case 8083:
				handleRemoteUserOpenOrClioseCamera(cmd);
				break;
			case 8086:
				handleNotifyMasterMeetingModeResp(cmd);
				break;
			case 8087:
				handleServerNoticeMeetingModeChange(cmd);
				break;
			case 8090:
				handleMasterSetUserStartSpeakOnMicResp(cmd);
				break;
			case 8092:
				handleMasterSetUserStopSpeakOnMicResp(cmd);
				break;
			case 8094:
				handleUserAskForRaiseHandResp(cmd);
				break;
			case 8095:
				handleServerNoticeUserAskForRaiseUp(cmd);
				break;
			case 8098:
				handleAskForStartLiveResp(cmd);
				break;
			case 8099:
				handleServerNoticeStartLive(cmd);
				break;

			// Unknown ids are ignored but still advance the cache, so one unrecognised command
			// cannot stall the queue.
			default:
				handleInvalidCmd(cmd);
				break;
			}
		}
	}

	/**
	 * Status 0 only: the interjecting member's identity goes to listeners as notification 9, then
	 * the media engine starts receiving from that account if it exists. Non-zero statuses are
	 * ignored.
	 */
	private void handleAskForStartReceiveEpisode(Cmd cmd) {
		CustomLog.d(TAG, "处理收到服务器通知插话回应命令");
		if (cmd.getStatus() == 0)
		{
			CustomLog.e(TAG, "cmd" + cmd.getAccountId());
			mEpisodeData.setAccountId(cmd.getAccountId());
			mEpisodeData.setAccountName(cmd.getUserName());
			handleNotifyListenerListOnNotify(9, mEpisodeData);
			CustomLog.e(TAG, "handleAskForStartReceiveEpisode cmd.getAccountId()="
					+ cmd.getAccountId());
			if (mMediaPlaySDK != null) {
				int iRet = mMediaPlaySDK.StartInterposeReceive(cmd.getAccountId());
				if (iRet >= 0) {
					CustomLog.e(TAG, "初始化接收流媒体插话数据成功"+cmd.getAccountId());
				}
			}
		}
	}

	/**
	 * 处理收到服务器通知停止插话回应命令
	 */
	private void handleAskForStopReceiveEpisode(Cmd cmd) {
		// Notification 10 is sent for any command that names an account, whatever its status; the
		// media engine stops receiving only when the status is 0.
		CustomLog.d(TAG, "处理收到結束插话回应命令");
		if (cmd.getAccountId() != null && !cmd.getAccountId().isEmpty()) {
			mEpisodeData.setAccountId(cmd.getAccountId());
			mEpisodeData.setAccountName(cmd.getUserName());
			handleNotifyListenerListOnNotify(10, mEpisodeData);
		}
		if (cmd.getStatus() == 0)
		{
			CustomLog.e(TAG, "handleAskForStopReceiveEpisode cmd.getAccountId()="
					+ cmd.getAccountId());
			if (mMediaPlaySDK != null) {
				int iRet = mMediaPlaySDK.StopInterposeReceive(cmd.getAccountId());
				if (iRet < 0) {
					CustomLog.e(TAG, "初始化停止流媒体插话数据失败" + cmd.getAccountId());
				} else {
					CustomLog.e(TAG, "初始化停止流媒体插话数据成功" + cmd.getAccountId());
				}
			}
		}
	}

	/**
	 * 移除全部申请结束插话回调
	 */
	public void RemoveAskForEpisodeStopSendDataListener() {
		// Empties the stop-interjection list; the other lists are not affected.
		mAskForEpisodeStopListenerList.clear();
	}

	/**
	 * 处理请求插话回应命令
	 */
	private void handleAskForStartEpisodeResp(Cmd cmd) {
		// Clears marker 9 first. On status 0 local sending starts, and notification 9 carries the
		// local identity before the send result is known. If local sending fails, the start
		// listeners fail, and the active flag is set true so that askForEpisodeStop(null) passes
		// its guard and tells the server to stop; that call then sets marker 10.
		CustomLog.d(TAG, "处理请求插话回应命令");
		mMeetingControlOperation = 0;
		CustomLog.e(TAG, "cmd.getStatus()=" + cmd.getStatus() + "cmd.getCmdId="
				+ cmd.getCmdId());
		if (cmd.getStatus() == 0)
		{
			CustomLog.e(TAG, "处理请求插话回应命令。。。調用StartInterposeSend"
					+ cmd.getAccountId());
			int iRet = mMediaPlaySDK.StartInterposeSend();
			mEpisodeData.setAccountId(mCurMeetingInfo.accountId);
			mEpisodeData.setAccountName(mCurMeetingInfo.accountName);
			handleNotifyListenerListOnNotify(9, mEpisodeData);
			if (iRet < 0) {
				CustomLog.e(TAG, "初始化发送插话数据失败" + cmd.getAccountId());
				handleAskForEpisodeStartListenerListOnOperationFail(cmd);
				mCurMeetingInfo.isEpisodeStatus = true;
				askForEpisodeStop(null);
			} else {
				mCurMeetingInfo.isEpisodeStatus = true;
				CustomLog.e(TAG, "初始化发送插话数据成功" + cmd.getAccountId());
				handleAskForEpisodeStartListenerListOnOperationSuc(0);
			}
		} else {
			handleAskForEpisodeStartListenerListOnOperationFail(cmd);
			CustomLog.e(TAG, "处理请求插话回应命令。。。調用會控接口失敗" + cmd.getAccountId());
		}
	}
    /**
     * Ignores the reply status: the marker and the active flag are cleared, and notification 10 is
     * sent with the local identity. The cache is not replayed here.
     */
    private void handleAskForStopEpisodeResp(Cmd cmdCache)
    {
        CustomLog.d(TAG, "处理停止插话回应命令");
        mMeetingControlOperation = 0;
        mCurMeetingInfo.isEpisodeStatus = false;
        // 插话回应
        mEpisodeData.setAccountId(mCurMeetingInfo.accountId);
        mEpisodeData.setAccountName(mCurMeetingInfo.accountName);
        handleNotifyListenerListOnNotify(10,
                mEpisodeData);
    }
    /**
     * 
     * @Description: 处理远端摄像头打开和关闭通知
     * @param cmdCache
     *            通知命令
     */
    private void handleRemoteUserOpenOrClioseCamera(Cmd cmdCache)
    {
        // 远端打开或关闭摄像头命令
        if (cmdCache.getOperatorId() == 1)
        {
            // Operator 1 is open and 2 is close, giving notifications 38 and 39 with the command.
            // Rendering is toggled only on the mic the account holds; an account on neither mic
            // gets only the notification. The account id must be non-null.
            handleNotifyListenerListOnNotify(38,
                    cmdCache);
            if (cmdCache.getAccountId().equals(getMic1UserId()))
            {
                CustomLog.e(TAG, "远端打开mic1摄像头");
                // 打开渲染
                mMediaPlaySDK.RemoteSpeakerOpenVideo(1);
            }
            else if (cmdCache.getAccountId().equals(getMic2UserId()))
            {
                CustomLog.e(TAG, "远端打开mic2摄像头");
                // 打开渲染
                mMediaPlaySDK.RemoteSpeakerOpenVideo(2);
            }
        }
        else if (cmdCache.getOperatorId() == 2)
        {
            handleNotifyListenerListOnNotify(39,
                    cmdCache);
            if (cmdCache.getAccountId().equals(getMic1UserId()))
            {
                CustomLog.e(TAG, "远端关闭mic1摄像头");
                // 关闭渲染
                mMediaPlaySDK.RemoteSpeakerCloseVideo(1);
            }
            else if (cmdCache.getAccountId().equals(getMic2UserId()))
            {
                CustomLog.e(TAG, "远端关闭mic2摄像头");
                // 关闭渲染
                mMediaPlaySDK.RemoteSpeakerCloseVideo(2);
            }
        }
    }

    /**
     * 
     * @Description: 处理打开和关闭摄像头命令
     */
    private void handleAskForOpenOrCloseCameraResp(Cmd cmdCache)
    {
        // Resolves reply 8082 by the pending marker: 11 open camera, 12 close camera, 13 mode
        // switch. Any other marker, for example 0 when handleStartSpeak sent its own camera
        // request, runs no branch. It always ends by clearing the marker and replaying the cache.
        // For 11, a reply that arrives after the state has changed (not speaking, audio mode or
        // camera already open) leaves the listeners queued.
        CustomLog.e(TAG, "处理打开或者关闭摄像头操作回应命令" + ", mMeetingControlOperation = "
                + mMeetingControlOperation + " status = "
                + cmdCache.getStatus());
        // 打开摄像头
        if (mMeetingControlOperation == 11)
        {
            CustomLog.e(TAG, "ASK_FOR_OPEN_CAMERA status =" + cmdCache.getStatus());
            // 摄像头在视频模式并且正在发言
            if (isSpeaking() && mCurMeetingInfo.mIsVideoMode
                    && !mCurMeetingInfo.mCameraIsOpen)
            {

                if (cmdCache.getStatus() == 0)
                {
                    // The flag changes only on status 0. The preview starts on mic 1 when the
                    // local member holds mic 1; otherwise, including when it holds neither, mic 2
                    // is used.
                    mCurMeetingInfo.mCameraIsOpen = true;
                    if (getMic1UserId() != null && getMic1UserId().equals(mCurMeetingInfo.accountId))
                    {
                        // 打开上行流
                        mMediaPlaySDK.startCameraPreview(1);
                    }
                    else
                    {
                        mMediaPlaySDK.startCameraPreview(2);
                    }
                    CustomLog.e(TAG, "视频模式，发言中，摄像头未打开状态，打开摄像头成功");
                    // 通知上层打开摄像头成功
                    handleAskForOpenCameraListenerListOnOperationSuc(null);
                }
                else
                {
                    CustomLog.e(TAG, "视频模式，发言中，摄像头未打开状态，打开摄像头失败");
                    // 通知上层打开摄像头失败
                    handleAskForOpenCameraListenerListOnOperationFail(null);
                }
            }
        }
        // 关闭摄像头
        else if (mMeetingControlOperation == 12)
        {
            CustomLog.e(TAG, "mMeetingControlOperation ASK_FOR_CLOSE_CAMERA"
                            + cmdCache.getStatus());
            // When the member is no longer speaking and the mode is audio, the close reply is
            // still used to stop the preview and to report the switch to audio as successful to
            // the switch-to-audio listeners.
            if (isSpeaking())
            { // 正在发言
                // 视频模式下正在发言并且摄像头已经打开
                if (mCurMeetingInfo.mIsVideoMode && mCurMeetingInfo.mCameraIsOpen)
                {

                    if (cmdCache.getStatus() == 0)
                    { // 1.1关闭摄像头命令
                        CustomLog.e(TAG, "视频模式，发言，摄像头已打开,关闭摄像头成功");
                        mCurMeetingInfo.mCameraIsOpen = false;
                        // 通知上层摄像头关闭成功
                        handleAskForCloseCameraListenerListOnOperationSuc(null);
                        // 停止上行流
                        if (getMic1UserId() != null && getMic1UserId().equals(mCurMeetingInfo.accountId))
                        {
                            // 关闭上行流
                            mMediaPlaySDK.StopCameraPreview(1);
                        }
                        else
                        {
                            mMediaPlaySDK.StopCameraPreview(2);
                        }
                    }
                    else
                    {
                        CustomLog.e(TAG, "视频模式，发言，摄像头已打开,关闭摄像头失败");
                        // 通知上层摄像头关闭失败
                        handleAskForCloseCameraListenerListOnOperationFail(null);
                    }

                }
            }
            else
            {
                // 语音模式才可以切
                if (!mCurMeetingInfo.mIsVideoMode)
                {
                    mCurMeetingInfo.mCameraIsOpen = false;
                    // 收到发言通知，关闭摄像头，关闭流，汇报语音模式
                    // 停止上行流
                    if (getMic1UserId() != null && getMic1UserId().equals(mCurMeetingInfo.accountId))
                    {
                        // 关闭上行流
                        mMediaPlaySDK.StopCameraPreview(1);
                    }
                    else
                    {
                        mMediaPlaySDK.StopCameraPreview(2);
                    }
                    CustomLog.e(TAG, "未发言，语音模式，收到发言通知，关闭摄像头，关闭流，汇报语音模式");
                    // 通知上层切换到语音模式成功
                    handleAskForSwitchToAudioListenerListOnOperationSuc(null);
                    CustomLog.e(TAG, "AudioModeOn3");
                    mMediaPlaySDK.AudioModeOn();
                }
            }
        }
        // 切换模式
        else if (mMeetingControlOperation == 13)
        {
            CustomLog.d(TAG, "mMeetingControlOperation SWITCH_VIDEO_OR_AUDIO_MODE"
                    + cmdCache.getStatus());
            // Failure: the current mIsVideoMode tells which direction was requested, because it is
            // only flipped on success.
            if (cmdCache.getStatus() != 0)
            {
                if (mCurMeetingInfo.mIsVideoMode)
                {
                    // 模式切换提示
                    CustomLog.e(TAG, "getStatus!= 0,切换到语音模式失败");
                    // 通知上层切换到语音模式失败
                    handleAskForSwitchToAudioListenerListOnOperationFail(null);
                }
                else
                {
                    CustomLog.e(TAG, "getStatus!= 0,切换到视频模式失败");
                    // 通知上层切换到视频模式失败
                    handleAskForSwitchToVideoListenerListOnOperationFail(null);
                }
            }
            // 回应成功分3种情况
            else
            {
                // 1.视频模式，正在发言，摄像头打开
                if (mCurMeetingInfo.mIsVideoMode && isSpeaking()
                        && mCurMeetingInfo.mCameraIsOpen)
                {
                    // Case 1: a speaker in video mode with the camera open stops the preview,
                    // turns on audio mode and flips the mode flag.
                    CustomLog.e(TAG, "视频模式在发言摄像头打开，切到语音模式成功");
                    mCurMeetingInfo.mCameraIsOpen = false;
                    // 停止上行流
                    if (getMic1UserId() != null && getMic1UserId().equals(mCurMeetingInfo.accountId))
                    {
                        // 关闭上行流
                        mMediaPlaySDK.StopCameraPreview(1);
                    }
                    else
                    {
                        mMediaPlaySDK.StopCameraPreview(2);
                    }
                    // 开启语音模式
                    mMediaPlaySDK.AudioModeOn();
                    mCurMeetingInfo.mIsVideoMode = !mCurMeetingInfo.mIsVideoMode;
                    // 通知上层切换到语音模式成功
                    handleAskForSwitchToAudioListenerListOnOperationSuc(null);
                }
                // 2.视频模式，正在发言，摄像头未打开
                else if (mCurMeetingInfo.mIsVideoMode && isSpeaking()
                        && !mCurMeetingInfo.mCameraIsOpen)
                {
                    // Case 2: the camera was already closed, so only audio mode is turned on and
                    // the flag is flipped.
                    CustomLog.e(TAG, "视频模式未发言摄像头打开，切到语音模式成功");
                    mCurMeetingInfo.mCameraIsOpen = false;
                    // 开启语音模式
                    mMediaPlaySDK.AudioModeOn();
                    mCurMeetingInfo.mIsVideoMode = !mCurMeetingInfo.mIsVideoMode;
                    // 通知上层切换到语音模式成功
                    handleAskForSwitchToAudioListenerListOnOperationSuc(null);
                }
                // 3.语音模式，正在发言，摄像头未打开
                else if (!mCurMeetingInfo.mIsVideoMode && isSpeaking())
                {
                    // Case 3: a speaker in audio mode switches to video; the camera is marked
                    // open, audio mode is turned off and the preview starts on the member's mic.
                    CustomLog.e(TAG, "语音模式在发言，切到视频模式成功");
                    mCurMeetingInfo.mCameraIsOpen = true;
                    mMediaPlaySDK.AudioModeOff();
                    // 开启上行流
                    if (getMic1UserId() != null && getMic1UserId().equals(mCurMeetingInfo.accountId))
                    {
                        // 打开上行流
                        mMediaPlaySDK.startCameraPreview(1);
                    }
                    else
                    {
                        mMediaPlaySDK.startCameraPreview(2);
                    }
                    mCurMeetingInfo.mIsVideoMode = !mCurMeetingInfo.mIsVideoMode;
                    // 通知上层切换到视频模式成功
                    handleAskForSwitchToVideoListenerListOnOperationSuc(null);
                }
            }
        }
        // 操作完成
        mMeetingControlOperation = 0;
        CustomLog.e(TAG, "操作结束，mMeetingControlOperation = "
                + mMeetingControlOperation);
        doCmdCache();
    }

    /**
     * 
     * @param cmdCache
     *            加入会议回复
     */
    private void handleJoinMeetingResp(Cmd cmdCache)
    {
        CustomLog.d(TAG, "处理加入会议回应命令");
        // The marker is cleared and the lock state is copied from the reply before the status is
        // checked, so even a failed join updates intentLockInfo.
        mMeetingControlOperation = 0;
        mCurMeetingInfo.intentLockInfo = cmdCache.getLockInfo();
        CustomLog.d(TAG, "mCurMeetingInfo.intentLockInfo=" + mCurMeetingInfo.intentLockInfo);
        if (cmdCache.getStatus() == 0)
        {
            // A successful reply with meeting state 0 is treated as missing parameters; the join
            // listeners fail, and the method returns without replaying the cache.
            if (cmdCache.getMeetingState() == 0)
            {
                CustomLog.d(TAG, "收到7002命令缺少參數");
                // 通知上层加入会议失败
                handleJoinMeetingListenerListOnOperationFail(cmdCache);
                return;
            }

            // Camera status per mic is copied only for occupied mics; handleMediaPlaySDKInitSuc
            // later closes remote video for any mic whose status is 2.
            if (cmdCache.getMic1UserId() != null
                    && !cmdCache.getMic1UserId().equals(""))
            {
                mCurMeetingInfo.mMic1CamStatus = cmdCache.getMic1CamStaus();
            }
            if (cmdCache.getMic2UserId() != null
                    && !cmdCache.getMic2UserId().equals(""))
            {
                mCurMeetingInfo.mMic2CamStatus = cmdCache.getMic2CamStaus();
            }
            // 其他数据设置，预留
            mCurMeetingInfo.mMeetingMasterName = cmdCache.getMasterName();
            // The host, live status and role are copied from the reply. The meeting style is kept
            // when a host rejoins during recovery (mStatus 18, user type 2).
            mCurMeetingInfo.mMeetingMasterAccountId = cmdCache.getMasterId();
            mCurMeetingInfo.mLiveStatus = cmdCache.getLiveStatus();
            if(mStatus == 18 && cmdCache.getUserType() == 2)
            {
                CustomLog.d(TAG, "-981重连参会，并且是主持人，不修改模式");
            }
            else
            {
                mCurMeetingInfo.mMeetingStyle = cmdCache.getMeetingStyle();
            }
            mCurMeetingInfo.mCurrentRole = cmdCache.getUserType();
            
            
            // The success key event is written for every status-0 reply with a non-zero meeting
            // state; the mic, mode and media work below runs only when the state is 2
            // (MeetingState.RUNNING).
            String keyEventMsg = "100045_ok_" + mCurMeetingInfo.accountId + "_加入会议成功";
            KeyEventWrite.write(keyEventMsg);
            
            // 解析参数，如果会议已经是开始状态进行模式识别
            if (cmdCache.getMeetingState() == 2)
            {
                CustomLog.d(TAG, "加入会议，发现会议已经开始，进行模式识别");
                // 如果mic1有发言者
                if (cmdCache.getMic1UserId() != null
                        && !cmdCache.getMic1UserId().equals(""))
                {
                    
                    CustomLog.d(TAG, "发现Mic1上有发言者，将模式标记为【Mic1强制独占】");
                    // A mic 1 holder sets mode 1 (single speaker on mic 1); an empty name is
                    // replaced by a fixed default label. This must run before the mic 2 check,
                    // which reads mode.
                    mCurMeetingInfo.mic1UserId = cmdCache.getMic1UserId();
                    String mic1UserName = cmdCache.getMic1UserName();
                    if (mic1UserName == null || mic1UserName.equals(""))
                    {
                        mic1UserName = "未命名";
                    }
                    mCurMeetingInfo.mic1UserName = mic1UserName;
                    
                    mCurMeetingInfo.mode = 1;
                }
                else if (cmdCache.getMic1UserId() == null
                        || cmdCache.getMic1UserId().equals(""))
                {
                    // An empty mic 1 in the reply clears any locally remembered holder, so
                    // recoverState will not restart speaking on mic 1.
                    mCurMeetingInfo.mic1UserId = null;
                    mCurMeetingInfo.mic1UserName = null;
                }
                // 此处判断mic2的发言者，应在mic1的发言者判断之后，mic1发言者的判断要修改mic2的发言模式，所以要满足mic1判断在前的顺序
                // 首先验证有没有此参数
                if (cmdCache.getMic2UserId() != null
                        && !cmdCache.getMic2UserId().equals(""))
                {
                    // Example: mic 1 held and mic 2 held, userMode 0, gives mode 5; with userMode
                    // 4 the mode becomes 4. The mode is only stored here and reaches the media
                    // engine later through computeAndChangeMode.
                    if (mCurMeetingInfo.mode == 1)
                    {
                        if (mCurMeetingInfo.userMode == 0)
                        {
                            CustomLog.d(TAG, "发现当前模式为【Mic1强制独占】，且Mic2上有发言者，用户未做模式选择，将模式设置为【1大2小】");
                            mCurMeetingInfo.mic2UserId = cmdCache.getMic2UserId();
                            String mic2UserName = cmdCache.getMic2UserName();
                            if (mic2UserName == null
                                    || mic2UserName.equals(""))
                            {
                                mic2UserName = "未命名";
                            }
                            mCurMeetingInfo.mic2UserName = mic2UserName;
                            mCurMeetingInfo.mode = 5;
                        }
                        else
                        {
                            CustomLog.d(TAG, "发现当前模式为【Mic1强制独占】，且Mic2上有发言者，用户已做模式选择，将模式设置为用户选择的模式："
                                            + mCurMeetingInfo.userMode);
                            mCurMeetingInfo.mic2UserId = cmdCache.getMic2UserId();
                            String mic2UserName = cmdCache.getMic2UserName();
                            if (mic2UserName == null
                                    || mic2UserName.equals(""))
                            {
                                mic2UserName = "未命名";
                            }
                            mCurMeetingInfo.mic2UserName = mic2UserName;
                            // 自动更改模式应取代之前的模式
                            mCurMeetingInfo.mode = mCurMeetingInfo.userMode;
                        }
                    }
                    else
                    {
                        // Mode is not 1 here, so mic 1 is empty and the single speaker on mic 2
                        // gives mode 2.
                        CustomLog.d(TAG, "发现当前模式为【MODE_NO_SPEAKER】，且发现Mic2上有发言者，将模式设置为【Mic2独占】");
                        mCurMeetingInfo.mic2UserId = cmdCache.getMic2UserId();
                        String mic2UserName = cmdCache.getMic2UserName();
                        if (mic2UserName == null || mic2UserName.equals(""))
                        {
                            mic2UserName = "未命名";
                        }
                        mCurMeetingInfo.mic2UserName = mic2UserName;
                        mCurMeetingInfo.mode = 2;
                    }
                    // 如果没有第二个发言者，清空mic2发言者
                }
                else if (cmdCache.getMic2UserId() == null
                        || cmdCache.getMic2UserId().equals(""))
                {
                    // An empty mic 2 in the reply clears the remembered mic 2 holder.
                    mCurMeetingInfo.mic2UserId = null;
                    mCurMeetingInfo.mic2UserName = null;
                }
                // 两个mic都被他人占用且自己处于发言状态时，停止发言
                if (cmdCache.getMic1UserId() != null
                        && !cmdCache.getMic1UserId().equals(
                                mCurMeetingInfo.accountId)
                        && cmdCache.getMic2UserId() != null
                        && !cmdCache.getMic2UserId().equals(
                                mCurMeetingInfo.accountId)
                        && mCurMeetingInfo.memberStatus == 1)
                {
                    // If both mics are held by other accounts while the local member still counts
                    // as speaking, it becomes a listener and the media engine stops speaking on
                    // its mic; micId 0 stops neither mic.
                    mCurMeetingInfo.memberStatus = 4;
                    // 停掉发言
                    if (mCurMeetingInfo.micId == 1)
                    {
                        notifyServiceMic1StopSpeak();
                    }
                    else if (mCurMeetingInfo.micId == 2)
                    {
                        notifyServiceMic2StopSpeak();
                    }

                }
                // 加入会议成功
                if(mStatus == 18)
                {
                    // In recovery the participator list and media creation are skipped;
                    // handleJoinMeetingWithExceptionResp restores the earlier state instead.
                    CustomLog.d(TAG,
                            "加入会议，会议已经开始，发现正在处理981，恢复本地状态");
                    handleJoinMeetingWithExceptionResp(cmdCache);
                }
                else
                {
                    mStatus = 1;
                    // 请求成员列表
                    int createJoinParam = askForParticipatorList();
                    // Join listeners normally learn of success from the participator-list reply;
                    // if that request cannot be sent, success is reported here directly. The media
                    // engine is created in both cases.
                    if (createJoinParam < 0)
                    {
                        handleJoinMeetingListenerListOnOperationSuc(cmdCache);
                    }
                    // 初始化媒体服务
                    initMediaplayService();

                }
            }
        }
        else if (cmdCache.getStatus() == -982)
        {
            // -982 is a join timeout. During recovery it is retried with the rejoin flag up to 5
            // times (exceptionRetryTime 0 to 4 allows five resends); the counter is reset only
            // after a successful recovery join. Outside recovery the join listeners fail at once.
            String keyEventMsg = "100045_fail_" + mCurMeetingInfo.accountId
                    + "_加入会议失败,错误码=" + cmdCache.getStatus();
            KeyEventWrite.write(keyEventMsg);
            // 981异常，进行尝试
            if (mStatus == 18)
            {
                CustomLog.d(TAG, "处理981过程中，发现参会返回超时，继续重试");

                if (mCurMeetingInfo.exceptionRetryTime < 5)
                {
                    mCurMeetingInfo.exceptionRetryTime += 1;

                    mMeetingControl.joinMeeting(mToken,
                            mCurMeetingInfo.adminId, mCurMeetingInfo.memberStatus,
                            mCurMeetingInfo.micId, 1,
                            mCurMeetingInfo.accountName);
                }
                else
                {
                    handleJoinMeetingListenerListOnOperationFail(cmdCache);
                }
            }
            else
            {
                CustomLog.d(TAG, "参会返回超时，通知上层退出会议");
                // 通知上层加入会议失败
                handleJoinMeetingListenerListOnOperationFail(cmdCache);
            }
        }
        else
        {
            // Every other status fails the join listeners with the reply as parameter.
            String keyEventMsg = "100045_fail_" + mCurMeetingInfo.accountId
                    + "_加入会议失败,错误码=" + cmdCache.getStatus();
            KeyEventWrite.write(keyEventMsg);
            // 处理其他情况
            // 通知上层加入会议失败
            handleJoinMeetingListenerListOnOperationFail(cmdCache);
        }
        
        CustomLog.d(TAG, "处理加入会议回应命令结束");
        // Reached on every path except the missing-parameters return, so cached commands advance
        // after a join reply.
        doCmdCache();
    }

    /**
     * 
     * 主持人 发起请求改动模式
     */
    private void handleNotifyMasterMeetingModeResp(Cmd cmdCache)
    {
        // Clears marker 14. On status 0 the style switches between 1 and 2, whatever the server
        // sent, and the host's listeners get the reply; otherwise they fail.
        mMeetingControlOperation = 0;
        CustomLog.d(TAG, "handleNotifyMasterMeetingModeResp" + cmdCache.getCmdId());
        if (cmdCache.getStatus() == 0)
        {
            if (mCurMeetingInfo.mMeetingStyle == 1)
                mCurMeetingInfo.mMeetingStyle = 2;
            else
                mCurMeetingInfo.mMeetingStyle = 1;
            handleMasterChangeMeetingModeListenerListOnOperationSuc(cmdCache);
        }
        else
        {
            handleMasterChangeMeetingModeListenerListOnOperationFail(cmdCache);
        }
        CustomLog.d(TAG, "主持人改變模式返回處理完畢-----");
        doCmdCache();
    }
  /**
   * Success only starts the 10-second timer; marker 5 stays set so handleStopSpeak can resolve the
   * listeners when the stop command arrives. Failure clears the marker and fails the listeners.
   * The cache is not replayed here.
   */
  private void handleAskForStopSpeakResp(Cmd cmd) {
    CustomLog.d(TAG, "处理申请停止发言回应命令");
    if (cmd.getStatus() == 0) {
      String logStr = "100049_ok_" + mCurMeetingInfo.accountId + "_申请停止发言成功";
      KeyEventWrite.write(logStr);
      mContactCmdHandler.sendEmptyMessageDelayed(0, 10000L);
    } else {
      String logStr = "100049_fail_" + mCurMeetingInfo.accountId
              + "_申请停止发言失败";
      KeyEventWrite.write(logStr);
      mMeetingControlOperation = 0;
      handleAskForStopSpeakListenerListOnOperationFail(cmd);
    }
    CustomLog.d(TAG, "处理申请停止发言回应命令结束");
  }

  /**
   * Returns the list from the latest participator reply as the same object, not a copy; it is
   * replaced, not merged, on the next reply.
   */
  public JSONArray getParticipatorList()
  {
    return mParticipatorList;
  }

  /**
   * Speaking means memberStatus 1 (MemberStatus.IS_SPEAKING); any other value, such as 4, counts
   * as not speaking.
   */
  public boolean isSpeaking() {
    return (mCurMeetingInfo.memberStatus == 1);
  }

  public int getMeetingMode() {
    return mCurMeetingInfo.mMeetingStyle;
  }

  public String getMasterName() {
    return mCurMeetingInfo.mMeetingMasterName;
  }

  public String getMasterAccountId() {
    return mCurMeetingInfo.mMeetingMasterAccountId;
  }

  public int getCurrentRole() {
    return mCurMeetingInfo.mCurrentRole;
  }

  public int getLiveStatus() {
    return mCurMeetingInfo.mLiveStatus;
  }

  public boolean isEpisode() {
    return mCurMeetingInfo.isEpisodeStatus;
  }

  public boolean isVideoMode() {
    return mCurMeetingInfo.mIsVideoMode;
  }

  public boolean isEpisodeKeyCanPress() {
    return mCurMeetingInfo.isEpisodeKeyCanPress;
  }

  /**
   * Ends the normal join sequence. The marker is cleared, the list is stored and notification 16
   * is sent on success, and the join listeners get success even when the list request failed.
   * isIniting is cleared so onReceiveCmd dispatches ordinary commands, then the cache is replayed.
   */
  private void handleGetParticipatorsResp(Cmd cmd){
    CustomLog.d(TAG, "处理获取参会者列表回应命令");
    mMeetingControlOperation = 0;
    if(cmd.getStatus()==0){
      String logStr = "100047_ok_"+mCurMeetingInfo.accountId+"_获取参会者列表成功";
      KeyEventWrite.write(logStr);

      mParticipatorList = cmd.getParticipators();
      CustomLog.d(TAG, "mParticipatorList size = " +mParticipatorList.length());
      //获取参与者列表成功，通知上层
      handleNotifyListenerListOnNotify(16, cmd);
    }else{
      String logStr = "100047_fail_"+mCurMeetingInfo.accountId+"_获取参会者列表失败";
      KeyEventWrite.write(logStr);
    }

    handleJoinMeetingListenerListOnOperationSuc(cmd);

    mCurMeetingInfo.isIniting = false;
    doCmdCache();
    CustomLog.d(TAG, "处理获取参会者列表回应命令结束");
  }
  // 处理异常加入会议回应命令
  private void handleJoinMeetingWithExceptionResp(Cmd cmd) {
    CustomLog.d(TAG, "处理异常加入会议回应命令");
    String logStr;
    mMeetingControlOperation = 0;
    mCurMeetingInfo.isIniting = false;
    if (cmd.getStatus() == 0) {
      mCurMeetingInfo.exceptionRetryTime = 0;
      logStr = "100046_ok_" + mCurMeetingInfo.accountId + "_处理981成功";
      KeyEventWrite.write(logStr);

      // 加入会议成功，通知上层
      handleNotifyListenerListOnNotify(7, null);

      mStatus = 1;

      handleJoinMeetingListenerListOnOperationSuc(cmd);

      mCurMeetingInfo.isDealWith981 = false;
      recoverState();
    } else {

      logStr = "100046_fail_" + mCurMeetingInfo.accountId + "_处理981失败";
      KeyEventWrite.write(logStr);
      handleNotifyListenerListOnNotify(8, null);

    }
    CustomLog.d(TAG, "处理异常加入会议回应命令结束");
  }

  // 处理传麦回应命令
  private void handleGiveMicResp(Cmd cmd) {
    CustomLog.d(TAG, "处理传麦回应命令");
    String logStr;
    if (cmd.getStatus() == 0) {
      logStr = "100050_ok_" + mCurMeetingInfo.accountId + "_传麦成功";
      KeyEventWrite.write(logStr);
      mContactCmdHandler.sendEmptyMessageDelayed(0, 10000L);
    } else {
      logStr = "100050_fail_" + mCurMeetingInfo.accountId + "_传麦失败";
      KeyEventWrite.write(logStr);
      mMeetingControlOperation = 0;
      handleGiveMicListenerListOnOperationFail(cmd);
    }

    CustomLog.d(TAG, "处理传麦回应命令结束");
  }

  // 处理加锁、解锁回应命令
  private void handleLockMeetingResp(Cmd cmd) {
    CustomLog.d(TAG, "处理加锁会议回应命令");
    String logStr;
    if (cmd.getStatus() == 0) {
      logStr = "100052_ok_" + mCurMeetingInfo.accountId + "_加|解锁成功";
      KeyEventWrite.write(logStr);
      mContactCmdHandler.sendEmptyMessageDelayed(0, 10000L);

    } else {
      logStr = "100052_fail_" + mCurMeetingInfo.accountId + "_加|解锁失败";
      KeyEventWrite.write(logStr);
      mMeetingControlOperation = 0;
      // 加|解锁失败， 直接反向置位
      mCurMeetingInfo.intentLockInfo = 1 - mCurMeetingInfo.intentLockInfo;
      handleLockMeetingListenerListOnOperationFail(cmd);
    }
    CustomLog.d(TAG, "处理加锁会议回应命令结束");
  }

  // 处理账户被抢占命令
  private void handleBeGrabed(Cmd cmd) {
    CustomLog.d(TAG, "处理账户被抢占命令");
    // 账户被抢占，通知上层
    handleNotifyListenerListOnNotify(4, null);

    CustomLog.d(TAG, "处理账户被抢占命令结束");
  }

  // 处理981异常：通知上层并重新加入会议
  private void handleException(Cmd cmd) {
    CustomLog.d(TAG, "处理981异常命令");
    mCurMeetingInfo.isDealWith981 = true;
    mStatus = 18;
    mMeetingControlOperation = 0;

    CustomLog.d(TAG, "通知上层出现981，开始重新加入会议");

    // 通知上层出现981异常
    handleNotifyListenerListOnNotify(47, cmd);

    // 开始重新加入会议
    reJoinMeeting(mToken);

    CustomLog.d(TAG, "处理981异常命令结束");
  }

  // 处理通知：更新状态命令
  private void handleNotifyLockInfo(Cmd cmd) {
    CustomLog.d(TAG, "处理通知更新状态命令");
    // 当前操作为加解锁时，根据通知的锁状态回调结果
    if (mMeetingControlOperation == 7) {
      if (cmd.getLockInfo() == mCurMeetingInfo.intentLockInfo) {
        mContactCmdHandler.removeMessages(0);
        handleLockMeetingListenerListOnOperationSuc(cmd);

        mMeetingControlOperation = 0;
      } else {
        mContactCmdHandler.removeMessages(0);
        handleLockMeetingListenerListOnOperationFail(cmd);
        mMeetingControlOperation = 0;
      }
    }
    handleNotifyListenerListOnNotify(15, cmd);
    // 执行缓存命令
    doCmdCache();
    CustomLog.d(TAG, "处理通知更新状态命令结束");
  }

  // 处理非法命令
  private void handleInvalidCmd(Cmd cmd) {
    CustomLog.d(TAG, "处理非法命令");
    CustomLog.d(TAG, "不处理，直接执行一下缓存命令");
    // 执行缓存命令
    doCmdCache();
    CustomLog.d(TAG, "处理非法命令结束");
  }

  // 处理SpeakerOnLine命令
  private void handleSpeakerOnLine(Cmd cmd) {
    CustomLog.e(TAG, "...............自己上线发言的消息 = " + mCurMeetingInfo.mIsVideoMode);
    CustomLog.d(TAG, "处理新发言者产生命令，我的ID = " + mCurMeetingInfo.accountId + " cmd的ID= "
            + cmd.getAccountId());
    //如果新发言者产生 micid和账号ID等同于已保存的mic成员的 忽略(重复命令)
    if((cmd.getMicId() == 1 && cmd.getAccountId().equals(getMic1UserId())) || (cmd.getMicId() == 2 && cmd.getAccountId().equals(getMic2UserId()))){
      CustomLog.e(TAG, ".......return.....相同命令");
      doCmdCache();
      return;
    }
    if(!mCurMeetingInfo.accountId.equals(cmd.getAccountId())) {
      CustomLog.e(TAG, "别人上线发言的消息,调用远端打开摄像头");
      mMediaPlaySDK.RemoteSpeakerOpenVideo(cmd.getMicId());
    }
    int temMicid = cmd.getMicId();
    String name = "";
    //SpeakerOnLine通知
    this.handleNotifyListenerListOnNotify(31,cmd);
    // 记录mic1上的发言者
    if (temMicid == 1) {
      // Only mic numbers 1 and 2 are recorded; any other micId still sends notification 31 but
      // changes no holder.
      mCurMeetingInfo.mic1UserId = cmd.getAccountId();
      name = cmd.getUserName();
      mCurMeetingInfo.mic1UserName = name;
      CustomLog.d(TAG, "新发言者产生命令中解析到的micId="
              + cmd.getMicId() + ";mic1UserId=" + cmd.getAccountId());

    }
    // 记录mic2上的发言者
    if (temMicid == 2) {
      mCurMeetingInfo.mic2UserId = cmd.getAccountId();
      name = cmd.getUserName();
      mCurMeetingInfo.mic2UserName = name;
      CustomLog.d(TAG, "新发言者产生命令中解析到的micId="
              + cmd.getMicId() + ";mic2UserId=" + cmd.getAccountId());
    }

    if (name != null && name.equals("")) {
    }


    if(!mCurMeetingInfo.accountId.equals(cmd.getAccountId())) {
      computeAndChangeMode();
    }

    doCmdCache();
    CustomLog.d(TAG, "处理新发言者产生命令结束");
  }


  /**
   * Resolves the host's request to put a user on a mic; the mic holders themselves change only
   * through the later speaker commands.
   */
  private void handleMasterSetUserStartSpeakOnMicResp(Cmd cmd) {
    mMeetingControlOperation = 0;
    CustomLog.d(TAG, "handleMasterSetUserStartSpeakOnMicResp" + cmd.getCmdId());
    if(cmd.getStatus()==0){
      handleMasterSetUserStartSpeakOnMicListenerListOnOperationSuc(cmd);
    }else{
      handleMasterSetUserStartSpeakOnMicListenerListOnOperationFail(cmd);
    }
    CustomLog.d(TAG, "主持人指定發言resp完畢-----");
    doCmdCache();
  }

  /**
   * Resolves the host's request to take a user off a mic, clears marker 16 and replays the cache.
   */
  private void handleMasterSetUserStopSpeakOnMicResp(Cmd cmd){
    mMeetingControlOperation = 0;
    CustomLog.d(TAG, "handleMasterSetUserStopSpeakOnMicResp" + cmd.getCmdId());
    if(cmd.getStatus()==0){
      handleMasterSetUserStopSpeakOnMicListenerListOnOperationSuc(cmd);
    }else{
      handleMasterSetUserStopSpeakOnMicListenerListOnOperationFail(cmd);
    }

    CustomLog.d(TAG, "主持人指定停止發言resp完畢-----");
    doCmdCache();
  }

  /**
   * Clears marker 17 and resolves the raise-hand listeners from the reply status.
   */
  private void handleUserAskForRaiseHandResp(Cmd cmd){
    mMeetingControlOperation = 0;
    CustomLog.d(TAG, "handleUserAskForRaiseHandResp" + cmd.getCmdId());
    if(cmd.getStatus()==0){
      handleUserAskForRaiseHandListenerListOnOperationSuc(cmd);
    }else {
      handleUserAskForRaiseHandListenerListOnOperationFail(cmd);
    }

    CustomLog.d(TAG, "參會方resp举手完畢-----");

    doCmdCache();
  }

  /**
   * Server-wide style change: the new style is stored and sent as notification 12 (Integer) only
   * when it differs. Neither path replays the cache.
   */
  private void handleServerNoticeMeetingModeChange(Cmd cmd){
    CustomLog.d(TAG, "handleServerNoticeMeetingModeChange" + cmd.getCmdId());
    if(cmd.getStatus()==0){
      if(mCurMeetingInfo.mMeetingStyle==cmd.getMeetingStyle()) {
        CustomLog.d(TAG,"......模式相同不需要改變");
        return;
      }
      mCurMeetingInfo.mMeetingStyle = cmd.getMeetingStyle();
      GalnefenOpenSDK.this.handleNotifyListenerListOnNotify(12, mCurMeetingInfo.mMeetingStyle);

    }else {
      CustomLog.d(TAG, "SERVER_NOTICE_MEETING_MODE_CHANGE " + cmd.getCmdId());
    }
    CustomLog.d(TAG, "收到服务器改变会议模式-----");
  }

  /**
   * Only a host (role 2) forwards a raised hand as notification 13; other roles only log.
   */
  private void handleServerNoticeUserAskForRaiseUp(Cmd cmd){
    CustomLog.d(TAG, "handleServerNoticeUserAskForRaiseUp" + cmd.getCmdId());
    if(cmd.getStatus()==0){
      if(mCurMeetingInfo.mCurrentRole!=2){
        CustomLog.d(TAG, "参会方不应该收到举手命令");
      }else {
        this.handleNotifyListenerListOnNotify(13,cmd);
      }
    }else {
      CustomLog.d(TAG, "handleServerNoticeUserAskForRaiseUp " + cmd.getCmdId());
    }
    CustomLog.d(TAG, "主持人收到舉手請求-----");
  }

  /**
   * Marks the meeting live on success before the listeners run, so getLiveStatus already returns 1
   * inside the callback.
   */
  private void handleAskForStartLiveResp(Cmd cmd){

    mMeetingControlOperation = 0;
    CustomLog.d(TAG, "handleAskForStartLiveResp" + cmd.getCmdId());
    if(cmd.getStatus()==0){
      mCurMeetingInfo.mLiveStatus = 1;
      handleAskForStartLiveListenerListOnOperationSuc(cmd);
    }else {
      handleAskForStartLiveListenerListOnOperationFail(cmd);
    }
    CustomLog.d(TAG, "申请直播操作返回");

    doCmdCache();
  }

  /**
   * Broadcast that a live session started: every member stores live status 1 and gets notification
   * 14.
   */
  private void handleServerNoticeStartLive(Cmd cmd){
    CustomLog.d(TAG, "handleServerNoticeStartLive" + cmd.getCmdId());
    if(cmd.getStatus()==0){
      mCurMeetingInfo.mLiveStatus = 1;
      handleNotifyListenerListOnNotify(14,cmd);
    }else {
      CustomLog.d(TAG, "handleServerNoticeStartLive " + cmd.getCmdId());
    }
    CustomLog.d(TAG, "服务器群发通知直播状态操作返回");
  }


  // 处理退出会议回应命令
  private void handleExitMeetingResp(Cmd cmd) {
    CustomLog.d(TAG, "处理退出会议回应命令");
    mMeetingControlOperation = 0;
    mMediaOperation = 6;
    mMeetingControl.release();
    if(cmd.getStatus()==0){
      handleExitMeetingListenerListOnOperationSuc(cmd);
    }else {
      handleExitMeetingListenerListOnOperationFail(cmd);
    }
    CustomLog.d(TAG, "处理退出会议回应命令结束");
  }


  // 处理申请发言回应命令
  private void handleAskForSpeakResp(Cmd cmd) {
    CustomLog.d(TAG, "处理申请发言回应命令");
    if (cmd.getStatus() == 0) {
      String logStr = "100048_ok_" + mCurMeetingInfo.accountId + "_申请发言成功";
      KeyEventWrite.write(logStr);

      //申请发言成功后 开始计时
      mContactCmdHandler.sendEmptyMessageDelayed(0, 10000L);

    } else {

      String logStr = "100048_fail_" + mCurMeetingInfo.accountId + "_申请发言失败";
      KeyEventWrite.write(logStr);
      mMeetingControlOperation = 0;
      handleAskForSpeakListenerListOnOperationFail(cmd);

    }
    CustomLog.d(TAG, "处理申请发言回应命令结束");
  }
    /**
     * A speaker left a mic. For another account, remote speaking on that mic stops and the mode is
     * recomputed. The mic holder is cleared only if the command's account matches the stored
     * holder, so a stale command for a mic that has already changed hands leaves it alone.
     */
    private void handleSpeakerOffLine(Cmd cmd) {
        CustomLog.d(TAG, "处理发言者被取消命令");

        if (!cmd.getAccountId().equals(mCurMeetingInfo.accountId)) {
            CustomLog.e(TAG, "別人停止发言时调RemoteStopSpeak");
            mMediaPlaySDK.RemoteStopSpeak(cmd.getMicId());
        }

        mMediaPlaySDK.RemoteSpeakerOpenVideo(cmd.getMicId());

        int micId = cmd.getMicId();
        String accountId = cmd.getAccountId();
        handleNotifyListenerListOnNotify(32, cmd);
        if (micId == 1 && accountId.equals(mCurMeetingInfo.mic1UserId)) {
            CustomLog.d(TAG, "发言者被取消命令有效：micId = " + micId);
            mCurMeetingInfo.mic1UserId = null;
            mCurMeetingInfo.mic1UserName = null;
        }
        if (micId == 2 && accountId.equals(mCurMeetingInfo.mic2UserId)) {
            CustomLog.d(TAG, "发言者被取消命令有效：micId = " + micId);
            mCurMeetingInfo.mic2UserId = null;
            mCurMeetingInfo.mic2UserName = null;
        }

        if (!cmd.getAccountId().equals(mCurMeetingInfo.accountId)) {
            computeAndChangeMode();
        }

        doCmdCache();
        CustomLog.d(TAG, "处理发言者被取消命令结束");
    }

    /**
     * Notification 28 goes out first. When the command names the local account, phone devices ask
     * the server to open or close the camera to match the current mode and set the preview, and
     * the mic holder is recorded under the local name. The display mode is then recomputed.
     */
    private void handleStartSpeak(Cmd cmd) {
        CustomLog.d(TAG, "处理开始发言命令" + cmd.toString() + "cmd.getUserName()=" + cmd.getUserName());

        handleNotifyListenerListOnNotify(28, cmd);

        if (mCurMeetingInfo.accountId.equals(cmd.getAccountId())) {
            CustomLog.e(TAG, "1111111111111111");
            if (mCurMeetingInfo.mIsVideoMode) {
                CustomLog.e(TAG, "自己上线发言的消息,getMicId = " + cmd.getMicId() + ",视频模式，摄像头打开预览，AudioModeOff");
                CustomLog.e(TAG, "222222222222222");
                // Only the device type "phone" sends these camera requests. No marker is set, so
                // their 8082 replies run no branch in the response handler. mDeviceType must be
                // non-null.
                if (mDeviceType.equals("phone")) {
                    mMeetingControl.askForOpenCamera(mToken, cmd.getMicId());
                    mMediaPlaySDK.setCameraPreviewPam(true, cmd.getMicId());
                }
            } else {
                CustomLog.e(TAG, "自己上线发言的消息,getMicId = " + cmd.getMicId() + ",语音模式，关闭摄像头打开预览，AudioModeOn");
                CustomLog.e(TAG, "3333333333333333333");
                if (mDeviceType.equals("phone")) {
                    mMeetingControl.askForCloseCamera(mToken, cmd.getMicId());
                    mMediaPlaySDK.setCameraPreviewPam(false, cmd.getMicId());
                }
            }

            int micId = cmd.getMicId();
            if (micId == 1) {
                mCurMeetingInfo.mic1UserId = cmd.getAccountId();
                mCurMeetingInfo.mic1UserName = mCurMeetingInfo.accountName;
                CustomLog.d(TAG, "开始发言命令中解析到的micId=" + cmd.getMicId() +
                        ";mic1UserId=" + cmd.getAccountId() + mCurMeetingInfo.mic1UserName);
            }
            if (micId == 2) {
                mCurMeetingInfo.mic2UserId = cmd.getAccountId();
                mCurMeetingInfo.mic2UserName = mCurMeetingInfo.accountName;
                CustomLog.d(TAG, "开始发言命令中解析到的micId=" + cmd.getMicId() +
                        ";mic2UserId=" + cmd.getAccountId() + mCurMeetingInfo.mic2UserName);
            }
        }

        computeAndChangeMode();

        // Runs whenever the local member status is listening (4): an active interjection is
        // stopped first with notification 11, then the member becomes a speaker and the media
        // engine starts on the given mic; any micId other than 1 uses mic 2.
        if (mCurMeetingInfo.memberStatus == 4) {
            CustomLog.e(TAG, "5555555555555555555555");
            // 旁听时收到开始发言命令：先结束插话，再按麦位发言
            if (mCurMeetingInfo.isEpisodeStatus) {
                mEpisodeData.setAccountId(mCurMeetingInfo.accountId);
                mEpisodeData.setAccountName(mCurMeetingInfo.accountName);
                int ret = mMediaPlaySDK.StopInterposeSend();
                CustomLog.d(TAG, "handleSpeakerOnLine ret=" + ret);
                mCurMeetingInfo.isEpisodeStatus = false;
                handleNotifyListenerListOnNotify(11, mEpisodeData);
            }
            mCurMeetingInfo.memberStatus = 1;
            CustomLog.e(TAG, "666666666666");

            int micId = cmd.getMicId();
            if (micId == 1) {
                CustomLog.e(TAG, "777777777777");
                mCurMeetingInfo.micId = 1;
                notifyServiceMic1Speak();
            } else {
                CustomLog.e(TAG, "888888888888888");
                mCurMeetingInfo.micId = 2;
                notifyServiceMic2Speak();
            }

            // A pending ask-to-speak (marker 4) is confirmed here: the timer is cancelled and the
            // queued listeners get the command. At this point the media engine marker is 2 or 3,
            // so the replay that follows stops until the speak result arrives.
            if (mMeetingControlOperation == 4) {
                mContactCmdHandler.removeMessages(0);
                handleAskForSpeakListenerListOnOperationSuc(cmd);
                mMeetingControlOperation = 0;

                doCmdCache();
                return;
            }
        }
        CustomLog.d(TAG, "处理开始发言命令结束");

        doCmdCache();
    }

    /**
     * A speaker was removed. micId is reset to 0 for every such command; for the local account the
     * camera flag goes back to open so the next speak starts with video. Notification 29 is sent
     * first.
     */
    private void handleStopSpeak(Cmd cmd) {
        CustomLog.d(TAG, "处理停止发言命令");

        handleNotifyListenerListOnNotify(29, cmd);

        mCurMeetingInfo.micId = 0;

        if (cmd.getAccountId().equals(mCurMeetingInfo.accountId)) {
            CustomLog.e(TAG, "handleSpeakerOffLine 自己下线，把摄像头置为打开");
            mCurMeetingInfo.mCameraIsOpen = true;
        }

        int micId = cmd.getMicId();
        // The mic slot named in the command is cleared whoever held it. If the local member was
        // speaking, it becomes a listener and the media engine stops on that mic number.
        if (micId == 1) {
            CustomLog.d(TAG, "停止发言命令有效：micId = " + micId);
            mCurMeetingInfo.mic1UserId = null;
            mCurMeetingInfo.mic1UserName = null;
            if (mCurMeetingInfo.memberStatus == 1) {//处于发言成员
                mCurMeetingInfo.memberStatus = 4;//重置为旁观成员
                notifyServiceMic1StopSpeak();//停止卓视频发言
                // A pending stop-speak (5) or give-mic (6) is confirmed only here: the timer is
                // cancelled, the listeners get the command, and the mode is recomputed before the
                // cache is replayed.
                if (mMeetingControlOperation == 5) {
                    mContactCmdHandler.removeMessages(0);
                    handleAskForStopSpeakListenerListOnOperationSuc(cmd);
                    mMeetingControlOperation = 0;
                    computeAndChangeMode();
                    doCmdCache();
                    return;
                } else if (mMeetingControlOperation == 6) {
                    mContactCmdHandler.removeMessages(0);
                    handleGiveMicListenerListOnOperationSuc(cmd);
                    mMeetingControlOperation = 0;
                    computeAndChangeMode();
                    doCmdCache();
                    return;
                }
            }
        }
        if (micId == 2) {
            CustomLog.d(TAG, "停止发言命令有效：micId = " + micId);
            mCurMeetingInfo.mic2UserId = null;
            mCurMeetingInfo.mic2UserName = null;
            if (mCurMeetingInfo.memberStatus == 1) {//处于发言成员
                mCurMeetingInfo.memberStatus = 4;//重置为旁观成员
                notifyServiceMic2StopSpeak();//停止卓视频发言
                if (mMeetingControlOperation == 5) {
                    mContactCmdHandler.removeMessages(0);
                    handleAskForStopSpeakListenerListOnOperationSuc(cmd);
                    mMeetingControlOperation = 0;
                    computeAndChangeMode();
                    doCmdCache();
                    return;
                } else if (mMeetingControlOperation == 6) {
                    mContactCmdHandler.removeMessages(0);
                    handleGiveMicListenerListOnOperationSuc(cmd);
                    mMeetingControlOperation = 0;
                    computeAndChangeMode();
                    doCmdCache();
                    return;
                }
            }
        }

        computeAndChangeMode();

        CustomLog.d(TAG, "处理停止发言命令结束");

        doCmdCache();
    }

    /**
     * A meeting start creates the media engine; the cache is replayed later, once initialisation
     * succeeds and recoverState runs.
     */
    private void handleStartMeeting(Cmd cmd) {
        CustomLog.d(TAG, "处理开始会议命令");

        initMediaplayService();

        CustomLog.d(TAG, "处理开始会议命令结束");

    }

    /**
     * If the host rejoins under a new name, the stored host name is updated. getUserName must be
     * non-null whenever the account matches the host. Every join is then sent as notification 0.
     */
    private void handlePersonJoinMeeting(Cmd cmd) {
        CustomLog.d(TAG, "处理参会者加入会议命令");

        if (cmd.getAccountId() != null
                && cmd.getAccountId().equals(mCurMeetingInfo.mMeetingMasterAccountId)
                && !cmd.getUserName().equals(mCurMeetingInfo.mMeetingMasterName)) {
            mCurMeetingInfo.mMeetingMasterName = cmd.getUserName();
        }

        handleNotifyListenerListOnNotify(0, cmd);

        doCmdCache();
        CustomLog.d(TAG, "处理参会者加入会议命令结束");
    }

    /**
     * Sends notification 1 with the command and advances the cache; local mic state is not
     * touched.
     */
    private void handlePersonExitMeeting(Cmd cmd) {
        CustomLog.d(TAG, "处理参会者退出会议命令");

        handleNotifyListenerListOnNotify(1, cmd);

        doCmdCache();
        CustomLog.d(TAG, "处理参会者退出会议命令结束");
    }

    /**
     * Another member asked to speak: notification 2 with the command, then the cache advances.
     */
    private void handlePersonAskForSpeak(Cmd cmd) {
        CustomLog.d(TAG, "处理参会者申请发言命令");

        handleNotifyListenerListOnNotify(2, cmd);

        doCmdCache();
        CustomLog.d(TAG, "处理参会者申请发言命令结束");
    }

    /**
     * Creates the media engine through notifyServiceStartMeeting, which marks it initialising.
     */
    private void initMediaplayService() {
        CustomLog.d(TAG, "绑定视频模块Service");
        notifyServiceStartMeeting();
    }

    private void releaseMediaplayService() {
        CustomLog.d(TAG, "解绑视频模块Service");
        notifyServiceReleaseMediaSDK();
    }

    /**
     * Maps engine codes 10 to 34 to handlers or notifications. For the speak results (12, 13, 16
     * and 17) the interjection key is enabled on both success and failure. Unknown codes are only
     * logged.
     */
    private void dispatchMediaPlaySDKResp(int code, Object object) {
        CustomLog.d(TAG, "处理MediaPlaySDK返回的命令");

        switch (code) {
            case 10:
                handleMediaPlaySDKInitSuc();
                break;
            case 11:
                handleMediaPlaySDKInitFail();
                break;
            case 12:
                handleMediaPlaySDKMic1SpeakSuc();
                if (!mCurMeetingInfo.isEpisodeKeyCanPress) {
                    CustomLog.e(TAG, "MediaPlaySDK.MediaPlaySDKReturnCode.MIC_1_SPEAK_SUC");
                    mCurMeetingInfo.isEpisodeKeyCanPress = true;
                }
                break;
            case 13:
                handleMediaPlaySDKMic1SpeakFail();
                if (!mCurMeetingInfo.isEpisodeKeyCanPress) {
                    CustomLog.e(TAG, "MediaPlaySDK.MediaPlaySDKReturnCode.MIC_1_SPEAK_FAILURE");
                    mCurMeetingInfo.isEpisodeKeyCanPress = true;
                }
                break;
            case 14:
                handleMediaPlaySDKMic1StopSpeakSuc();
                break;
            case 15:
                handleMediaPlaySDKMic1StopSpeakFail();
                break;
            case 16:
                handleMediaPlaySDKMic2SpeakSuc();
                if (!mCurMeetingInfo.isEpisodeKeyCanPress) {
                    CustomLog.e(TAG, "MediaPlaySDK.MediaPlaySDKReturnCode.MIC_2_SPEAK_SUC");
                    mCurMeetingInfo.isEpisodeKeyCanPress = true;
                }
                break;
            case 17:
                handleMediaPlaySDKMic2SpeakFail();
                if (!mCurMeetingInfo.isEpisodeKeyCanPress) {
                    CustomLog.e(TAG, "MediaPlaySDK.MediaPlaySDKReturnCode.MIC_2_SPEAK_FAILURE");
                    mCurMeetingInfo.isEpisodeKeyCanPress = true;
                }
                break;
            case 18:
                handleMediaPlaySDKMic2StopSpeakSuc();
                break;
            case 19:
                handleMediaPlaySDKMic2StopSpeakFail();
                break;
            case 20:
                handleMediaPlaySDKReleaseSuc();
                break;
            case 21:
                handleMediaPlaySDKReleaseFail();
                break;
            case 22:
                handleMediaplayChangeToVga();
                break;
            case 23:
                handleMediaplayChangeToQvga();
                break;
            case 24:
                handleMediaplayRemoteNetworkPoor();
                break;
            case 25:
                handleMediaplayLocalNetworkPoor();
                break;
            case 26:
                handleMediaplayAllNetworkPoor();
                break;
            case 27:
                CustomLog.e(TAG, "MEDIAPLAY_GET_NET_INFO");
                handleGetNetInfo();
                break;
            case 28:
                CustomLog.e(TAG, "网络差，自动提示切换到语音模式");
                handleAutoSwitchToAudioMode();
                break;
            case 29:
                handleAudioInDeviceInitFailed();
                CustomLog.d(TAG, "音频采集设备初始化失败");
                break;
            case 30:
                handleAudioOutDeviceInitFailed();
                CustomLog.d(TAG, "音频播放设备初始化失败");
                break;
            case 31:
                handleCameraOpenFailed();
                CustomLog.d(TAG, "CAMERA_OPEN_FAILED");
                break;
            case 32:
                handleNotifyListenerListOnNotify(44, null);
                CustomLog.d(TAG, "START_SHARE_DOC");
                break;
            case 33:
                // Code 33 is the only one that carries data: obj must be a String (the document
                // name), otherwise the cast throws.
                mCurMeetingInfo.shareDocName = (String) object;
                CustomLog.d(TAG, "SHARE_NAME_CHANGE" + mCurMeetingInfo.shareDocName);
                handleNotifyListenerListOnNotify(46, null);
                break;
            case 34:
                handleNotifyListenerListOnNotify(45, null);
                CustomLog.d(TAG, "STOP_SHARE_DOC");
                break;

            default:
                CustomLog.d(TAG, "MediaPlaySDK返回非法命令");
                break;
        }
    }

    /**
     * A camera status of 2 on a mic is taken as audio mode there, so remote video is closed once
     * and the status reset to 0. The engine is marked idle, notification 5 is sent, and the
     * engine's interjection receive port is passed to the meeting control at the loopback address
     * even when it is negative. recoverState then restores speaking and replays the cache.
     */
    private void handleMediaPlaySDKInitSuc() {
        CustomLog.d(TAG, "MediaPlaySDK初始化成功，通知上层");

        if (mCurMeetingInfo.mMic1CamStatus == 2) {
            CustomLog.d(TAG, "Mic1上为语音模式,调RemoteSpeakerCloseVideo");
            mMediaPlaySDK.RemoteSpeakerCloseVideo(1);
            mCurMeetingInfo.mMic1CamStatus = 0;
        }
        if (mCurMeetingInfo.mMic2CamStatus == 2) {
            CustomLog.d(TAG, "Mic2上为语音模式，调RemoteSpeakerCloseVideo");
            mMediaPlaySDK.RemoteSpeakerCloseVideo(2);
            mCurMeetingInfo.mMic2CamStatus = 0;
        }

        mMediaOperation = 0;
        handleNotifyListenerListOnNotify(5, null);

        /**
         * 获取流媒体模块接收插话数据端口号，告知会控
         */
        int port = mMediaPlaySDK.GetInterposeRecvPort();
        if (port < 0) {
            CustomLog.e(TAG, "获取流媒体模块接收插话数据端口失败");
        }
        CustomLog.d(TAG, "获取流媒体模块接收插话数据端口 port=" + port);
        int ret = mMeetingControl.SetChipInParam("127.0.0.1", port);

        CustomLog.e(TAG, "handleMediaPlaySDKInitSuc ret = " + ret);

        recoverState();//恢复状态
    }

    /**
     * Marker 7 makes onReceiveCmd drop every later command until release() resets the marker.
     */
    private void handleMediaPlaySDKInitFail() {
        CustomLog.d(TAG, "MediaPlaySDK初始化失败，通知上层");
        mMediaOperation = 7;
        handleNotifyListenerListOnNotify(6, null);
    }

    /**
     * A mic speak result clears the media marker so cached commands can run again. Success and
     * failure both leave memberStatus at 1; only the stop results set 4.
     */
    private void handleMediaPlaySDKMic1SpeakSuc() {
        CustomLog.d(TAG, "Mic 1 发言成功，通知上层");
        String message = "100070_ok_" + mCurMeetingInfo.accountId + "_mic1发言成功";
        KeyEventWrite.write(message);
        mMediaOperation = 0;
        handleNotifyListenerListOnNotify(20, null);
        mCurMeetingInfo.memberStatus = 1;
        doCmdCache();
    }

    private void handleMediaPlaySDKMic1SpeakFail() {
        CustomLog.d(TAG, "Mic 1 发言失败，通知上层");
        String message = "100070_fail_" + mCurMeetingInfo.accountId + "_mic1发言失败";
        KeyEventWrite.write(message);
        mMediaOperation = 0;
        handleNotifyListenerListOnNotify(21, null);
        mCurMeetingInfo.memberStatus = 1;
        doCmdCache();
    }

    /**
     * A stop result clears the media marker and makes the member a listener (4), whether the
     * engine reports success or failure.
     */
    private void handleMediaPlaySDKMic1StopSpeakSuc() {
        CustomLog.d(TAG, "Mic 1 停止发言成功，通知上层");
        String message = "100071_ok_" + mCurMeetingInfo.accountId + "_mic1停止发言成功";
        KeyEventWrite.write(message);
        mMediaOperation = 0;
        handleNotifyListenerListOnNotify(22, null);
        mCurMeetingInfo.memberStatus = 4;
        doCmdCache();
    }
	private void handleMediaPlaySDKMic1StopSpeakFail()
	{
		CustomLog.d(TAG, "Mic 1 停止发言失败，通知上层");
		String str = "100071_fail_"+mCurMeetingInfo.accountId+"_mic1停止发言失败";
		KeyEventWrite.write(str);
		mMediaOperation = 0;
		
		handleNotifyListenerListOnNotify(23, null);
		
		mCurMeetingInfo.memberStatus = 4;
		doCmdCache();
		
	}
	
	/**
	 * Mic 2 results follow the mic 1 handlers above with their own notification codes: 24 and 25
	 * for speaking, 26 and 27 for stopping.
	 */
	private void handleMediaPlaySDKMic2SpeakSuc()
	{
		CustomLog.d(TAG, "Mic 2 发言成功，通知上层");		
		String str = "100070_ok_"+mCurMeetingInfo.accountId+"_mic2发言成功";
		KeyEventWrite.write(str);
		mMediaOperation = 0;
		
		handleNotifyListenerListOnNotify(24, null);
		mCurMeetingInfo.memberStatus = 1;
		doCmdCache();
		
	}
	
	private void handleMediaPlaySDKMic2SpeakFail()
	{
		CustomLog.d(TAG, "Mic 2 发言失败，通知上层");
		String str = "100070_fail_"+mCurMeetingInfo.accountId+"_mic2发言失败";
		KeyEventWrite.write(str);
		mMediaOperation = 0;
		
		handleNotifyListenerListOnNotify(25, null);
		mCurMeetingInfo.memberStatus = 1;
		doCmdCache();
		
	}

	
	private void handleMediaPlaySDKMic2StopSpeakSuc()
	{
		CustomLog.d(TAG, "Mic 2 停止发言成功，通知上层");		
		String str = "100071_ok_"+mCurMeetingInfo.accountId+"_mic2停止发言成功";
		KeyEventWrite.write(str);
		mMediaOperation = 0;
		
		handleNotifyListenerListOnNotify(26, null);
		mCurMeetingInfo.memberStatus = 4;
		doCmdCache();
		
	}
	
	private void handleMediaPlaySDKMic2StopSpeakFail()
	{
		CustomLog.d(TAG, "Mic 2 停止发言失败，通知上层");
		String str = "100071_fail_"+mCurMeetingInfo.accountId+"_mic2停止发言失败";
		KeyEventWrite.write(str);		
		mMediaOperation = 0;
		
		handleNotifyListenerListOnNotify(27, null);
		
		mCurMeetingInfo.memberStatus = 4;
		doCmdCache();
		
	}
	
	/**
	 * After the engine is released, releaseMediaplayService sets the media marker to 6 again, so
	 * later commands are cached, and the exit request is sent if the meeting control still exists.
	 */
	private void handleMediaPlaySDKReleaseSuc() {

		CustomLog.d(TAG, "MediaPlaySDK 卸载成功，准备卸载MeetingControl模块。");
		mMediaOperation = 0;
		releaseMediaplayService();
		if (mMeetingControl != null)
		{	
			mMeetingControl.exitMeeting(mToken, 1);
		}
	}
	
	/**
	 * A failed release is handled exactly like a successful one: the engine reference is dropped
	 * and exit is sent anyway.
	 */
	private void handleMediaPlaySDKReleaseFail() {

		CustomLog.d(TAG, "MediaPlaySDK 卸载失败，准备卸载MeetingControl模块。");
		mMediaOperation = 0;
		releaseMediaplayService();
		if (mMeetingControl != null)
		{	
			mMeetingControl.exitMeeting(mToken, 1);
		}
		
	}

	
	/**
	 * Resolution changes (22, 23) and poor-network reports (24 to 26) become notifications 33 to
	 * 37 with no parameter and no state change.
	 */
	private void handleMediaplayChangeToVga()
	{
		handleNotifyListenerListOnNotify(33, null);
	}
	
	private void handleMediaplayChangeToQvga()
	{
		handleNotifyListenerListOnNotify(34, null);
	}
	
	private void handleMediaplayRemoteNetworkPoor()
	{
		handleNotifyListenerListOnNotify(35, null);
	}
	
	private void handleMediaplayLocalNetworkPoor()
	{
		handleNotifyListenerListOnNotify(36, null);
	}
	
	private void handleMediaplayAllNetworkPoor()
	{
		handleNotifyListenerListOnNotify(37, null);
	}

	
	/**
	 * Code 27: the engine asks for fresh network data, which setNetInfo reads and pushes back.
	 */
	private void handleGetNetInfo()
	{
		setNetInfo();
	}
	
	/**
	 * Code 28 only suggests audio mode to listeners as notification 42; the mode is not changed
	 * here.
	 */
	private void handleAutoSwitchToAudioMode()
	{
		handleNotifyListenerListOnNotify(42, null);
	}

	/**
	 * Device failures map to notifications 17 (audio capture), 18 (audio playback) and 19 (camera)
	 * and do not change any state.
	 */
	private void handleAudioInDeviceInitFailed()
	{
		CustomLog.d(TAG, "handleAudioInDeviceInitFailed");
		handleNotifyListenerListOnNotify(17, null);
	}

	private void handleAudioOutDeviceInitFailed()
	{
		CustomLog.d(TAG, "handleAudioOutDeviceInitFailed");
		handleNotifyListenerListOnNotify(18, null);
	}
	
	private void handleCameraOpenFailed()
	{	
		CustomLog.d(TAG, "handleCameraOpenFailed");
		handleNotifyListenerListOnNotify(19, null);
	}
	
	/**
	 * Called from the running-meeting join reply and from the meeting-start command, and builds a
	 * new engine each time. The meeting control's interjection port is passed even when negative.
	 * Marker 1 makes onReceiveCmd cache commands until init result 10 or 11 arrives. mToken comes
	 * from joinMeeting.
	 */
	private void notifyServiceStartMeeting()
	{
		CustomLog.d(TAG, "通知 Service 开始会议");
		int mediaSDKChipPort = mMeetingControl.GetChipInPort();
		if(mediaSDKChipPort < 0)
		{
			CustomLog.e(TAG, "獲取會控插話接口失敗");
		}
		mMediaOperation = 1;
		mMediaPlaySDK = new MediaPlaySDK(mMediaPlaySDKListener, mMediaView, mContext,mToken, 
				mCurMeetingInfo.meetingId+"", mCurMeetingInfo.accountId, mDeviceResolutionType, 
				mCfgPath, mLogFileOutPath, mRcURL, mShareDocCmdPort, mShareDocDataPort, mDeviceType,mediaSDKChipPort,mCloseCameraId);
		mNetType = getNetType();
		
		mActiveIp = NetConnectHelper.getLocalIp(mContext);
		mSpeed = PhoneStateMonitor.getInstance(mContext).getLinkSpeed();
		mRssi = PhoneStateMonitor.getInstance(mContext).getRSSI();
		mMediaPlaySDK.setNetInfo(mActiveIp, mNetType, mSpeed, mRssi);
		CustomLog.d(TAG, "mActiveIp="+mActiveIp +"mNetType"+mNetType+ "mSpeed"+mSpeed + "mRssi="+mRssi);
	}
	
	// Maps the type reported by NetConnectHelper to the net type passed to the media SDK
	private int getNetType(){
		// Translates the helper's network type into the NetDetailType numbering: 1 becomes 0
		// (NETTYPE_WIRED), 2 and 3 become 1 (NETTYPE_WIFI), 4 and 6 become 2 (NETTYPE_4G), and 20
		// to 28 become 4 to 12. -1 and any unlisted value give -1 (NETTYPE_UNDEF).
		int activeNetWorkTypeInt = NetConnectHelper.getNetWorkType(mContext);
		int netType = -1;
		
		switch(activeNetWorkTypeInt){
			
		case -1:
			netType = -1;
			break;
		case 1:
			netType = 0;
			break;
		case 2:
			netType = 1;
			break;
		case 3:
			netType = 1;
			break;
		case 4:
		case 6:
			netType = 2;
			break;
		case 20:
			netType = 4;
			break;
		case 21:
			netType = 5;
			break;
		case 22:
			netType = 6;
			break;
		case 23:
			netType = 7;
			break;
		case 24:
			netType = 8;
			break;
		case 25:
			netType = 9;
			break;
		case 26:
			netType = 10;
			break;
		case 27:
			netType = 11;
			break;
		case 28:
			netType = 12;
			break;
		
		default:
			break;
		}	
		return netType;
	}
	
	/**
	 * Each speak or stop call records the mic and sets the matching media marker (2 to 5) before
	 * calling the engine, so commands cache until the engine's result code arrives. The engine
	 * must exist.
	 */
	private void notifyServiceMic1Speak()
	{
		CustomLog.d(TAG, "通知 Service 开始Mic1上发言");
		mCurMeetingInfo.micId = 1;
		mMediaOperation = 2;
		mMediaPlaySDK.mic1Speak();
	}
	
	private void notifyServiceMic1StopSpeak()
	{
		CustomLog.d(TAG, "通知 Service 停止Mic1上发言");
		mCurMeetingInfo.micId = 0;
		mMediaOperation = 4;
		mMediaPlaySDK.mic1StopSpeak();
	}

	private void notifyServiceMic2Speak()
	{
		CustomLog.d(TAG, "通知 Service 开始Mic2上发言");
		mCurMeetingInfo.micId = 2;
		mMediaOperation = 3;
		mMediaPlaySDK.mic2Speak();
	}	
	
	private void notifyServiceMic2StopSpeak()
	{
		mCurMeetingInfo.micId = 0;
		mMediaOperation = 5;
		CustomLog.d(TAG, "通知 Service 停止Mic2上发言");
		mMediaPlaySDK.mic2StopSpeak();
	}
	
	/**
	 * Chooses the display mode from the mic holders: both held gives userMode, or 5 when the user
	 * has chosen none; only mic 1 gives 1; only mic 2 gives 2; neither gives 0. Example: mic 1
	 * null and mic 2 set gives mode 2 whatever userMode is.
	 */
	private void computeMode()
	{
		CustomLog.d(TAG, "分析模式");
		if(mCurMeetingInfo.mic1UserId != null && mCurMeetingInfo.mic2UserId != null)
		{//两麦上都有发言人，显示用户选择的模式
			CustomLog.d(TAG, "Mic 1、2上都有发言人，使用用户选择的模式");
			if(mCurMeetingInfo.userMode == 0)
			{
				CustomLog.d(TAG, "Mic 1、2上都有发言人，但用户未选择模式，使用等屏模式");
				mCurMeetingInfo.mode = 5;
			}
			else
			{
				mCurMeetingInfo.mode = mCurMeetingInfo.userMode;
			}
		}
		else if(mCurMeetingInfo.mic1UserId != null && mCurMeetingInfo.mic2UserId == null)
		{//仅Mic 1上有发言人
			CustomLog.d(TAG, "仅Mic 1上有发言人，使用1强制独占模式");
			mCurMeetingInfo.mode = 1;
		}
		else if(mCurMeetingInfo.mic1UserId == null && mCurMeetingInfo.mic2UserId != null)
		{//仅Mic 2上有发言人
			CustomLog.d(TAG, "仅Mic 2上有发言人，使用2强制独占模式");
			mCurMeetingInfo.mode = 2;
		}
		else
		{//无人发言
			CustomLog.d(TAG, "无人发言，隐藏窗口模式");
			mCurMeetingInfo.mode = 0;
		}
		CustomLog.d(TAG, "分析模式结束");

	}
	
	/**
	 * The mode must be computed before it is pushed, because notifyServiceChangeShowMode only
	 * sends the stored mode.
	 */
	private void computeAndChangeMode()
	{
		//分析当前模式应该变为哪一个
		computeMode();
		
		//再更改当前模式
		notifyServiceChangeShowMode();
		
	}
	
	/**
	 * Pushes the mode to the engine (which must exist) and sends notification 30 with the mode as
	 * an Integer.
	 */
	private void notifyServiceChangeShowMode()
	{
		CustomLog.d(TAG, "通知 Service 改变显示模式.");
	
		mMediaPlaySDK.changeMode(mCurMeetingInfo.mode);
		
		handleNotifyListenerListOnNotify(30, mCurMeetingInfo.mode);
	}
	
	
	/**
	 * Sets the media marker to 6 even when there is no engine; release() then resets it to 0,
	 * while the engine's release-result handlers leave it at 6.
	 */
	private void notifyServiceReleaseMediaSDK()
	{
		mMediaOperation = 6;
		CustomLog.d(TAG, "通知 Service 释放 mediaplay 资源");
		if(mMediaPlaySDK != null)
		{
			mMediaPlaySDK.release();
			mMediaPlaySDK = null;
		}
	}

	/**
	 * Walks the list by index each time, so a listener added during a callback is also called in
	 * the same round.
	 */
	private void handleNotifyListenerListOnNotify(int notifyType, Object param)
	{
		CustomLog.d(TAG, "notifyType="+notifyType);
		for(int i = 0; i < mNotifyListenerList.size();i++)
			mNotifyListenerList.get(i).onNotify(notifyType, param);
	}
	
	/**
	 * Join listeners are called but not removed, so every listener ever registered through
	 * joinMeeting hears each join outcome.
	 */
	private void handleJoinMeetingListenerListOnOperationSuc(Object param)
	{
		for(int i = 0; i < mJoinMeetingListenerList.size();i++)
			mJoinMeetingListenerList.get(i).onOperationSuc(param);
	}

	private void handleJoinMeetingListenerListOnOperationFail(Object param)
	{
		for(int i = 0; i < mJoinMeetingListenerList.size();i++)
			mJoinMeetingListenerList.get(i).onOperationFail(param);
	}

	/**
	 * Each listener is called and then removed with i-- so the next one keeps its index; after one
	 * round the list is empty and a later request starts a fresh set. The other operation helpers
	 * below follow this same call-then-remove pattern.
	 */
	private void handleAskForSpeakListenerListOnOperationSuc(Object param)
	{
		for(int i = 0; i < mAskForSpeakListenerList.size();i++)
		{
			mAskForSpeakListenerList.get(i).onOperationSuc(param);
			mAskForSpeakListenerList.remove(i--);
		}
	}
	
	private void handleAskForSpeakListenerListOnOperationFail(Object param)
	{
		for(int i = 0; i < mAskForSpeakListenerList.size();i++)
		{
			mAskForSpeakListenerList.get(i).onOperationFail(param);
			mAskForSpeakListenerList.remove(i--);
		}
	}
	
	private void handleMasterChangeMeetingModeListenerListOnOperationSuc(Object param)
	{
		for(int i = 0; i < mMasterChangeMeetingModeListenerList.size();i++)
		{
			mMasterChangeMeetingModeListenerList.get(i).onOperationSuc(param);
			mMasterChangeMeetingModeListenerList.remove(i--);
		}
	}
	
	private void handleMasterChangeMeetingModeListenerListOnOperationFail(Object param)
	{
		for(int i = 0; i < mMasterChangeMeetingModeListenerList.size();i++)
		{
			mMasterChangeMeetingModeListenerList.get(i).onOperationFail(param);
			mMasterChangeMeetingModeListenerList.remove(i--);
		}
	}
	
	private void handleMasterSetUserStartSpeakOnMicListenerListOnOperationSuc(Object param)
	{
		for(int i = 0; i < mMasterSetUserStartSpeakOnMicListenerList.size();i++)
		{
			mMasterSetUserStartSpeakOnMicListenerList.get(i).onOperationSuc(param);
			mMasterSetUserStartSpeakOnMicListenerList.remove(i--);
		}
	}

	private void handleMasterSetUserStartSpeakOnMicListenerListOnOperationFail(Object param)
	{
		for(int i = 0; i < mMasterSetUserStartSpeakOnMicListenerList.size();i++)
		{
			mMasterSetUserStartSpeakOnMicListenerList.get(i).onOperationFail(param);
			mMasterSetUserStartSpeakOnMicListenerList.remove(i--);
		}
	}
	
	private void handleMasterSetUserStopSpeakOnMicListenerListOnOperationSuc(Object param)
	{
		for(int i = 0; i < mMasterSetUserStopSpeakOnMicListenerList.size();i++)
		{
			mMasterSetUserStopSpeakOnMicListenerList.get(i).onOperationSuc(param);
			mMasterSetUserStopSpeakOnMicListenerList.remove(i--);
		}
	}
	
	private void handleMasterSetUserStopSpeakOnMicListenerListOnOperationFail(Object param)
	{
		for(int i = 0; i < mMasterSetUserStopSpeakOnMicListenerList.size();i++)
		{
			mMasterSetUserStopSpeakOnMicListenerList.get(i).onOperationFail(param);
			mMasterSetUserStopSpeakOnMicListenerList.remove(i--);
		}
	}
	
	private void handleUserAskForRaiseHandListenerListOnOperationSuc(Object param)
	{
		for(int i = 0; i < mUserAskForRaiseHandListenerList.size();i++)
		{
			mUserAskForRaiseHandListenerList.get(i).onOperationSuc(param);
			mUserAskForRaiseHandListenerList.remove(i--);
		}
	}
	
	private void handleUserAskForRaiseHandListenerListOnOperationFail(Object param)
	{
		for(int i = 0; i < mUserAskForRaiseHandListenerList.size();i++)
		{
			mUserAskForRaiseHandListenerList.get(i).onOperationFail(param);
			mUserAskForRaiseHandListenerList.remove(i--);
		}
	}
	
	
	private void handleAskForStartLiveListenerListOnOperationSuc(Object param)
	{
		for(int i = 0; i < mAskForStartLiveListenerList.size();i++)
		{
			mAskForStartLiveListenerList.get(i).onOperationSuc(param);
			mAskForStartLiveListenerList.remove(i--);
		}
	}
	
	private void handleAskForStartLiveListenerListOnOperationFail(Object param)
	{
		for(int i = 0; i < mAskForStartLiveListenerList.size();i++)
		{
			mAskForStartLiveListenerList.get(i).onOperationFail(param);
			mAskForStartLiveListenerList.remove(i--);
		}
	}
	
	private void handleAskForEpisodeStartListenerListOnOperationFail(Object param)
	{
		for(int i = 0; i < mAskForEpisodeStartListenerList.size();i++)
		{
			mAskForEpisodeStartListenerList.get(i).onOperationFail(param);
			mAskForEpisodeStartListenerList.remove(i--);
		}
	}
	
	private void handleAskForOpenCameraListenerListOnOperationFail(Object param)
	{
		// Also called from askForOpenCamera's busy path with Integer 1 as parameter, which fails
		// listeners queued by an earlier request.
		CustomLog.e(TAG, "Fail  Size = "+ mAskForOpenCameraListenerList.size());
		for(int i = 0; i < mAskForOpenCameraListenerList.size();i++)
		{
			CustomLog.e(TAG, "i = " + i + " " + mAskForOpenCameraListenerList.get(i).toString());
			mAskForOpenCameraListenerList.get(i).onOperationFail(param);
			mAskForOpenCameraListenerList.remove(i--);
		}
	}
	
	private void handleAskForOpenCameraListenerListOnOperationSuc(Object param)
	{
		CustomLog.e(TAG, "Suc  Size = "+ mAskForOpenCameraListenerList.size());
		for(int i = 0; i < mAskForOpenCameraListenerList.size();i++)
		{
			CustomLog.e(TAG, "i = " + i + " " + mAskForOpenCameraListenerList.get(i).toString());
			mAskForOpenCameraListenerList.get(i).onOperationSuc(param);
			mAskForOpenCameraListenerList.remove(i--);
		}
	}
	
	private void handleAskForCloseCameraListenerListOnOperationFail(Object param)
	{
		for(int i = 0; i < mAskForCloseCameraListenerList.size();i++)
		{
			CustomLog.e(TAG, "i = " + i + mAskForCloseCameraListenerList.get(i).toString());
			mAskForCloseCameraListenerList.get(i).onOperationFail(param);
			mAskForCloseCameraListenerList.remove(i--);
		}
	}
	
	private void handleAskForCloseCameraListenerListOnOperationSuc(Object param)
	{
		for(int i = 0; i < mAskForCloseCameraListenerList.size();i++)
		{
			mAskForCloseCameraListenerList.get(i).onOperationSuc(param);
			mAskForCloseCameraListenerList.remove(i--);
		}
	}
    private void handleAskForSwitchToAudioListenerListOnOperationSuc(
            final Object obj) {
        for (int i = 0; i < mSwitchToAudioModeListenerList.size(); i++) {
            mSwitchToAudioModeListenerList.get(i).onOperationSuc(obj);
            mSwitchToAudioModeListenerList.remove(i--);
        }
    }

    private void handleAskForSwitchToAudioListenerListOnOperationFail(
            final Object obj) {
        for (int i = 0; i < mSwitchToAudioModeListenerList.size(); i++) {
            mSwitchToAudioModeListenerList.get(i).onOperationFail(obj);
            mSwitchToAudioModeListenerList.remove(i--);
        }
    }

    private void handleAskForSwitchToVideoListenerListOnOperationSuc(
            final Object obj) {
        for (int i = 0; i < mSwitchTOVideoModeListenerList.size(); i++) {
            mSwitchTOVideoModeListenerList.get(i).onOperationSuc(obj);
            mSwitchTOVideoModeListenerList.remove(i--);
        }
    }

    private void handleAskForSwitchToVideoListenerListOnOperationFail(
            final Object obj) {
        for (int i = 0; i < mSwitchTOVideoModeListenerList.size(); i++) {
            mSwitchTOVideoModeListenerList.get(i).onOperationFail(obj);
            mSwitchTOVideoModeListenerList.remove(i--);
        }
    }

    private void handleAskForEpisodeStartListenerListOnOperationSuc(
            final Object obj) {
        for (int i = 0; i < mAskForEpisodeStartListenerList.size(); i++) {
            mAskForEpisodeStartListenerList.get(i).onOperationSuc(obj);
            mAskForEpisodeStartListenerList.remove(i--);
        }
    }

    private void handleAskForStopSpeakListenerListOnOperationSuc(
            final Object obj) {
        for (int i = 0; i < mAskForStopSpeakListenerList.size(); i++) {
            mAskForStopSpeakListenerList.get(i).onOperationSuc(obj);
            mAskForStopSpeakListenerList.remove(i--);
        }

    }

    private void handleAskForStopSpeakListenerListOnOperationFail(
            final Object obj) {
        for (int i = 0; i < mAskForStopSpeakListenerList.size(); i++) {
            mAskForStopSpeakListenerList.get(i).onOperationFail(obj);
            mAskForStopSpeakListenerList.remove(i--);
        }
    }

    /**
     * Called from the lock notification, from a failed lock reply or from the timeout;
     * intentLockInfo is already reverted before the failure path runs.
     */
    private void handleLockMeetingListenerListOnOperationSuc(final Object obj) {
        for (int i = 0; i < mLockMeetingListenerList.size(); i++) {
            mLockMeetingListenerList.get(i).onOperationSuc(obj);
            mLockMeetingListenerList.remove(i--);
        }
    }

    private void handleLockMeetingListenerListOnOperationFail(
            final Object obj) {
        for (int i = 0; i < mLockMeetingListenerList.size(); i++) {
            mLockMeetingListenerList.get(i).onOperationFail(obj);
            mLockMeetingListenerList.remove(i--);
        }
    }

    private void handleGiveMicListenerListOnOperationSuc(final Object obj) {
        for (int i = 0; i < mGiveMicListenerList.size(); i++) {
            mGiveMicListenerList.get(i).onOperationSuc(obj);
            mGiveMicListenerList.remove(i--);
        }
    }

    private void handleGiveMicListenerListOnOperationFail(final Object obj) {
        for (int i = 0; i < mGiveMicListenerList.size(); i++) {
            mGiveMicListenerList.get(i).onOperationFail(obj);
            mGiveMicListenerList.remove(i--);
        }
    }

    private void handleExitMeetingListenerListOnOperationSuc(final Object obj) {
        for (int i = 0; i < mExitMeetingListenerList.size(); i++) {
            mExitMeetingListenerList.get(i).onOperationSuc(obj);
            mExitMeetingListenerList.remove(i--);
        }
    }

    private void handleExitMeetingListenerListOnOperationFail(final Object obj) {
        for (int i = 0; i < mExitMeetingListenerList.size(); i++) {
            mExitMeetingListenerList.get(i).onOperationFail(obj);
            mExitMeetingListenerList.remove(i--);
        }
    }

    /**
     * If the local account holds mic 1 or mic 2 but is not speaking, speaking resumes on that mic
     * (mic 1 is checked first); otherwise the interjection key is enabled. The mode is then
     * recomputed and the cache replayed. Example: after a recovery join that names the local
     * account on mic 2, the status becomes 1, media marker 3 is set, and the replay waits for the
     * speak result.
     */
    private void recoverState(){
        CustomLog.d(TAG, "检查是否需要恢复现场");
        CustomLog.d(TAG, "检查是否需要恢复现场，mic1UserId="+ mCurMeetingInfo.mic1UserId);
        CustomLog.d(TAG,"检查是否需要恢复现场，mic2UserId="+ mCurMeetingInfo.mic2UserId);
        CustomLog.d(TAG,"检查是否需要恢复现场，accountId="+ mCurMeetingInfo.accountId);


        if(mCurMeetingInfo.mic1UserId != null && mCurMeetingInfo.mic1UserId.equals(mCurMeetingInfo.accountId) && mCurMeetingInfo.memberStatus != MemberStatus.IS_SPEAKING){
            //如果自己是mic1，且memberStatus不是发言状态，就恢复到发言状态
            CustomLog.d(TAG, "需要恢复到mic1上发言");
            mCurMeetingInfo.mic1UserName = mCurMeetingInfo.accountName;
            mCurMeetingInfo.memberStatus = MemberStatus.IS_SPEAKING;
            notifyServiceMic1Speak();
        }else if(mCurMeetingInfo.mic2UserId != null && mCurMeetingInfo.mic2UserId.equals(mCurMeetingInfo.accountId) && mCurMeetingInfo.memberStatus != MemberStatus.IS_SPEAKING){
            //如果自己是mic2，且memberStatus不是发言状态，就恢复到发言状态
            CustomLog.d(TAG, "需要恢复到mic2上发言");
            mCurMeetingInfo.memberStatus = MemberStatus.IS_SPEAKING;
            mCurMeetingInfo.mic2UserName = mCurMeetingInfo.accountName;
            notifyServiceMic2Speak();
        }else{
            // 如果遥控器发言键功能不可以按，则恢复
            CustomLog.d(TAG, "不需要恢复发言");
            if(!mCurMeetingInfo.isEpisodeKeyCanPress){
                CustomLog.e(TAG, "不需要恢复发言");
                mCurMeetingInfo.isEpisodeKeyCanPress = true;
            }
        }
        //变更上层模式
        computeAndChangeMode();

        CustomLog.d(TAG,"如果需要恢复，如需要恢复到发言状态，则通知RemoteMediaPlayService发言，否则执行一下缓存");
        this.doCmdCache();
    }

    /**
     * RUNNING (2) is the meeting state that handleJoinMeetingResp checks for before parsing mics.
     */
    private class MeetingState {
        public static final int RUNNING = 2;
    }

    /**
     * memberStatus values: 1 counts as speaking for isSpeaking, and 4 is the listening state that
     * stop results and stop commands return to.
     */
    private class MemberStatus {
        public static final int IS_SPEAKING = 1;
        public static final int IS_LISTENING = 4;
    }

	
	/**
	 * 类描述：操作结果监听器，操作成功或失败时回调
	 */
	public interface  GalnefenOpenSDKOperationListener {
		/**
		 * The parameter is usually the reply Cmd; it is null for local failures and timeouts and
		 * Integer 1 for the camera busy path.
		 */
		public void onOperationSuc(Object object);

		public void onOperationFail(Object object);
	}
	
	/**
	 * 
	 * 类描述：事件通知监听器
	 */
	public interface GalnefenOpenSDKNotifyListener{
		/**
		 * what is the notification code used throughout this class; object is a Cmd, the shared
		 * EpisodeData, an Integer mode or style, a null value, or for code 16 the participator
		 * reply.
		 */
		public void onNotify(int what, Object object);
	}

    /**
     * Names for the values stored in mMeetingControlOperation; the code assigns the literals
     * directly, so these names must stay in step with them.
     */
    private class GalnefenOpenSDKMeetingControlOperationCode {
        public static final int NULL = 0;
        public static final int JOIN_MEETING = 1;
        public static final int RE_JOIN_MEETING = 2;
        public static final int GET_PARTICIPATOR_LIST = 3;
        public static final int ASK_FOR_SPEAK = 4;
        public static final int ASK_FOR_STOP_SPEAK = 5;
        public static final int GIVE_MIC = 6;
        public static final int LOCK_MEETING = 7;
        public static final int EXIT_MEETING = 8;
        public static final int ASK_FOR_EPISODE_START = 9;
        public static final int ASK_FOR_EPISODE_STOP = 10;
        public static final int ASK_FOR_OPEN_CAMERA = 11;
        public static final int ASK_FOR_CLOSE_CAMERA = 12;
        public static final int SWITCH_VIDEO_OR_AUDIO_MODE = 13;
        public static final int MASTER_CHANGE_MEETING_MODE = 14;
        public static final int MASTER_SET_USER_START_SPEAK_ON_MIC = 15;
        public static final int MASTER_SET_USER_STOP_SPEAK_ON_MIC = 16;
        public static final int USER_ASK_FOR_RAISE_HAND = 17;
        public static final int ASK_FOR_START_LIVE = 18;
    }

    /**
     * Names for the mMediaOperation values; any non-zero value makes onReceiveCmd and doCmdCache
     * hold commands, and 7 makes onReceiveCmd drop them.
     */
    private class GalnefenOpenSDKMediaOperationCode {
        public static final int NULL = 0;
        public static final int INIT_MEDIAPLAY_SDK = 1;
        public static final int MIC_1_SPEAK = 2;
        public static final int MIC_2_SPEAK = 3;
        public static final int MIC_1_STOP_SPEAK = 4;
        public static final int MIC_2_STOP_SPEAK = 5;
        public static final int RELEASE = 6;
        public static final int INIT_MEDIAPLAY_SDK_FAIL = 7;
    }

    /**
     * Per-meeting state shared by every request and handler. The defaults describe a fresh member:
     * listening, video mode with camera open, style 1, role 1, not live (2), and joining still in
     * progress.
     */
    private class CurMeetingInfo {
        /**
         * mode is the displayed layout from computeMode or the join reply; userMode is the layout
         * chosen through changeMode, used only when both mics are occupied.
         */
        public int mode = 0;
        public int userMode = 0;

        public int meetingId = 0;
        public String adminId = "";

        public String accountId = null;
        public String accountName = null;
        public int memberStatus = MemberStatus.IS_LISTENING;

        public int micId = 0;

        /**
         * Wanted lock state, 0 or 1; lockMeeting sets it optimistically and failures and timeouts
         * invert it.
         */
        public int intentLockInfo = 0;

        public boolean mIsVideoMode = true;
        public boolean mCameraIsOpen = true;
        public boolean isEpisodeStatus = false;
        public boolean isEpisodeKeyCanPress = false;

        /**
         * Meeting style 1 or 2; in style 2 only the host may start an interjection.
         */
        public int mMeetingStyle = 1;

        /**
         * 2 is host and 1 attendee; host-only requests and the raise-hand check compare against
         * these values.
         */
        public int mCurrentRole = 1;
        public String mMeetingMasterName = "";
        public String mMeetingMasterAccountId="";
        /**
         * 1 means live; any other value, including the default 2, allows askForStartLive.
         */
        public int mLiveStatus = 2;

        //发言账号id，为null表示不存在
        public String mic1UserId = null;
        /**
         * Mic holders are null when the mic is free; computeMode and recoverState compare only
         * against null.
         */
        public String mic2UserId = null;
        public String mic1UserName = null;
        public String mic2UserName = null;
        public String shareDocName = "";

        /**
         * Set when server exception handling starts and cleared after a successful recovery join.
         */
        public boolean isDealWith981=false;

        /**
         * Counts join timeouts during recovery; resending stops once it reaches 5.
         */
        public int exceptionRetryTime = 0;
        /**
         * True from construction and from every join attempt until the participator reply or a
         * recovery join clears it; while true, onReceiveCmd caches all commands except join and
         * participator replies.
         */
        public boolean isIniting = true;


        //摄像头状态
        public int mMic1CamStatus = 0;
        /**
         * Per-mic camera status from the join reply; 2 makes media init close that mic's remote
         * video, after which it is reset to 0.
         */
        public int mMic2CamStatus = 0;

    }

    /**
     * Values getNetType produces for the media engine.
     */
    private class NetDetailType {
        public static final int NETTYPE_UNDEF = -1;
        public static final int NETTYPE_WIRED = 0;
        public static final int NETTYPE_WIFI = 1;
        public static final int NETTYPE_4G = 2;
        public static final int NETTYPE_3G = 3;

        // 10086 china mobile
        public static final int NETTYPE_10086_3G = 4;
        public static final int NETTYPE_10086_4G = 5;

        // 10010 china union
        public static final int NETTYPE_10010_3G = 6;
        public static final int NETTYPE_10010_4G = 7;

        // 189 china telecom
        public static final int NETTYPE_189_3G = 8;
        public static final int NETTYPE_189_4G = 9;

        // 2G
        public static final int NETTYPE_10086_2G = 10;
        public static final int NETTYPE_10010_2G = 11;
        public static final int NETTYPE_189_2G = 12;
    }
}
