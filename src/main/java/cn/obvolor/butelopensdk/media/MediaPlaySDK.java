/*
 * Runs a two-microphone conference media session: it wraps the native SipSdkJni engine, the
 * screen-sharing host agent and the camera, and keeps the MediaView surfaces in step with them.
 * Raw engine status codes reach mediaPlayOperationResultHandler and are translated into
 * MediaPlaySDKReturnCode values for the caller's MediaPlaySDKListener. The fields mStatus and
 * mOperation (-1 when idle) gate the public speak and stop-speak calls, so requests made before
 * initialisation completes, or while another is pending, are ignored. While a mic speaks, camera
 * frames are pushed to the engine and a watchdog restarts a stalled preview; a screen share swaps
 * in agent frames instead. release() must be the last call.
 */
package cn.obvolor.butelopensdk.media;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.obvolor.commonutil.NetConnectHelper;
import cn.obvolor.dep.CBInterface;
import cn.obvolor.dep.ScreenSharingHostAgentJNI;
import cn.obvolor.log.CustomLog;

import com.valmezo.sipsdk.MediaPlayListener;
import com.valmezo.sipsdk.SipSdkJni;
import com.obvolor.keyeventwrite.KeyEventWrite;

import java.io.File;
import java.util.List;

/**
 * Must be constructed on a thread that has a Looper, because every Handler field is created with
 * the no-argument Handler constructor during construction; their callbacks, and so most state
 * changes here, then run on that thread. deviceType must be non-null because it is lower-cased
 * without a check.
 */
@SuppressLint({"NewApi", "DefaultLocale"})
public class MediaPlaySDK
{
    private final String TAG = getClass().getName();

    /** 上下文 */
    private Context mContext;

    // Receives every MediaPlaySDKReturnCode through onStatus; release() sets it to null.
    private MediaPlaySDKListener mMediaPlaySDKListener;

    // Network details cached by setNetInfo; initMediaPlay forwards them to the engine once
    // initmediaplay returns 0, so they may be set before the engine exists.
    private String mActiveIp;

    // Only the four-argument setNetInfo updates speed and rssi; otherwise they keep their previous
    // values, 0 at first.
    private int mSpeed;

    private int mRssi;

    /** 状态码 */
    private class StatusCode
    {
        /** 未初始化 */
        private static final int NOT_INIT = 0;

        /** 初始化完成状态码 */
        private static final int MEDIAPLAY_INIT = 1;

        /** MIC-1发言状态码 */
        private static final int MIC_1_SPEAK = 2;
        
        /** MIC-2发言状态码 */
        private static final int MIC_2_SPEAK = 3;
        
        /** MIC-1分享文档状态码 */
        private static final int MIC_1_SHARE_DOC = 4;
        
        /** MIC-2分享文档状态码 */
        private static final int MIC_2_SHARE_DOC = 5;
        
        /** 资源释放中状态码 */
        private static final int RELEASE = 6;
    }

    /** 操作码 */
    private class OperationCode
    {
        /** 未操作 */
        public static final int NULL = 0;

        /** 初始化操作码 */
        public static final int INIT = 1;

        /** MIC-1发言操作码 */
        public static final int MIC_1_SPEAK = 2;

        /** MIC-2发言操作码 */
        public static final int MIC_2_SPEAK = 3;
        
        /** MIC-1停止发言操作码 */
        public static final int MIC_1_STOP_SPEAK = 4;

        /** MIC-2停止发言操作码 */
        public static final int MIC_2_STOP_SPEAK = 5;
        
        /** 代表正在释放mediaplay */
        public static final int RELEASE = 6;
    }

    /** MediaPlay返回码 */
    public class MediaPlaySDKReturnCode
    {
        /**
         * Codes handed to MediaPlaySDKListener.onStatus. They are numbered separately from the raw
         * engine codes switched on in mediaPlayOperationResultHandler: engine code 5 (mic1 speak
         * success), for example, reaches the listener as MIC_1_SPEAK_SUC = 12, and only after
         * handleMic1SpeakSuc has run.
         */
        public static final int INIT_SUC = 10;

        public static final int INIT_FAILURE = 11;
        
        public static final int MIC_1_SPEAK_SUC = 12;
        
        public static final int MIC_1_SPEAK_FAILURE = 13;
        
        public static final int MIC_1_STOP_SPEAK_SUC = 14;
        
        public static final int MIC_1_STOP_SPEAK_FAILURE = 15;
        
        public static final int MIC_2_SPEAK_SUC = 16;
        
        public static final int MIC_2_SPEAK_FAILURE = 17;
        
        public static final int MIC_2_STOP_SPEAK_SUC = 18;
        
        public static final int MIC_2_STOP_SPEAK_FAILURE = 19;
        
        public static final int RELEASE_SUC = 20;

        public static final int RELEASE_FAILURE = 21;
        
        /** 切换到VGA */
        public static final int CHANGE_TO_VGA = 22;
        /** 切换到QVGA */
        public static final int CHANGE_TO_QVGA = 23;
        /** 拨测上行网络差 */
        public static final int MEDIAPLAY_REMOTE_NETWORK_POOR = 24;
        /** 拨测下行网络差 */
        public static final int MEDIAPLAY_LOCAL_NETWORK_POOR = 25;
        /** 拨测网络都差 */
        public static final int MEDIAPLAY_ALL_NETWORK_POOR = 26;
        /**通知获取当前网络状态*/
        public static final int MEDIAPLAY_GET_NET_INFO = 27;
        /** 通知当前的声音类型 */
        public static final int MEDIAPLAY_NOTIFY_AUDIO_TYPE = 28;
        /** 会议室音频输入设备初始化失败 */
        public static final int MEDIAPLAY_AUDIO_IN_DEVICE_INIT_FAILED = 29;
        /** 会议室音频输出设备初始化失败 */
        public static final int MEDIAPLAY_AUDIO_OUT_DEVICE_INIT_FAILED = 30;
        /** 摄像头开启失败 */
        public static final int CAMERA_OPEN_FAILED = 31;
        /** 开始分享文档 */
        public static final int START_SHARE_DOC = 32;
        /** 分享名字变化 */
        public static final int SHARE_NAME_CHANGE = 33;
        /** 停止屏幕分享 */
        public static final int STOP_SHARE_DOC = 34;
    }

    // Message.what values passed from the CBInterface callbacks to shareDocHandler.
    private class ShareMsgWhat
    {
        public static final int SHARE_DOC = 0;
        public static final int STOP_SHARE_DOC = 1;
        public static final int NAME_CHANGED = 2;
    }

    // Holds the only code previewHandler acts on, which triggers the deferred preview restart
    // after a resolution change.
    private static class CameraPreview
    {
        public static final int RESET_PREVIEWSIZE = 0;
    }

    // Owns the send, receive and share surfaces for both mics; release() sets it to null, so this
    // object is not usable afterwards.
    private MediaView mMediaView;

    // Callbacks from MediaView. The first starts the share agent and the native engine once the
    // surfaces exist; the second re-attaches the camera to the speaking mic's send surface when
    // that surface is created again.
    private MediaView.MediaViewListener mMediaViewListener = new MediaView.MediaViewListener()
    {
        @Override
        public void onSurfaceViewInited()
        {
            // The share agent is started before the engine, and both are tied to the moment the
            // view's surfaces are ready rather than to construction.
            initScreenShareAgent();// 初始化屏幕分享
            initMediaPlay();
        }

        @Override
        public void onSurfaceCreated()
        {
            // On devices other than n8 the camera display is attached here, when the send surface
            // is created; for n8 startPreview attaches it directly to the holder it is given.
            if (!mDeviceType.toLowerCase().equals("n8"))
            {
                // Only the mic that is currently speaking gets the camera; in share or idle states
                // nothing is attached.
                if (mStatus == StatusCode.MIC_1_SPEAK)// 如果启摄像头mic1在发言
                {
                    try
                    {
                        if (mMediaView.getMic1SendSurfaceView().getHolder() != null)
                        {
                            if (mCamera != null)
                            {
                                CustomLog.e(TAG, "开启mic1预览！");
                                // The holder is set to push buffers before setPreviewDisplay, as
                                // startPreview and startCameraDisplay also do for their holders.
                                mMediaView.getMic1SendSurfaceView().getHolder()
                                        .setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                                mCamera.setPreviewDisplay(mMediaView.getMic1SendSurfaceView().getHolder());
                            }
                        }
                    } catch (Exception e)
                    {
                        CustomLog.e(TAG, "开启mic1异常：" + e.toString());
                        e.printStackTrace();
                    }
                } else if (mStatus == StatusCode.MIC_2_SPEAK)// 如果启摄像头mic2在发言
                {
                    try
                    {
                        if (mMediaView.getMic2SendSurfaceView().getHolder() != null)
                        {
                            if (mCamera != null)
                            {
                                CustomLog.e(TAG, "开启mic2预览！");
                                mMediaView.getMic2SendSurfaceView().getHolder()
                                        .setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                                mCamera.setPreviewDisplay(mMediaView.getMic2SendSurfaceView().getHolder());
                            }
                        }
                    } catch (Exception e)
                    {
                        CustomLog.e(TAG, "开启mic2异常：" + e.toString());
                        e.printStackTrace();
                    }
                }
            }

        }
    };

    // Engine status callback. It only forwards the raw code as a message, so all resulting state
    // changes run on the handler's thread; after release() the handler field is null and late
    // codes are dropped.
    private MediaPlayListener mMediaPlayListener = new MediaPlayListener()
    {
        @Override
        public void onMediaPlayStatusChanged(int retCode)
        {
            if (mediaPlayOperationResultHandler != null)
            {
                mediaPlayOperationResultHandler.sendEmptyMessage(retCode);
            }
        }
    };

    // Registered with setPreviewCallbackWithBuffer in startPreview and startCameraDisplay;
    // release() sets it to null.
    PriviewCallBack mPreviewCallBack = new PriviewCallBack();

