package cn.obvolor.butelopensdk;

import cn.obvolor.log.CustomLog;

import java.util.ArrayList;
import java.util.List;

public class GalnefenOpenSDK{
    /**
     * Uses the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = this.getClass().getName();

    private CurMeetingInfo mCurMeetingInfo = new CurMeetingInfo();
    private List<GalnefenOpenSDKOperationListener> mExitMeetingListenerList = new ArrayList<GalnefenOpenSDK.GalnefenOpenSDKOperationListener>();
    private List<GalnefenOpenSDKOperationListener> mAskForStopSpeakListenerList = new ArrayList<GalnefenOpenSDK.GalnefenOpenSDKOperationListener>();
    private List<GalnefenOpenSDKOperationListener> mGiveMicListenerList = new ArrayList<GalnefenOpenSDK.GalnefenOpenSDKOperationListener>();
    private List<GalnefenOpenSDKOperationListener> mLockMeetingListenerList = new ArrayList<GalnefenOpenSDK.GalnefenOpenSDKOperationListener>();
    private List<GalnefenOpenSDKOperationListener> mAskForEpisodeStartListenerList = new ArrayList<GalnefenOpenSDK.GalnefenOpenSDKOperationListener>();
    private List<GalnefenOpenSDKOperationListener> mSwitchTOVideoModeListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();
    private List<GalnefenOpenSDKOperationListener> mSwitchToAudioModeListenerList = new ArrayList<GalnefenOpenSDKOperationListener>();

    private void handleAskForSwitchToAudioListenerListOnOperationSuc(
            final Object obj) {
        for (int i = 0; i < mSwitchToAudioModeListenerList.size(); i++) {
            mSwitchToAudioModeListenerList.get(i).onOperationSuc(obj);
            mSwitchToAudioModeListenerList.remove(i);
        }
    }

    private void handleAskForSwitchToAudioListenerListOnOperationFail(
            final Object obj) {
        for (int i = 0; i < mSwitchToAudioModeListenerList.size(); i++) {
            mSwitchToAudioModeListenerList.get(i).onOperationFail(obj);
            mSwitchToAudioModeListenerList.remove(i);
        }
    }

    private void handleAskForSwitchToVideoListenerListOnOperationSuc(
            final Object obj) {
        for (int i = 0; i < mSwitchTOVideoModeListenerList.size(); i++) {
            mSwitchTOVideoModeListenerList.get(i).onOperationSuc(obj);
            mSwitchTOVideoModeListenerList.remove(i);
        }
    }

    private void handleAskForSwitchToVideoListenerListOnOperationFail(
            final Object obj) {
        for (int i = 0; i < mSwitchTOVideoModeListenerList.size(); i++) {
            mSwitchTOVideoModeListenerList.get(i).onOperationFail(obj);
            mSwitchTOVideoModeListenerList.remove(i);
        }
    }

    private void handleAskForEpisodeStartListenerListOnOperationSuc(
            final Object obj) {
        for (int i = 0; i < mAskForEpisodeStartListenerList.size(); i++) {
            mAskForEpisodeStartListenerList.get(i).onOperationSuc(obj);
            mAskForEpisodeStartListenerList.remove(i);
        }
    }

    private void handleAskForStopSpeakListenerListOnOperationSuc(
            final Object obj) {
        for (int i = 0; i < mAskForStopSpeakListenerList.size(); i++) {
            mAskForStopSpeakListenerList.get(i).onOperationSuc(obj);
            mAskForStopSpeakListenerList.remove(i);
        }

    }

    private void handleAskForStopSpeakListenerListOnOperationFail(
            final Object obj) {
        for (int i = 0; i < mAskForStopSpeakListenerList.size(); i++) {
            mAskForStopSpeakListenerList.get(i).onOperationFail(obj);
            mAskForStopSpeakListenerList.remove(i);
        }
    }

    private void handleLockMeetingListenerListOnOperationSuc(final Object obj) {
        for (int i = 0; i < mLockMeetingListenerList.size(); i++) {
            mLockMeetingListenerList.get(i).onOperationSuc(obj);
            mLockMeetingListenerList.remove(i);
        }
    }

    private void handleLockMeetingListenerListOnOperationFail(
            final Object obj) {
        for (int i = 0; i < mLockMeetingListenerList.size(); i++) {
            mLockMeetingListenerList.get(i).onOperationFail(obj);
            mLockMeetingListenerList.remove(i);
        }
    }

    private void handleGiveMicListenerListOnOperationSuc(final Object obj) {
        for (int i = 0; i < mGiveMicListenerList.size(); i++) {
            mGiveMicListenerList.get(i).onOperationSuc(obj);
            mGiveMicListenerList.remove(i);
        }
    }

    private void handleGiveMicListenerListOnOperationFail(final Object obj) {
        for (int i = 0; i < mGiveMicListenerList.size(); i++) {
            mGiveMicListenerList.get(i).onOperationFail(obj);
            mGiveMicListenerList.remove(i);
        }
    }

    private void handleExitMeetingListenerListOnOperationSuc(final Object obj) {
        for (int i = 0; i < mExitMeetingListenerList.size(); i++) {
            mExitMeetingListenerList.get(i).onOperationSuc(obj);
            mExitMeetingListenerList.remove(i);
        }
    }

    private void handleExitMeetingListenerListOnOperationFail(final Object obj) {
        for (int i = 0; i < mExitMeetingListenerList.size(); i++) {
            mExitMeetingListenerList.get(i).onOperationFail(obj);
            mExitMeetingListenerList.remove(i);
        }
    }

    /**
     * Restores the local speaking state. At most one branch runs, and mic1 is checked first, so if
     * both mic ids equal the account id only mic1 is restored. A null accountId never matches
     * either mic, so nothing is restored and only the episode key is re-enabled.
     */
    private void recoverState(){
        CustomLog.d(TAG, "检查是否需要恢复现场");
        CustomLog.d(TAG, "检查是否需要恢复现场，mic1UserId="+ mCurMeetingInfo.mic1UserId);
        CustomLog.d(TAG,"检查是否需要恢复现场，mic2UserId="+ mCurMeetingInfo.mic2UserId);
        CustomLog.d(TAG,"检查是否需要恢复现场，accountId="+ mCurMeetingInfo.accountId);


        // The null check comes first because mic1UserId is null when no one holds mic1. The
        // memberStatus test stops a member who is already speaking from being notified again.
        if(mCurMeetingInfo.mic1UserId != null && mCurMeetingInfo.mic1UserId.equals(mCurMeetingInfo.accountId) && mCurMeetingInfo.memberStatus != MemberStatus.IS_SPEAKING){
            //如果自己是mic1，且memberStatus不是发言状态，就恢复到发言状态
            CustomLog.d(TAG, "需要恢复到mic1上发言");
            // The mic name and the speaking status are set before the notify call, so the stored
            // state already shows this member speaking when the notification goes out.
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
            // The flag is only changed when it is false; once true, later calls that take this
            // branch leave it true.
            if(!mCurMeetingInfo.isEpisodeKeyCanPress){
                CustomLog.e(TAG, "不需要恢复发言");
                mCurMeetingInfo.isEpisodeKeyCanPress = true;
            }
        }
        //变更上层模式
        computeAndChangeMode();

        // This runs on every path, after the speaking state above is final and after
        // computeAndChangeMode.
        CustomLog.d(TAG,"如果需要恢复，如需要恢复到发言状态，则通知RemoteMediaPlayService发言，否则执行一下缓存");
        this.doCmdCache();
    }

