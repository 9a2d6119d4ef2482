package com.galnefen.p2p.standard.utils;

/**
 * Callback codes are GALNEFEN_ANDROID_OFFSET plus a small number, e.g. GALNEFEN_ANDROID_ON_CONNECT =
 * 10000 + 8 = 10008. The declarations are not in numeric order, and 29 and 34 are not assigned.
 * GALNEFEN_ANDROID_OFFSET_PNP is also 10000, so both groups share one range. GALNEFEN_ANDROID_CALLBACK
 * is 10000 itself, and GALNEFEN_ANDROID_ON_SDK_DEBUG_CALL_BACK is 10045, between
 * GALNEFEN_ANDROID_ON_NEW_MONITORCALL (10044) and GALNEFEN_ANDROID_ON_LOG_UPLOAD_CALL_BACK (10046). The
 * PNP group also takes 10048, 10049, 10053 to 10055, 10070, 10100, 10200 and 10201. A new code
 * must not reuse a value from either group, because two events with one number could not be told
 * apart. GALNEFEN_ANDROID_MAKECALL_START_IPCALLACTIVITY and GALNEFEN_ANDROID_SET_INCOMING_CALL_INFO are
 * absolute values, 20000 and 20001, outside the offset scheme. GALNEFEN_ANDROID_DETECT_DEVICE (75)
 * and the modes are plain values too. The broadcast action strings at the top are matched by text
 * and take no part in the numbering.
 */
public class StandardConstant {

    /**
     * 前台通知：静音
     */
    public static final String GALNEFEN_ANDROID_ON_NOTIFICATION_MAKEMUTE = "app_galnefen_android_on_notification_makemute_action";

    /**
     * 电话外呼 activity方式，处理Cdr的广播,接收广播后，关闭相应的activity
     */
    public static final String GALNEFEN_ANDROID_ON_CDR_ACTIVITY_ACTION = "app_galnefen_android_on_cdr_activity_action";

    /**
     * 电话外呼 activity方式，处理disconnect后，关闭相应的activity
     */
    public static final String GALNEFEN_ANDROID_ON_DISCONNECT_FINISH_ACTIVITY_ACTION = "app_galnefen_android_on_disconnect_finish_activity_action";

    /**
     * 电话外呼 activity方式，onconnect后的发送广播，启动相应的activity
     */
    public static final String GALNEFEN_ANDROID_ON_CONNECT_START_IPCALLACTIVITY_ACTION = "app_galnefen_android_on_connect_start_ipcallactivty_action";

    /**
     * 收到第一个I帧数据
     */
    public static final String GALNEFEN_ANDROID_ON_FIRST_I_FRAME_ARRIVE_APP = "app_galnefen_android_on_first_i_frame_arrive";

    /**
     * 网络质量通知
     */
    public static final String GALNEFEN_ANDROID_ON_NETQOSNOTIFY_APP = "app_galnefen_android_on_netqosnotify";

    /**
     * 云监控排队调度app
     */
    public static final String GALNEFEN_ANDROID_ON_YSACDQUEUE_APP = "app_galnefen_android_on_ysacdqueue";

    /**
     * x，y远程旋转APP
     */
    public static final String GALNEFEN_ANDROID_ON_REMOTE_ROTATE_APP = "app_galnefen_android_on_remote_rotate";

    /**
     * 远程摄像头使能回调
     */
    public static final String GALNEFEN_ANDROID_ON_REMOTECAMERAENABLED_APP = "app_galnefen_android_on_remotecameraenabled";

    //--------------------------业务相关 start--------------------------//

    /**
     * 模式
     */
    public static final int GALNEFEN_ANDROID_MODE_DEFAULT = 0;
    /**
     * Modes 1 and 2 follow GALNEFEN_ANDROID_MODE_DEFAULT, which is 0; they are not offset.
     */
    public static final int GALNEFEN_ANDROID_MODE_APP_PARAMS = 1;
    public static final int GALNEFEN_ANDROID_MODE_APP_UI = 2;

    /**
     * 设备探测
     */
     public static final int GALNEFEN_ANDROID_DETECT_DEVICE = 75;
    //--------------------------业务相关 end--------------------------//

    /**
     * 接口回调偏移值
     */
    private static final int GALNEFEN_ANDROID_OFFSET = 10000;

    /**
     * 初始化
     */
    public static final int GALNEFEN_ANDROID_ON_INTI = GALNEFEN_ANDROID_OFFSET + 1;

    /**
     * 反初始化
     */
    public static final int GALNEFEN_ANDROID_ON_UNINIT = GALNEFEN_ANDROID_OFFSET + 2;

    /**
     * 注册
     */
    public static final int GALNEFEN_ANDROID_ON_REGISTER = GALNEFEN_ANDROID_OFFSET + 3;

    /**
     * 注销
     */
    public static final int GALNEFEN_ANDROID_ON_UNREGISTER = GALNEFEN_ANDROID_OFFSET + 4;

    /**
     * 登录
     */
    public static final int GALNEFEN_ANDROID_ON_LOGIN =  GALNEFEN_ANDROID_OFFSET +5;

