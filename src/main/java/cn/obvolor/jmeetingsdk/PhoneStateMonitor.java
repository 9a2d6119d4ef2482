/*
 * Keeps the latest Wi-Fi RSSI and link speed and the cellular GSM signal strength in one shared
 * instance, and tells registered listeners when they change. Wi-Fi readings arrive through an
 * RSSI-changed broadcast and cellular readings through the telephony callback; both paths store
 * the value and then call every listener. A timer also refreshes the Wi-Fi values every 3 seconds
 * through a handler, but without notifying anyone. Callers read getRSSI and getLinkSpeed, which
 * pick a stored value by the current network type.
 */
package cn.obvolor.jmeetingsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.obvolor.commonutil.NetConnectHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneStateMonitor extends PhoneStateListener {

	/** Network type is unknown */
	public static final int NETWORK_CLASS_UNKNOWN = 0;

	public static final int NETWORK_CLASS_2_G = 2;

	public static final int NETWORK_CLASS_3_G = 3;

	public static final int NETWORK_CLASS_4_G = 4;

	private List<SignalStrengthChangerListener> mPhoneStateMonitorList = null;

	private String TAG = "PhoneStateMonitor";
	private static PhoneStateMonitor mInstance;
	private Context mContext;
	/**
	 * Held until the first telephony callback replaces it.
	 */
	private int mSignalStrength = 99;
	//WIFI 部分
	private NetworkInfo info;
	private ConnectivityManager connectivityManager;
	private int type;
	private WifiInfo wifiInfo = null;
	private TelephonyManager telephoneManager = null;
	private WifiManager wifiManager = null;
	/**
	 * The defaults -200 and 0 stay in place until a Wi-Fi reading succeeds; the constructor takes
	 * the first reading.
	 */
	private int mRSSI = -200;
	private int mLinkSpeed = 0;
	private Timer timer = null;
	private TimerTask task = null;
	private Handler mHandler = null;

	// 信息更新广播接收器
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 监听wifi信号强度变化
			if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
				Log.e(TAG, "收到" + WifiManager.RSSI_CHANGED_ACTION);
				wifiInfo = wifiManager.getConnectionInfo();
				// 是否连接了一个有效路由
				if (wifiInfo != null) {
					if (wifiInfo.getBSSID() != null) {
						mRSSI = wifiInfo.getRssi();
						mLinkSpeed = wifiInfo.getLinkSpeed();
						Log.e(TAG, "更新值  mRSSI = " + mRSSI + " mLinkSpeed= " + mLinkSpeed);
						autoGetStrength();
					}
				}
			}
		}
	};

	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		super.onSignalStrengthsChanged(signalStrength);
		Log.e(TAG, "onSignalStrengthsChanged,mSignalStrength = " + mSignalStrength);
		mSignalStrength = signalStrength.getGsmSignalStrength();
		autoGetStrength();
	}

	/**
	 * The first caller's context is kept and used to register the receiver; contexts passed by
	 * later callers are ignored.
	 */
	public static synchronized PhoneStateMonitor getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PhoneStateMonitor(context);
		}
		return mInstance;
	}

	private PhoneStateMonitor(Context context) {
		mContext = context;
		Log.e("PhoneState", "构造");
		mPhoneStateMonitorList = new ArrayList<SignalStrengthChangerListener>();
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 获取马上的wifi状况
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			mRSSI = wifiInfo.getRssi();
			mLinkSpeed = wifiInfo.getLinkSpeed();
		}
		Log.e("PhoneState", "初始值 .mRSSI = " + mRSSI + " mLinkSpeed= " + mLinkSpeed);

		IntentFilter mFilter = new IntentFilter();
		// 监听wifi信号强度变化
		mFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		context.registerReceiver(mReceiver, mFilter);

		// 2G 3G 部分
		telephoneManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Registers this object for signal-strength callbacks, which drive
		// onSignalStrengthsChanged.
		telephoneManager.listen(this, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

		// Built without a Looper argument, so it binds to the constructing thread's Looper, and
		// the constructor must run on a thread that has one.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				wifiInfo = wifiManager.getConnectionInfo();
				mRSSI = wifiInfo.getRssi();
				mLinkSpeed = wifiInfo.getLinkSpeed();
				Log.d(TAG, "handleMessage, mRSSI= " + mRSSI + " mLinkSpeed= "
						+ mLinkSpeed);
			}

		};
		// 每3秒刷新一次wifi信息
		timer = new Timer();
		task = new TimerTask() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		};
		// The first run fires at once and then every 3000 ms on the timer thread; posting to
		// mHandler moves the Wi-Fi read onto the handler's thread.
		timer.schedule(task, 0, 3000);
		Log.d(TAG, "timer运行");
	}

	/**
	 * Adds the listener only if no equal one is already present, then notifies all listeners at
	 * once so the new one sees the current values.
	 */
	public void addListener(SignalStrengthChangerListener listener) {
		if (null != mPhoneStateMonitorList) {
			Log.e("PhoneState", "非空");
		} else {
			Log.e("PhoneState", "空");
		}
		if (!mPhoneStateMonitorList.contains(listener)) {
			mPhoneStateMonitorList.add(listener);
		}
		Log.e(TAG, "addListener");
		autoGetStrength();
	}

	public void removeListener(SignalStrengthChangerListener listener) {
		if (mPhoneStateMonitorList.contains(listener)) {
			mPhoneStateMonitorList.remove(listener);
		}
		Log.e(TAG, "removeListener ");
	}

	private void autoGetStrength() {
		Log.e(TAG, "autoGetStrength ");
		for (SignalStrengthChangerListener l : mPhoneStateMonitorList) {
			l.onStrengthChanged();
		}
	}

	/**
	 * Network type 2 returns the Wi-Fi RSSI, types 3 and 4 return the GSM strength, and any other
	 * type returns -1.
	 */
	public int getRSSI() {
		int netType = NetConnectHelper.getNetWorkType(mContext);
		if (netType == 2) {
			return mRSSI;
		} else if (netType == 3
				|| netType == 4) {
			return mSignalStrength;
		} else {
			return -1;
		}
	}

	/**
	 * Link speed is reported only for network type 2; for every other type the result is 0.
	 */
	public int getLinkSpeed() {
		int netType = NetConnectHelper.getNetWorkType(mContext);
		
		if (netType == 2) {
			return mLinkSpeed;
		} else {
			return 0;
		}
	}

	/**
	 * Called with no data; implementations read the values back through getRSSI and getLinkSpeed.
	 */
	public interface SignalStrengthChangerListener {
		void onStrengthChanged();
	}
}
