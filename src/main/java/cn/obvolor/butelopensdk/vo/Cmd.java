/*
 * A mutable holder for one meeting-signalling command, filled through setters and read back
 * through getters. Its fields cover the meeting, two mic slots, a speaker and lock state. cmdId is
 * the field that picks a command kind, and toString turns it into a Chinese label rather than
 * dumping the fields. Nothing is checked or converted on the way in or out, so unset fields keep
 * Java defaults: 0 for ints and null for references. Callers decide which fields matter for a
 * given cmdId.
 */
package cn.obvolor.butelopensdk.vo;

import org.json.JSONArray;

public class Cmd {
    /**
     * Selects the label toString returns; a fresh Cmd holds 0, which falls to the default branch.
     */
    private int cmdId;

    private String userId;
    
    private int operatorId;
    
    private String masterId;
    
    private String token;

    // 状态值
    private int status;

    // 麦序
    private int micId;

    // 会议ID
    private int meetingId;

    // 会议状态
    private int meetingState;

    // 大小画面
    private int showMode;

    private int meetingPresenceId;

    private int connectedStatus;

    // 1麦用户名
    private String mic1UserName;

    // 2麦用户名
    private String mic2UserName;

    // 2麦用户Id
    private String mic2UserId;

    // 1麦用户Id
    private String mic1UserId;

    // 1麦摄像头状态
    private int mic1CamStaus;

    // 2麦摄像头状态
    private int mic2CamStaus;

    // 当前发言人mediaPlayId
    private int mediaPlayId;

    private int serverStatus;
    
    // 注册状态码
    private int memberStatus;
    
    /**
     * Kept as the raw string passed to the setter; this class does no parsing or splitting of it.
     */
    private String partnerListStr;
    
    private int role;
    
    private int speakerAccountId;

    // 用户名称
    private String username;
    
    private int userType;
    
    // 会议形式
    private int meetingStyle;
    
    private String masterName;
    
    /**
     * The setter stores the caller's org.json array reference itself, so later changes the caller
     * makes to that array show through getParticipators.
     */
    private JSONArray participators;

    private int liveStatus;
    
    private String accountId;
    
    private int lockInfo;
    
    private int cmdFlag;
    
