package cn.obvolor.butelopensdk;

import android.content.Context;
import cn.obvolor.butelopensdk.media.MediaPlaySDK;
import cn.obvolor.butelopensdk.media.MediaView;
import cn.obvolor.butelopensdk.meetingcontrol.MeetingControl;
import cn.obvolor.commonutil.NetConnectHelper;
import cn.obvolor.commonutil.PhoneStateMonitor;
import cn.obvolor.log.CustomLog;

import com.obvolor.keyeventwrite.KeyEventWrite;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins MeetingControl and MediaPlaySDK for one meeting and passes their results to the listener
 * lists below as numeric notify types. mMediaOperation records the pending media call: 1 start, 2
 * mic1 speak, 3 mic2 speak, 4 mic1 stop, 5 mic2 stop, 6 release, and 0 once a result has been
 * handled.
 */
public class GalnefenOpenSDK {
	
	private final String TAG = getClass().getName();
	private String mActiveIp;
	private int mSpeed = 0;
	private int mRssi = 0;
	private CurMeetingInfo mCurMeetingInfo = new CurMeetingInfo();
	private int mDeviceResolutionType;
	private int mNetType;
	
	private Context mContext;
	private String mToken;
	private MeetingControl mMeetingControl;
	private MediaPlaySDK mMediaPlaySDK;
	private MediaView mMediaView;
	private int mMediaOperation;
	
	private String mRcURL;
	private int mShareDocCmdPort;
	private int mShareDocDataPort;
	private String mLogFileOutPath;
	private String mCfgPath;
	private int mCloseCameraId;
	private String mDeviceType;

	/**
	 * Every media status goes through dispatchMediaPlaySDKResp, which picks the handle* method for
	 * it.
	 */
	private MediaPlaySDK.MediaPlaySDKListener mMediaPlaySDKListener = new MediaPlaySDK.MediaPlaySDKListener(){

		@Override
		public void onStatus(int resp, Object obj) {
			dispatchMediaPlaySDKResp(resp, obj);
		}
	};
					
	/**
	 * Listeners get type 23 while memberStatus still holds its old value; the new value 4 is in
	 * place before doCmdCache runs.
	 */
	private void handleMediaPlaySDKMic1StopSpeakFail()
	{
		CustomLog.d(TAG, "Mic 1 停止发言失败，通知上层");
		// Key event format is code_result_accountId_text: 100070 marks a speak result and 100071 a
		// stop result, so this line reads "100071_fail_<accountId>_...".
		String str = "100071_fail_"+mCurMeetingInfo.accountId+"_mic1停止发言失败";
		KeyEventWrite.write(str);
		mMediaOperation = 0;
		
		handleNotifyListenerListOnNotify(23, null);
		
		mCurMeetingInfo.memberStatus = 4;
		doCmdCache();
		
	}
	
	/**
	 * Mic 2 speak success and failure both leave memberStatus at 1; only the notify type differs
	 * (24 or 25).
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
	
	/**
	 * Stop success and failure both set memberStatus to 4; only the notify type differs (26 or
	 * 27).
	 */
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
	 * The meeting is left with exitMeeting(mToken, 1) whether the media release worked or not, so
	 * this and the fail handler must stay in step.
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
	
	private void handleMediaPlaySDKReleaseFail() {

		CustomLog.d(TAG, "MediaPlaySDK 卸载失败，准备卸载MeetingControl模块。");
		mMediaOperation = 0;
		releaseMediaplayService();
		if (mMeetingControl != null)
		{	
			mMeetingControl.exitMeeting(mToken, 1);
		}
		
	}

	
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

	
	private void handleGetNetInfo()
	{
		setNetInfo();
	}
	
	private void handleAutoSwitchToAudioMode()
	{
		handleNotifyListenerListOnNotify(42, null);
	}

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
	 * Requires mMeetingControl to be set. A negative chip-in port is only logged; the media SDK is
	 * still built with it.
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
		// Net info is read after the SDK exists because it is passed in through setNetInfo, not
		// the constructor.
		mNetType = getNetType();
		
