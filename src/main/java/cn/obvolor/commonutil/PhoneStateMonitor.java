/*
 * A lazily created singleton keeps the latest Wi-Fi RSSI and link speed and the cellular GSM
 * signal strength, fed by three sources. The sources are a Wi-Fi RSSI_CHANGED broadcast, a
 * TelephonyManager signal listener, and a java.util.Timer whose ticks post to a Handler that
 * re-reads WifiInfo. Broadcast and telephony updates notify every registered listener, while timer
 * polls only refresh the cached values. getRSSI and getLinkSpeed pick a cached value from
 * NetConnectHelper's network type code. release undoes every registration and clears the singleton
 * so the next getInstance builds a new one.
 */
package cn.obvolor.commonutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import cn.obvolor.log.CustomLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneStateMonitor {

    /** log */
    private static final String TAG = "PhoneStateMonitor";

    // 单实例
    private static PhoneStateMonitor mInstance = null;

    /**
     * Application context taken from whatever context the first getInstance passed; used for
     * system services, the receiver and NetConnectHelper lookups.
     */
    private Context mContext;

    private static Handler mHandler = null;

    /**
     * Timer period in milliseconds; only setRefreshTime changes it, and only to a positive value.
     */
    private int refreshTime = 3000; // 默认3s自动刷新

    /**
     * Becomes null in release, after which addListener and removeListener only log an error.
     */
    private List<SignalStrengthChangerListener> mPhoneStateMonitorList = null;
    
    // Store signal strength
    
    private int mSignalStrength = 99;
    
    // Wifi状态
    private WifiInfo wifiInfo = null;
    private TelephonyManager telephoneManager = null;
    private WifiManager wifiManager = null;
    private MyPhoneStateListener mPhoneStateListener;
    /**
     * Wi-Fi values stay at -200 and 0 until a WifiInfo read succeeds.
     */
    private int mRSSI = -200;
    private int mLinkSpeed = 0;

    public interface SignalStrengthChangerListener {
        void onStrengthChanged();
    }

    // 私有化，为了单实例
    private PhoneStateMonitor(Context context) {
        CustomLog.d(TAG, "构造函数");
        mContext = context.getApplicationContext();
        if (mPhoneStateMonitorList == null) {
            mPhoneStateMonitorList = new ArrayList<SignalStrengthChangerListener>();
        }
        wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
       
        wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
        	mRSSI = wifiInfo.getRssi();
        	mLinkSpeed = wifiInfo.getLinkSpeed();
        }
        CustomLog.d(TAG, "初始值:mRSSI = " + mRSSI +" mLinkSpeed= "+ mLinkSpeed);
        // mReceiver is built by its field initializer before this constructor body runs, so it is
        // non-null by the time it is registered here.
        registerBroadcastReceiver(mContext);
        
        mPhoneStateListener = new MyPhoneStateListener();
        telephoneManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        telephoneManager.listen(mPhoneStateListener,
                PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        
        
        // Handler() binds to the Looper of the thread that first calls getInstance, so that thread
        // must have one; handleMessage runs there while the Timer fires on its own thread.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                CustomLog.d(TAG, "handleMessage");
                // A tick that posted just as release ran arrives after wifiManager is cleared.
                if (wifiManager == null) {
                    return;
                }
                wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo == null) {
                    return;
                }

                mRSSI = wifiInfo.getRssi();
                mLinkSpeed = wifiInfo.getLinkSpeed();
                CustomLog.d(TAG, "handleMessage, mRSSI= " + mRSSI + " mLinkSpeed= "+ mLinkSpeed);
            };
        };
        // Started last so the first tick, which runs with zero delay, already finds mHandler set.
        startTimer();
    }

    /**
     * 以单例模式获取实例对象
     * 
     * @param context
     * @return
     */
    public synchronized static PhoneStateMonitor getInstance(Context context) {
        // Only the application context of the first call is kept. Later calls return the same instance until
        // release clears mInstance.
        if (mInstance == null) {
            CustomLog.d(TAG, "getInstance new PhoneStateMonitor ");
            mInstance = new PhoneStateMonitor(context);
        }
        return mInstance;
    }

    // 自定义刷新时间
    public void setRefreshTime(int time) {
        CustomLog.d(TAG, "setRefreshTime");
        // A zero or negative time is ignored; for example setRefreshTime(0) keeps 3000. A positive
        // one replaces the timer, and the new timer ticks at once.
        if (time > 0) {
            refreshTime = time;
            cancelTimer();
            startTimer();
        }
    }

    private Timer timer = null;
    private TimerTask task = null;

    // 开始定时器
    private void startTimer() {
        CustomLog.d(TAG, "startTimer");
        try {
            // Each call builds a new Timer, so callers cancel the old one first, as setRefreshTime
            // does, to avoid two timers posting.
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    CustomLog.d(TAG, "timer运行");
                    // Read into a local once, so a release that nulls mHandler after the check
                    // cannot turn the send into a NullPointerException.
                    Handler handler = mHandler;
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                }
            };
            // First run immediately, then one run every refreshTime ms after the previous run
            // starts; any scheduling failure is only logged.
            timer.schedule(task, 0, refreshTime);
        } catch (Exception e) {
            CustomLog.e(TAG, "startTimer " + e);
        }
    }

    // 取消定时器
    private void cancelTimer() {
        CustomLog.d(TAG, "cancelTimer");
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            CustomLog.e(TAG, "cancelTimer " + e);
        }
    }

    // 独立模块增加监听器
    public void addListener(SignalStrengthChangerListener listener) {
        CustomLog.d(TAG, "addListener");
        if (mPhoneStateMonitorList != null && listener != null) {
            // contains uses equals, so adding the same listener twice keeps one entry. The
            // notification that follows calls all listeners, not only the new one.
            if (!mPhoneStateMonitorList.contains(listener)) {
                mPhoneStateMonitorList.add(listener);
            }
            autoGetStrength();// 获取一次强度
        } else {
            CustomLog.e(TAG, "mPhoneStateMonitorList为空或者listener为空");
        }
    }

    // 独立模块移除监听器
    public void removeListener(SignalStrengthChangerListener listener) {
        CustomLog.d(TAG, "removeListener");
        if (mPhoneStateMonitorList != null && listener != null) {
            if (mPhoneStateMonitorList.contains(listener)) {
                mPhoneStateMonitorList.remove(listener);
            }
        } else {
            CustomLog.e(TAG, "mPhoneStateMonitorList为空或者listener为空");
        }
    }

    /**
     * 注册wifi信号强度广播
     * 
     * @param context
     */
    private void registerBroadcastReceiver(Context context) {
        CustomLog.d(TAG, "registerBroadcastReceiver");
        try {
            if (context != null && mReceiver != null) {
                IntentFilter mFilter = new IntentFilter();
                mFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);  
                context.registerReceiver(mReceiver, mFilter);
            }
        } catch (Exception e) {
            CustomLog.e(TAG, "registerBroadcastReceiver " + e);
        }
    }

    /**
     * 反注册广播
     * 
     * @param context
     */
    private void unregisterBroadcastReceiver(Context context) {
        CustomLog.d(TAG, "unregisterBroadcastReceiver");
        try {
            if (context != null && mReceiver != null) {
                // Android throws IllegalArgumentException for a receiver that is not registered;
                // the catch below turns that into a log line.
                context.unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            CustomLog.e(TAG, "unregisterBroadcastReceiver " + e);
        }
    }

    // 广播接收器
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {    // 信号强度发生变化
            	CustomLog.d(TAG, "收到android.net.wifi.RSSI_CHANGED");
            	if (wifiManager == null) {
            		CustomLog.e(TAG, "wifiManager==null");
            		return;
            	}
                wifiInfo = wifiManager.getConnectionInfo();
                // With no WifiInfo or a null BSSID, the earlier RSSI and link speed stay cached
                // and no listener is called.
                if (wifiInfo == null || wifiInfo.getBSSID() == null) {
                	CustomLog.e(TAG, "wifiInfo==null");
                    return;
                }
                
                mRSSI = wifiInfo.getRssi();                //获取rssi的信号强度值  
                mLinkSpeed = wifiInfo.getLinkSpeed();
                CustomLog.d(TAG, "更新值  mRSSI = " + mRSSI +" mLinkSpeed= "+ mLinkSpeed);
                autoGetStrength();// 信号变化通知
            }
        }
    };

    // 通知所有监听器信号强度变化
    private void autoGetStrength() {
        CustomLog.d(TAG, "autoGetStrength ");
        if (null != mPhoneStateMonitorList) {
            for (SignalStrengthChangerListener listener
                    : new ArrayList<SignalStrengthChangerListener>(mPhoneStateMonitorList)) {
                listener.onStrengthChanged();
            }
        }
    }

    /**
     * 获取信号强度值
     * 
     * @return
     */
    public int getRSSI() {
        CustomLog.d(TAG, "getRSSI ");
        // The type is looked up up to three times. For example, with type 3 the first test fails,
        // the second succeeds and mSignalStrength is returned (99 before any callback); any type
        // other than 2, 3 or 4 gives -1.
        if (NetConnectHelper.getNetWorkType(mContext) == 2) {
            return mRSSI;
        }else if(NetConnectHelper.getNetWorkType(mContext) == 3 || NetConnectHelper.getNetWorkType(mContext) == 4){
            return mSignalStrength;
        }
        return -1;
    }

    /**
     * 获取连接速度
     * 
     * @return
     */
    public int getLinkSpeed() {
        CustomLog.d(TAG, "getLinkSpeed ");
        // Only type 2 reports the cached Wi-Fi link speed; every other type gives 0.
        if (NetConnectHelper.getNetWorkType(mContext) == 2 ) {
        	return mLinkSpeed;
        }
        return 0;
    }

    /**
     * After release, a kept reference to this instance still answers getRSSI and getLinkSpeed from
     * the last cached values but receives no further updates.
     */
    public void release() {
        CustomLog.d(TAG, "release");
        try {
            // Cancelling the timer stops further ticks, and the handler below then drops any message
            // already queued; one that a running tick posts later finds wifiManager null. Clearing mInstance lets the next getInstance build a fresh monitor
            // and register everything again.
            cancelTimer();
            unregisterBroadcastReceiver(mContext);
            if (mPhoneStateMonitorList != null) {
                mPhoneStateMonitorList.clear();
                mPhoneStateMonitorList = null;
            }
            if (telephoneManager != null && mPhoneStateListener != null) {
            	// LISTEN_NONE stops telephony callbacks before the references are dropped.
            	telephoneManager.listen(mPhoneStateListener,
                        PhoneStateListener.LISTEN_NONE);
                telephoneManager = null;
                mPhoneStateListener = null;
            }
            
            if (mHandler != null) {
            	mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            
            
            wifiManager = null;
            wifiInfo = null;
            mInstance = null;
        } catch (Exception e) {
            CustomLog.e(TAG, "release " + e);
        }
    }

    /**
     * 监听手机信号强度变化
     * 
     *
     */
    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            CustomLog.d(TAG, "onSignalStrengthsChanged,mSignalStrength = "+mSignalStrength);
            // The log line above prints the value before this assignment. Listeners are notified
            // whatever the current network type is.
            mSignalStrength = signalStrength.getGsmSignalStrength();
            autoGetStrength();
        }
    }

}
