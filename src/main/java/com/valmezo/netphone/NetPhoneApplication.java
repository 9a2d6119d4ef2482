/*
 * Sets up process-wide state when the app starts and exposes it through static accessors: the
 * application context, the preference store, a file task manager and the notification manager.
 * onCreate also forces a simplified Chinese locale, starts analytics and crash capture, schedules
 * a daily log cleanup on a Timer thread, and scores the device into phonePerformValue. The static
 * helpers logOff, stopBackService and npsChanged rewrite stored preference keys and send
 * broadcasts through the static context, so they rely on onCreate having run first.
 * ManifestMetaData reads values from the manifest meta-data bundle of this application.
 */
package com.valmezo.netphone;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.valmezo.netphone.agent.AppP2PAgentManager;
import com.valmezo.netphone.commom.CrashHandler;
import com.valmezo.netphone.dao.NetPhoneDao;
import com.valmezo.netphone.dao.NetPhoneDaoImpl;
import com.valmezo.netphone.filetask.FileTaskManager;
import com.valmezo.netphone.preference.DaoPreference;
import com.galnefen.p2p.standard.service.P2PService;
import com.galnefen.p2p.standard.utils.NotificationUtil;
import com.valmezo.netphone.ui.activity.collection.CollectionManager;
import com.valmezo.netphone.utils.AndroidUtil;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.FileService;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;
import com.valmezo.sip.constant.CallManageConstant;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * app全局application
 */
public class NetPhoneApplication extends Application{
	
	
	/**
	 * Compared with Build.CPU_ABI at the end of onCreate; a match shows a toast saying ipcall is
	 * not supported.
	 */
	public static final String ARMEABI_CPU="armeabi" ;//用以判断cpu 架构，是否支持ipcall
	/**
	 * Assigned in onCreate and shared with P2PService; it stays null until onCreate runs, and
	 * every static helper here reads it.
	 */
	private static Context context;
	/**
	 * Created in onCreate, and created again by getFileTaskManager if it is still null.
	 */
	private static FileTaskManager filetaskManager = null;
	public static NotificationManager mNotificationManager ;
	/**
	 * Stays 0 until onCreate scores the device, becomes -1 when a reading is out of range or a
	 * probe throws, and otherwise holds the weighted sum from getPhonePerformanceValue.
	 */
	public static float phonePerformValue = 0 ;	
	// SharedPreferences 
	private static DaoPreference 	mDaoPreference = null ;
	public static String LOGIN_NUMBER_CHANGE = "-1";//是否切换号码登录
	
	/**
	 * Returns the store created in onCreate, so it is null before that point.
	 */
	public static DaoPreference getPreference ()
	{
		return mDaoPreference ;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// P2PService reads its context statically, so it is assigned before the rest of the setup.
		P2PService.context = context;
		
		Log.d("NetPhoneApplication", "NetPhoneApplication onCreate start."
								+ "  SDK Ver:"+ android.os.Build.VERSION.SDK_INT + 
								" APK Ver:" + CommonUtil.getPackageInfo().versionName);
		// 百度地图
		SDKInitializer.initialize(this);
		
		// 设置语言为中文
		Locale.setDefault(Locale.CHINESE);
		// The JVM default locale is set first; the resource configuration is then forced to
		// simplified Chinese so resource strings load in that language whatever the system setting
		// is.
		Configuration config = getResources().getConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		config.locale = Locale.SIMPLIFIED_CHINESE;
		getResources().updateConfiguration(config, dm);
		
		// The preference store must exist before getPreference, logOff or npsChanged are used.
		mDaoPreference = DaoPreference.getInstance(context) ;
		filetaskManager = new FileTaskManager(context);
		mNotificationManager = (NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE) ;
		// 友盟统计SDK
		MobclickAgent.updateOnlineConfig(context);
		// Turns off the analytics SDK's automatic activity duration tracking.
		MobclickAgent.openActivityDurationTrack(false);
		// 崩溃日志收集
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
		// 日志文件清理
		java.util.Timer timer = new java.util.Timer();
		// The Timer runs the task on its own background thread, first with no delay and then every
		// 1000*60*60*24 = 86,400,000 ms, which is one day.
		timer.scheduleAtFixedRate(new TimerTask() // 每天执行一次日志清理功能
		{ 
			@Override
			public void run() {
				// 查找当前目录下的有效日志文件，进行根据时间排序
				Log.d("NetPhoneApplication", "进入删除多余的日志文件线程");
				try{
					File file = new File(FileService.getFilePath());
					// There is nothing to clean when the log path is missing or is a plain file.
					if (!file.exists()|| !file.isDirectory()){
						return;
					}
					// Only names that start with "Log" and end with ".txt" are candidates, so
					// other files in that directory are never deleted.
					FilenameFilter filter = new FilenameFilter(){
						@Override
						public boolean accept(File dir, String filename) {
							return (filename.startsWith("Log") && filename.endsWith(".txt"));}
						};
					List<File> list = Arrays.asList(file.listFiles(filter));
					// Sorts lexically by file name with every '-' removed, ascending; the names
					// that come first in this order are the ones deleted below.
					Collections.sort(list, new Comparator<File>() {
					 @Override 
					public int compare(File o1, File o2) { 
						return o1.getName().replace("-", "").compareTo(o2.getName().replace("-", "")); } }); 
					// 删除多余的文件，只保留10个文件
					if(list != null && list.size()>10){
						// Deletes the first size-10 entries and keeps the last 10; with 13 files,
						// indexes 0, 1 and 2 go. A failed delete is only logged as false.
						for (int i = 0; i < list.size()-10; i++) {
							boolean flag =	list.get(i).delete();
							Log.d("NetPhoneApplication", "delete log file:"+list.get(i).getName()
										+ "|success:" + flag);
						}
					}
				}catch(Exception e){
					// Any exception is caught inside run, so the task does not throw and the timer
					// keeps its daily schedule.
					Log.e("NetPhoneApplication", "delete log file error", e);
				}
			}
		}, 0, 1000*60*60*24); // 每天执行一次日志清理功能
		
		Log.d("NetPhoneApplication", "NetPhoneApplication onCreate end");
		
		try {		
			//检测程序
			int cpucores = AndroidUtil.getNumCores();
			// The frequency string is parsed and divided by 1000, so "1500000" becomes 1500; a
			// non-numeric string throws NumberFormatException, which the catch below turns into
			// -1.
			float cpu_feq = Float.parseFloat(AndroidUtil.getCpuFrequence()) / 1000f;
			float totalMemory =	AndroidUtil.getTotalMemory(this);
			float freeMemory =AndroidUtil.getFreeMemory(this);	
			// All four readings must be positive, with at least one core; otherwise the score is
			// -1.
			if(cpucores >= 1 && !(cpu_feq <= 0) && !(totalMemory <= 0) && !(freeMemory <= 0))
			{
				phonePerformValue = getPhonePerformanceValue(cpucores, cpu_feq, totalMemory, freeMemory) ;
				
			}else
			{
				phonePerformValue = -1 ;
			}
		} catch (Exception e) {
			LogUtil.e("手机性能检测异常", e);
			phonePerformValue = -1 ;
		}		
		if(ARMEABI_CPU.equals(Build.CPU_ABI))//不支持ipcall
		{
			Toast.makeText(this, getString(R.string.not_support_for_ipcall),Toast.LENGTH_SHORT).show() ;
		}
		Log.d("NetPhoneApplication", "onCreate end");
	}
	