    // Each frame doubles as the watchdog heartbeat: it zeroes mDoRecoverCount, cancels the pending
    // recovery message and, while watching, re-arms it for another RECOVER_CAMERA_DELAY_TIME (5
    // s). Recovery therefore fires only after 5 s with no frame at all.
    private class PriviewCallBack implements Camera.PreviewCallback
    {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera)
        {
            mDoRecoverCount = 0;// 恢复次数清零
            recoverCameraHandler.removeMessages(0);
            if (mStatus == StatusCode.MIC_1_SPEAK || mStatus == StatusCode.MIC_2_SPEAK)
            {
                if (isWatchCamera)
                {
                    recoverCameraHandler.sendEmptyMessageDelayed(0, RECOVER_CAMERA_DELAY_TIME);
                }
                SipSdkJni.pushFrame(1, data, 0, 1, 0);
                // Returning the array to the camera is what lets the next frame arrive, because
                // startPreview queues just one buffer; in non-speak states the buffer is not
                // returned, so callbacks stop.
                if (mCamera != null)
                {
                    mCamera.addCallbackBuffer(data);
                }
            }
        }
    }

    // Callbacks from the screen-sharing agent, registered in initScreenShareAgent. Start, stop and
    // name changes are posted to shareDocHandler so the state switch happens on the handler's
    // thread; frames are pushed straight from the calling thread.
    private CBInterface cbInterface = new CBInterface()
    {
        @Override
        public int StopSharing()
        {
            CustomLog.d(TAG, "CBInterface.StopSharing");
            Message msg = Message.obtain();
            msg.what = ShareMsgWhat.STOP_SHARE_DOC;
            shareDocHandler.sendMessage(msg);
            return 0;
        }

        @Override
        public int StartSharing(int height, int width)
        {
            CustomLog.d(TAG, "CBInterface.StartSharing");
            Message msg = Message.obtain();
            msg.what = ShareMsgWhat.SHARE_DOC;
            // Height travels in arg1 and width in arg2; shareDoc receives them in that order and
            // passes width first to startShareDoc, so StartSharing(1080, 1920) ends as
            // startShareDoc(mic, 1920, 1080).
            msg.arg1 = height;
            msg.arg2 = width;
            shareDocHandler.sendMessage(msg);
            return 0;
        }

        @Override
        public int FrameDateArrive(byte[] fdata)
        {
            if (mStatus == StatusCode.MIC_1_SHARE_DOC || mStatus == StatusCode.MIC_2_SHARE_DOC)
            {
                // mSendCameraData is cleared by StopCameraPreview or setCameraPreviewPam(false),
                // which therefore suppresses share frames as well as camera frames.
                if (mSendCameraData)// 需要发送数据
                {
                    SipSdkJni.pushFrame(1, fdata, 0, 0, fdata.length);
                }
            }
            return 0;
        }

        @Override
        public void OnNameChanged(String newname)
        {
            CustomLog.d(TAG, "OnNameChanged newname = " + new String(newname));
            Message msg = Message.obtain();
            msg.what = ShareMsgWhat.NAME_CHANGED;
            msg.obj = newname;
            shareDocHandler.sendMessage(msg);
        };
    };

    // 延时10s后才开始处理分辨率变化消息
    private Handler mDelayTenSecondsDoVGAChangeHandler = new Handler()
    {
        // Fires once, DELAY_VGA_CHANGE_TIME (10 000 ms) after construction; until then every
        // resolution-change code from the engine is ignored.
        public void handleMessage(Message msg)
        {
            mIsNeedDealWithVGA = true;
            CustomLog.d(TAG, "mIsNeedDealWithVGA=" + mIsNeedDealWithVGA);
        };
    };

    /** 是否处理分辨率变化消息 */
    private boolean mIsNeedDealWithVGA = false;

    // Translates raw engine codes into actions: 1/2 init, 3/4 release, 5 to 8 mic speak results,
    // 13 to 16 render requests, 17 to 20 resolution changes, 21/22 audio device failures, 101 to
    // 105 network notices. Any other code is ignored.
    private Handler mediaPlayOperationResultHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // 未初始化时只处理初始化成功(1)与失败(2)的返回
            if (mStatus == StatusCode.RELEASE || mStatus == StatusCode.NOT_INIT && msg.what != 1
                    && msg.what != 2)
            {
                // Because && binds tighter than ||, every code is dropped once released, and
                // before initialisation only codes 1 and 2 get through; code 17 with mStatus
                // NOT_INIT, for example, returns here.
                return;
            }
            else
            {
                switch (msg.what)
                {
                    case 1:// 初始化成功
                        handleInitSuc();
                        break;

                    case 2:// 初始化失败
                        handleInitFailure();
                        break;

                    case 5:// mic1发言成功
                        handleMic1SpeakSuc();
                        break;

                    case 6:// mic1发言失败
                        handleMic1SpeakFailure();
                        break;
                    case 7:// mic2发言成功
                        handleMic2SpeakSuc();
                        break;

                    case 8:// mic2发言失败
                        handleMic2SpeakFailure();
                        break;

                    case 3:// 释放成功
                        handleReleaseSuc();
                        break;

                    case 4:// 释放失败
                        handleReleaseFailure();
                        break;
                    // Codes 101 to 105 are forwarded to the listener as network or audio-mode
                    // notices without changing any state.
                    case 101:
                        handleRemoteNetworkPoor();
                        break;
                    case 102:
                        handleLocalNetworkPoor();
                        break;
                    case 103:
                        handleAllNetworkPoor();
                        break;
                    case 104:
                        handleGetNetInfo();
                        break;
                    case 105:
                        handleNotifyAudioMode();
                        break;
                    case 21:
                        handleMediaPlayAudioInDeviceInitFailed();
                        break;
                    case 22:
                        handleMediaPlayAudioOutDeviceInitFailed();
                        break;
                    // Codes 13 to 16 only call requestRender on the receive or share GL surface
                    // for that mic.
                    case 13:
                        handleMic1RequestRender();
                        break;
                    case 14:
                        handleMic2RequestRender();
                        break;
                    case 15:
                        handleMic1ShareDocRequestRender();
                        break;
                    case 16:
                        handleMic2ShareDocRequestRender();
                        break;
                    // 根据网络情况、最终画质等级打开VGA
                    case 17:
                        //如果标志位为false，则不处理分辨率变化
                        if (!mIsNeedDealWithVGA)
                        {
                            CustomLog.d(TAG, "mIsNeedDealWithVGA=" + mIsNeedDealWithVGA);
                            return;
                        }
                        // Cases 17 and 18 also wait while the menu is shown, and for 10 s after it
                        // hides (see mMenuStatusWatchReceiver); cases 19 and 20 skip that check.
                        if(mIsMenuShow)
                        {
                        	CustomLog.d(TAG, "菜单处于显示状态，暂不处理分辨率变化消息 To VGA");
                        	return;
                        }
                        if (mCamera != null && mCamera.getParameters() != null)
                        {
                            // startPreviewStatus 1 means a start or stop is in progress, or a
                            // start returned early; mSendCameraData false means the camera is off
                            // for this mic. In either case the preview size is left alone.
                            if (!mSendCameraData || startPreviewStatus == 1)
                            {
                                CustomLog.d(TAG, "当前是语音模式，暂不处理分辨率变化消息 To VGA");
                                return;
                            }
                            else
                            {
                                handleChangePreviewSizeToVga();
                            }
                        }
                        else
                        {
                            CustomLog.d(TAG, "摄像头未初始化好");
                        }
                        break;
                    // 根据网络情况、最终画质等级打开QVGA
                    case 18:
                        //如果标志位为false，则不处理分辨率变化
                        if (!mIsNeedDealWithVGA)
                        {
                            CustomLog.d(TAG, "mIsNeedDealWithVGA=" + mIsNeedDealWithVGA);
                            return;
                        }
                        if(mIsMenuShow)
                        {
                        	CustomLog.d(TAG, "菜单处于显示状态，暂不处理分辨率变化消息 To QVGA");
                        	return;
                        }
                        if (mCamera != null && mCamera.getParameters() != null)
                        {
                            if (!mSendCameraData || startPreviewStatus == 1)
                            {
                                CustomLog.d(TAG, "当前是语音模式，暂不处理分辨率变化消息 To QVGA");
                                return;
                            }
                            else
                            {
                                handleChangePreviewSizeToQvga();
                            }
                        }
                        else
                        {
                            CustomLog.d(TAG, "摄像头未初始化好");
                        }
                        break;
                    // 根据网络情况、最终画质等级打开VGA_BW
                    case 19:
                        //如果标志位为false，则不处理分辨率变化
                        if (!mIsNeedDealWithVGA)
                        {
                            CustomLog.d(TAG, "mIsNeedDealWithVGA=" + mIsNeedDealWithVGA);
                            return;
                        }
                        if (mCamera != null && mCamera.getParameters() != null)
                        {
                             if (!mSendCameraData || startPreviewStatus == 1)
                            {
                                CustomLog.d(TAG, "当前是语音模式，暂不处理分辨率变化消息 To VGA_BW");
                                return;
                            }
                            else
                             {
                                 // Code 19 leads to the same VGA switch as 17, and code 20 to the
                                 // same QVGA switch as 18.
                                 handleChangePreviewSizeToVga();
                             }
                        }
                        else
                        {
                            CustomLog.d(TAG, "摄像头未初始化好");
                        }
                        break;
                    // 根据网络情况、最终画质等级打开QVGA_BW
                    case 20:
                        //如果标志位为false，则不处理分辨率变化
                        if (!mIsNeedDealWithVGA)
                        {
                            CustomLog.d(TAG, "mIsNeedDealWithVGA=" + mIsNeedDealWithVGA);
                            return;
                        }
                        if (mCamera != null && mCamera.getParameters() != null)
                        {
                             if (!mSendCameraData || startPreviewStatus == 1)
                            {
                                CustomLog.d(TAG, "当前是语音模式，暂不处理分辨率变化消息 To QVGA");
                                return;
                            }
                            else
                             {
                                 handleChangePreviewSizeToQvga();
                             }
                        }
                        else
                        {
                            CustomLog.d(TAG, "摄像头未初始化好");
                        }
                        break;
                        
                    default:
                        break;
                }
            }
        }

    };

    // 状态:0-未初始化、1-初始化完成、2-发言状态（mic1）、3-发言状态（mic2） 4- 分享文档状态(mic1) 5- 文档操作状态(mic2)
    // ，6-资源释放中
    private int mStatus = StatusCode.NOT_INIT;

    // 操作:-1-空闲，0-未操作，1-初始化、2-mic1发言、3-mic2发言、4-mic1停止发言、5-mic2停止发言、6-释放
    private int mOperation = OperationCode.NULL;

    // 反馈结果:true-成功、false-失败
    private boolean mic1SpeakStatus = true;
    // Cleared when stopspeak fails inside mic1StopSpeak; the method still continues and reports
    // STOP_SPEAK_FAILURE at the end instead of SUC.
    private boolean mic1StopSpeakStatus = true;

    // Read by handleMic2SpeakSuc to choose between SUC and FAILURE when the engine confirms the
    // speak.
    private boolean mic2SpeakStatus = true;
    private boolean mic2StopSpeakStatus = true;

    /** 摄像头 */
    private int mCameraIndex = 0;

    /** 监控摄像头关闭状态 */
    private boolean isWatchCamera = false;


    // Preview size used for the camera, for the frame buffer size and for initmediaplay; the
    // constructor sets it from the resolution type, and the VGA/QVGA handlers change it at
    // runtime.
    private int mPreViewWidth = 320;
    private int mPreViewHeight = 240;
    
    /** 设备分辨率类型，0为QVGA，1为VGA */
    private int mDeviceResolutionType;
    private String mLogFileOutPath;
    private String mCfgPath;
    private String mRcURL;
    private int mChipInitPort;
    private int mShareDocCmdPort;
    private int mShareDocDataPort;
    private String mDeviceType;
    private String mToken;
    private String mMeetingId;
    private String mAccountId;
    // Opened by initCamera and released in stopPreview; it is null whenever no camera is held,
    // which the many null checks rely on.
    private Camera mCamera;
    // -1 means no network type has been set; initMediaPlay forwards network info only when this
    // differs from -1 and mActiveIp is non-empty.
    private int mNetType = -1;
    // Mic (1 or 2) last named by the host camera commands; startPreview uses it to decide which
    // send surface gets or loses the closed-camera background. 0 means none has been named.
    private int currentSetVisuableMicId = 0;
    // Drawable resource shown on the send or share surface while the camera is switched off.
    private int mCloseCameraId;

    // Watchdog for a stalled camera. With mRecoverTime 3, the first three timeouts restart the
    // preview and raise mDoRecoverCount to 1, 2, then 3; a fourth timeout with no frame in between
    // reports CAMERA_OPEN_FAILED and stops retrying. Any frame resets the count to 0.
    private Handler recoverCameraHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            CustomLog.d(TAG, "检测到发言状态不pushFrame,重启预览");
            String str = "100067_ok_" + mAccountId + "_pushFrame异常";
            KeyEventWrite.write(str);
            if (mDoRecoverCount == mRecoverTime)
            {
                CustomLog.d(TAG, "尝试重启预览" + mRecoverTime + "次，不再重启");
                recoverCameraHandler.removeMessages(0);
                mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.CAMERA_OPEN_FAILED, null);
            }
            else
            {
                // startPreview re-arms this handler itself, so each restart gets a fresh 5 s
                // window.
                stopPreview();
                if (mStatus == StatusCode.MIC_1_SPEAK)
                {
                    mDoRecoverCount++;
                    startPreview(mMediaView.getMic1SendSurfaceView().getHolder());
                }
                else if (mStatus == StatusCode.MIC_2_SPEAK)
                {
                    mDoRecoverCount++;
                    startPreview(mMediaView.getMic2SendSurfaceView().getHolder());
                }
                else
                {
                    // Outside the speak states the camera stays stopped and the counter is cleared
                    // instead of retrying.
                    mDoRecoverCount = 0;
                    CustomLog.d(TAG, "状态不合法，不需要恢复摄像头");
                }
            }
        }
    };

    // Whether this mic's camera should send at all; false makes startPreview show the
    // closed-camera image without opening the camera, blocks share frames and blocks resolution
    // changes.
    private boolean mSendCameraData = true;

    // Last canvas locked by lockCanvas.
    private Canvas canvas = null;

    /** 当恢复摄像头时，尝试重启摄像头的次数 */
    private int mDoRecoverCount = 0;

    /** 恢复摄像头时最多尝试重启的次数 */
    private int mRecoverTime = 3;

    /** 尝试打开摄像头的次数 */
    private int mStartCameraCount;

    // On a successful autofocus it clears any one-shot preview callback on the current camera;
    // failures are ignored.
    private Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback()
    {
        @Override
        public void onAutoFocus(boolean success, Camera camera)
        {
            if (success)
            {
                if (mCamera != null)
                {
                    mCamera.setOneShotPreviewCallback(null);
                }
                CustomLog.d(TAG, "自动对焦成功");
            }
        }
    };
    
    /**
     * 构造函数  
     * @param mediaPlaySDKListener 上层的listener
     * @param mediaView 将mediaplaysdk与上层view绑定
     * @param context 上下文
     * @param token token
     * @param meetingId 会议id
     * @param accountId accountid
     * @param resolution 分辨率类型
     * @param cfgPath sdk的配置文件路径
     * @param logFileOutPath 日志文件输出路径
     * @param rcURL 调度地址
     * @param shareDocCmdPort 文档分享端口
     * @param shareDocDataPort 文档分享端口
     * @param deviceType 设备类型
     * @param chipPort 芯片初始化端口
     * @param closeCameraId 关闭摄像头时显示的背景资源id
     */
    @SuppressLint("DefaultLocale")
	public MediaPlaySDK(MediaPlaySDKListener mediaPlaySDKListener, MediaView mediaView, Context context,
            String token, String meetingId, String accountId, int resolution, String cfgPath, String logFileOutPath,
            String rcURL, int shareDocCmdPort, int shareDocDataPort, String deviceType, int chipPort,int closeCameraId)
    {
        CustomLog.d(TAG, "MediaPlaySDK构造");
        SipSdkJni.initJni();
        mContext = context;
        mMediaPlaySDKListener = mediaPlaySDKListener;
        mCloseCameraId = closeCameraId;
        mMediaView = mediaView;
        mToken = token;
        mMeetingId = meetingId;
        mAccountId = accountId;
        mDeviceResolutionType = resolution;
        mCfgPath = cfgPath;
        mLogFileOutPath = logFileOutPath;
        mRcURL = rcURL;
        mShareDocCmdPort = shareDocCmdPort;
        mShareDocDataPort = shareDocDataPort;
        mDeviceType = deviceType;
        mChipInitPort = chipPort;

        // Resolution type 0 gives 320x240, 1 gives 640x480 (640x360 when deviceType is m1s,
        // compared case-insensitively), and any other value falls back to 320x240; the same size
        // is later passed to the view, the engine and the camera.
        if(mDeviceResolutionType == 0)
        {
            CustomLog.d(TAG, "使用qvga分辨率320*240");
            mPreViewWidth = 320;
            mPreViewHeight = 240;
        }
        else if(mDeviceResolutionType == 1)
        {
            CustomLog.d(TAG, "使用vga分辨率640*480");
            mPreViewWidth = 640;
            if(deviceType.toLowerCase().equals("m1s"))
            {
                mPreViewHeight = 360;
            }
            else
            {
                mPreViewHeight = 480;
            }
        }   
        else
        {
            CustomLog.d(TAG, "使用默认分辨率320*240");
            mPreViewWidth = 320;
            mPreViewHeight = 240;
        }
        CustomLog.e(TAG, "mPreViewWidth=" + mPreViewWidth + "mPreViewHeight=" + mPreViewHeight);

        // Only the phone device type starts on camera index 1, found by findFrontCamera; every
        // other type uses index 0. initCamera may still flip the index if opening fails.
        if (deviceType.toLowerCase().equals("x1"))
        {
            mCameraIndex = 0;
        }
        else if (deviceType.toLowerCase().equals("n8"))
        {
            mCameraIndex = 0;
        }
        else if (deviceType.toLowerCase().equals("phone"))
        {
            mCameraIndex = 1;
        }
        else
        {
            mCameraIndex = 0;
        }

        // Receiver registration needs mContext, so it runs after the fields are set; initMediaView
        // hands the listener and preview size to the view, whose onSurfaceViewInited callback
        // starts the rest of initialisation.
        registeMenuStatusWatchReceiver();
        initMediaView();
        
        // Resolution-change codes stay ignored for the first 10 s (DELAY_VGA_CHANGE_TIME) after
        // construction.
        mDelayTenSecondsDoVGAChangeHandler.sendEmptyMessageDelayed(0, DELAY_VGA_CHANGE_TIME);
    }

    // Only caches the values; they reach the engine in initMediaPlay or through a later
    // four-argument call. Speed and rssi keep their previous values.
    public void setNetInfo(String localIP, int netType)
    {
        mActiveIp = localIP;
        mNetType = netType;
    }
    // Caches the values and, whenever mStatus is not NOT_INIT, forwards them at once; before that,
    // initMediaPlay forwards the cached values after a successful init.
    public void setNetInfo(String localIP, int netType,int speed,int rssi)
    {
        mActiveIp = localIP;
        mNetType = netType;
        mSpeed = speed;
        mRssi = rssi;
        CustomLog.e(TAG, "mSpeed = " + mSpeed + " mRssi" + mRssi);
        if (mStatus != StatusCode.NOT_INIT)
        {
            CustomLog.e(TAG, "MediaPlay初始化成功，mSpeed = " + mSpeed + " mRssi" + mRssi);
            SipSdkJni.SetNetInfo(localIP, netType,speed,rssi);
        }
    }
    /**
     * 主持人发布停止别人发言的命令
     * @param muteid
     * 		被要求结束发言的微数  mic1 = 1，mic2=2
     */
    public int RemoteStopSpeak(int muteid)
    {
    	// Host commands pass straight to the engine; the native result is discarded and 0 is
    	// always returned.
    	SipSdkJni.RemoteStopSpeak(muteid);
    	return 0;
    }
    /**
     * 主持人发布要求别人打开视频的命令
     * @param muteid 
     * 		被要求打开视频的微数  mic1 = 1，mic2=2
     */
    public int RemoteSpeakerOpenVideo(int muteid)
    {
    	SipSdkJni.RemoteSpeakerOpenVideo(muteid);
    	return 0;
    }
    // Counterpart of RemoteSpeakerOpenVideo for the same mic ids; it also returns 0 whatever the
    // engine does.
    public int RemoteSpeakerCloseVideo(int muteid)
    {
    	SipSdkJni.RemoteSpeakerCloseVideo(muteid);
    	return 0;
    }
    /**
     * 此接口为由应用层指定设置为语音模式
     */
    public int AudioModeOn()
    {
    	SipSdkJni.AudioModeOn();
    	return 0;
    }
    /**
     * 此接口为由应用层指定设置为视频模式
     */
    public int AudioModeOff()
    {
    	SipSdkJni.AudioModeOff();
    	return 0;
    }
    /**
     * 获取终端接收转发视频的端口
     * @return port 接收端口
     */
    public int GetInterposeRecvPort()
    {
    	// Unlike the host commands above, the Interpose methods return the engine's own result.
    	return SipSdkJni.GetInterposeRecvPort();
    }
    /**
     * 开启终端转发视频
     */
    public int StartInterposeSend()
    {
    	CustomLog.e(TAG, "StartInterposeSend");
    	return SipSdkJni.StartInterposeSend();
    }
    /**
     * 关闭终端转发视频
     */
    public int StopInterposeSend()
    {
    	return SipSdkJni.StopInterposeSend();
    }
    /**
     * 开启接收本地视频
     * @param remoteip 接收的对方的终端标识
     */
    public int StartInterposeReceive( String remoteip)
    {
    	return SipSdkJni.StartInterposeRecv(remoteip);
    }
    /**
     * 关闭接收本地视频
     * @param remoteip 对方终端的标识
     */
    public int StopInterposeReceive( String remoteip)
    {
    	return SipSdkJni.StopInterposeRecv(remoteip);
    }
    /**
     * 麦克风1发言方法
     */
    public int mic1Speak()
    {
        // Allowed only when idle (mOperation -1, first set once initialisation finishes) and not
        // sharing. The request has two phases: this call switches the view, stops mic1's receive
        // stream and starts its send stream; the engine later reports code 5 or 6, and
        // handleMic1SpeakSuc or handleMic1SpeakFailure completes it and frees mOperation.
        if (mOperation == -1 && mStatus != StatusCode.MIC_1_SHARE_DOC && mStatus != StatusCode.MIC_2_SHARE_DOC)
        {
            mOperation = OperationCode.MIC_1_SPEAK;
            mic1SpeakStatus = true;
            CustomLog.d(TAG, "start mic 1 to speak!");
            mMediaView.mic1SendAndMic2Rec();
            CustomLog.d(TAG, "停止mic1上的接收流");
            // A stopview failure is remembered in mic1SpeakStatus but does not stop the sequence;
            // the final report then becomes MIC_1_SPEAK_FAILURE even if the engine confirms the
            // speak.
            int result = SipSdkJni.stopview(1);
            if (result != 0)
            {
                String str = "100069_fail_" + mAccountId + "_stopview失败";
                KeyEventWrite.write(str);
                CustomLog.d(TAG, "停止mic1上的接收流失败！将mic1SpeakStatus赋值为false, 继续尝试做下面的事情！  result = "+result);
                mic1SpeakStatus = false;
            }
            else
            {
                String str = "100069_ok_" + mAccountId + "_stopview成功";
                KeyEventWrite.write(str);
                CustomLog.d(TAG, "停止mic1上的接收流成功！ result = "+result);
            }
            CustomLog.d(TAG, "在mic1上创建发送流！");
            int StartSpeakResult = SipSdkJni.startspeak(1);
            // startspeak returns the mic id on success, so any value other than 1 fails at once,
            // frees mOperation and reports failure without waiting for the engine.
            if (StartSpeakResult != 1)
            {
                CustomLog.d(TAG, "在mic1上创建发送流失败！result = "+StartSpeakResult);
                mic1SpeakStatus = false;
                mOperation = -1;
                mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.MIC_1_SPEAK_FAILURE, null);
                return -1;
            }
            CustomLog.d(TAG, "在mic1上创建发送流成功！result = "+StartSpeakResult);
            // mStatus changes now, but mOperation stays MIC_1_SPEAK until the engine's result is
            // handled.
            mStatus = StatusCode.MIC_1_SPEAK;
        }
        else
        {
            CustomLog.d(TAG, "当前处于PENDING状态，不能进行mic1Speak操作!");
        }
        // 0 is returned both for a started request and for a call refused as busy or while
        // sharing. Only an immediate startspeak failure returns -1.
        return 0;
    }

    /**
     * 麦克风2发言方法
     */
    public int mic2Speak()
    {
        // Mirror of mic1Speak for mic 2: same gate, startspeak is expected to return 2, and
        // completion waits for engine code 7 or 8.
        if (mOperation == -1 && mStatus != StatusCode.MIC_1_SHARE_DOC && mStatus != StatusCode.MIC_2_SHARE_DOC)
        {
            mOperation = OperationCode.MIC_2_SPEAK;
            mic2SpeakStatus = true;
            CustomLog.d(TAG, "start mic 2 to speak!");
            mMediaView.mic1RecAndMic2Send();
            CustomLog.d(TAG, "停止mic2上的接收流");
            int result = SipSdkJni.stopview(2);
            if (result != 0)
            {
                CustomLog.d(TAG, "停止mic2上的接收流失败！将mic2SpeakStatus赋值为false,继续尝试做下面的事情！ result = "+result);
                mic2SpeakStatus = false;
            }
            else
            {
                CustomLog.d(TAG, "停止mic2上的接收流成功！ result = "+result);
            }
            CustomLog.d(TAG, "在mic2上创建发送流！");
            int StartSpeakResult = SipSdkJni.startspeak(2);
            if (StartSpeakResult != 2)
            {
                CustomLog.d(TAG, "在mic2上创建发送流失败！ result = "+StartSpeakResult);
                mOperation = -1;
                mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.MIC_2_SPEAK_FAILURE, null);
                return -1;
            }
            CustomLog.d(TAG, "在mic2上创建发送流成功！ result = "+StartSpeakResult);
            mStatus = StatusCode.MIC_2_SPEAK;
        }
        else
        {
            CustomLog.d(TAG, "当前处于PENDING状态，无法进行mic2Speak操作!mOperation= ");
        }
        return 0;
    }

    /**
     * 麦克风1停止发言方法
     */
    public int mic1StopSpeak()
    {
        // The camera recovery count is cleared first, even when the call is then refused as busy.
        mDoRecoverCount = 0;// 恢复次数清零
        if (mOperation == -1)
        {
            // If mic1 is sharing, sharing stops first; stopShareDoc restores MIC_1_SPEAK and
            // reopens the camera, which stopPreview below then closes again.
            if (mStatus == StatusCode.MIC_1_SHARE_DOC)
            {
                CustomLog.d(TAG, "停止发言时，发现处于文档分享状态，故停止文档分享，MICID = 1");
                ScreenSharingHostAgentJNI.StopCurrSharing();
                stopShareDoc();
            }
            // 在停止发言之前先停止预览
            mOperation = OperationCode.MIC_1_STOP_SPEAK;
            mic1StopSpeakStatus = true;
            // Unlike speaking, stopping is synchronous: no engine confirmation is awaited, and
            // every path from here on returns mOperation to -1 before the method ends.
            stopPreview();
            CustomLog.d(TAG, "start to stop mic 1 speak");
            mMediaView.mic1RecAndMic2Rec();
            CustomLog.d(TAG, "停止mic1上的发送流");
            int result = SipSdkJni.stopspeak(1);
            if (result != 0)
            {
                CustomLog.d(TAG, "停止mic1上的发送流失败!将mic1StopSpeakStatus赋值为false,继续尝试做下面的事情!  result = "+result);
                mic1StopSpeakStatus = false;
            }
            else
            {
                CustomLog.d(TAG, "停止mic1上的发送流成功!  result = "+result);
            }
            CustomLog.d(TAG, "在mic1上的创建接收流");
            int StartresResult = SipSdkJni.startview(null, 1);
            // startview returns the mic id when the receive stream is created; on any other value
            // the state still drops to MEDIAPLAY_INIT, but STOP_SPEAK_FAILURE is reported and
            // setSpeak(false) is skipped.
            if (StartresResult != 1)
            {
                CustomLog.d(TAG, "在mic1上创建接收流失败!  result = "+StartresResult);
                String str = "100068_fail_" + mAccountId + "_startview失败";
                KeyEventWrite.write(str);
                mOperation = -1;
                mStatus = StatusCode.MEDIAPLAY_INIT;
                mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.MIC_1_STOP_SPEAK_FAILURE, null);
                return -1;
            }
            else
            {
                String str = "100068_ok_" + mAccountId + "_startview成功";
                KeyEventWrite.write(str);
                CustomLog.d(TAG, "在mic1上创建接收流成功!  result = "+StartresResult);
            }
            ScreenSharingHostAgentJNI.setSpeak(false);
            // Both branches end in MEDIAPLAY_INIT and idle; only the reported code depends on
            // whether stopspeak returned 0.
            if (mic1StopSpeakStatus)
            {
                mOperation = -1;
                mStatus = StatusCode.MEDIAPLAY_INIT;
                mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.MIC_1_STOP_SPEAK_SUC, null);
            }
            else
            {
                mOperation = -1;
                mStatus = StatusCode.MEDIAPLAY_INIT;
                mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.MIC_1_STOP_SPEAK_FAILURE, null);
            }
        }
        else
        {
            CustomLog.d(TAG, "当前处于PENDING状态，无法进行mic1StopSpeak操作!");
        }
        return 0;
    }

    /**
     * 麦克风2停止发言方法
     */
    public int mic2StopSpeak()
    {
        // Same sequence as mic1StopSpeak for mic 2, with startview expected to return 2.
        mDoRecoverCount = 0;// 恢复次数清零
        if (mOperation == -1)
        {
            if (mStatus == StatusCode.MIC_2_SHARE_DOC)
            {
                CustomLog.d(TAG, "停止发言时，发现处于文档分享状态，故停止文档分享，MICID = 2");
                ScreenSharingHostAgentJNI.StopCurrSharing();
                stopShareDoc();
            }
            mOperation = OperationCode.MIC_2_STOP_SPEAK;
            mic2StopSpeakStatus = true;
            stopPreview();
            CustomLog.d(TAG, "start to stop mic 2 speak");
            mMediaView.mic1RecAndMic2Rec();
            CustomLog.d(TAG, "停止mic2上的发送流");
            int result = SipSdkJni.stopspeak(2);
            if (result != 0)
            {
                CustomLog.d(TAG, "停止mic2上的发送流失败!将mic2StopSpeakStatus赋值为false，继续尝试做下面的事情！ result = "+result);
                mic2StopSpeakStatus = false;
            }
            else
            {
                CustomLog.d(TAG, "停止mic2上的发送流成功! result = "+result);
            }
            CustomLog.d(TAG, "在mic2上的创建接收流");
            int StartrecResult = SipSdkJni.startview(null, 2);
            if (StartrecResult != 2)
            {
                CustomLog.d(TAG, "在mic2上创建接收流失败!  result = "+StartrecResult);
                mOperation = -1;
                mStatus = StatusCode.MEDIAPLAY_INIT;
                mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.MIC_2_STOP_SPEAK_FAILURE, null);
                return -1;
            }
            CustomLog.d(TAG, "在mic2上创建接收流成功!  result = "+StartrecResult);
            ScreenSharingHostAgentJNI.setSpeak(false);
            if (mic2StopSpeakStatus)
            {
                mOperation = -1;
                mStatus = StatusCode.MEDIAPLAY_INIT;
                mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.MIC_2_STOP_SPEAK_SUC, null);
            }
            else
            {
                mOperation = -1;
                mStatus = StatusCode.MEDIAPLAY_INIT;
                mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.MIC_2_STOP_SPEAK_FAILURE, null);
            }
        }
        else
        {
            CustomLog.d(TAG, "当前处于PENDING状态，无法进行mic2StopSpeak操作!");
        }
        return 0;
    }

    /**
     * 切换座位模式
     * 
     * @param pageIndex
     * @return
     */
    public int changeMode(int pageIndex)
    {
        // Passes the page index straight to the view; no state here changes and 0 is always
        // returned.
        mMediaView.changeMode(pageIndex);
        return 0;
    }
    
    /**
     * 设置响应更换摄像头状态
     */
    public void changeCamera()
    {
        // Toggles between index 0 (back) and 1 (front); the camera is reopened only while a mic is
        // speaking, otherwise the new index applies at the next startPreview.
        if (mCameraIndex == 0)
        {
            mCameraIndex = 1;
        }
        else
        {
            mCameraIndex = 0;
        }
        
        //重启preview
        if (mStatus == StatusCode.MIC_1_SPEAK)
        {
            startCamera(mMediaView.getMic1SendSurfaceView());
        }
        else if (mStatus == StatusCode.MIC_2_SPEAK)
        {
            startCamera(mMediaView.getMic2SendSurfaceView());
        }
    }

    /**
     * 开启全天候监控 开启预览
     */
    public int startWatchCamera()
    {
        CustomLog.d(TAG, "重新开启摄像头监控");
        // Sends the watchdog message immediately, so this runs one recovery cycle at once: the
        // preview is stopped and, in a speak state, restarted with mDoRecoverCount incremented.
        isWatchCamera = true;
        recoverCameraHandler.sendEmptyMessage(0);
        return 0;
    }

    /**
     * 关闭全天候监控 停止预览
     */
    public int stopWatchCamera()
    {
        CustomLog.d(TAG, "关闭摄像头监控");
        // Cancels the watchdog and closes the camera through stopPreview.
        isWatchCamera = false;
        recoverCameraHandler.removeMessages(0);
        stopPreview();
        return 0;
    }

    private void initScreenShareAgent()
    {
        CustomLog.d(TAG, "initScreenShareAgent");
        // The callback interface is registered before the agent starts, so it is in place for the
        // first event. The local IP is read at call time, so the restart in
        // netWorkStatusChangedDeal picks up a changed address.
        int ret = ScreenSharingHostAgentJNI.setUserCallBack(cbInterface);
        CustomLog.d(TAG, "setCallBackResult = " + ret);
        String localIp = NetConnectHelper.getLocalIp(mContext);
        CustomLog.d(TAG, "ScreenSharingHostAgentJNI.StartSsHostAgent. accountId: " + mAccountId + " |localIp:"
                + localIp + " |shareDocCmdPort:" + mShareDocCmdPort + " |ShareDocDataPort:" + mShareDocDataPort
                + " |cfgPaht:" + mCfgPath + " |LogFileOutPath:" + mLogFileOutPath);

        ret = ScreenSharingHostAgentJNI.StartSsHostAgent(mAccountId, localIp, mShareDocCmdPort, mShareDocDataPort,
                mCfgPath, mLogFileOutPath);
        CustomLog.d(TAG, "startSsHostAgentResult = " + ret);
        // The result only selects which key-event record is written; a failure is not reported to
        // the listener.
        if (ret == 0)
        {
            String str = "100057_ok_" + mAccountId + "_初始化屏幕分享成功";
            KeyEventWrite.write(str);
        }
        else
        {
            String str = "100057_fail_" + mAccountId + "_初始化屏幕分享失败";
            KeyEventWrite.write(str);
        }
    }

    public void netWorkStatusChangedDeal()
    {
        CustomLog.d(TAG, "netWorkStatusChangedDeal  releaseScreenShareAgent");
        // releaseScreenShareAgent sets cbInterface to null, so the reference is kept here and
        // restored before initScreenShareAgent registers it again.
        CBInterface callBack = cbInterface;
        releaseScreenShareAgent();
        cbInterface = callBack;
        CustomLog.d(TAG, "netWorkStatusChangedDeal initScreenShareAgent");
        initScreenShareAgent();
    }

    private void releaseScreenShareAgent()
    {
        // Stops the agent, unregisters and drops the callback, then tells the engine to stop a
        // running share; mStatus itself is not changed here.
        int ret = ScreenSharingHostAgentJNI.StopSsHostAgent();
        CustomLog.d(TAG, "卸载MediaPlaySDK stopSsHostAgentResult = " + ret);
        ScreenSharingHostAgentJNI.resetUserCallBack(cbInterface);
        cbInterface = null;
        if (ret == 0)
        {
            String str = "100059_ok_" + mAccountId + "_卸载屏幕分享成功";
            KeyEventWrite.write(str);
        }
        else
        {
            String str = "100059_fail_" + mAccountId + "_卸载屏幕分享失败";
            KeyEventWrite.write(str);
        }
       
        int stopShareDocResult = 0;
        if (mStatus == StatusCode.MIC_1_SHARE_DOC)
        {
            stopShareDocResult = SipSdkJni.stopShareDoc(1);
        }
        else if (mStatus == StatusCode.MIC_2_SHARE_DOC)
        {
            stopShareDocResult = SipSdkJni.stopShareDoc(2);
        }
        CustomLog.d(TAG, "卸载MediaPlaySDK stopShareDocResult = " + stopShareDocResult);
    }

    /**
     * 卸载mediaplay
     */
    public void release()
    {
        CustomLog.d(TAG, "卸载MediaPlaySDK");
        //注销菜单状态监听广播
        unRegisteMenuStatusWatchReceiver();
        //卸载屏幕分享
        releaseScreenShareAgent();
        // Setting RELEASE makes mediaPlayOperationResultHandler drop any engine code still queued;
        // the menu receiver and share agent are already shut down at this point.
        mStatus = StatusCode.RELEASE;
        mOperation = OperationCode.RELEASE;
        recoverCameraHandler.removeMessages(0);
        if (mCamera != null)
        {
            releaseCamera();
        }

        if (mMediaView != null)
        {
            mMediaView.release();
            mMediaView = null;
        }
        
        // The engine is released only after the camera and view, and its listener is removed
        // afterwards; the handler and listener fields are then nulled, so this object is not
        // usable after release.
        SipSdkJni.releasemediaplay();

        SipSdkJni.removeMeidaPlayListener();

        mContext = null;
        mMediaPlaySDKListener = null;
        mPreviewCallBack = null;

        mMediaViewListener = null;
        mMediaPlayListener = null;

        mediaPlayOperationResultHandler = null;

        recoverCameraHandler = null;
        shareDocHandler = null;

        String str = "100058_ok_" + mAccountId + "_卸载视频模块成功";
        KeyEventWrite.write(str);
    }

    /**
     * 初始化摄像头
     * @return 
     */
    private int initCamera()
    {
    	// Tries at most two opens. If the first throws, mStartCameraCount becomes 1, the index
    	// flips and the method recurses; a second failure (count 2) returns -1. The flipped index
    	// is kept and success resets the count to 0, so index 0 failing and index 1 opening
    	// returns 0 with mCameraIndex now 1.
    	int ret = 0;
        CustomLog.e(TAG, "初始化摄像头 ");
        mCamera = null;
        try
        {
            if (mCameraIndex == 0)
            {
                mCamera = Camera.open(findBackCamera());
            }
            else
            {
                mCamera = Camera.open(findFrontCamera());
            }
        }
        catch (Exception e)
        {
            mStartCameraCount++;
            CustomLog.d(TAG, "开启摄像头失败，尝试切换摄像头 mStartCameraCount = " + mStartCameraCount);
            String str = "100065_fail_" + mAccountId + "_开启摄像头失败";
            KeyEventWrite.write(str);
            CustomLog.e(TAG, "初始化摄像头失败" + e.getMessage());
            if (mStartCameraCount >= 2)
            {
                return -1;
            }
            else
            {
                CustomLog.e(TAG, "初始化摄像头失败，切换摄像头");
                mCameraIndex = 1 - mCameraIndex;
                return initCamera();				//用递归重启
            }
        }

        String str = "100065_ok_" + mAccountId + "_开启摄像头成功";
        KeyEventWrite.write(str);
        mStartCameraCount = 0;
        CustomLog.e(TAG, "初始化摄像头成功，mStartCameraCount置0");
        return ret;
    }

    private void startCamera(SurfaceView surfaceView)
    {
        // Closes any open camera first, because startPreview opens a new one through initCamera.
        stopPreview();
        if (surfaceView != null)
        {
            surfaceView.setBackgroundDrawable(null);
        }
        startPreview(surfaceView.getHolder());
    }

    /**
     * 释放摄像头
     */
    private void releaseCamera()
    {
        // Called from release() when a camera is open; stopPreview both stops the preview and
        // releases the camera.
        stopPreview();
        if (mCamera != null)
        {
            mCamera.addCallbackBuffer(null);
            mCamera.release();
            mCamera = null;
            String str = "100066_ok_" + mAccountId + "_关闭摄像头成功";
            KeyEventWrite.write(str);
        }
    }

    // Opens the camera and streams its frames to the engine. With mSendCameraData false it only
    // puts the closed-camera image on the named mic's send surface. Otherwise it opens the camera,
    // sets the preview size, queues one NV21-sized buffer, starts preview and arms the 5 s
    // watchdog; startPreviewStatus is 1 during the start and 2 once it completes.
    private void startPreview(SurfaceHolder holder)
    {
        CustomLog.d(TAG, "mSendCameraData="+mSendCameraData);
        if(!mSendCameraData)
        {
            if (currentSetVisuableMicId == 1)
            {
                mMediaView.getMic1SendSurfaceView().setBackgroundResource(mCloseCameraId);
            }
            else if (currentSetVisuableMicId == 2)
            {
                mMediaView.getMic2SendSurfaceView().setBackgroundResource(mCloseCameraId);
            }
        }
        else
        {
            if (currentSetVisuableMicId == 1)
            {
                mMediaView.getMic1SendSurfaceView().setBackgroundDrawable(null);
            }
            else if (currentSetVisuableMicId == 2)
            {
                mMediaView.getMic2SendSurfaceView().setBackgroundDrawable(null);
            }
            
            //重启preview对surfaceview进行reset操作
            if (!mDeviceType.toLowerCase().equals("n8"))
            {
                // mStatus 2 and 3 are MIC_1_SPEAK and MIC_2_SPEAK; the speaking mic's send surface
                // is reset, and on these devices the camera display is attached in
                // onSurfaceCreated rather than here.
                if(mStatus == 2)
                {
                    CustomLog.d(TAG, "resetSurfaceView 。。1");
                    mMediaView.resetSurfaceView(1);
                }
                else if (mStatus == 3)
                {
                    CustomLog.d(TAG, "resetSurfaceView。。2");
                    mMediaView.resetSurfaceView(2);
                }
            }

            // Marks a start in progress, which the resolution-change cases treat as not ready; any
            // early return below leaves it at 1.
            startPreviewStatus = 1;
            int ret = initCamera();
            if (ret == 0)
            {
                CustomLog.d(TAG, "startPreview mSendCameraData="+mSendCameraData);
                // n8 devices get the display attached directly to the given holder.
                if (mDeviceType.toLowerCase().equals("n8")&&(holder!=null))
                {
                    try
                    {
                    	if (mCamera != null)
                    	{
                    		CustomLog.e(TAG, "开启预览！");
                    		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    		mCamera.setPreviewDisplay(holder);
                    	}
                    } catch (Exception e)
                    {
                        CustomLog.e(TAG, "开启预览异常：" + e.toString());
                        e.printStackTrace();
                    }
                }
                Camera.Parameters parameter = null;
                try
                {
                    parameter = mCamera.getParameters();
                    CustomLog.d(TAG, "parameter="+parameter.toString());
                    // If parameters cannot be read or the size is rejected, the listener gets
                    // CAMERA_OPEN_FAILED and the opened camera stays held until the next
                    // stopPreview.
                    parameter.setPreviewSize(mPreViewWidth, mPreViewHeight);
                    mCamera.setParameters(parameter);
                }
                catch (Exception e)
                {
                    CustomLog.e(TAG, e.toString());
                    mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.CAMERA_OPEN_FAILED, null);
                    return;
                }

                /******************日志输出相关*******************/
                // Get the supported preview formats
                List<Integer> previewFormates = parameter.getSupportedPreviewFormats();

                // Logging only; this loop has no effect on the setup.
                for (Integer previewFormat : previewFormates)
                {
                    switch (previewFormat)
                    {
                        case ImageFormat.NV16:
                            CustomLog.i(TAG, "support format " + "NV16," + previewFormat.intValue());
                            break;
                        case ImageFormat.NV21:
                            CustomLog.i(TAG, "support format " + "NV21," + previewFormat.intValue());
                            break;
                        case ImageFormat.RGB_565:
                            CustomLog.i(TAG, "support format " + "RGB_565," + previewFormat.intValue());
                            break;
                        case ImageFormat.YUY2:
                            CustomLog.i(TAG, "support format " + "YUY2," + previewFormat.intValue());
                            break;
                        case ImageFormat.YV12:
                            CustomLog.i(TAG, "support format " + "YV12," + previewFormat.intValue());
                            break;
                        case ImageFormat.JPEG:
                            CustomLog.i(TAG, "support format " + "JPEG," + previewFormat.intValue());
                            break;
                        default:
                            CustomLog.i(TAG, "support format unknown");
                            break;
                    }
                }

                int format = parameter.getPreviewFormat();
                // The buffer sizing below assumes NV21, so any other preview format stops here
                // without starting preview or the watchdog.
                if (ImageFormat.NV21 != format)
                {
                    CustomLog.i(TAG, "start camera preview fail, it's image format not NV21");
                    return;
                }
                else
                {
                    CustomLog.i(TAG, "preview image format:" + format);
                }
                /*******************************************/

                final int bitsPerPixel = ImageFormat.getBitsPerPixel(format);
                // NV21 uses 12 bits per pixel, so 640x480 needs 640*480*12/8 = 460800 bytes and
                // 320x240 needs 115200; one such buffer is queued and then recycled by the preview
                // callback.
                final int bufSize = mPreViewWidth * mPreViewHeight * bitsPerPixel / 8;
                CustomLog.i(TAG, "size heigth:" + mPreViewHeight + ",size width:" + mPreViewWidth + ", bpp:"
                        + bitsPerPixel + ",bufferSize:" + bufSize);

                byte[] data = new byte[bufSize];
                mCamera.addCallbackBuffer(data);
                try
                {
                    // Parameters are applied again after the callback is attached; errors here are
                    // only logged and preview is still attempted.
                    mCamera.setPreviewCallbackWithBuffer(mPreviewCallBack);
                    mCamera.setParameters(parameter);
                } catch (Exception e)
                {
                    CustomLog.e(TAG, "操作摄像头异常：" + e.toString());
                }
                try
                {
                    // A failed startPreview is only logged; the watchdog armed below then notices
                    // the missing frames and retries.
                    mCamera.startPreview();
                    String str = "100063_ok_" + mAccountId + "_开启预览成功";
                    KeyEventWrite.write(str);
                }
                catch (Exception e)
                {
                    CustomLog.d(TAG, "开启预览失败");
                    e.printStackTrace();
                    String str = "100063_fail_" + mAccountId + "_开启预览失败";
                    KeyEventWrite.write(str);
                }
                
                CustomLog.d(TAG, "startPreview mSendCameraData="+mSendCameraData);

                CustomLog.d(TAG, "1秒后如果没有pushFrame,将重启预览");
                // The watchdog window runs for RECOVER_CAMERA_DELAY_TIME, 5 s, from this point.
                isWatchCamera = true;
                recoverCameraHandler.removeMessages(0);
                recoverCameraHandler.sendEmptyMessageDelayed(0, RECOVER_CAMERA_DELAY_TIME);
                CustomLog.e(TAG, "启动preview成功");
                startPreviewStatus = 2;
            }
            else
            {
                CustomLog.e(TAG, "打开摄像头失败....");

                // Reached when initCamera has given up after trying both indices.
                mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.CAMERA_OPEN_FAILED, null);
            }
        }
    }
    
    /**
     * 用于主持人停止某路摄像头的监控
     * @param micID
     */
    public int StopCameraPreview(int micID)
    {
        // Switches the given mic's camera off: it clears mSendCameraData, closes the camera and,
        // when that mic is speaking or sharing, puts the closed-camera image on its send or share
        // surface. The flag stays false until startCameraPreview or setCameraPreviewPam(true).
        CustomLog.d(TAG, "StopCameraPreview,currentSetVisuableMicId = " + currentSetVisuableMicId + " mStatus = "
                + mStatus + "micID=" + micID);
        mSendCameraData = false;
        currentSetVisuableMicId = micID;
        stopPreview();
        if(currentSetVisuableMicId == 1)
        {
            CustomLog.d(TAG, "status = "+mStatus);
            if(mStatus == StatusCode.MIC_1_SHARE_DOC&&mMediaView.getMic1ShareDocGLSurfaceView()!=null)
            {
                mMediaView.getMic1ShareDocGLSurfaceView().setBackgroundResource(mCloseCameraId);
                //把canvas的背景色修改
                lockCanvas(mMediaView.getMic1ShareDocGLSurfaceView(),true);
            }
            if(mStatus == StatusCode.MIC_1_SPEAK&&mMediaView.getMic1SendSurfaceView()!=null)
            {
                mMediaView.getMic1SendSurfaceView().setBackgroundResource(mCloseCameraId);
                //把canvas的背景色修改
                lockCanvas(mMediaView.getMic1SendSurfaceView(),true);
            }
        }
        else if(currentSetVisuableMicId == 2)
        {
            CustomLog.d(TAG, "status = "+mStatus);
            if(mStatus == StatusCode.MIC_2_SHARE_DOC&&mMediaView.getMic2ShareDocGLSurfaceView()!=null)
            {
                mMediaView.getMic2ShareDocGLSurfaceView().setBackgroundResource(mCloseCameraId);
                //把canvas的背景色修改
                lockCanvas(mMediaView.getMic2ShareDocGLSurfaceView(),true);
            }
            if(mStatus == StatusCode.MIC_2_SPEAK&&mMediaView.getMic2SendSurfaceView()!=null)
            {
                mMediaView.getMic2SendSurfaceView().setBackgroundResource(mCloseCameraId);
                //把canvas的背景色修改
                lockCanvas(mMediaView.getMic2SendSurfaceView(),true);
            }
        }
        return 0;
    }

    /**
     * 对空的surfaceview执行canvas操作
     * @param view
     * @param bNeedRes
     */
    private void lockCanvas(SurfaceView view, boolean bNeedRes)
    {
        // Proceeds only if the closed-camera resource decodes to a bitmap; it then locks the
        // surface and posts the canvas back untouched when bNeedRes is true. The decoded bitmap is
        // neither kept nor drawn.
        Resources res = mContext.getResources();
        if (null != BitmapFactory.decodeResource(res, mCloseCameraId))
        {
            canvas = view.getHolder().lockCanvas();
            try
            {
                if (canvas != null && bNeedRes)
                {
                    view.getHolder().unlockCanvasAndPost(canvas);
                }
            } catch (Exception e)
            {
                CustomLog.e(TAG, e.toString());
            }
        }
    }
    
    /**
     * 设置某路摄像头是否发送数据
     * @param isVisuable
     * @param micID
     */
    public void setCameraPreviewPam(boolean isVisuable, int micID)
    {
        // Only sets the flag and mic id without touching the camera, so the change shows at the
        // next startPreview; meanwhile it gates share frames and resolution changes.
        if (isVisuable)
        {
            currentSetVisuableMicId = micID;
            mSendCameraData = true;
        }
        else
        {
            mSendCameraData = false;
            currentSetVisuableMicId = micID;
        }
    }
    
    /**
     * 用于主持人开启某路摄像头的监控
     * @param micId
     * @return
     */
    public int startCameraPreview(int micId)
    {
        // Resets both retry counters so recovery and camera switching start fresh, turns sending
        // back on, and reopens the camera on the speaking mic's send surface, or on its share
        // surface while sharing. In other states the camera stays closed.
        CustomLog.d(TAG, "startCameraPreviews,currentSetVisuableMicId = " + currentSetVisuableMicId + " mStatus = "
                    + mStatus + "micId=" + micId);
        mDoRecoverCount = 0;
        mStartCameraCount = 0;
        currentSetVisuableMicId = micId;
        mSendCameraData = true;
        stopPreview();
        if (currentSetVisuableMicId == 1)
        {
            if (mStatus == StatusCode.MIC_1_SPEAK&&mMediaView.getMic1SendSurfaceView()!=null)
            {
                mMediaView.getMic1SendSurfaceView().setBackgroundDrawable(null);
                startPreview(mMediaView.getMic1SendSurfaceView().getHolder());
            }
            if (mStatus == StatusCode.MIC_1_SHARE_DOC&&mMediaView.getMic1ShareDocGLSurfaceView()!=null)
            {
                mMediaView.getMic1ShareDocGLSurfaceView().setBackgroundDrawable(null);
                startPreview(mMediaView.getMic1ShareDocGLSurfaceView().getHolder());
            }
        }
        else if (currentSetVisuableMicId == 2)
        {
            if (mStatus == StatusCode.MIC_2_SPEAK&&mMediaView.getMic2SendSurfaceView()!=null)
            {
                mMediaView.getMic2SendSurfaceView().setBackgroundDrawable(null);
                startPreview(mMediaView.getMic2SendSurfaceView().getHolder());
            }
            if (mStatus == StatusCode.MIC_2_SHARE_DOC&&mMediaView.getMic2ShareDocGLSurfaceView()!=null)
            {
                mMediaView.getMic2ShareDocGLSurfaceView().setBackgroundDrawable(null);
                startPreview(mMediaView.getMic2ShareDocGLSurfaceView().getHolder());
            }
        }
        
        return 0;
    }

    // 0 idle, 1 starting or stopping, 2 preview running; only the resolution-change cases read it.
    private int startPreviewStatus = 0;

    /**
     * 停止预览并释放摄像头
     */
    private void stopPreview()
    {
        // Closes the camera completely (stop, detach callbacks and display, release) and disarms
        // the watchdog; stopCameraDisplay, by contrast, keeps the camera open.
        startPreviewStatus = 1;
        mStartCameraCount = 0;
        CustomLog.e(TAG, "停止预览");
        isWatchCamera = false;
        recoverCameraHandler.removeMessages(0);
        try
        {
            if (mCamera != null)
            {
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
                mCamera.setPreviewDisplay(null);
                mCamera.addCallbackBuffer(null);
                mCamera.setPreviewCallbackWithBuffer(null);
                String str = "100064_ok_" + mAccountId + "_停止预览成功";
                KeyEventWrite.write(str);
            }
        }
        catch (Exception e)
        {
            CustomLog.d(TAG, "停止预览异常：" + e.toString());
            e.printStackTrace();
            String str = "100064_fail_" + mAccountId + "_停止预览失败";
            KeyEventWrite.write(str);
        }
        // The release sits outside the try, so an exception while stopping still frees the camera.
        if (mCamera != null)
        {
            mCamera.addCallbackBuffer(null);
            mCamera.release();
            mCamera = null;
            String str = "100066_ok_" + mAccountId + "_关闭摄像头成功";
            KeyEventWrite.write(str);
        }
        // Returns to 0 whether or not a camera was open.
        startPreviewStatus = 0;
    }

    /**
     * 获取前置摄像头Id
     * @return
     */
    private int findFrontCamera()
    {
        // Picks index 1 whenever at least two cameras are reported and -1 otherwise; the
        // CameraInfo filled for each index is not read.
        int cameraCount = 0;
        int cameraIndex = -1;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras(); // get cameras number
        for (int i = 0; i < cameraCount; i++)
        {
            Camera.getCameraInfo(i, cameraInfo); // get camerainfo
            if (i == 1) // 返回前置
            {
                cameraIndex = i;
                break;
            }
        }
        return cameraIndex;
    }

    /**
     * 获取后置摄像头Id
     * @return
     */
    private int findBackCamera()
    {
        // Picks index 0 whenever any camera is reported and -1 otherwise.
        int cameraCount = 0;
        int cameraIndex = -1;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras(); // get cameras number
        for (int i = 0; i < cameraCount; i++)
        {
            Camera.getCameraInfo(i, cameraInfo); // get camerainfo
            if (i == 0) // 返回后置
            {
                cameraIndex = i;
                break;
            }
        }
        return cameraIndex;
    }

    private void initMediaView()
    {
        CustomLog.d(TAG, "initMediaView");
        CustomLog.e(TAG, "mPreViewWidth=" + mPreViewWidth + "mPreViewHeight=" + mPreViewHeight);
        // The listener passed here is how the view later calls onSurfaceViewInited and
        // onSurfaceCreated.
        mMediaView.init(mMediaViewListener, mPreViewWidth, mPreViewHeight);
    }

    private void initMediaPlay()
    {
        CustomLog.d(TAG, "initMediaPlay");
        // Registers the status listener, then calls SetInitParam, then initmediaplay; the preview
        // size passed is the one chosen in the constructor, and the receive ports are fixed
        // values.
        SipSdkJni.setMediaPlayListener(mMediaPlayListener);
        String localIP = NetConnectHelper.getLocalIp(mContext);
        int videoRecvPort = 8000;
        int mac1AudioRecvPort = 8020;
        int mac2AudioRecvPort = 8030;
        int agentRecvPort = 8040;
        int agentSendPort = 8050;
        String logcfgpath = mCfgPath;
        String logfileoutpath = mLogFileOutPath;
        String rcURL = mRcURL;

        String rkPath = adjustLibPath();
        SipSdkJni.SetInitParam(logcfgpath, logfileoutpath, rkPath);
        int result = SipSdkJni.initmediaplay(localIP, videoRecvPort, mChipInitPort, // videoport
                mac1AudioRecvPort, // audioport1
                mac2AudioRecvPort, // audioport2
                rcURL, // 调度服务
                mToken, // token
                mMeetingId, // confid
                mAccountId, // accountid
                5, // mic2static
                1, // isAutoGain
                agentRecvPort, // agentport
                agentSendPort, // agentsendport
                mPreViewWidth,// preview_width
                mPreViewHeight);// preview_height
        
        // A zero result leads to forwarding the cached network info; readiness is still decided by
        // engine code 1 or 2, which handleInitSuc checks against the mOperation == INIT set below.
        if(result == 0)
        {
            // 初始化mediaplay后单独设置一次网络信息
            if (mActiveIp != null &&!mActiveIp.isEmpty() && mNetType != -1)
            {
                CustomLog.i(TAG, "设置本地ip为:" + mActiveIp + ",网络类型:" + mNetType);
                SipSdkJni.SetNetInfo(mActiveIp, mNetType,mSpeed,mRssi);
            }
            String str = "100056_ok_" + mAccountId + "_初始化MediaPlay成功";
            KeyEventWrite.write(str);
        }
        else
        {
            String str = "100056_fail_" + mAccountId + "_初始化MediaPlay失败";
            KeyEventWrite.write(str);
            mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.INIT_FAILURE, null);
        }
        // Set even when initmediaplay failed, so a later code 1 would still be processed.
        mOperation = OperationCode.INIT;
    }

    private void handleInitSuc()
    {
        CustomLog.d(TAG, "handleInitSuc");
        // Ignored unless initMediaPlay has run. Opens receive streams on mic 1 then mic 2, each
        // expecting startview to return the mic id; a failure on either reports INIT_FAILURE.
        // mOperation becomes -1 on every path, which is what first allows mic1Speak and mic2Speak.
        if (mOperation == OperationCode.INIT)
        {
        	mMediaView.setInitMediaPlayStatus(true);
            // mStatus becomes MEDIAPLAY_INIT before the streams are opened and is not reverted on
            // failure.
            mStatus = StatusCode.MEDIAPLAY_INIT;
            CustomLog.d(TAG, "将surfaceView改为两路接收模式");
            mMediaView.mic1RecAndMic2Rec();
            CustomLog.d(TAG, "mic1上创建接收流");
            int result = SipSdkJni.startview(null, 1);
            if (result != 1)
            {
                CustomLog.d(TAG, "mic1上创建接收流失败！ result = "+result);
                mOperation = -1;
                mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.INIT_FAILURE, null);
            }
            else
            {
                CustomLog.d(TAG, "mic1上创建接收流成功！ result = "+result);
                CustomLog.d(TAG, "mic2上创建接收流");
                result = SipSdkJni.startview(null, 2);
                if (result != 2)
                {
                    CustomLog.d(TAG, "mic2上创建接收流失败！ result = "+result);
                    mOperation = -1;
                    mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.INIT_FAILURE, null);
                }
                else
                {
                    CustomLog.d(TAG, "mic2上创建接收流成功！ result = "+result);
                    CustomLog.d(TAG, "初始化MediaPlaySDK完成");
                    mOperation = -1;
                    mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.INIT_SUC, null);
                }
            }
        }
    }

    private void handleInitFailure()
    {
        CustomLog.d(TAG, "MEDIAPLAY_INIT_FAILURE");
        // Reports only; mStatus and mOperation are left as they are.
        mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.INIT_FAILURE, null);
    }

    private void handleMic1SpeakSuc()
    {
        CustomLog.d(TAG, "MEDIAPLAY_MAC1_NEW_SPEAK_SUC");
        // setSpeak and the key-event record come before the pending check, so they also apply to a
        // confirmation that arrives when no mic1 speak is pending.
        ScreenSharingHostAgentJNI.setSpeak(true);
        String str = "100070_ok_" + mAccountId + "_mic 1 startspeak成功";
        KeyEventWrite.write(str);
        if (mOperation == OperationCode.MIC_1_SPEAK)
        {
            // The camera is started in both branches; only the reported code differs, depending on
            // whether stopview failed in mic1Speak.
            if (mic1SpeakStatus)
            {
                startCamera(mMediaView.getMic1SendSurfaceView());
                CustomLog.d(TAG, "mic 1 发言成功");
                mOperation = -1;
                mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.MIC_1_SPEAK_SUC, null);
            }
            else
            {
                startCamera(mMediaView.getMic1SendSurfaceView());
                CustomLog.d(TAG, "mic 1 发言虽然返回成功，但中途存在失败的情况，所以返回FAILURE");
                mOperation = -1;
                mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.MIC_1_SPEAK_FAILURE, null);
            }
        }
        else
        {
            CustomLog.d(TAG, "不处于OPERATE_MIC_1_SPEAK_PENDING状态，故不处理此返回");
        }
    }

    private void handleMic1SpeakFailure()
    {
        CustomLog.d(TAG, "MEDIAPLAY_MAC1_NEW_SPEAK_FAILURE");
        ScreenSharingHostAgentJNI.setSpeak(false);
        String str = "100070_fail_" + mAccountId + "_mic 1 startspeak失败";
        KeyEventWrite.write(str);
        if (mOperation == OperationCode.MIC_1_SPEAK)
        {
            CustomLog.d(TAG, "mic 1 发言失败");
            mOperation = -1;
            // Tears down the send stream started in mic1Speak; mStatus keeps MIC_1_SPEAK.
            SipSdkJni.stopspeak(1);
            mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.MIC_1_SPEAK_FAILURE, null);
        }
        else
        {
            CustomLog.d(TAG, "不处于OPERATE_MIC_1_SPEAK_PENDING状态，故不处理此返回");
        }
    }

    private void handleMic2SpeakSuc()
    {
        CustomLog.d(TAG, "MEDIAPLAY_MAC2_NEW_SPEAK_SUC");
        // Same as handleMic1SpeakSuc for mic 2, gated on the MIC_2_SPEAK operation.
        ScreenSharingHostAgentJNI.setSpeak(true);
        String str = "100070_ok_" + mAccountId + "_mic 2 startspeak成功";
        KeyEventWrite.write(str);
        if (mOperation == OperationCode.MIC_2_SPEAK)
        {
            if (mic2SpeakStatus)
            {
                startCamera(mMediaView.getMic2SendSurfaceView());
                CustomLog.d(TAG, "mic 2 发言成功");
                mOperation = -1;
                mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.MIC_2_SPEAK_SUC, null);
            }
            else
            {
                startCamera(mMediaView.getMic2SendSurfaceView());
                CustomLog.d(TAG, "mic 2 发言虽然返回成功，但中途存在失败的情况，所以返回FAILURE");
                mOperation = -1;
                mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.MIC_2_SPEAK_FAILURE, null);
            }
        }
        else
        {
            CustomLog.d(TAG, "不处于OPERATE_MIC_2_SPEAK_PENDING状态，故不处理此返回");
        }
    }

    private void handleMic2SpeakFailure()
    {
        CustomLog.d(TAG, "MEDIAPLAY_MAC2_NEW_SPEAK_FAILURE");
        ScreenSharingHostAgentJNI.setSpeak(false);
        String str = "100070_fail_" + mAccountId + "_mic 2 startspeak失败";
        KeyEventWrite.write(str);
        if (mOperation == OperationCode.MIC_2_SPEAK)
        {
            CustomLog.d(TAG, "mic 2 发言失败! ");
            mOperation = -1;
            // Stops the mic2 send stream; mStatus keeps MIC_2_SPEAK.
            SipSdkJni.stopspeak(2);
            mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.MIC_2_SPEAK_FAILURE, null);
        }
        else
        {
            CustomLog.d(TAG, "不处于OPERATE_MIC_2_SPEAK_PENDING状态，故不处理此返回");
        }
    }

    private void handleMic1RequestRender()
    {
        // A missing GL surface is only logged; the request is then dropped.
        if (null != mMediaView.getMic1RecGLSurfaceView())
        {
            mMediaView.getMic1RecGLSurfaceView().requestRender();
        }
        else
        {
            CustomLog.d(TAG, "mic1RecGLSurfaceView未初始化");
        }
    }

    private void handleMic2RequestRender()
    {
        if (null != mMediaView.getMic2RecGLSurfaceView())
        {
            mMediaView.getMic2RecGLSurfaceView().requestRender();
        }
        else
        {
            CustomLog.d(TAG, "mic2RecGLSurfaceView未初始化");
        }
    }
    private void handleMic1ShareDocRequestRender()
    {
        if(null != mMediaView.getMic1ShareDocGLSurfaceView())
        {
            mMediaView.getMic1ShareDocGLSurfaceView().requestRender();
        }
        else
        {
            CustomLog.d(TAG, "mic1RecGLSurfaceView未初始化");
        }
    }
    private void handleMic2ShareDocRequestRender()
    {
        if(null != mMediaView.getMic2ShareDocGLSurfaceView())
        {
            mMediaView.getMic2ShareDocGLSurfaceView().requestRender();
        }
        else
        {
            CustomLog.d(TAG, "mic2RecGLSurfaceView未初始化");
        }
    }

    private void handleReleaseSuc()
    {
        CustomLog.d(TAG, "MEDIAPLAY_RELEASE_SUC");
        // Frees mOperation and reports; no other state changes.
        mOperation = -1;
        mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.RELEASE_SUC, null);
    }

    private void handleReleaseFailure()
    {
        CustomLog.d(TAG, "MEDIAPLAY_RELEASE_FAILURE");
        mOperation = -1;
        mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.RELEASE_FAILURE, null);
    }

    // Runs the preview restart in a later message, after stopCameraDisplay has stopped the old
    // preview in the current one.
    private Handler previewHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case CameraPreview.RESET_PREVIEWSIZE:
                    handleDoChangePreviewSize();
                    break;
                default:
                    break;
            }
        };
    };

    private void handleChangePreviewSizeToVga()
    {
        // Acts only while a mic is speaking, not while sharing. It sets 640x480 (640x360 for m1s),
        // stops the preview while keeping the camera open, and queues RESET_PREVIEWSIZE so
        // reSetPreviewSize restarts speaking and preview at the new size.
        if (!(mStatus == StatusCode.MIC_1_SPEAK) && !(mStatus == StatusCode.MIC_2_SPEAK))
        {
            CustomLog.d(TAG, "不处于发言状态，暂不处理分辨率变化消息 To VGA");
        }
        else
        {
            CustomLog.d(TAG, "准备切换camera preview到VGA");
            if (mMediaPlaySDKListener != null)
            {
                // The listener hears CHANGE_TO_VGA before the camera is touched.
                mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.CHANGE_TO_VGA, null);
            }
            mPreViewWidth = 640;
            if(mDeviceType.toLowerCase().equals("m1s"))
            {
                mPreViewHeight = 360;
            }
            else
            {
                mPreViewHeight = 480;
            }
            CustomLog.e(TAG, "mPreViewWidth=" + mPreViewWidth + "mPreViewHeight=" + mPreViewHeight);
            //先暂停当前的预览，再重新设置resolution，启动预览
            stopCameraDisplay();
            previewHandler.sendEmptyMessage(CameraPreview.RESET_PREVIEWSIZE);
        }
    }

    private void handleChangePreviewSizeToQvga()
    {
        // Same flow as the VGA switch with 320x240, or 320x184 for m1s; at 320x184 the NV21 buffer
        // is 320*184*12/8 = 88320 bytes.
        if (!(mStatus == StatusCode.MIC_1_SPEAK) && !(mStatus == StatusCode.MIC_2_SPEAK))
        {
            CustomLog.d(TAG, "不处于发言状态，暂不处理分辨率变化消息 To QVGA");
        }
        else
        {
            CustomLog.d(TAG, "准备切换camera preview到QVGA");
            if (mMediaPlaySDKListener != null)
            {
                mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.CHANGE_TO_QVGA, null);
            }
            mPreViewWidth = 320;
            if(mDeviceType.toLowerCase().equals("m1s"))
            {
                mPreViewHeight = 184;
            }
            else
            {
                mPreViewHeight = 240;
            }
            CustomLog.e(TAG, "mPreViewWidth=" + mPreViewWidth + "mPreViewHeight=" + mPreViewHeight);
            //先暂停当前的预览，再重新设置resolution，启动预览
            stopCameraDisplay();
            previewHandler.sendEmptyMessage(CameraPreview.RESET_PREVIEWSIZE);
        }
    }
    
    /**
     * 拨测使用：上行网络差
     */
    private void handleRemoteNetworkPoor()
    {
        if (mMediaPlaySDKListener != null)
        {
            mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.MEDIAPLAY_REMOTE_NETWORK_POOR, null);
        }
    }

    private void stopCameraDisplay()
    {
        // Stops and detaches the preview but leaves mCamera open, so startCameraDisplay can
        // restart it with new parameters without reopening. Unlike stopPreview, it reports
        // CAMERA_OPEN_FAILED when stopping throws and leaves startPreviewStatus unchanged.
        CustomLog.e(TAG, "停止预览");
        isWatchCamera = false;
        recoverCameraHandler.removeMessages(0);
        try
        {
            if (mCamera != null)
            {
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
                mCamera.setPreviewDisplay(null);
                mCamera.addCallbackBuffer(null);
                mCamera.setPreviewCallbackWithBuffer(null);
                String str = "100064_ok_" + mAccountId + "_停止预览成功";
                KeyEventWrite.write(str);
            }
        }
        catch (Exception e)
        {
            CustomLog.d(TAG, "停止预览异常：" + e.toString());
            mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.CAMERA_OPEN_FAILED, null);
            e.printStackTrace();
            String str = "100064_fail_" + mAccountId + "_停止预览失败";
            KeyEventWrite.write(str);
        }
    }
    
    private void handleLocalNetworkPoor()
    {
        // This and the following handlers each forward one engine notice to the listener without
        // changing state, and they skip the call when the listener is null.
        if (mMediaPlaySDKListener != null)
        {
            mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.MEDIAPLAY_LOCAL_NETWORK_POOR, null);
        }
    }
    
    private void handleAllNetworkPoor()
    {
        if (mMediaPlaySDKListener != null)
        {
            mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.MEDIAPLAY_ALL_NETWORK_POOR, null);
        }
    }
    
    private void handleGetNetInfo()
    {
        if (mMediaPlaySDKListener != null)
        {
            mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.MEDIAPLAY_GET_NET_INFO, null);
        }
    }
    
    private void handleNotifyAudioMode()
    {
        if (mMediaPlaySDKListener != null)
        {
            mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.MEDIAPLAY_NOTIFY_AUDIO_TYPE, null);
        }
    }
    
    private void handleMediaPlayAudioInDeviceInitFailed()
    {
        if (mMediaPlaySDKListener != null)
        {
            mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.MEDIAPLAY_AUDIO_IN_DEVICE_INIT_FAILED, null);
        }
    }
    
    private void handleMediaPlayAudioOutDeviceInitFailed()
    {
        if (mMediaPlaySDKListener != null)
        {
            mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.MEDIAPLAY_AUDIO_OUT_DEVICE_INIT_FAILED, null);
        }
    }
    
    private void handleDoChangePreviewSize()
    {
        reSetPreviewSize();
    }
    
    private void reSetPreviewSize()
    {
        CustomLog.d(TAG, "reSetPreviewSize width = " + mPreViewWidth + "; height = " + mPreViewHeight);
        // Only the speak states are restarted. reStartspeak returns the mic id (1 or 2) on
        // success, and only then is the preview restarted at the new size; on failure the camera
        // watchdog restarts it.
        if (mStatus == StatusCode.MIC_1_SPEAK)
        {
            int result = SipSdkJni.reStartspeak(1);
            if (result == 1)
            {
                startCameraDisplay(mMediaView.getMic1SendSurfaceView().getHolder());
                String str = "100072_ok_" + mAccountId + "_RESTARTSPEAK成功";
                KeyEventWrite.write(str);            
            }
            else
            {
                String str = "100072_fail_" + mAccountId + "_RESTARTSPEAK失败";
                KeyEventWrite.write(str);                
                // A failure sends the watchdog message immediately, so recovery begins without
                // waiting 5 s.
                recoverCameraHandler.sendEmptyMessage(0);
            }
        }
        else if (mStatus == StatusCode.MIC_2_SPEAK)
        {
            int result = SipSdkJni.reStartspeak(2);
            if (result == 2)
            {
                startCameraDisplay(mMediaView.getMic2SendSurfaceView().getHolder());
                String str = "100072_ok_" + mAccountId + "_RESTARTSPEAK成功";
                KeyEventWrite.write(str);
            }
            else
            {
                String str = "100072_fail_" + mAccountId + "_RESTARTSPEAK失败";
                KeyEventWrite.write(str);
                recoverCameraHandler.sendEmptyMessage(0);
            }
        }
    }
    
    // Restarts preview on the camera kept open by stopCameraDisplay: it attaches the holder,
    // applies the new size, queues one NV21 buffer, starts preview and arms the watchdog. Unlike
    // startPreview, it opens no camera, resets no surface and leaves startPreviewStatus unchanged.
    private void startCameraDisplay(SurfaceHolder holder)
    {
        try
        {
            if((holder!=null)&&mCamera!=null)
            {
                CustomLog.e(TAG, "开启预览！");
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                mCamera.setPreviewDisplay(holder);
            }
        } catch (Exception e)
        {
            CustomLog.e(TAG, "开启预览异常：" + e.toString());
            e.printStackTrace();
        }
        Camera.Parameters parameter = null;
        try
        {
            // A missing camera and a rejected size both end in CAMERA_OPEN_FAILED here, because
            // any exception is caught.
            parameter = mCamera.getParameters();
            parameter.setPreviewSize(mPreViewWidth, mPreViewHeight);
            CustomLog.d(TAG, "parameter="+parameter.toString());
            mCamera.setParameters(parameter);
        }
        catch (Exception e)
        {
            CustomLog.e(TAG, e.toString());
            mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.CAMERA_OPEN_FAILED, null);
            return;
        }
        
        /******************日志输出相关*******************/
        // Get the supported preview formats
        List<Integer> previewFormates = parameter.getSupportedPreviewFormats();
        
        for (Integer previewFormat : previewFormates)
        {
            switch (previewFormat)
            {
            case ImageFormat.NV16:
                CustomLog.i(TAG, "support format " + "NV16," + previewFormat.intValue());
                break;
            case ImageFormat.NV21:
                CustomLog.i(TAG, "support format " + "NV21," + previewFormat.intValue());
                break;
            case ImageFormat.RGB_565:
                CustomLog.i(TAG, "support format " + "RGB_565," + previewFormat.intValue());
                break;
            case ImageFormat.YUY2:
                CustomLog.i(TAG, "support format " + "YUY2," + previewFormat.intValue());
                break;
            case ImageFormat.YV12:
                CustomLog.i(TAG, "support format " + "YV12," + previewFormat.intValue());
                break;
            case ImageFormat.JPEG:
                CustomLog.i(TAG, "support format " + "JPEG," + previewFormat.intValue());
                break;
            default:
                CustomLog.i(TAG, "support format unknown");
                break;
            }
        }
        
        int format = parameter.getPreviewFormat();
        if (ImageFormat.NV21 != format)
        {
            CustomLog.i(TAG, "start camera preview fail, it's image format not NV21");
            return;
        }
        else
        {
            CustomLog.i(TAG, "preview image format:" + format);
        }
        /*******************************************/
        
        final int bitsPerPixel = ImageFormat.getBitsPerPixel(format);
        // For m1s at VGA this is 640*360*12/8 = 345600 bytes.
        final int bufSize = mPreViewWidth * mPreViewHeight * bitsPerPixel / 8;
        CustomLog.i(TAG, "size heigth:" + mPreViewHeight + ",size width:" + mPreViewWidth + ", bpp:" + bitsPerPixel
                + ",bufferSize:" + bufSize);
        
        byte[] data = new byte[bufSize];
        mCamera.addCallbackBuffer(data);
        try
        {
            mCamera.setPreviewCallbackWithBuffer(mPreviewCallBack);
            
            // The supported sizes are only logged.
            List<Camera.Size> previewsizes = mCamera.getParameters().getSupportedPreviewSizes();
            for (int i = 0; i < previewsizes.size(); i++)
            {
                Camera.Size s = previewsizes.get(i);
                CustomLog.i(TAG, "PreviewSize,width: " + s.width + " height:" + s.height);
            }
            
            mCamera.setParameters(parameter);
            
        } catch (Exception e)
        {
            CustomLog.e(TAG, "操作摄像头异常：" + e.toString());
        }
        try
        {
            mCamera.startPreview();
            String str = "100063_ok_" + mAccountId + "_开启预览成功";
            KeyEventWrite.write(str);
        }
        catch (Exception e)
        {
            CustomLog.d(TAG, "开启预览失败");
            e.printStackTrace();
            String str = "100063_fail_" + mAccountId + "_开启预览失败";
            KeyEventWrite.write(str);
        }
        
        CustomLog.d(TAG, "startPreview mSendCameraData="+mSendCameraData);
        
        CustomLog.d(TAG, "1秒后如果没有pushFrame,将重启预览");
        isWatchCamera = true;
        recoverCameraHandler.removeMessages(0);
        recoverCameraHandler.sendEmptyMessageDelayed(0, RECOVER_CAMERA_DELAY_TIME);
        CustomLog.e(TAG, "启动preview成功");
    }

    // Single callback for all results; resp is null except for SHARE_NAME_CHANGE, which carries
    // the new name as a String.
    public interface MediaPlaySDKListener
    {
        public void onStatus(int nStatusCode, Object resp);

    }
    
    /**
     * 调整加载需要加载的库路径
     */
    private String adjustLibPath()
    {
        // Looks for libRDCodec.so in the app's lib directory under /data/data and returns that
        // directory if the file is there; otherwise an empty string is passed on to SetInitParam.
        String path = "/data/data/" + mContext.getPackageName() + "/lib";
        CustomLog.d(TAG, "libRDCodecPath = " + path);
        File file = new File(path + "/libRDCodec.so");
        if (!file.exists())
        {
            CustomLog.e(TAG, "没有找到libRDCodec.so");
            path = "";
        }
        else
        {
            CustomLog.d(TAG, "使用" + path + "下的libRDCodec.so");
        }
        return path;
    }
    
    // Runs share start, stop and rename on the handler's thread, in the order the agent reported
    // them.
    private Handler shareDocHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case ShareMsgWhat.SHARE_DOC:
                    shareDoc(msg.arg1, msg.arg2);
                    break;
                case ShareMsgWhat.STOP_SHARE_DOC:
                    stopShareDoc();
                    break;
                case ShareMsgWhat.NAME_CHANGED:
                    CustomLog.d(TAG, "ON_NAME_CHANGED");
                    // msg.obj holds the name given to OnNameChanged.
                    mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.SHARE_NAME_CHANGE, (String) msg.obj);
                    break;
                default:
                    break;
            }
        };
    };

    private void shareDoc(int height, int width)
    {
        CustomLog.d(TAG, "屏幕分享，从PC端得知宽：" + width + ";高：" + height);
        CustomLog.d(TAG, "开始文档共享");
        // Only a speaking mic can start sharing. The listener hears START_SHARE_DOC, the camera is
        // closed, and then mStatus, the view and the engine switch to the share path. Outside the
        // speak states the request is dropped without telling the agent.
        if (!(mStatus == StatusCode.MIC_1_SPEAK) && !(mStatus == StatusCode.MIC_2_SPEAK))
        {
            CustomLog.d(TAG, "当前不处于发言状态，不进行文档共享");
        }
        else
        {
            mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.START_SHARE_DOC, null);
            stopPreview();
            if (mStatus == StatusCode.MIC_1_SPEAK)
            {
                CustomLog.d(TAG, "在mic1上进行文档共享  currentSetVisuableMicId = "+currentSetVisuableMicId);
                mStatus = StatusCode.MIC_1_SHARE_DOC;
                mMediaView.mic1ShareDoc();
                SipSdkJni.startShareDoc(1,width,height);
            }
            else if (mStatus == StatusCode.MIC_2_SPEAK)
            {
                CustomLog.d(TAG, "在mic2上进行文档共享");
                mStatus = StatusCode.MIC_2_SHARE_DOC;
                mMediaView.mic2ShareDoc();
                SipSdkJni.startShareDoc(2,width,height);
            }
            String str = "100061_ok_" + mAccountId + "_开始屏幕分享成功";
            KeyEventWrite.write(str);
        }
    }

    private void stopShareDoc()
    {
        // Reverses shareDoc: the engine stops sharing, the view returns to send mode and the
        // camera reopens on the send surface. startPreview runs while mStatus is still the share
        // state, so its send-surface reset is skipped, and mStatus returns to speaking afterwards.
        // In other states nothing changes except the key-event record.
        if (mStatus == StatusCode.MIC_1_SHARE_DOC)
        {
            CustomLog.d(TAG, "停止MIC1上文档共享");
            SipSdkJni.stopShareDoc(1);
            mMediaView.mic1SendAndMic2Rec();
            stopPreview();
            startPreview(mMediaView.getMic1SendSurfaceView().getHolder());
            mStatus = StatusCode.MIC_1_SPEAK;
            mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.STOP_SHARE_DOC, null);
        }
        else if (mStatus == StatusCode.MIC_2_SHARE_DOC)
        {
            CustomLog.d(TAG, "停止MIC2上文档共享");
            SipSdkJni.stopShareDoc(2);
            mMediaView.mic1RecAndMic2Send();
            stopPreview();
            startPreview(mMediaView.getMic2SendSurfaceView().getHolder());
            mStatus = StatusCode.MIC_2_SPEAK;
            mMediaPlaySDKListener.onStatus(MediaPlaySDKReturnCode.STOP_SHARE_DOC, null);
        }
        String str = "100062_ok_" + mAccountId + "_停止屏幕分享成功";
        KeyEventWrite.write(str);
    }
    
    //菜单状态变化广播接收者
    private final String MENU_SHOW = "cn.obvolor.menumanager.show";
    // Actions of the menu broadcasts watched here; the receiver is registered in the constructor
    // and unregistered in release().
    private final String MENU_HIDE = "cn.obvolor.menumanager.hide";
    // True while the menu is shown and for 10 s after it hides; resolution codes 17 and 18 are
    // skipped meanwhile.
    private boolean mIsMenuShow = false;
    
    /**
     * 重置标记消息
     * 0 ： 代表是显示
     * 1 ： 代表隐藏
     */
    private Handler mNotifyMenuStatusChangeHandler = new Handler()
    {
    	public void handleMessage(Message msg)
    	{
    		if(msg.what== 0)
    		{
    			CustomLog.d(TAG, "将菜单状态记录为显示");
    			mIsMenuShow = true;
    		}else
    		{
    			CustomLog.d(TAG, "将菜单状态记录为隐藏");
    			mIsMenuShow = false;
    		}
    	}
    };
    
  //用于接收菜单状态变化
    private BroadcastReceiver mMenuStatusWatchReceiver = new BroadcastReceiver()
    {
        // Each broadcast cancels any pending show or hide message, so the latest one wins: show,
        // then hide, then show within 10 s leaves the menu marked shown, and the delayed hide
        // never lands.
        public void onReceive(Context context, Intent intent)
        {
            CustomLog.d(TAG, "收到菜单状态变化广播");
            if (intent.getAction().equals(MENU_SHOW))
            {
            	/**
            	 *菜单显示后立即记录为显示状态
            	 */
                mNotifyMenuStatusChangeHandler.removeMessages(0);
                mNotifyMenuStatusChangeHandler.removeMessages(1);
                mNotifyMenuStatusChangeHandler.sendEmptyMessage(0);
                
            }
            else if (intent.getAction().equals(MENU_HIDE))
            {
            	/**
            	 * 菜单隐藏10s后才记录为隐藏状态
            	 */
                mNotifyMenuStatusChangeHandler.removeMessages(0);
                mNotifyMenuStatusChangeHandler.removeMessages(1);
                mNotifyMenuStatusChangeHandler.sendEmptyMessageDelayed(1,DELAY_VGA_CHANGE_TIME);
            }
        }
    };
    
    // A registration error is only logged, and the menu flag then stays false.
    private void registeMenuStatusWatchReceiver()
    {
    	CustomLog.d(TAG, "registeMenuStatusWatchReceiver");
    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction(MENU_SHOW);
    	intentFilter.addAction(MENU_HIDE);
    	try
        {
            CustomLog.d(TAG, "注册菜单状态监听广播");
            mContext.registerReceiver(mMenuStatusWatchReceiver, intentFilter);
        }
        catch (Exception e)
        {
            CustomLog.d(TAG, "注册菜单状态监听广播异常:" + e.toString());
        } 
    }
    
    // Errors, such as unregistering a receiver that was never registered, are logged and ignored.
    private void unRegisteMenuStatusWatchReceiver()
    {
    	CustomLog.d(TAG, "unRegisteMenuStatusWatchReceiver");
    	try
        {
    		CustomLog.d(TAG, "反注册菜单状态监听广播");
			mContext.unregisterReceiver(mMenuStatusWatchReceiver);
		}
        catch (Exception e)
        {
			CustomLog.d(TAG, "反注册菜单状态监听广播异常：" + e.toString());
		}
    }
    
    // 10 000 ms: both the start-up delay before resolution changes are honoured and the delay
    // before a hidden menu counts as hidden.
    private static final int DELAY_VGA_CHANGE_TIME = 10*1000;
    // 5000 ms without a preview frame triggers one camera recovery step.
    private static final int RECOVER_CAMERA_DELAY_TIME = 5*1000;

}
