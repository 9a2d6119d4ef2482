package cn.obvolor.butelopensdk;

import cn.obvolor.butelopensdk.media.MediaPlaySDK;
import cn.obvolor.butelopensdk.meetingcontrol.MeetingControl;
import cn.obvolor.log.CustomLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Gates meeting control and media requests. Only one operation may be pending at a time: a request
 * is sent only while mMeetingControlOperation and mMediaOperation are both 0. Return codes are 0
 * (request sent), 1 (applied locally, no reply expected), -1 (mMeetingControl refused), -2 (wrong
 * role), -3 (busy) and -4 (meeting state makes the request pointless).
 */
public class GalnefenOpenSDK {

	/** media operation */
	private int mMediaOperation;

	private MediaPlaySDK mMediaPlaySDK;

	private MeetingControl mMeetingControl;

	/** meeting control operation */
	private int mMeetingControlOperation;

	private String mToken;

	private final String TAG = getClass().getName();

	private CurMeetingInfo mCurMeetingInfo = new CurMeetingInfo();

	// 申请停止发言时存放listener的队列
	private List<GalnefenOpenSDKOperationListener> mAskForStopSpeakListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();

	// 传麦时存放listener的队列
	private List<GalnefenOpenSDKOperationListener> mGiveMicListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();

	// 切换到视频模式时存放listener的队列
	private List<GalnefenOpenSDKOperationListener> mSwitchTOVideoModeListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();

	// 切换到语音模式时存放listener的队列
	private List<GalnefenOpenSDKOperationListener> mSwitchToAudioModeListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();

	// 主持人改变会议模式时存放listener的队列
	private List<GalnefenOpenSDKOperationListener> mMasterChangeMeetingModeListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();

	// 主持人指定参会方上麦发言，等待回复时存放listener的队列
	private List<GalnefenOpenSDKOperationListener> mMasterSetUserStartSpeakOnMicListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();

	// 添加取消发言的listener
	private List<GalnefenOpenSDKOperationListener> mMasterSetUserStopSpeakOnMicListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();

	//存放参会方举手时的listener队列
	private List<GalnefenOpenSDKOperationListener> mUserAskForRaiseHandListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();

	//存放主持人开启直播时的listener队列
	private List<GalnefenOpenSDKOperationListener> mAskForStartLiveListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();

	/**
	 * The payload is passed as Object, so the receiver must know which request it answers.
	 */
	public interface GalnefenOpenSDKOperationListener {
		void onOperationFail(Object p0);

		void onOperationSuc(Object p0);
	}

