package cn.obvolor.butelopensdk;
import cn.obvolor.butelopensdk.media.MediaPlaySDK;
import cn.obvolor.butelopensdk.meetingcontrol.MeetingControl;
import cn.obvolor.butelopensdk.vo.Cmd;
import cn.obvolor.log.CustomLog;

import com.obvolor.keyeventwrite.KeyEventWrite;

import org.json.JSONArray;

/**
 * Meeting session facade. Response handlers pair with requests through mMeetingControlOperation: a
 * nonzero value marks a control request in flight, and clearing it to 0 ends that request.
 */
public class GalnefenOpenSDK
{

  private final String TAG = this.getClass().getName();

  private int mStatus;

  private String mToken;

  private CurMeetingInfo mCurMeetingInfo = new CurMeetingInfo();

  private JSONArray mParticipatorList = new JSONArray();
  private MeetingControl mMeetingControl;
  private MediaPlaySDK mMediaPlaySDK;
  private int mMeetingControlOperation;
  private int mMediaOperation;


  private void handleAskForStopSpeakResp(Cmd cmd) {
    CustomLog.d(TAG, "处理申请停止发言回应命令");
    if (cmd.getStatus() == 0) {
      String logStr = "100049_ok_" + mCurMeetingInfo.accountId + "_申请停止发言成功";
      KeyEventWrite.write(logStr);
      // Success does not end the operation here. mMeetingControlOperation stays set and message 0
      // is posted for 10000 ms, so a later message or that timer has to close it.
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

  public JSONArray getParticipatorList()
  {
    return mParticipatorList;
  }

  public boolean isSpeaking() {
    // Member status 1 means this member is speaking.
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

  private void handleGetParticipatorsResp(Cmd cmd){
    CustomLog.d(TAG, "处理获取参会者列表回应命令");
    mMeetingControlOperation = 0;
    if(cmd.getStatus()==0){
      String logStr = "100047_ok_"+mCurMeetingInfo.accountId+"_获取参会者列表成功";
      KeyEventWrite.write(logStr);

      // Replaces the whole list. A failed fetch keeps the previous list, and getParticipatorList
      // returns this same object.
      mParticipatorList = cmd.getParticipators();
      CustomLog.d(TAG, "mParticipatorList size = " +mParticipatorList.length());
      //获取参与者列表成功，通知上层
      handleNotifyListenerListOnNotify(16, cmd);
    }else{
      String logStr = "100047_fail_"+mCurMeetingInfo.accountId+"_获取参会者列表失败";
      KeyEventWrite.write(logStr);
    }

    // The join success callback runs even when fetching participants failed.
    handleJoinMeetingListenerListOnOperationSuc(cmd);

    // Initialisation is marked finished before the cache is replayed.
    mCurMeetingInfo.isIniting = false;
    doCmdCache();
    CustomLog.d(TAG, "处理获取参会者列表回应命令结束");
  }
  // 处理异常加入会议回应命令
  private void handleJoinMeetingWithExceptionResp(Cmd cmd) {
    CustomLog.d(TAG, "处理异常加入会议回应命令");
    String logStr;
    // Both are cleared before branching, so a failed rejoin also ends initialisation.
    mMeetingControlOperation = 0;
    mCurMeetingInfo.isIniting = false;
    if (cmd.getStatus() == 0) {
      mCurMeetingInfo.exceptionRetryTime = 0;
      logStr = "100046_ok_" + mCurMeetingInfo.accountId + "_处理981成功";
      KeyEventWrite.write(logStr);

      // 加入会议成功，通知上层
      handleNotifyListenerListOnNotify(7, null);

      // Set after notification 7, so those listeners still see status 18 from handleException.
      mStatus = 1;

      handleJoinMeetingListenerListOnOperationSuc(cmd);

      mCurMeetingInfo.isDealWith981 = false;
      recoverState();
    } else {

      logStr = "100046_fail_" + mCurMeetingInfo.accountId + "_处理981失败";
      KeyEventWrite.write(logStr);
      // On failure, isDealWith981 stays true and mStatus keeps its previous value.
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
      // Same as asking to stop speaking: success leaves the operation pending behind a 10 s
      // message 0, and only failure clears it.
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
      // Success waits for the lock-state notification, which handleNotifyLockInfo matches against
      // intentLockInfo.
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
    // These flags are set before listeners are told and before the rejoin starts.
    // handleJoinMeetingWithExceptionResp resets them only on success.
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
      // The lock request counts as successful only if the notified lock state matches the intended
      // one. Both branches cancel the pending 10 s message 0 and clear the operation.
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
    // Listeners get notification 15 and the command cache is replayed whether or not a lock
    // request was pending.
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


    // Only a speaker other than this account triggers a mode recompute. accountId must not be
    // null.
    if(!mCurMeetingInfo.accountId.equals(cmd.getAccountId())) {
      computeAndChangeMode();
    }

    doCmdCache();
    CustomLog.d(TAG, "处理新发言者产生命令结束");
  }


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

  private void handleServerNoticeMeetingModeChange(Cmd cmd){
    CustomLog.d(TAG, "handleServerNoticeMeetingModeChange" + cmd.getCmdId());
    if(cmd.getStatus()==0){
      // An unchanged style returns early, with no notification 12 and no closing log.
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

  private void handleServerNoticeUserAskForRaiseUp(Cmd cmd){
    CustomLog.d(TAG, "handleServerNoticeUserAskForRaiseUp" + cmd.getCmdId());
    if(cmd.getStatus()==0){
      // Only role 2 passes the raise-hand notice on to listeners. Other roles just log it.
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

  private void handleAskForStartLiveResp(Cmd cmd){

    mMeetingControlOperation = 0;
    CustomLog.d(TAG, "handleAskForStartLiveResp" + cmd.getCmdId());
    if(cmd.getStatus()==0){
      // Live status changes only on success. A failure leaves the earlier value.
      mCurMeetingInfo.mLiveStatus = 1;
      handleAskForStartLiveListenerListOnOperationSuc(cmd);
    }else {
      handleAskForStartLiveListenerListOnOperationFail(cmd);
    }
    CustomLog.d(TAG, "申请直播操作返回");

    doCmdCache();
  }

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
    // Media operation 6 is set and meeting control is released before the listeners run, on both
    // success and failure.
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

}