    private class MeetingState {
        public static final int RUNNING = 2;
    }

    private class MemberStatus {
        public static final int IS_SPEAKING = 1;
        public static final int IS_LISTENING = 4;
    }

    /**
     * Result callback for one requested operation. In a single pass, each handle method calls
     * either onOperationSuc or onOperationFail on a listener, never both.
     */
    public interface GalnefenOpenSDKOperationListener {
        void onOperationSuc(Object arg1);

        void onOperationFail(Object arg1);
    }

    public interface GalnefenOpenSDKNotifyListener {
        void onNotify(int type, Object arg);
    }

    /**
     * The codes run from 0 to 18 with no gaps. A new code needs an unused value so that all codes
     * stay distinct.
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
     * INIT_MEDIAPLAY_SDK_FAIL is 7 and not next to INIT_MEDIAPLAY_SDK, so the values do not follow
     * the order of the names.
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
     * Mutable state for the current meeting, one instance per SDK object. The defaults describe a
     * member who is listening, holds no mic and cannot yet press the episode key.
     */
    private class CurMeetingInfo {
        public int mode = 0;
        public int userMode = 0;

        public int meetingId = 0;
        public String adminId = "";

        public String accountId = null;
        public String accountName = null;
        /**
         * Starts as listening. recoverState moves it to speaking only when the account holds mic1
         * or mic2.
         */
        public int memberStatus = MemberStatus.IS_LISTENING;

        public int micId = 0;

        public int intentLockInfo = 0;

        public boolean mIsVideoMode = true;
        public boolean mCameraIsOpen = true;
        public boolean isEpisodeStatus = false;
        /**
         * Starts false. recoverState sets it to true when the member is not restored to a mic.
         */
        public boolean isEpisodeKeyCanPress = false;

        public int mMeetingStyle = 1;

        public int mCurrentRole = 1;
        public String mMeetingMasterName = "";
        public String mMeetingMasterAccountId="";
        public int mLiveStatus = 2;

        //发言账号id，为null表示不存在
        public String mic1UserId = null;
        public String mic2UserId = null;
        public String mic1UserName = null;
        public String mic2UserName = null;
        public String shareDocName = "";

        public boolean isDealWith981=false;

        public int exceptionRetryTime = 0;
        public boolean isIniting = true;


        //摄像头状态
        public int mMic1CamStatus = 0;
        public int mMic2CamStatus = 0;

    }

    /**
     * -1 marks an undefined type. The other values run from 0 to 12 with no gaps, and the
     * carrier-specific values are grouped by carrier.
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
