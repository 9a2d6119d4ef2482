package com.valmezo.netphone.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.ui.activity.LoginWebViewAlertActivity;
import com.valmezo.netphone.ui.activity.MainFragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class NetWorkUtil {

	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;

	/** 用户自己是否已打开WiFi */
	public static boolean isMyOpenWiFi = false;

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * @return 0：无网络，1：WiFi，2：移动网络
	 */
	public static int checkNetworkType(Context context) {
		if (!isNetworkConnected(context)) {
			return NETWORK_NONE;
		}
		return isWifiConnected(context) ? NETWORK_WIFI : NETWORK_MOBILE;
	}

	/**
	 * 是否可以自动下载数据（仅WiFi下）
	 */
	public static boolean isCanDownLoadData() {
		return isWifiConnected(NetPhoneApplication.getContext());
	}

	/**
	 * 记下WiFi是否打开，打开时扫描周围WiFi，结果由 SCAN_RESULTS 广播送达
	 */
	public static void scanAroundInterNet(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		isMyOpenWiFi = wifi != null && wifi.isWifiEnabled();
		if (isMyOpenWiFi) {
			wifi.startScan();
		}
	}

	/**
	 * 周围有无密码的公共WiFi时，提示用户去连接
	 * 
	 * @return 周围是否有公共WiFi
	 */
	public static boolean isAroundWifiInternet(final Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> results = wifi == null ? null : wifi.getScanResults();
		String ssid = null;
		if (results != null) {
			for (ScanResult r : results) {
				String cap = r.capabilities == null ? "" : r.capabilities;
				if (!cap.contains("WEP") && !cap.contains("PSK") && !cap.contains("EAP")) {
					ssid = r.SSID;
					break;
				}
			}
		}
		if (ssid == null) {
			return false;
		}
		LogUtil.d("周围有公共WiFi:" + ssid);
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			MainFragmentActivity.isPopAroundDialog = true;
			new AlertDialog.Builder(context).setMessage("附近有公共WiFi：" + ssid + "，是否去连接？")
					.setPositiveButton("去连接", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
						}
					}).setNegativeButton("取消", null).show();
		}
		return true;
	}

	/**
	 * 网络合法性验证：访问NPS地址时被网关拦截（重定向或返回网页）则显示网关认证页面
	 */
	public static void checkNet() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(UrlConstant.NPS_ADDRESS_DNS).openConnection();
					conn.setInstanceFollowRedirects(false);
					conn.setConnectTimeout(UrlConstant.timeoutSocket);
					conn.setReadTimeout(UrlConstant.timeoutSocket);
					int code = conn.getResponseCode();
					String type = conn.getContentType();
					boolean gateway = (code >= 300 && code < 400) || (type != null && type.contains("text/html"));
					LogUtil.d("网络合法性验证 code=" + code + " type=" + type);
					if (!gateway) {
						return;
					}
					String html = "";
					if (code < 300) {
						html = read(conn.getInputStream());
					} else {
						String location = conn.getHeaderField("Location");
						if (location != null) {
							conn.disconnect();
							conn = (HttpURLConnection) new URL(location).openConnection();
							html = read(conn.getInputStream());
						}
					}
					Context context = NetPhoneApplication.getContext();
					Intent intent = new Intent(context, LoginWebViewAlertActivity.class);
					intent.putExtra(LoginWebViewAlertActivity.DATA_FROM_GUIDEPAGE, html);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception e) {
					LogUtil.e("网络合法性验证失败", e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	private static String read(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
