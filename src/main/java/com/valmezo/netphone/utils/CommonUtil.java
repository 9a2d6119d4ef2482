package com.valmezo.netphone.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.constant.BizConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.qnbutel.R;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class CommonUtil {

	/** 两次点击间隔小于此值视为连击 */
	private static final long DOUBLE_CLICK_TIME = 500;
	/** 后台时重启呼叫服务的间隔 */
	private static final long RESTART_INTERVAL = 5 * 60 * 1000;
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern PHONE = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");
	private static long lastClickTime = 0;

	public static void showToast(final String msg) {
		final Context context = NetPhoneApplication.getContext();
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void showToast(int resId, Context context) {
		showToast(context.getString(resId));
	}

	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		boolean fast = now - lastClickTime < DOUBLE_CLICK_TIME;
		lastClickTime = now;
		return fast;
	}

	/**
	 * 默认头像：性别"2"为女，其他为男
	 */
	public static int getHeadIdBySex(String sex) {
		return "2".equals(sex) ? R.drawable.contact_head_default_woman : R.drawable.contact_head_default_man;
	}

	public static void hideSoftInputFromWindow(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static PackageInfo getPackageInfo() {
		Context context = NetPhoneApplication.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e("获取包信息失败", e);
			return new PackageInfo();
		}
	}

	/**
	 * 调用 e 所在方法的方法名，取不到时为 defaultName
	 */
	public static String getMethodName(Exception e, String defaultName) {
		StackTraceElement[] st = e.getStackTrace();
		return st.length > 1 ? st[1].getMethodName() : defaultName;
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (className.equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 栈顶页面（包名/类名），取不到时为空串
	 */
	@SuppressWarnings("deprecation")
	public static String getTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && tasks.size() > 0 && tasks.get(0).topActivity != null) {
			return tasks.get(0).topActivity.flattenToString();
		}
		return "";
	}

	/**
	 * 应用切到后台时，定时重启呼叫管理服务
	 */
	public static void restartCallManangerServerByAlert(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + RESTART_INTERVAL,
				RESTART_INTERVAL, callManageIntent(context));
	}

	public static void cancalAlert(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(callManageIntent(context));
	}

	private static PendingIntent callManageIntent(Context context) {
		Intent intent = new Intent(BizConstant.CALLMANAGE_SERVICE_ACTION);
		intent.setPackage(context.getPackageName());
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * 纵向移动并渐变透明度的动画
	 */
	public static Animation getMyAnimSet(int fromYDelta, int toYDelta, float fromAlpha, float toAlpha) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(0, 0, fromYDelta, toYDelta));
		set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
		set.setDuration(500);
		set.setFillAfter(true);
		return set;
	}

	/**
	 * 字数：汉字等非ASCII字符算2个，其他算1个
	 */
	public static int getWordCount(String str) {
		int count = 0;
		if (str != null) {
			for (int i = 0; i < str.length(); i++) {
				count += str.charAt(i) < 128 ? 1 : 2;
			}
		}
		return count;
	}

	/**
	 * 显示的名称，ellipsis 时超过12个字（汉字算2个）的截断加"..."
	 */
	public static String getDisplayName(String name, boolean ellipsis) {
		if (name == null || !ellipsis || getWordCount(name) <= 12) {
			return name;
		}
		int count = 0;
		int end = 0;
		while (end < name.length() && count + (name.charAt(end) < 128 ? 1 : 2) <= 12) {
			count += name.charAt(end) < 128 ? 1 : 2;
			end++;
		}
		return name.substring(0, end) + "...";
	}

	/**
	 * 调整图片亮度
	 */
	public static void changeLight(ImageView imageView, int brightness) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0,
				1, 0 });
		imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	/**
	 * 用户数据库文件名
	 */
	public static String getDBPathName(String userId) {
		return "NetPhone" + userId + ".sqlite";
	}

	/**
	 * 登录号码与上次登录的不同时为"1"，否则为"0"
	 */
	public static String testChangeLoginNumber(String number) {
		String before = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.BEFORE_LOGIN_NUMBER, "");
		return before.equals(number) ? "0" : "1";
	}

	public static String getSubStringByMaxLength(String str, int maxLength) {
		if (str == null || str.length() <= maxLength) {
			return str;
		}
		return str.substring(0, maxLength);
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	public static boolean isHasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 通知媒体库扫描文件
	 */
	public static void scanFileAsync(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}

	public static boolean checkMobile(String number) {
		return number != null && MOBILE.matcher(number).matches();
	}

	public static boolean checkPhone(String number) {
		return number != null && PHONE.matcher(number).matches();
	}

	/**
	 * 去掉号码中的空格、横线和国家码+86
	 */
	public static String simpleFormatMoPhone(String number) {
		String s = number.replace(" ", "").replace("-", "");
		if (s.startsWith("+86")) {
			s = s.substring(3);
		} else if (s.startsWith("0086")) {
			s = s.substring(4);
		} else if (s.startsWith("86") && s.length() == 13) {
			s = s.substring(2);
		}
		return s;
	}

	/**
	 * 排序用的全拼：取名称，无名称取昵称，再无取号码，汉字转为小写拼音
	 */
	public static String getPymByParams(String name, String nickname, String nubeNumber) {
		String text = !TextUtils.isEmpty(name) ? name : !TextUtils.isEmpty(nickname) ? nickname : nubeNumber;
		if (text == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				LogUtil.e("拼音转换失败:" + c, e);
			}
			sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c));
		}
		return sb.toString();
	}
}
