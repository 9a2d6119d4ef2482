/*
 * Helps callers start BizServices when it is not running and then deliver one action intent to it
 * through startService. Each method checks the service by its class name with
 * CommonUtil.isServiceRunning. If the service is not running, a plain start intent is sent first
 * and the calling thread sleeps 400 or 800 ms so the service can come up before the action
 * arrives. Both branches set the same action, so they differ only in the start-and-wait step.
 * isStartRecommendWindow only reads a preference.
 */
package com.valmezo.biz.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valmezo.biz.BizServices;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.constant.BizConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;

/**
 * Starts BizServices when it is not running, then hands it the matching action through startService.
 */
public class UseBizserviceHelper {
	

	/**
	 * Returns true unless the FRIEND_RECOMMEND preference holds "0" or "1"; when it was never
	 * stored, the "-99" default makes the result true. The context argument is not read.
	 */
	public static boolean isStartRecommendWindow(Context context){
		LogUtil.d("判断程序是否需要弹出推荐框");
		boolean result = false;
		String code = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.FRIEND_RECOMMEND, "-99");
		if(!"0".equals(code) && !"1".equals(code)){
			result = true;
		}
		return result;
	}
	
	public static void startBizService(Context context){
		if(!CommonUtil.isServiceRunning(context, "com.valmezo.biz.BizServices")){
			LogUtil.d(" BizService没有启动的场合启动BizService");
			Intent intent = new Intent();
			intent.setClass(context, BizServices.class);
			context.startService(intent);//启动Service
			try {
				// Blocks the caller for 400 ms only when the service had to be started; an
				// interruption is printed and the method returns normally.
				Thread.sleep(400);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void findFeiend(Context context){
		Intent reset = new Intent();
		if(!CommonUtil.isServiceRunning(context, "com.valmezo.biz.BizServices")){
			Intent intent = new Intent();
			intent.setClass(context, BizServices.class);
			context.startService(intent);//启动Service
			try {
				Thread.sleep(800);
			} catch (Exception e) {
				e.printStackTrace();
			}
			reset.setAction(BizConstant.LOGIN_RESET_DATA_ACTION);
		}else{
			reset.setAction(BizConstant.LOGIN_RESET_DATA_ACTION);
		}
		// Delivered in both cases; if the service was already running, it receives
		// LOGIN_RESET_DATA_ACTION through onStartCommand without being created again.
		context.startService(reset.setClass(context, BizServices.class));
	}
	
	/**
	 * 选择性更新UI信息
	 * @param theContext
	 */
	public static void findFeiendAttachUi(Context theContext){
		
		LogUtil.d("选择性更新UI信息");
		Intent reset = new Intent();
		Bundle bundle = new Bundle();
		
		if(!CommonUtil.isServiceRunning(theContext, "com.valmezo.biz.BizServices")){
			Intent intent = new Intent();
			intent.setClass(theContext, BizServices.class);
			theContext.startService(intent);//启动Service
			try {
				Thread.sleep(800);
			} catch (Exception e) {
				e.printStackTrace();
			}
			reset.setAction(BizConstant.LOGIN_RESET_DATA_ACTION);
		}else{
			reset.setAction(BizConstant.LOGIN_RESET_DATA_ACTION);
		}
		// The only difference from findFeiend: the extra key_attached_ui, with itself as its
		// value, travels with the reset action.
		bundle.putString("key_attached_ui", "key_attached_ui");
		reset.putExtras(bundle);
		theContext.startService(reset.setClass(theContext, BizServices.class));
		
	}
	
	/**
	 * 发送用户登录初始化广播
	 * @param theContext
	 */
	public static void firstFindFriendAttachUi(Context theContext){
		LogUtil.d("启动BIZ_SERVICE_ACTION，发送用户登陆初始化广播:BizConstant.LOGIN_INITIALIZE_ACTION");
		Intent reset = new Intent();
		if(!CommonUtil.isServiceRunning(theContext, "com.valmezo.biz.BizServices")){
			Intent intent = new Intent();
			intent.setClass(theContext, BizServices.class);
			theContext.startService(intent);//启动Service
			//确保BizService已经被启动
			try {
				Thread.sleep(800);
			} catch (Exception e) {
				e.printStackTrace();
			}
			reset.setAction(BizConstant.LOGIN_INITIALIZE_ACTION);
		}else{
			reset.setAction(BizConstant.LOGIN_INITIALIZE_ACTION);
		}
		theContext.startService(reset.setClass(theContext, BizServices.class));
	}
	
	/**
	 * 启动同步更新
	 * @param theContext
	 */
	public static void startSyncService(Context theContext) {
		LogUtil.d("启动BIZ_SERVICE_ACTION，发送同步广播:BizConstant.SYNC_START_ACTION");
		Intent reset = new Intent();
		if(!CommonUtil.isServiceRunning(theContext, "com.valmezo.biz.BizServices")){
			Intent intent = new Intent();
			intent.setClass(theContext, BizServices.class);
			theContext.startService(intent);//启动Service
			//确保BizService已经被启动
			try {
				Thread.sleep(800);
			} catch (Exception e) {
				e.printStackTrace();
			}
			reset.setAction(BizConstant.SYNC_START_ACTION);
		}else{
			reset.setAction(BizConstant.SYNC_START_ACTION);
		}
		theContext.startService(reset.setClass(theContext, BizServices.class));
	}
}