	/**
	 * Role 2 is the master, as the log text states. The mode check runs before the role check, so
	 * a non-master asking for the current mode gets -4, not -2.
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

	public int masterSetUserStartSpeakOnMic(String beSpeakedUserId, String beSpeakedUserName, int micId, GalnefenOpenSDKOperationListener masterSetUserStartSpeakOnMicListener) {

		// Starts at -4, so a nonzero return from mMeetingControl yields -4 here rather than -1.
		int result = -4;

		// This runs before the role and busy checks, so anyone naming a user already on mic 1 or 2
		// gets -4.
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

	public int masterSetUserStopSpeakOnMic(String beSpeakedUserId, String beSpeakedUserName, int micId, GalnefenOpenSDKOperationListener masterSetUserStopSpeakOnMicListener) {

		int result = -4;

		CustomLog.d(TAG, " beSpeakedUserId" + " mCurMeetingInfo.mic1UserId=" + mCurMeetingInfo.mic1UserId);

		// A user is rejected only when that mic is occupied by someone else. An empty mic, or a
		// micId other than 1 or 2, passes this check.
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

	public int userAskForRaiseHand(GalnefenOpenSDKOperationListener userAskForRaiseHandListener) {

		int result = 0;

		// Only role 1 may raise a hand; the master is refused with -2.
		if (this.mCurMeetingInfo.mCurrentRole != 1) {
			CustomLog.d(TAG, "参会方才能举手");
			return -2;
		} else if (!(this.mMeetingControlOperation == 0
				&& this.mMediaOperation == 0)) {
			CustomLog.e(TAG, "正在执行其他操作...mMeetingControlOperation = " + this.mMeetingControlOperation + " mMediaOperation = " + this.mMediaOperation);
			return -3;
		}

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

	
	public int askForStartLive(String liveTitle, GalnefenOpenSDKOperationListener askForLive) {

		int result = 0;

		// Only mLiveStatus 1 counts as already live; any other value allows the request.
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

		int result = 0;

		// Mode 0 means video and 1 means audio. Any other value skips every branch below and
		// returns 0 with nothing sent.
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
					// Set before the call, unlike the other requests, so it is reset to 0 when the
					// call fails.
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
					// Switching locally while not speaking assumes the camera comes back on with
					// video mode.
					mCurMeetingInfo.mCameraIsOpen = true;//默认摄像头打开
					mMediaPlaySDK.AudioModeOff();		

					// Returns 1 because the switch happens at once, and no listener is queued or
					// called.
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
					if (mCurMeetingInfo.mCameraIsOpen == true) {
						//视频模式下，在发言,摄像头打开,切到语音模式，操作askForCloseCamera
						CustomLog.e(TAG, "视频模式下，在发言,摄像头已打开,切到语音模式，操作askForCloseCamera");

						int micId = 0;
						if (((getMic1UserId() != null) && (getMic1UserId().equals(mCurMeetingInfo.accountId)))) {
							micId = 1;
						} else if ((getMic2UserId() != null) && (getMic2UserId().equals(mCurMeetingInfo.accountId))) {
							micId = 2;
						}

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
						// Without an open camera there is nothing to ask the server for, so the
						// switch happens locally.
						mMediaPlaySDK.AudioModeOn();
						
						mCurMeetingInfo.mIsVideoMode = !mCurMeetingInfo.mIsVideoMode;
						this.mMeetingControlOperation = 0;	
						result = 1;
					}
				} else {
					//视频模式，未发言,切语音模式，操作AudioModeOn
					CustomLog.e(TAG, "视频模式，未发言，切到语音模式，操作AudioModeOn");
					mMediaPlaySDK.AudioModeOn();
					mCurMeetingInfo.mIsVideoMode = !mCurMeetingInfo.mIsVideoMode;
					this.mMeetingControlOperation = 0;	
					result = 1;
				}
			}
		}

		return result;
	}


	public int askForEpisodeStop(GalnefenOpenSDKOperationListener askForEpisodeStopListener) {
		// Returns 1 when no episode is running, without contacting the server.
		int result = 1;

		if (this.mCurMeetingInfo.isEpisodeStatus == false) {
			CustomLog.d(TAG, "未开始插话，不需要停止模块。。。。");
			return result;
		} else {
			// Cleared before the stop is sent, so the state stays cleared even if
			// askForStopEpisode fails.
			this.mCurMeetingInfo.isEpisodeStatus = false;
		}

		CustomLog.d(TAG, "发送停止插话命令  mMeetingControlOperation = " + this.mMeetingControlOperation + ";  mMediaOperation = " + this.mMediaOperation);
		// The local interpose send is stopped only when a listener is given. The listener itself
		// is never queued or called.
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
			result = -1;
		} else {
			CustomLog.d(TAG, "发送停止插话命令结束");

		}
		return result;
	}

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
				 // Runs before this call's listener is queued, so it reaches only listeners
				 // already waiting.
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

			// Passes the mic stored in mCurMeetingInfo.micId rather than looking the mic up by
			// account as switchVideoOrAudioMode does.
			int returnCode = mMeetingControl.giveMic(mToken, beSpeakedUserId, mCurMeetingInfo.micId);
			if (returnCode != 0) {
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

}