    /**
     * 登出
     */
    public static final int GALNEFEN_ANDROID_ON_LOGOUT = GALNEFEN_ANDROID_OFFSET + 6;

    /**
     * 呼叫振铃
     */
    public static final int GALNEFEN_ANDROID_ON_RING = GALNEFEN_ANDROID_OFFSET + 7;

    /**
     * 呼叫连接
     */
    public static final int GALNEFEN_ANDROID_ON_CONNECT = GALNEFEN_ANDROID_OFFSET + 8;

    /**
     * 呼叫断开
     */
    public static final int GALNEFEN_ANDROID_ON_DISCONNECT = GALNEFEN_ANDROID_OFFSET + 9;

    /**
     * 新呼叫
     */
    public static final int GALNEFEN_ANDROID_ON_NEWCALL = GALNEFEN_ANDROID_OFFSET + 10;

    /**
     * 设置忙
     */
    public static final int GALNEFEN_ANDROID_ON_SETBUSY = GALNEFEN_ANDROID_OFFSET + 11;

    /**
     * 取得队列人数
     */
    public static final int GALNEFEN_ANDROID_ON_ACCESSNUMQUEUESIZE = GALNEFEN_ANDROID_OFFSET + 12;

    /**
     * 得到坐席状态
     */
    public static final int GALNEFEN_ANDROID_ON_GETAGENTSTATUS = GALNEFEN_ANDROID_OFFSET + 13;

    /**
     * 系统排队
     */
    public static final int GALNEFEN_ANDROID_ON_SYSACDQUEUE = GALNEFEN_ANDROID_OFFSET + 14;

    /**
     * 异步排队
     */
    public static final int GALNEFEN_ANDROID_ON_ASYNACDQUEUE = GALNEFEN_ANDROID_OFFSET + 15;

    /**
     * 占用坐席
     */
    public static final int GALNEFEN_ANDROID_ON_OCCUPYINGAGENT = GALNEFEN_ANDROID_OFFSET + 16;

    /**
     * 发送Message
     */
    public static final int GALNEFEN_ANDROID_ON_SENDMESSAGE = GALNEFEN_ANDROID_OFFSET + 17;

    /**
     * 接受新Message
     */
    public static final int  GALNEFEN_ANDROID_ON_NEWMESSAGE = GALNEFEN_ANDROID_OFFSET + 18;

    /**
     * 上传文件
     */
    public static final int GALNEFEN_ANDROID_ON_UPLOADFILE = GALNEFEN_ANDROID_OFFSET + 19;

    /**
     * 拍照
     */
    public static final int GALNEFEN_ANDROID_ON_TAKEPICTURE = GALNEFEN_ANDROID_OFFSET + 20;

    /**
     * 录制视频
     */
    public static final int GALNEFEN_ANDROID_ON_RECORD = GALNEFEN_ANDROID_OFFSET + 21;

    /**
     * 发送在线状态信息
     */
    public static final int GALNEFEN_ANDROID_ON_SENDONLINENOTIFY = GALNEFEN_ANDROID_OFFSET + 22;

    /**
     * 接受在线状态信息
     */
    public static final int GALNEFEN_ANDROID_ON_NEWONLINENOTIFY = GALNEFEN_ANDROID_OFFSET + 23;

    /**
     * 通知远程视频采集的可用性
     */
    public static final int GALNEFEN_ANDROID_ON_REMOTECAMERAENABLED = GALNEFEN_ANDROID_OFFSET + 24;

    /**
     * 打开摄像头进行预览
     */
    public static final int GALNEFEN_ANDROID_ON_STARTCAMERAPREVIEW = GALNEFEN_ANDROID_OFFSET + 25;

    /**
     * 关闭摄像头预览并释放资源
     */
    public static final int GALNEFEN_ANDROID_ON_STOPCAMERAPREVIEW = GALNEFEN_ANDROID_OFFSET + 26;

    /**
     * 摄像头复位通知
     */
    public static final int GALNEFEN_ANDROID_ON_CAMERARESETNOTIFY = GALNEFEN_ANDROID_OFFSET + 27;


    /**
     * 发送Message联合通知
     */
    public static final int GALNEFEN_ANDROID_ON_SENDMESSAGECOMB = GALNEFEN_ANDROID_OFFSET + 28;

    /**
     * 坐席断开事件通知
     */
    public static final int GALNEFEN_ANDROID_ON_AGENTDISCONNECT = GALNEFEN_ANDROID_OFFSET + 30;

    /**
     * 增加主叫权限号码
     */
    public static final int GALNEFEN_ANDROID_ON_NEWPERMITUSERCALL = GALNEFEN_ANDROID_OFFSET + 31;

    /**
     * 删除主叫权限号码
     */
    public static final int GALNEFEN_ANDROID_ON_NEWUNPERMITUSERCALL = GALNEFEN_ANDROID_OFFSET + 32;

    /**
     * 远程旋转
     */
    public static final int GALNEFEN_ANDROID_ON_REMOTEROTATE = GALNEFEN_ANDROID_OFFSET + 36;

