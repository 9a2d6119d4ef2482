package cn.obvolor.butelopensdk;

import android.content.Context;

import cn.obvolor.butelopensdk.constconfig.EpisodeData;
import cn.obvolor.butelopensdk.media.MediaPlaySDK;
import cn.obvolor.butelopensdk.meetingcontrol.MeetingControl;
import cn.obvolor.butelopensdk.vo.Cmd;
import cn.obvolor.log.CustomLog;

import com.obvolor.keyeventwrite.KeyEventWrite;

import java.util.ArrayList;
import java.util.List;

/**
 * 类 名 称：GalnefenOpenSDK<br>
 * 类 描 述：此类封装了会议和流媒体操作。<br>
 */
public class GalnefenOpenSDK {
	private final String TAG = getClass().getName();

	private Context mContext;
	private String mToken;
	private int mStatus;
	/** 当前会议信息 */
	private CurMeetingInfo mCurMeetingInfo = new CurMeetingInfo();

	private MediaPlaySDK mMediaPlaySDK;

	private MeetingControl mMeetingControl;

	/** 会议控制当前操作状态，0 为空闲 */
	private int mMeetingControlOperation;

	/** 媒体当前操作状态，0 为空闲 */
	private int mMediaOperation;

	private String mRcURL;

	private String mCfgPath;

	private String mLogFileOutPath;

	/** 缓存命令列表 */
	private ArrayList<Cmd> cmdCacheList = new ArrayList<Cmd>();

	private List<GalnefenOpenSDKOperationListener> mLockMeetingListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
	private List<GalnefenOpenSDKOperationListener> mAskForEpisodeStopListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();

	/**
	 * A single instance is reused for every notification 9 and 10. Each one overwrites the account
	 * fields seen by earlier receivers.
	 */
	private EpisodeData mEpisodeData = new EpisodeData();

	public interface GalnefenOpenSDKOperationListener {
		void onOperationSuc(Object userdata);

		void onOperationFail(Object userdata);
	}

	/**
	 * 加|解锁会议，仅主持人可用
	 * 
	 * @return 0 成功，-1 发送命令失败，-2 不是主持人，-3 当前有未完成的操作，-4 已是目标状态
	 */
	public int lockMeeting(GalnefenOpenSDKOperationListener lockMeetingListener,
			int lockInfo) {
		int result = 0;

		// This compares against the requested state, not a confirmed one. Asking twice for the
		// same state returns -4 even while the first request is in flight. The check also runs
		// before the role and busy checks.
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
			// Marking the control as busy (7) before sending makes any overlapping control or
			// media call return -3.
			mMeetingControlOperation = 7;

			int iRet = mMeetingControl.lockMeeting(mToken, lockInfo);
			if (iRet != 0) {
				result = -1;
			} else {
				// The requested state and the listener are stored only when the send succeeds.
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

	public int exitMeeting() {

		int result = 1;

		CustomLog.d(TAG, "处理退出会议  mMeetingControlOperation = "
				+ mMeetingControlOperation + ";  mMediaOperation = "
				+ mMediaOperation);
		if (mMeetingControlOperation == 0
				&& mMediaOperation == 0) {
			// release() sets both operation states back to 0, so the 8 never outlasts this call.
			// Success returns 1, not 0.
			mMeetingControlOperation = 8;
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

		int result = 1;

		if (mMeetingControlOperation == 0
				&& mMediaOperation == 0) {
			if (type == 0) {
				mCurMeetingInfo.userMode = userMode;
			} else if (type == 1) {
				// The up key cycles 3 -> 5 -> 4 -> 3 and the down key cycles the other way. Mode 0
				// and other modes leave userMode unchanged.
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
			// This runs for every type, even when userMode did not change.
			computeAndChangeMode();
		} else {
			result = -3;
		}

		return result;
	}

	public int changeCamera() {
		mMediaPlaySDK.changeCamera();
		return 1;
	}

	public int stopWatchCamera() {
		// The camera watch changes only when memberStatus is 1. The call always returns 1.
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

	public void release() {
		// The control is released before the media SDK, and the operation states are reset only
		// after both.
		releaseMeetingControl();
		notifyServiceReleaseMediaSDK();
		mMeetingControlOperation = 0;
		mMediaOperation = 0;
	}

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
			// Nulling the field makes a repeated release do nothing.
			mMeetingControl = null;
		}
	}

	/**
	 * 缓存命令
	 */
	private void cacheCmd(Cmd cmd) {

		CustomLog.d(TAG, "cacheCmd--cmdId = " + cmd.getCmdId());
		cmdCacheList.add(cmd);
		for (int i = 0; i < cmdCacheList.size(); i++) {
			CustomLog.e(TAG, "cmdId = " + cmdCacheList.get(i).getCmdId());
		}
	}

	private void doCmdCache() {

		if (mMediaOperation != 0) {
			CustomLog.d(TAG, "当前处于Pending状态，暂不处理缓存命令");
		} else {
			CustomLog.d(TAG, "不处于Pending状态，可以执行缓存命令");
			// 执行缓存命令
			if (checkCmdList()) {
				// The list is first in, first out: cacheCmd appends at the end and this takes
				// index 0. Only one command runs per call, and it goes back through the same
				// listener as a live command.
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
		CustomLog.d(TAG, "检查缓存命令列表是否为空");
		boolean flag = true;

		// An empty list returns false and sends no notification.
		if (cmdCacheList.size() < 1) {
			CustomLog.d(TAG, "缓存命令列表为空,直接返回");
			flag = false;
		} else {
			CustomLog.d(TAG, "检查是否存在退出会议回应命令");
			// If 7004 is anywhere in the list, listeners get 53 and false is returned, so no
			// cached command is taken and the list is left as it is.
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

	private void dispatchCmd(Cmd cmd) {
		CustomLog.d(TAG, "分发命令：" + cmd);

		// Fatal statuses are checked before the command id, so any command carrying one of them
		// skips its normal handler. Only -916 and -917 pass the command on to listeners; -915 and
		// -999 pass null.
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
				// Receiving 8073 is what runs the next cached command, and only while no media
				// operation is pending.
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

			default:
				handleInvalidCmd(cmd);
				break;
			}
		}
	}

	private void handleAskForStartReceiveEpisode(Cmd cmd) {
		CustomLog.d(TAG, "处理收到服务器通知插话回应命令");
		// Listeners get 9 before the media start is tried, so they are told even if mMediaPlaySDK
		// is null or the start fails.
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
		CustomLog.d(TAG, "处理收到結束插话回应命令");
		// Notification 10 depends only on a non-empty account id, not on status. The media stop
		// runs only when status is 0.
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
		mAskForEpisodeStopListenerList.clear();
	}

	/**
	 * 处理请求插话回应命令
	 */
	private void handleAskForStartEpisodeResp(Cmd cmd) {
		CustomLog.d(TAG, "处理请求插话回应命令");
		// The control operation is cleared before the status is checked, so failed requests also
		// free it.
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
			// Listeners get 9 with the local account before the send result is known.
			handleNotifyListenerListOnNotify(9, mEpisodeData);
			if (iRet < 0) {
				CustomLog.e(TAG, "初始化发送插话数据失败" + cmd.getAccountId());
				handleAskForEpisodeStartListenerListOnOperationFail(cmd);
				// isEpisodeStatus is set true in both branches, here before the stop request is
				// sent.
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
}