	public static Context getContext()
	{
		return context;
	}
	
	public static FileTaskManager getFileTaskManager (){
		// Recreated with the static context if it is null; before onCreate that context is itself
		// null.
		if( null == filetaskManager ) {
			filetaskManager	= new FileTaskManager (context);
		}
		return filetaskManager;
	}

	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Weighted score: with 4 cores, frequency 1.5, total memory 2048 and free memory 1024 it is
	 * 0.5*4*1.5 + 0.05*2048 + 0.45*1024 = 3 + 102.4 + 460.8 = 566.2. The units are whatever
	 * AndroidUtil returns.
	 */
	private float getPhonePerformanceValue(int cpucores, float cpu_feq, float totalMemory, float freeMemory)
	{
		float value = 0.5f*cpucores*cpu_feq + 0.05f*totalMemory + 0.45f*freeMemory ;
		return value ;
	}

	/**
	 * 注销登录逻辑，统一调用
	 */
	public static void logOff ()
	{
		// The DAO is created first and used after the preferences are cleared, to reset stored
		// online statuses.
		NetPhoneDao netPhoneDao = new NetPhoneDaoImpl(NetPhoneApplication.getContext());
		// Credentials and profile fields are overwritten with empty strings rather than removed,
		// and the flags further down go back to their start values ("false", "true" or "0").
		getPreference().setKeyValue(DaoPreference.PrefType.LOGIN_PASSWORD, "");
		getPreference().setKeyValue(DaoPreference.PrefType.LOGIN_ACCESSTOKENID, "");
		getPreference().setKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
		getPreference().setKeyValue(DaoPreference.PrefType.LOGIN_USER_UUID, "");
        NetPhoneApplication.getPreference()
                .setKeyValue(DaoPreference.PrefType.USER_NICKNAME, "");// 注销登录时清空用户昵称
        NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.USER_PASSWORD, "");// 注销登录时清空用户密码
        NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.USER_NAME, "");// 注销登录时清空用户真实姓名
        NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.USER_SEX, ""); // 注销登录时清空用户性别
        NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.USER_HEAD_ICON_URL, ""); // 注销登录时清空用户头像url
        NetPhoneApplication.getPreference()
                .setKeyValue(DaoPreference.PrefType.USER_INFO_GET_SUCC, ""); // 注销登录时清空用户信息获取成功标识
        NetPhoneApplication.getPreference()
                .setKeyValue(DaoPreference.PrefType.LOGIN_MSG_SERVER, ""); // 注销登录时清空登录的消息服务器
        NetPhoneApplication.getPreference()
                .setKeyValue(DaoPreference.PrefType.KEY_IS_ACTIVITY_POPED,
                             "false"); // 注销登录时重置activity是否弹出过
        // Both non-Wi-Fi data usage alerts are set back to "true" so they can show again after the
        // next login.
        NetPhoneApplication.getPreference()
                .setKeyValue(DaoPreference.PrefType.NOT_WIFI_DATACONSUME_ALERT,
                             "true");
        NetPhoneApplication.getPreference().setKeyValue(
                                                        DaoPreference.PrefType.NOT_WIFI_DATACONSUME_ALERT_4_NOTICE,
                                                        "true");
        NetPhoneApplication.getPreference()
        		.setKeyValue(DaoPreference.PrefType.ONEKEYVISIT_FIRST_LOGIN, "0"); // 注销登录时重置一键拜访首次登录标识

        NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.HAS_SHOW_NEW_VERSION_DIALOG, "false");//重置版本更新弹框控制
        CollectionManager.getInstance().stopUpDateWork();
		NotificationUtil.cancelNotifacationForMsg();
		NotificationUtil.cancelNotifacationForFriend();
		NotificationUtil.cancelAllNotifacation();
		
		// The batch status update runs only when the count is above zero.
		int queryOnlineConunt = netPhoneDao.queryOnlineConunt();
		if(queryOnlineConunt>0){
			netPhoneDao.batchUpdateOnlineStatus();//批量更新在线状态
		}
		
		LogUtil.d("注销登录发送停掉sip和bizservice结束广播");
		// After the local cleanup, the P2P agent logs out and the "action_kill_bizservice"
		// broadcast asks its receivers to stop the background services.
		AppP2PAgentManager.getInstance().Logout();
		Intent broadcast_intent = new Intent( "action_kill_bizservice" );
        context.sendBroadcast( broadcast_intent );
	}
	
	public static void stopBackService()
	{
		// A missing key reads as "false"; only the exact string "true" blocks the exit and shows
		// the hang-up-first toast.
		String isPhoneCallRunning = getPreference().getKeyValue(DaoPreference.PrefType.PHONE_CALL_RUNNING,
                "false");
		
		if("true".equals(isPhoneCallRunning))
		{
			CommonUtil.showToast(context.getString(R.string.on_calling_handup_first));
		}else {
			// The exit broadcast is sent before the kill-bizservice broadcast.
			Intent broadcast_exit = new Intent(CallManageConstant.ACTION_EXIT_APP_ING);
			context.sendBroadcast(broadcast_exit);
			
			Intent broadcast_intent = new Intent( "action_kill_bizservice" );
            context.sendBroadcast( broadcast_intent );
		}
	}
	
	/**
	 * 重置NPS相关的保存在本地的信息
	 */
	public static void npsChanged ( String newNpsAddress )
	{
		// The login service URL and the cached server version, download URL, SHA1 and upgrade
		// fields all belong to the old NPS, so they are cleared, and only ACCESS_DEVNET gets the
		// new address.
		getPreference().setKeyValue(DaoPreference.PrefType.KEY_LOGIN_SERVICE_URL, "");
        getPreference().setKeyValue(DaoPreference.PrefType.ACCESS_DEVNET, newNpsAddress);
        getPreference().setKeyValue(DaoPreference.PrefType.KEY_GET_NPS_SUCCESS_TIME, "") ;
        getPreference().setKeyValue(DaoPreference.PrefType.KEY_SERVER_SOFT_VERSION, "") ;
        getPreference().setKeyValue(DaoPreference.PrefType.KEY_SERVER_APK_DOWNLOAD_URL, "") ;
        getPreference().setKeyValue(DaoPreference.PrefType.KEY_SERVER_APK_SHA1, "") ;
        getPreference().setKeyValue(DaoPreference.PrefType.FORCE_UPGRADE, "");
        getPreference().setKeyValue(DaoPreference.PrefType.FORCE_UPGRADE_CONTENT, "");
	}
	
	
	/**
	 * Typed readers of manifest meta-data; each one casts the raw value, so the caller must ask
	 * for the type the manifest actually stores under that key.
	 */
	public static final class ManifestMetaData
	{
		
		private static Object readKey ( Context context, String keyName )
		{
			ApplicationInfo appi = null ;
			Bundle bundle = null ;
			Object rst = null ;
			
			try {
				// GET_META_DATA is needed for ApplicationInfo.metaData to be filled; on
				// NameNotFoundException the trace is printed and null is returned.
				appi = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				bundle = appi.metaData ;
				rst = bundle.get(keyName);
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			return rst;
		}
		
		public static int getInt ( Context context, String keyName )
		{
			// The key must be present and hold an integer; otherwise the cast or the unboxing
			// throws.
			return (Integer) readKey (context, keyName );
		}
		public static String getString ( Context context, String keyName )
		{
			return (String) readKey (context, keyName );
		}
		public static Boolean getBoolean ( Context context, String keyName )
		{
			return (Boolean) readKey (context, keyName );
		}
		
		public static Object get( Context context, String keyName )
		{
			return  readKey(context, keyName);
		}
	}
}