    /**
     * 上传文件回调
     */
    public static final int GALNEFEN_ANDROID_ON_UPLOADFILEPROCESS = GALNEFEN_ANDROID_OFFSET + 35;


    /**
     * 创建群组、查找群组、删除群组、添加群组
     * 添加群组成员、删除群组成员
     */
    public static final int GALNEFEN_ANDROID_ON_GROUP_OPERATE_CALLBACK = GALNEFEN_ANDROID_OFFSET + 37;

    /**
     * 群事件通知
     */
    public static final int GALNEFEN_ANDROID_ON_GROUP_EVENT_NOTIFY = GALNEFEN_ANDROID_OFFSET + 38;

    /**
     * 发送群组消息
     */
    public static final int GALNEFEN_ANDROID_ON_GROUP_MGR_SENDMESSAGE = GALNEFEN_ANDROID_OFFSET + 39;

    /**
     * 发送群组消息联合通知
     */
    public static final int GALNEFEN_ANDROID_ON_GROUP_MGR_SENDMESSAGE_COMB = GALNEFEN_ANDROID_OFFSET + 47;

    /**
     * 群组信息通知
     */
    public static final int GALNEFEN_ANDROID_ON_GROUP_NEW_MESSAGE_ARRIVE = GALNEFEN_ANDROID_OFFSET + 40;

    /**
     * 拨打CDR通知
     */
    public static final int GALNEFEN_ANDROID_ON_CDRNOTIFY = GALNEFEN_ANDROID_OFFSET+ 33;

    /**
     * token登录回调
     */
    public static final int GALNEFEN_ANDROID_ON_LOGIN_WITH_TOKEN = GALNEFEN_ANDROID_OFFSET + 41;

    /**
     * 新短信到达
     */
    public static final int GALNEFEN_ANDROID_ON_NEW_SHORT_MSG_ARRIVE = GALNEFEN_ANDROID_OFFSET + 43;

    /**
     * 发送短信
     */
    public static final int GALNEFEN_ANDROID_ON_SEND_SHORT_MSG = GALNEFEN_ANDROID_OFFSET + 42;

    /**
     * 新监控呼叫
     */
    public static final int GALNEFEN_ANDROID_ON_NEW_MONITORCALL = GALNEFEN_ANDROID_OFFSET + 44;

    /**
     * 日志上传
     */
    public static final int GALNEFEN_ANDROID_ON_LOG_UPLOAD_CALL_BACK = GALNEFEN_ANDROID_OFFSET + 46;


    /**
     * PNP回调偏移值
     */
    private static final int GALNEFEN_ANDROID_OFFSET_PNP =10000;

    //PNP 回调
    public static final int GALNEFEN_ANDROID_CALLBACK = GALNEFEN_ANDROID_OFFSET_PNP;

    //PNP SDK调试回调
    public static final int GALNEFEN_ANDROID_ON_SDK_DEBUG_CALL_BACK = GALNEFEN_ANDROID_OFFSET_PNP + 45;


    /**
     * 开启摄像头通知
     */
    public static final int GALNEFEN_ANDROID_ON_ENABLE_CAMERA = GALNEFEN_ANDROID_OFFSET_PNP + 100;

    //强制带宽检测
    public static final int GALNEFEN_ANDROID_FORCEDETECTBW = GALNEFEN_ANDROID_OFFSET_PNP + 53;

    /**
     * X1告警
     */
    public static final int GALNEFEN_ANDROID_ON_X_ONE_ALARM = GALNEFEN_ANDROID_OFFSET_PNP + 49;


    // ---------------------首个I帧到达---------------------------//
    public static final int GALNEFEN_ANDROID_ON_FIRST_I_FRAME_ARRIVE = GALNEFEN_ANDROID_OFFSET_PNP + 48;
    /**
     * 网络质量变化通知
     */
    public static final int GALNEFEN_ANDROID_ON_NETQOSNOTIFY = GALNEFEN_ANDROID_OFFSET_PNP + 55;

    /**
     * 通话拨打停止
     */
    public static final int GALNEFEN_ANDROID_ON_MAKE_CALL_END = GALNEFEN_ANDROID_OFFSET_PNP + 54;

    /**
     * Resolves to 10000 + 200 = 10200; GALNEFEN_ANDROID_ON_APPRESTART_MSG takes 10201 right after it.
     */
    public static final int GALNEFEN_ANDROID_MIJI_POP = GALNEFEN_ANDROID_OFFSET_PNP + 200;


    //    APP重启消息
    public static final int GALNEFEN_ANDROID_ON_APPRESTART_MSG = GALNEFEN_ANDROID_OFFSET_PNP + 201;

    //友盟统计回调
    public static final int GALNEFEN_ANDROID_ON_UMENG_ACTION = GALNEFEN_ANDROID_OFFSET_PNP + 70;

    /**
     * 设置电话拨打
     */
    public static final int GALNEFEN_ANDROID_MAKECALL_START_IPCALLACTIVITY = 20000;

    /**
     * 呼入
     */
    public static final int GALNEFEN_ANDROID_SET_INCOMING_CALL_INFO = 20001;

}