		mActiveIp = NetConnectHelper.getLocalIp(mContext);
		mSpeed = PhoneStateMonitor.getInstance(mContext).getLinkSpeed();
		mRssi = PhoneStateMonitor.getInstance(mContext).getRSSI();
		mMediaPlaySDK.setNetInfo(mActiveIp, mNetType, mSpeed, mRssi);
		CustomLog.d(TAG, "mActiveIp="+mActiveIp +"mNetType"+mNetType+ "mSpeed"+mSpeed + "mRssi="+mRssi);
	}
	
	// Maps the type reported by NetConnectHelper to the net type passed to the media SDK
	private int getNetType(){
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
	 * Each mic call sets micId and mMediaOperation before calling mMediaPlaySDK, which must
	 * already exist. Stopping resets micId to 0.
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
	 * Writes mode from which mics have a speaker: both give userMode, or 5 if userMode is 0; only
	 * mic 1 gives 1; only mic 2 gives 2; neither gives 0.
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
	
	private void computeAndChangeMode()
	{
		//分析当前模式应该变为哪一个
		computeMode();
		
		//再更改当前模式
		notifyServiceChangeShowMode();
		
	}
	
	/**
	 * The media SDK switches mode before listeners get type 30 with the new mode.
	 */
	private void notifyServiceChangeShowMode()
	{
		CustomLog.d(TAG, "通知 Service 改变显示模式.");
	
		mMediaPlaySDK.changeMode(mCurMeetingInfo.mode);
		
		handleNotifyListenerListOnNotify(30, mCurMeetingInfo.mode);
	}
	
	
	/**
	 * mMediaOperation becomes 6 even when there is no SDK. Clearing the reference makes a second
	 * call skip release.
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
	 * Calls every notify listener in registration order. The size is read again on each pass, so a
	 * listener added during a callback is also called.
	 */
	private void handleNotifyListenerListOnNotify(int notifyType, Object param)
	{
		CustomLog.d(TAG, "notifyType="+notifyType);
		for(int i = 0; i < mNotifyListenerList.size();i++)
			mNotifyListenerList.get(i).onNotify(notifyType, param);
	}
	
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

	private void handleAskForSpeakListenerListOnOperationSuc(Object param)
	{
		for(int i = 0; i < mAskForSpeakListenerList.size();i++)
		{
			mAskForSpeakListenerList.get(i).onOperationSuc(param);
			mAskForSpeakListenerList.remove(i);
		}
	}
	
	private void handleAskForSpeakListenerListOnOperationFail(Object param)
	{
		for(int i = 0; i < mAskForSpeakListenerList.size();i++)
		{
			mAskForSpeakListenerList.get(i).onOperationFail(param);
			mAskForSpeakListenerList.remove(i);
		}
	}
	
	private void handleMasterChangeMeetingModeListenerListOnOperationSuc(Object param)
	{
		for(int i = 0; i < mMasterChangeMeetingModeListenerList.size();i++)
		{
			mMasterChangeMeetingModeListenerList.get(i).onOperationSuc(param);
			mMasterChangeMeetingModeListenerList.remove(i);
		}
	}
	
	private void handleMasterChangeMeetingModeListenerListOnOperationFail(Object param)
	{
		for(int i = 0; i < mMasterChangeMeetingModeListenerList.size();i++)
		{
			mMasterChangeMeetingModeListenerList.get(i).onOperationFail(param);
			mMasterChangeMeetingModeListenerList.remove(i);
		}
	}
	
	private void handleMasterSetUserStartSpeakOnMicListenerListOnOperationSuc(Object param)
	{
		for(int i = 0; i < mMasterSetUserStartSpeakOnMicListenerList.size();i++)
		{
			mMasterSetUserStartSpeakOnMicListenerList.get(i).onOperationSuc(param);
			mMasterSetUserStartSpeakOnMicListenerList.remove(i);
		}
	}

	private void handleMasterSetUserStartSpeakOnMicListenerListOnOperationFail(Object param)
	{
		for(int i = 0; i < mMasterSetUserStartSpeakOnMicListenerList.size();i++)
		{
			mMasterSetUserStartSpeakOnMicListenerList.get(i).onOperationFail(param);
			mMasterSetUserStartSpeakOnMicListenerList.remove(i);
		}
	}
	
	private void handleMasterSetUserStopSpeakOnMicListenerListOnOperationSuc(Object param)
	{
		for(int i = 0; i < mMasterSetUserStopSpeakOnMicListenerList.size();i++)
		{
			mMasterSetUserStopSpeakOnMicListenerList.get(i).onOperationSuc(param);
			mMasterSetUserStopSpeakOnMicListenerList.remove(i);
		}
	}
	
	private void handleMasterSetUserStopSpeakOnMicListenerListOnOperationFail(Object param)
	{
		for(int i = 0; i < mMasterSetUserStopSpeakOnMicListenerList.size();i++)
		{
			mMasterSetUserStopSpeakOnMicListenerList.get(i).onOperationFail(param);
			mMasterSetUserStopSpeakOnMicListenerList.remove(i);
		}
	}
	
	private void handleUserAskForRaiseHandListenerListOnOperationSuc(Object param)
	{
		for(int i = 0; i < mUserAskForRaiseHandListenerList.size();i++)
		{
			mUserAskForRaiseHandListenerList.get(i).onOperationSuc(param);
			mUserAskForRaiseHandListenerList.remove(i);
		}
	}
	
	private void handleUserAskForRaiseHandListenerListOnOperationFail(Object param)
	{
		for(int i = 0; i < mUserAskForRaiseHandListenerList.size();i++)
		{
			mUserAskForRaiseHandListenerList.get(i).onOperationFail(param);
			mUserAskForRaiseHandListenerList.remove(i);
		}
	}
	
	
	private void handleAskForStartLiveListenerListOnOperationSuc(Object param)
	{
		for(int i = 0; i < mAskForStartLiveListenerList.size();i++)
		{
			mAskForStartLiveListenerList.get(i).onOperationSuc(param);
			mAskForStartLiveListenerList.remove(i);
		}
	}
	
	private void handleAskForStartLiveListenerListOnOperationFail(Object param)
	{
		for(int i = 0; i < mAskForStartLiveListenerList.size();i++)
		{
			mAskForStartLiveListenerList.get(i).onOperationFail(param);
			mAskForStartLiveListenerList.remove(i);
		}
	}
	
	private void handleAskForEpisodeStartListenerListOnOperationFail(Object param)
	{
		for(int i = 0; i < mAskForEpisodeStartListenerList.size();i++)
		{
			mAskForEpisodeStartListenerList.get(i).onOperationFail(param);
			mAskForEpisodeStartListenerList.remove(i);
		}
	}
	
	private void handleAskForOpenCameraListenerListOnOperationFail(Object param)
	{
		CustomLog.e(TAG, "Fail  Size = "+ mAskForOpenCameraListenerList.size());
		for(int i = 0; i < mAskForOpenCameraListenerList.size();i++)
		{
			CustomLog.e(TAG, "i = " + i + " " + mAskForOpenCameraListenerList.get(i).toString());
			mAskForOpenCameraListenerList.get(i).onOperationFail(param);
			mAskForOpenCameraListenerList.remove(i);
		}
	}
	
	private void handleAskForOpenCameraListenerListOnOperationSuc(Object param)
	{
		CustomLog.e(TAG, "Suc  Size = "+ mAskForOpenCameraListenerList.size());
		for(int i = 0; i < mAskForOpenCameraListenerList.size();i++)
		{
			CustomLog.e(TAG, "i = " + i + " " + mAskForOpenCameraListenerList.get(i).toString());
			mAskForOpenCameraListenerList.get(i).onOperationSuc(param);
			mAskForOpenCameraListenerList.remove(i);
		}
	}
	
	private void handleAskForCloseCameraListenerListOnOperationFail(Object param)
	{
		for(int i = 0; i < mAskForCloseCameraListenerList.size();i++)
		{
			CustomLog.e(TAG, "i = " + i + mAskForCloseCameraListenerList.get(i).toString());
			mAskForCloseCameraListenerList.get(i).onOperationFail(param);
			mAskForCloseCameraListenerList.remove(i);
		}
	}
	
	private void handleAskForCloseCameraListenerListOnOperationSuc(Object param)
	{
		for(int i = 0; i < mAskForCloseCameraListenerList.size();i++)
		{
			mAskForCloseCameraListenerList.get(i).onOperationSuc(param);
			mAskForCloseCameraListenerList.remove(i);
		}
	}
	
	private List<GalnefenOpenSDKNotifyListener> mNotifyListenerList = new ArrayList<GalnefenOpenSDKNotifyListener>();
	private List<GalnefenOpenSDKOperationListener> mJoinMeetingListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
	private List<GalnefenOpenSDKOperationListener> mAskForSpeakListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
	private List<GalnefenOpenSDKOperationListener> mAskForEpisodeStartListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
	private List<GalnefenOpenSDKOperationListener> mAskForOpenCameraListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
	private List<GalnefenOpenSDKOperationListener> mAskForCloseCameraListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
	private List<GalnefenOpenSDKOperationListener> mMasterChangeMeetingModeListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
	private List<GalnefenOpenSDKOperationListener> mMasterSetUserStartSpeakOnMicListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
	private List<GalnefenOpenSDKOperationListener> mMasterSetUserStopSpeakOnMicListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
	private List<GalnefenOpenSDKOperationListener> mUserAskForRaiseHandListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
	private List<GalnefenOpenSDKOperationListener> mAskForStartLiveListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
	
}
