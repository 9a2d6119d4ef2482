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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GalnefenOpenSDK {

	/**
	 * getClass() is read at runtime, so a subclass logs under its own name.
	 */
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
	private  int mStatus;
	private Context mContext;
	private int mNetType;
	private String mActiveIp;
	private int mSpeed = 0;
	private int mRssi = 0;
	// 当前会议信息
	private CurMeetingInfo mCurMeetingInfo = new CurMeetingInfo();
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
		@Override
		public void onReceiveCmd(Cmd cmd) {

			// Commands are routed in a fixed order. The media check comes first, so nothing gets
			// through after it. Two command ids skip the idle check and the cache. Two more are
			// dispatched whatever the media state. All others are dispatched only when idle and
			// are otherwise handed to cacheCmd.
			CustomLog.e(TAG, "onReceiveCmd.id = " + cmd.getCmdId()
					+ " mMediaOperation = " + mMediaOperation);

			/*
			 * 媒体初始化失败时不处理；插话命令及部分命令直接分发；
			 * 媒体空闲且不在初始化时分发，否则缓存
			 */
			if (mMediaOperation == 7) {
				// The log names media state 7 as init failure. While it holds, every command is
				// dropped, including the ones the later branches would dispatch at once.
				CustomLog.d(TAG, "初始化失败不做处理！");
				return;
			} else if (cmd.getCmdId() == 8073
					|| cmd.getCmdId() == 8077) {
				CustomLog.d(TAG, "收到插话命令不缓存");
				// These ids reach dispatchCmd even while a media operation or join is pending.
				// They return here, so they can never also be cached.
				dispatchCmd(cmd);
				return;
			} else if (cmd.getCmdId() == 7002
					|| cmd.getCmdId() == 9014) {
				dispatchCmd(cmd);
			} else if (mMediaOperation == 0
					&& !mCurMeetingInfo.isIniting) {
				// Ordinary commands go out only when no media operation is pending and isIniting
				// is false. joinMeeting and reJoinMeeting set isIniting to true, so commands
				// received during a join are cached instead.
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
		@Override
		public void handleMessage(Message msg) {
			CustomLog.d(TAG, "mContactCmdHandler ---- doWork");
			// Any message here ends the pending meeting-control operation as a failure. Ops 4, 5,
			// 7 and 6 tell their listener lists with a null payload. Any other op code is only
			// reset.
			if (mMeetingControlOperation == 4) {
				handleAskForSpeakListenerListOnOperationFail(null);
			} else if (mMeetingControlOperation == 5) {
				handleAskForStopSpeakListenerListOnOperationFail(null);
			} else if (mMeetingControlOperation == 7) {
				// The lock request changed intentLockInfo in advance, so it is flipped back before
				// the listeners run. 1 - x turns 0 into 1 and 1 into 0, and getLockInfo again
				// returns the earlier value.
				mCurMeetingInfo.intentLockInfo = 1 - mCurMeetingInfo.intentLockInfo;
				handleLockMeetingListenerListOnOperationFail(null);
			} else if (mMeetingControlOperation == 6) {
				handleGiveMicListenerListOnOperationFail(null);
			}
			// The reset runs for every op code, so the next request is no longer refused with -3.
			mMeetingControlOperation = 0;
		};
	};
	

	/*
	 * MediaSDK监听器，所有MediaSDK的响应
	 */
	private  MediaPlaySDK.MediaPlaySDKListener mMediaPlaySDKListener = new MediaPlaySDK.MediaPlaySDKListener() {
		
		@Override
		public void onStatus(int status, Object obj) {
			dispatchMediaPlaySDKResp(status, obj);
		}
	};
	
	
	// //////////////////////////////////////////////////////////////////////////////////////
	// 公共部分：初始化，释放，获取、设置状态信息等

	
	private  void setNetInfo() {
		CustomLog.d(TAG, "setNetInfo");
		if (mMediaPlaySDK != null) {
			// The network info is read and passed on only when a media SDK exists. Otherwise this
			// call does nothing.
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
		CustomLog.d(TAG, "初始化ButelOpenSDK" + this+"accountId="+accountId+"accountName="+accountName+"meetingI"+meetingId+"deviceResolutionType="+deviceResolutionType+"logFileOutPath="+logFileOutPath+"cfgPath="+cfgPath+"rcURL="+rcURL+"shareDocCmdPort="+shareDocCmdPort+"shareDocDataPort="+shareDocDataPort+"deviceType="+deviceType);
		// The constructor only stores settings and creates empty containers. No command is sent
		// until init and joinMeeting.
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
		// Every listener list is created here, so add and remove calls never meet a null list.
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
		// init must run before any request, because each request calls methods on mMeetingControl.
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
		int result = 0;
		CustomLog.d(TAG, "发送加入会议命令  mMeetingControlOperation = "
				+ mMeetingControlOperation + ";  mMediaOperation = "
				+ mMediaOperation);
		// isIniting is set before the busy check, so it is already true when this call returns -3.
		mCurMeetingInfo.isIniting = true;

		// Only one operation runs at a time. A pending meeting-control or media operation refuses
		// the join with -3 and fails the join listeners with null.
		if (mMeetingControlOperation != 0
				|| mMediaOperation != 0) {
			result = -3;

			handleJoinMeetingListenerListOnOperationFail(null);
			return result;
		}

		// Op 1 marks the join as pending. The listener is added only after the command has been
		// sent without error.
		mMeetingControlOperation = 1;
		mToken = token;
		mCurMeetingInfo.adminId = adminId;		    
		// The fifth argument is 0 here and 1 in reJoinMeeting. The other values come from the
		// stored meeting info.
		result = mMeetingControl.joinMeeting(mToken, mCurMeetingInfo.adminId, mCurMeetingInfo.memberStatus, mCurMeetingInfo.micId,0,mCurMeetingInfo.accountName);
		if (result != 0) {
			return -1;
		}

		mJoinMeetingListenerList.add(joinMeetingListener);
		return 0;
	}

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
			// Op 2 marks a rejoin. It keeps the adminId from the last joinMeeting and only
			// replaces the token.
			mMeetingControlOperation = 2;
			mToken = newToken;
			result = mMeetingControl.joinMeeting(mToken, mCurMeetingInfo.adminId, mCurMeetingInfo.memberStatus, mCurMeetingInfo.micId,1,mCurMeetingInfo.accountName);
			if (result != 0) {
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
		int result = 0;
		CustomLog.d(TAG, "发送获取参会者列表命令  mMeetingControlOperation = "
				+ mMeetingControlOperation + ";  mMediaOperation = "
				+ mMediaOperation);

		// Only the meeting-control state is checked here. A pending media operation does not block
		// this request.
		if (mMeetingControlOperation != 0) {
			result = -3;
		} else {
			mMeetingControlOperation = 3;
			result = mMeetingControl.getParticipatorList(mToken);
			if (result != 0) {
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
		// This is the intended lock state. The handler reverts it if a lock request fails.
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
		int result = 0;
		// An ongoing speech returns -4 before anything else, and no listener is stored in that
		// case.
		if (isSpeaking()) {
			CustomLog.d(TAG, "正在发言，不能在申请发言");
			result = -4;
		} else {
			CustomLog.d(TAG, "发送申请发言命令  mMeetingControlOperation = "
					+ mMeetingControlOperation + ";  mMediaOperation = "
					+ mMediaOperation);

			mAskForSpeakListenerList.add(askForSpeakListener);
			if (mMeetingControlOperation != 0
					|| mMediaOperation != 0) {
				result = -3;
			} else {
				mMeetingControlOperation = 4;
				result = mMeetingControl.askForSpeak(mToken, micId);
				if (result != 0) {
					result = -1;
				} else {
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
		int result = 0;
		if (mCurMeetingInfo.isEpisodeStatus) {
			CustomLog.d(TAG, "正在插话，不能在申请插话");
			result = -4;
		} else {
			CustomLog.d(TAG, "发送申请插话命令  mMeetingControlOperation = "
					+ mMeetingControlOperation + ";  mMediaOperation = "
					+ mMediaOperation);

			// Per the log, only the host may do this, and only when mMeetingStyle is 2. This check
			// comes before the busy check, so -2 wins over -3.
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
				// Unlike askForSpeak, the listener is added only after all checks pass.
				mAskForEpisodeStartListenerList.add(askForEpisodeStartListener);
				mMeetingControlOperation = 9;
				result = mMeetingControl.askForStartEpisode(mToken);
				if (result != 0) {
					result = -1;
				} else {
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
		int resultInt=0;
		if(mCurMeetingInfo.mCameraIsOpen){
			CustomLog.d(TAG, "摄像头已打开，不能重复申请打开");
			resultInt=-4;
			return resultInt;
		}
		CustomLog.e(TAG, "调我接口askForOpenCamera");
		// The checks run in this order: camera state (-4), speaking (-2), video mode (-2), busy
		// (-3). The first one that fails decides the code.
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
	    	// On the busy path the open-camera listeners are failed with the value 1, not null.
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
		int micId = 0;
		// micId comes from which mic slot holds this account. If mic1UserId is "b" and mic2UserId
		// matches accountId, micId is 2. If neither matches, it stays 0.
		if (getMic1UserId() != null
				&& getMic1UserId().equals(mCurMeetingInfo.accountId)) {
			micId = 1;// 表示第一麦克风
		} else if (getMic2UserId() != null
				&& getMic2UserId().equals(mCurMeetingInfo.accountId)) {
			micId = 2;// 表示第二麦克风
		}
		// Op 11 is set before sending. On a send failure it is put back to 0, so later requests
		// are not refused with -3.
		mMeetingControlOperation = 11;
		resultInt = mMeetingControl.askForOpenCamera(mToken, micId);
		if (resultInt != 0) {

			mMeetingControlOperation = 0;
			resultInt = -1;
			return resultInt;
		}
		
		// The listener is registered only after a successful send. Listeners for earlier returns
		// are never stored.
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
	    	handleAskForOpenCameraListenerListOnOperationFail(1);
			CustomLog.e(
					TAG,
					"askForCloseCamera,正在执行其他操作,mMeetingControlOperation = "
							+ mMeetingControlOperation
							+ " mMediaOperation = " + mMediaOperation);
			resultInt = -3;
			return resultInt;
	    }
	    CustomLog.e(TAG, "askForCloseCamera(),操作askForCloseCamera");
	  		  
		// The micId is derived from the mic slots exactly as in askForOpenCamera.
		int micId = 0;
		if (getMic1UserId() != null
				&& getMic1UserId().equals(mCurMeetingInfo.accountId)) {
			micId = 1;// 表示第一麦克风
		} else if (getMic2UserId() != null
				&& getMic2UserId().equals(mCurMeetingInfo.accountId)) {
			micId = 2;// 表示第二麦克风
		}
		// Op 12 follows the same pattern as opening: it is reset to 0 on a send failure, and the
		// listener is added only on success.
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
	 * 类描述：操作结果监听器，操作成功或失败时回调
	 */
	public interface  GalnefenOpenSDKOperationListener {
		/**
		 * The payload type depends on the call. Failures can carry null (join refusal, handler
		 * timeout) or the Integer 1 (camera busy).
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
		 * what identifies the event. object carries its data.
		 */
		public void onNotify(int what, Object object);
	}

}
