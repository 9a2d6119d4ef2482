package cn.obvolor.butelopensdk;

import cn.obvolor.butelopensdk.constconfig.EpisodeData;
import cn.obvolor.butelopensdk.media.MediaPlaySDK;
import cn.obvolor.butelopensdk.meetingcontrol.MeetingControl;
import cn.obvolor.butelopensdk.vo.Cmd;
import cn.obvolor.log.CustomLog;

import com.obvolor.keyeventwrite.KeyEventWrite;

public class GalnefenOpenSDK
{

    /** 日志标志 */
    private final String TAG = getClass().getName();

    /** token */
    private String mToken;

    /** 当前操作状态 */
    private int mStatus;

    private MeetingControl mMeetingControl;

    /** 媒体操作对象 */
    private MediaPlaySDK mMediaPlaySDK;

    /** 用于记录正在做的会控操作 */
    private int mMeetingControlOperation;

    /** 当前会议信息 */
    private CurMeetingInfo mCurMeetingInfo = new CurMeetingInfo();

    private void handleAskForStopEpisodeResp(Cmd cmdCache)
    {
        CustomLog.d(TAG, "处理停止插话回应命令");
        // The status is not checked. The episode state is always cleared and listeners are
        // notified with the own account.
        mMeetingControlOperation = 0;
        mCurMeetingInfo.isEpisodeStatus = false;
        // 插话回应
        mEpisodeData.setAccountId(mCurMeetingInfo.accountId);
        mEpisodeData.setAccountName(mCurMeetingInfo.accountName);
        handleNotifyListenerListOnNotify(10,
                mEpisodeData);
    }

