package com.valmezo.netphone.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import com.valmezo.netphone.NetPhoneApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class AndroidUtil {

	/** 外部存储最少可用空间 10M */
	private static final long MIN_EX_STORAGE = 10L * 1024 * 1024;

	public static String getString(int resId) {
		return NetPhoneApplication.getContext().getString(resId);
	}

	/**
	 * 外部存储可用空间是否不少于10M
	 */
	public static boolean availableExStorageMemory() {
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		return dir.getUsableSpace() >= MIN_EX_STORAGE;
	}

	public static int getNumCores() {
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * CPU最高频率（KHz），读取失败时为"0"
	 */
	public static String getCpuFrequence() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			String line = reader.readLine();
			return line == null ? "0" : line.trim();
		} catch (Exception e) {
			LogUtil.d("读取CPU频率失败:" + e.getMessage());
			return "0";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 总内存（M）
	 */
	public static float getTotalMemory(Context context) {
		return memoryInfo(context).totalMem / 1024f / 1024f;
	}

	/**
	 * 可用内存（M）
	 */
	public static float getFreeMemory(Context context) {
		return memoryInfo(context).availMem / 1024f / 1024f;
	}

	public static int dp2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private static ActivityManager.MemoryInfo memoryInfo(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info;
	}
}