    private String origUserName;

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getMasterName() {
        return masterName;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getMeetingStyle() {
        return meetingStyle;
    }

    public void setMeetingStyle(int meetingStyle) {
        this.meetingStyle = meetingStyle;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getSpeakerAccountId() {
        return speakerAccountId;
    }

    public void setSpeakerAccountId(int speakerAccountId) {
        this.speakerAccountId = speakerAccountId;
    }

    public String getPartnerListStr() {
        return partnerListStr;
    }

    public void setPartnerListStr(String partnerListStr) {
        this.partnerListStr = partnerListStr;
    }

    public int getCmdId() {
        return cmdId;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public int getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(int meetingId) {
        this.meetingId = meetingId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMicId() {
        return micId;
    }

    public void setMicId(int micId) {
        this.micId = micId;
    }

    public int getMeetingState() {
        return meetingState;
    }

    public void setMeetingState(int meetingState) {
        this.meetingState = meetingState;
    }

    public int getShowMode() {
        return showMode;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The accessor pair is named UserName while the field is username; code elsewhere must use
     * these methods, since no getUsername/setUsername exists.
     */
    public void setUserName(String userName) {
        this.username = userName;
    }
    
    public String getUserName() {
        return username;
    }

    public int getMeetingPresenceId() {
        return meetingPresenceId;
    }

    public void setMeetingPresenceId(int meetingPresenceId) {
        this.meetingPresenceId = meetingPresenceId;
    }

    public int getConnectedStatus() {
        return connectedStatus;
    }

    public void setConnectedStatus(int connectedStatus) {
        this.connectedStatus = connectedStatus;
    }

    public String getMic1UserName() {
        return mic1UserName;
    }

    public void setMic1UserName(String mic1UserName) {
        this.mic1UserName = mic1UserName;
    }

    public String getMic2UserName() {
        return mic2UserName;
    }

    public void setMic2UserName(String mic2UserName) {
        this.mic2UserName = mic2UserName;
    }

    public int getMediaPlayId() {
        return mediaPlayId;
    }

    public void setMediaPlayId(int mediaPlayId) {
        this.mediaPlayId = mediaPlayId;
    }

    public int getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(int serverStatus) {
        this.serverStatus = serverStatus;
    }

    public String getMic1UserId() {
        return mic1UserId;
    }

    public void setMic1UserId(String mic1UserId) {
        this.mic1UserId = mic1UserId;
    }

    public String getMic2UserId() {
        return mic2UserId;
    }

    public void setMic2UserId(String mic2UserId) {
        this.mic2UserId = mic2UserId;
    }

    /**
     *  注册状态码 
     */
    public void setMemberStatus(int memberStatus) {
        // Unlike the other setters, this one and its getter sit next to each other without a blank
        // line but behave the same: plain assignment and return.
        this.memberStatus = memberStatus; 
    }
    public int getMemberStatus() {
        return this.memberStatus; 
    }
    /**
     * Returns only the command label, so logging a Cmd shows what kind of command it is but none
     * of its ids, names or states.
     */
    @Override
    public String toString() {
        // The empty start value never survives, because every branch including default assigns
        // description before the break.
        String description = "";
        // Ids are matched exactly, with no ranges; for example cmdId 8008 lands on the 8008 case
        // and returns 申请发言回应, while 8009 matches nothing and goes to default.
        switch (cmdId) {
            case 8001 :
                description = "汇报状态";
                break;
            case 8002 :
                description = "汇报状态回应";
                break;
            case 7001 :
                description = "加入会议";
                break;
            case 7002 :
                description = "加入会议回应";
                break;
            case 7003 :
                description = "退出会议";
                break;
            case 7004 :
                description = "退出会议回应";
                break;
            case 7005 :
                description = "被抢占";
                break;
            case 7006 :
                description = "981";
                break;
            case 8007 :
                description = "申请发言";
                break;
            case 8008 :
                description = "申请发言回应";
                break;
            case 8031 :
                description = "申请停止发言";
                break;
            case 8032 :
                description = "申请停止发言回应";
                break;
            case 8035 :
                description = "传麦";
                break;
            case 8036 :
                description = "传麦回应";
                break;
            case 8015 :
                description = "开始会议";
                break;
            case 8025 :
                description = "新发言者产生";
                break;
            case 8027 :
                description = "发言者被取消";
                break;
            // 通用
            case 8019 :
                description = "开始发言";
                break;
            case 8021 :
                description = "停止发言";
                break;
            case 9015 :
                description = "有人加入会议";
                break;
            case 9019 :
                description = "有人申请发言";
                break;
            case 9014 :
                description = "获取参会者列表回应";
                break;
            case 9017 :
                description = "有人退出会议";
                break;
            
            // The three lock-related ids 8037 to 8039 sit after the 9000-range cases; case order
            // does not affect which branch matches.
            case 8037:
                description = "加|解锁";
                break;
            case 8038:
                description = "加|解锁回应";
                break;
            case 8039:
                description = "通知会议加锁信息";
                break;
            // Any id without its own case, including 0 from an unset Cmd, is reported as 异常命令
            // instead of throwing.
            default :
                description = "异常命令";
                break;
        }

        return description;
    }

    public JSONArray getParticipators() {
        return participators;
    }

    public void setParticipators(JSONArray participators) {
        this.participators = participators;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getLockInfo() {
        return lockInfo;
    }

    public void setLockInfo(int lockInfo) {
        this.lockInfo = lockInfo;
    }

    public int getCmdFlag() {
        return cmdFlag;
    }

    public void setCmdFlag(int cmdFlag) {
        this.cmdFlag = cmdFlag;
    }

    public String getOrigUserName() {
        return origUserName;
    }

    public void setOrigUserName(String origUserName) {
        this.origUserName = origUserName;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public int getMic1CamStaus() {
        return mic1CamStaus;
    }

    public void setMic1CamStaus(int mic1CamStaus) {
        this.mic1CamStaus = mic1CamStaus;
    }

    public int getMic2CamStaus() {
        return mic2CamStaus;
    }

    public void setMic2CamStaus(int mic2CamStaus) {
        this.mic2CamStaus = mic2CamStaus;
    }
   
}