    /**
     * One instance is reused for every episode notification, so listeners receive the same object
     * each time.
     */
    private EpisodeData mEpisodeData = new EpisodeData();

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
            // Listeners are notified before rendering changes. An account on neither mic only
            // triggers the notification.
            handleNotifyListenerListOnNotify(38,
                    cmdCache);
            // Matching is by account id, so the same user on both mics only affects mic1.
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
                    mCurMeetingInfo.mCameraIsOpen = true;
                    // Preview 1 is used only when the own account holds mic1. Every other case,
                    // including a null mic1 id, uses 2.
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
            // Only the speaking path checks the response status. The non-speaking path acts in
            // audio mode whatever the status, and reports a switch to audio instead of a camera
            // close.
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
                    // Notifying listeners and turning audio mode on follow the stream stop, so the
                    // upstream is closed before audio mode starts.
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
            // On failure the listener is chosen by mIsVideoMode. It still holds the mode from
            // before the switch, so video mode means a switch to audio failed.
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
                    // The mode flag is toggled only after the media calls. Each success case flips
                    // it once, so entering this block twice would undo the switch.
                    mCurMeetingInfo.mIsVideoMode = !mCurMeetingInfo.mIsVideoMode;
                    // 通知上层切换到语音模式成功
                    handleAskForSwitchToAudioListenerListOnOperationSuc(null);
                }
                // 2.视频模式，正在发言，摄像头未打开
                else if (mCurMeetingInfo.mIsVideoMode && isSpeaking()
                        && !mCurMeetingInfo.mCameraIsOpen)
                {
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
        mMeetingControlOperation = 0;
        // The lock info is stored before the status is checked, so it is also set on failed
        // responses.
        mCurMeetingInfo.intentLockInfo = cmdCache.getLockInfo();
        CustomLog.d(TAG, "mCurMeetingInfo.intentLockInfo=" + mCurMeetingInfo.intentLockInfo);
        if (cmdCache.getStatus() == 0)
        {
            if (cmdCache.getMeetingState() == 0)
            {
                CustomLog.d(TAG, "收到7002命令缺少參數");
                // 通知上层加入会议失败
                handleJoinMeetingListenerListOnOperationFail(cmdCache);
                // Returning here skips the closing log and doCmdCache at the end of the method, so
                // queued commands are not run from this path.
                return;
            }

            // A mic's camera status is updated only when that mic has a user. Otherwise the
            // previous value is kept.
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
            mCurMeetingInfo.mMeetingMasterAccountId = cmdCache.getMasterId();
            mCurMeetingInfo.mLiveStatus = cmdCache.getLiveStatus();
            // Status 18 marks the reconnect after a -981 error. A host who rejoins then keeps the
            // local meeting style instead of taking the server value.
            if(mStatus == 18 && cmdCache.getUserType() == 2)
            {
                CustomLog.d(TAG, "-981重连参会，并且是主持人，不修改模式");
            }
            else
            {
                mCurMeetingInfo.mMeetingStyle = cmdCache.getMeetingStyle();
            }
            mCurMeetingInfo.mCurrentRole = cmdCache.getUserType();
            
            
            // The key event string is built from a fixed code, the result and the account id, in
            // that order.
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
                    mCurMeetingInfo.mic1UserId = cmdCache.getMic1UserId();
                    String mic1UserName = cmdCache.getMic1UserName();
                    // An empty or missing speaker name is stored as the placeholder "未命名", never
                    // as null.
                    if (mic1UserName == null || mic1UserName.equals(""))
                    {
                        mic1UserName = "未命名";
                    }
                    mCurMeetingInfo.mic1UserName = mic1UserName;
                    
                    // Mode 1 is the Mic1 exclusive mode named in the log above.
                    mCurMeetingInfo.mode = 1;
                }
                else if (cmdCache.getMic1UserId() == null
                        || cmdCache.getMic1UserId().equals(""))
                {
                    mCurMeetingInfo.mic1UserId = null;
                    mCurMeetingInfo.mic1UserName = null;
                }
                // 此处判断mic2的发言者，应在mic1的发言者判断之后，mic1发言者的判断要修改mic2的发言模式，所以要满足mic1判断在前的顺序
                // 首先验证有没有此参数
                if (cmdCache.getMic2UserId() != null
                        && !cmdCache.getMic2UserId().equals(""))
                {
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
                            // When the user has not chosen a mode, a second speaker under
                            // Mic1-exclusive becomes mode 5, the 1-large-2-small layout.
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
                    // The member status is changed before stopping, and micId picks which mic to
                    // release. A micId other than 1 or 2 changes the status without a stop call.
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
                    CustomLog.d(TAG,
                            "加入会议，会议已经开始，发现正在处理981，恢复本地状态");
                    handleJoinMeetingWithExceptionResp(cmdCache);
                }
                else
                {
                    mStatus = 1;
                    // 请求成员列表
                    int createJoinParam = askForParticipatorList();
                    // Join success is reported here only when the request returns a negative
                    // value. Otherwise this method notifies no join listener.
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
            // The failure event is written even when a retry follows.
            String keyEventMsg = "100045_fail_" + mCurMeetingInfo.accountId
                    + "_加入会议失败,错误码=" + cmdCache.getStatus();
            KeyEventWrite.write(keyEventMsg);
            // 981异常，进行尝试
            if (mStatus == 18)
            {
                CustomLog.d(TAG, "处理981过程中，发现参会返回超时，继续重试");

                // The count starts where exceptionRetryTime stands and allows values 0 to 4. From
                // 0 that gives five more joinMeeting calls, and the sixth -982 reports failure.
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
            String keyEventMsg = "100045_fail_" + mCurMeetingInfo.accountId
                    + "_加入会议失败,错误码=" + cmdCache.getStatus();
            KeyEventWrite.write(keyEventMsg);
            // 处理其他情况
            // 通知上层加入会议失败
            handleJoinMeetingListenerListOnOperationFail(cmdCache);
        }
        
        CustomLog.d(TAG, "处理加入会议回应命令结束");
        doCmdCache();
    }

    /**
     * 
     * 主持人 发起请求改动模式
     */
    private void handleNotifyMasterMeetingModeResp(Cmd cmdCache)
    {
        // The operation is cleared before the status is checked, so a failed mode change also
        // frees the control slot.
        mMeetingControlOperation = 0;
        CustomLog.d(TAG, "handleNotifyMasterMeetingModeResp" + cmdCache.getCmdId());
        if (cmdCache.getStatus() == 0)
        {
            // Any style other than 1 becomes 1, so the value always ends as 1 or 2 after a
            // success.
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

}
