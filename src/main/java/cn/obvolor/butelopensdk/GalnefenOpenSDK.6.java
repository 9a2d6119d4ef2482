package cn.obvolor.butelopensdk;

import cn.obvolor.butelopensdk.constconfig.EpisodeData;
import cn.obvolor.butelopensdk.media.MediaPlaySDK;
import cn.obvolor.butelopensdk.meetingcontrol.MeetingControl;
import cn.obvolor.butelopensdk.vo.Cmd;
import cn.obvolor.log.CustomLog;

import com.obvolor.keyeventwrite.KeyEventWrite;

/**
 * Applies meeting-control commands and media-module results to the shared CurMeetingInfo state,
 * then notifies listeners with numeric codes. Most handlers finish by calling doCmdCache() after
 * their own state changes.
 */
public class GalnefenOpenSDK {

    private final String TAG = getClass().getName();

    private MeetingControl mMeetingControl;
    private MediaPlaySDK mMediaPlaySDK;

    private CurMeetingInfo mCurMeetingInfo = new CurMeetingInfo();

    private EpisodeData mEpisodeData = new EpisodeData();

    private int mMeetingControlOperation;

    private int mMediaOperation;

    private String mToken;

    private String mDeviceType;

    /**
     * Handles a speaker being taken off a mic. A mic slot is cleared only when the command's
     * account matches the account stored for that mic, so an offline notice for a user no longer
     * on that mic leaves the slot alone.
     */
    private void handleSpeakerOffLine(Cmd cmd) {
        CustomLog.d(TAG, "处理发言者被取消命令");

        // Remote playback is stopped only for other users' mics. This compare needs a non-null
        // account id in the command.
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

        // The mode is recomputed only when someone else went offline.
        if (!cmd.getAccountId().equals(mCurMeetingInfo.accountId)) {
            computeAndChangeMode();
        }

        doCmdCache();
        CustomLog.d(TAG, "处理发言者被取消命令结束");
    }

