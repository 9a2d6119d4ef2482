/*
 * Reads the device's network state. getNetWorkType maps the active connection onto the NET_
 * constants, and getLocalIp finds the first non-loopback IPv4 address on an interface that is up.
 * Both methods are static and keep no state.
 */
package cn.obvolor.commonutil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.obvolor.log.CustomLog;

public class NetConnectHelper {

	private static final String TAG = "NetConnectHelper";

	/** No network. */
	public static final int NET_NONE = -1;
	public static final int NET_ETHERNET = 1;
	public static final int NET_WIFI = 2;
	public static final int NET_2G = 3;
	public static final int NET_3G = 4;
	public static final int NET_4G = 6;

	/** The type of the active network: -1 none, 1 wired, 2 wifi, 3 2G, 4 3G, 6 4G. */
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager, no active network, or a network that is not yet connected
		// all give NET_NONE.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_ETHERNET:
			return NET_ETHERNET;
		case ConnectivityManager.TYPE_WIFI:
			return NET_WIFI;
		case ConnectivityManager.TYPE_MOBILE:
			// GPRS, EDGE, CDMA and 1xRTT count as 2G and LTE as 4G; any other subtype, unknown
			// included, falls to 3G.
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return NET_2G;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return NET_4G;
			default:
				return NET_3G;
			}
		// Transport types other than ethernet, wifi and mobile give NET_NONE even when connected.
		default:
			return NET_NONE;
		}
	}

	/** The first IPv4 address of an interface that is up, loopback last; "127.0.0.1" when there is none. */
	public static String getLocalIp(Context context) {
		String loopback = "127.0.0.1";
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp()) {
					continue;
				}
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					// Loopback and IPv6 addresses are skipped, and the first match in enumeration
					// order wins.
					if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// Any exception while listing interfaces is logged, and the loopback fallback is
			// returned.
			CustomLog.e(TAG, "getLocalIp: " + e.getMessage());
		}
		return loopback;
	}
}