    /**
     * Handles the start-speak command, including the one that answers this member's own request to
     * speak.
     */
    private void handleStartSpeak(Cmd cmd) {
        CustomLog.d(TAG, "处理开始发言命令" + cmd.toString() + "cmd.getUserName()=" + cmd.getUserName());

        handleNotifyListenerListOnNotify(28, cmd);

        // This member's own start. The camera is switched only on device type "phone", and the mic
        // slot gets this member's own name, not the name in the command.
        if (mCurMeetingInfo.accountId.equals(cmd.getAccountId())) {
            CustomLog.e(TAG, "1111111111111111");
            if (mCurMeetingInfo.mIsVideoMode) {
                CustomLog.e(TAG, "自己上线发言的消息,getMicId = " + cmd.getMicId() + ",视频模式，摄像头打开预览，AudioModeOff");
                CustomLog.e(TAG, "222222222222222");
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

        // Runs after the mic slots are filled in, so the mode is computed with the new speaker.
        computeAndChangeMode();

        // Status 4 goes to 1 here. Any active episode (interpose) send is stopped and reported
        // with code 11 before speaking starts on the mic.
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

            // Any mic id other than 1 is treated as mic 2.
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

            // Operation 4 is a pending speak request. Removing message 0 cancels its pending
            // message, success is reported, the operation is reset to 0, and the method returns
            // early without the closing log.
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
     * Handles the stop-speak command. The current mic id is reset to 0 for any stop, not only this
     * member's own.
     */
    private void handleStopSpeak(Cmd cmd) {
        CustomLog.d(TAG, "处理停止发言命令");

        handleNotifyListenerListOnNotify(29, cmd);

        mCurMeetingInfo.micId = 0;

        if (cmd.getAccountId().equals(mCurMeetingInfo.accountId)) {
            CustomLog.e(TAG, "handleSpeakerOffLine 自己下线，把摄像头置为打开");
            mCurMeetingInfo.mCameraIsOpen = true;
        }

        // The slot is cleared by mic id alone, with no account check. Demotion from 1 to 4 depends
        // only on the mic id and memberStatus.
        int micId = cmd.getMicId();
        if (micId == 1) {
            CustomLog.d(TAG, "停止发言命令有效：micId = " + micId);
            mCurMeetingInfo.mic1UserId = null;
            mCurMeetingInfo.mic1UserName = null;
            if (mCurMeetingInfo.memberStatus == 1) {//处于发言成员
                mCurMeetingInfo.memberStatus = 4;//重置为旁观成员
                notifyServiceMic1StopSpeak();//停止卓视频发言
                // Operations 5 (stop speaking) and 6 (give mic) complete here. Each early return
                // repeats computeAndChangeMode and doCmdCache, because the tail of the method is
                // skipped.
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

    private void handleStartMeeting(Cmd cmd) {
        CustomLog.d(TAG, "处理开始会议命令");

        initMediaplayService();

        CustomLog.d(TAG, "处理开始会议命令结束");

    }

    private void handlePersonJoinMeeting(Cmd cmd) {
        CustomLog.d(TAG, "处理参会者加入会议命令");

        // Updates the stored master name when the master joins under a different name.
        // getUserName() must be non-null when the account matches.
        if (cmd.getAccountId() != null
                && cmd.getAccountId().equals(mCurMeetingInfo.mMeetingMasterAccountId)
                && !cmd.getUserName().equals(mCurMeetingInfo.mMeetingMasterName)) {
            mCurMeetingInfo.mMeetingMasterName = cmd.getUserName();
        }

        handleNotifyListenerListOnNotify(0, cmd);

        doCmdCache();
        CustomLog.d(TAG, "处理参会者加入会议命令结束");
    }

    private void handlePersonExitMeeting(Cmd cmd) {
        CustomLog.d(TAG, "处理参会者退出会议命令");

        handleNotifyListenerListOnNotify(1, cmd);

        doCmdCache();
        CustomLog.d(TAG, "处理参会者退出会议命令结束");
    }

    private void handlePersonAskForSpeak(Cmd cmd) {
        CustomLog.d(TAG, "处理参会者申请发言命令");

        handleNotifyListenerListOnNotify(2, cmd);

        doCmdCache();
        CustomLog.d(TAG, "处理参会者申请发言命令结束");
    }

    private void initMediaplayService() {
        CustomLog.d(TAG, "绑定视频模块Service");
        notifyServiceStartMeeting();
    }

    private void releaseMediaplayService() {
        CustomLog.d(TAG, "解绑视频模块Service");
        notifyServiceReleaseMediaSDK();
    }

    /**
     * Routes result codes from MediaPlaySDK. Unknown codes are only logged.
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
            // A speak result on either mic, success or failure, sets isEpisodeKeyCanPress back to
            // true.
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
            // The object must be a String for this code, or the cast throws ClassCastException.
            case 33:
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
     * Runs once the media module is ready, and replays state recorded before it existed.
     */
    private void handleMediaPlaySDKInitSuc() {
        CustomLog.d(TAG, "MediaPlaySDK初始化成功，通知上层");

        // A camera status of 2 on a mic (voice mode, per the log) is applied now. The status is
        // then reset to 0 so the close is not sent again.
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
        // A negative port is only logged and is still passed to SetChipInParam. The address is
        // loopback, so the meeting control sends chip-in data to this device.
        if (port < 0) {
            CustomLog.e(TAG, "获取流媒体模块接收插话数据端口失败");
        }
        CustomLog.d(TAG, "获取流媒体模块接收插话数据端口 port=" + port);
        int ret = mMeetingControl.SetChipInParam("127.0.0.1", port);

        CustomLog.e(TAG, "handleMediaPlaySDKInitSuc ret = " + ret);

        // Runs last, after listeners got code 5 and the chip-in parameters were set.
        recoverState();//恢复状态
    }

    private void handleMediaPlaySDKInitFail() {
        CustomLog.d(TAG, "MediaPlaySDK初始化失败，通知上层");
        mMediaOperation = 7;
        handleNotifyListenerListOnNotify(6, null);
    }

    private void handleMediaPlaySDKMic1SpeakSuc() {
        CustomLog.d(TAG, "Mic 1 发言成功，通知上层");
        // For example, account "a1" writes "100070_ok_a1_mic1发言成功".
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
        // Failure also sets memberStatus to 1, the same as success.
        mCurMeetingInfo.memberStatus = 1;
        doCmdCache();
    }

    private void handleMediaPlaySDKMic1StopSpeakSuc() {
        CustomLog.d(TAG, "Mic 1 停止发言成功，通知上层");
        String message = "100071_ok_" + mCurMeetingInfo.accountId + "_mic1停止发言成功";
        KeyEventWrite.write(message);
        mMediaOperation = 0;
        handleNotifyListenerListOnNotify(22, null);
        mCurMeetingInfo.memberStatus = 4;
        doCmdCache();
    }

}
