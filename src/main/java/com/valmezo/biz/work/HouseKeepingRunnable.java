/*
 * Handles one pushed SIP text about security-home devices. It splits off the device number and
 * JSON body, applies the change to the local device table, and alerts the UI. run() dispatches on
 * the JSON type field to helpers that delete, add or update rows through DeviceDao. Most helpers
 * broadcast through sendBroadcase only after the database reports a changed row. Each instance
 * carries the single message string given to its constructor.
 */
package com.valmezo.biz.work;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valmezo.netphone.constant.BizConstant;
import com.valmezo.netphone.dao.AlarmMsgDao;
import com.valmezo.netphone.dao.DeviceDao;
import com.valmezo.netphone.ui.activity.MainFragmentActivity;
import com.galnefen.p2p.standard.utils.NotificationUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;
import com.valmezo.sip.constant.CallManageConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理SE推送过来的SIP消息，目前处理安防管家的关联/解除等消息
 *
 */
public class HouseKeepingRunnable implements Runnable {
	
	/**
	 * Extra key holding the device number in every broadcast sent by this class and by
	 * HouseKeepingUpdateWork.
	 */
	public static final String BUNDLE_KEY_NUBENUM = "nubeNumber"; //设备号码
	/**
	 * Extra key for the new autoDetect value, 0 or 1, in DEVICE_AUTODETECT_CHANGED_ACTION.
	 */
	public static final String BUNDLE_KEY_AUTODETECT = "autoDetect";//状态值
	private String sipData = ""; //消息数据包
	private DeviceDao deviceDao = null;
	private Context mContext = null;
	
	public HouseKeepingRunnable(Context context, String sipData){
		this.sipData = sipData;
		mContext = context;
		deviceDao = new DeviceDao(context);
	}

	/**
	 * Characters 0–7 are taken as the device number, 8–14 are skipped, and the JSON body starts at
	 * index 15. Types other than 1, 2, 3, 5 and 6, including a missing type read as -1, are
	 * ignored; a malformed body is only logged.
	 */
	@Override
	/**
	 * 消息处理
	 * （关联变化=1，关联回执=2，自动侦测开关=3，短消息=5，I看家开关=6）
	 */
	public void run() {
		// Shorter data cannot reach the JSON body, which starts at index 15.
		if(TextUtils.isEmpty(sipData) || sipData.length() < "SM3HK:".length() + 9){
			//消息包错误
			return;
		}
		//先拆解出NubeNumber
		String nubeNum = sipData.substring(0, 8);
		//再拆解出JSON消息
		try {
			JSONObject jobj = new JSONObject(sipData.substring("SM3HK:".length() + 9));
			int sipType = jobj.optInt("type", -1);
			switch(sipType){
			case 1:
				//如果是关联关系变化消息
				int actionType = jobj.optInt("actionType", -1);
				// A missing actionType reads as -1 and is skipped here; doRelate itself acts only
				// on 0.
				if(actionType != -1){
					doRelate(actionType,nubeNum);
				}
				break;
			case 2:
				int result = jobj.optInt("result", -1);
				// monitor_status defaults to 0 and becomes the houseKeeping value of a device
				// added on a successful receipt.
				int monitorStatus = jobj.optInt("monitor_status", 0);
				int detectStatus = jobj.optInt("detect_status", -1);
				if(result != -1){
					doAfterRelated(result, monitorStatus, nubeNum);
					// Auto-detect is applied after the receipt is handled, so on result 0 it
					// updates the row just added.
					if(detectStatus != -1){
						doAutoDetect(detectStatus, nubeNum);
					}
				}
				break;
			case 3:
				// A missing status reads as 0 and passes this check.
				int autoDetect = jobj.optInt("status");
				if(autoDetect != 0 && autoDetect != 1){
					LogUtil.d("自动侦测开关不合法："+autoDetect);
				}else{
					doAutoDetect(autoDetect, nubeNum);
				}
				break;
			case 5:
				Intent intent = new Intent(CallManageConstant.RECEIVED_SHORT_MSG);
				// The whole raw string, prefix included, goes to ordered receivers with no
				// permission required.
				intent.putExtra("KEY_BROADCAST_INTENT_DATA", sipData);
				mContext.sendOrderedBroadcast(intent, null);
				break;
			case 6:
				int hkStatus = jobj.optInt("status");
				if(hkStatus != 1 && hkStatus != 0){
					LogUtil.d("I看家开关不合法："+hkStatus);
				}else{
					doHKStatus(hkStatus, nubeNum);
				}
				
				break;
			}
		} catch (JSONException e) {
			LogUtil.e("HouseKeepingRunnable", e);
		}
		
	
	}
	
	/**
	 * 处理关联关系变化消息
	 * @param actionType
	 */
	private void doRelate(int actionType, String nubeNum){
		LogUtil.d("建立/解除关联关系消息:" + nubeNum+"|"+actionType);
		int deleted = 0;
		// Only actionType 0, unrelate, is handled; any other value is logged and dropped.
		if(actionType == 0){
			//如果是unrelated，则删除对应的设备操作
			deleted = deviceDao.deleteDevice(nubeNum);
			// Alarm cleanup, broadcast and notification all depend on a row being deleted, so an
			// unrelate for an unknown device does nothing.
			if(deleted > 0){
				//如果删除成功，则删除对应的告警信息
				AlarmMsgDao amd = new AlarmMsgDao(mContext);
				amd.deleteAllAlertMsg(nubeNum);
				//发送广播
				Bundle bundle = new Bundle();
				bundle.putString(BUNDLE_KEY_NUBENUM, nubeNum);
				//发送广播收到设备解除关联通知
				sendBroadcase(BizConstant.DEVICE_UNRELATED_ACTION, bundle);
				
				String notifyTxt = mContext.getString(R.string.str_device_unrelated, nubeNum);
				
				//发送设备解除关联的通知
				Intent pdintent = new Intent (mContext, MainFragmentActivity.class);
			    // Tapping the notification opens MainFragmentActivity at tab index 2 and clears
			    // activities above it.
			    pdintent.putExtra(MainFragmentActivity.TAB_INDICATOR_INDEX, 2);
			    pdintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			    String title = mContext.getString(R.string.alarm_notification_title);
			    NotificationUtil.sendNotifacationForSmallIcoMSG(
				    	title,title, nubeNum, notifyTxt, pdintent, "4",true);

			}
		}
	}
	
	/**
	 * 关联关系反馈
	 * @param result
	 * @param nubeNum
	 */
	private void doAfterRelated(int result, int hkStatus, String nubeNum){
		LogUtil.d("建立关联关系回执消息:" + nubeNum + "|" + result);
		// Result 0 adds the device; result 1 deletes it and reports failure only if a row existed;
		// any other result is logged only.
		if(result == 0){
			//如果关联成功，则在本地添加设备
			deviceDao.addDevice(nubeNum, "X1", 0, hkStatus);
			Bundle bundle = new Bundle();
			bundle.putString(BUNDLE_KEY_NUBENUM, nubeNum);
			//发送广播安防关联成功
			sendBroadcase(BizConstant.DEVICE_RELATE_SUCCESS_ACTION, bundle);
			
		}else if(result == 1){
			//如果关联失败，则删除对应关系
			int deleted = 0;
			deleted = deviceDao.deleteDevice(nubeNum);
			if(deleted > 0){
				Bundle bundle = new Bundle();
				bundle.putString(BUNDLE_KEY_NUBENUM, nubeNum);
				//发送广播安防关联失败
				sendBroadcase(BizConstant.DEVICE_RELATE_FAIL_ACTION, bundle);
			}
		}
	}

	/**
	 * 修改自动侦测开关
	 * @param autoDetect
	 * @param nubeNum
	 */
	private void doAutoDetect(int autoDetect, String nubeNum){
		LogUtil.d("自动侦测开关被改变消息:" + nubeNum + "|" + autoDetect);
		ContentValues values = new ContentValues();
		//自动侦测开关
		values.put("autoDetect", autoDetect);
		int updated = deviceDao.updateDeviceByNube(nubeNum, values);
		// The broadcast carries both the number and the new value, so receivers need not reread
		// the database.
		if(updated > 0){
			//如果修改成功，则发送广播通知修改自动侦测开关
			Bundle bnd = new Bundle();
			//NubeNumber
			bnd.putString(BUNDLE_KEY_NUBENUM, nubeNum);
			//autoDetect
			bnd.putInt(BUNDLE_KEY_AUTODETECT, autoDetect);
			//发送广播
			sendBroadcase(BizConstant.DEVICE_AUTODETECT_CHANGED_ACTION, bnd);
		}
	}
	
	/**
	 * 修改I看家服务开关
	 * @param status
	 * @param nubeNum
	 * 
	 */
	private void doHKStatus(int status, String nubeNum){
		LogUtil.d("I看家开关被改变消息:" + nubeNum + "|" + status);
		ContentValues values = new ContentValues();
		//I看家服务开关
		values.put("houseKeeping", status);
		// Unlike the auto-detect switch, this change is only stored and logged; no broadcast is
		// sent.
		int updated = deviceDao.updateDeviceByNube(nubeNum, values);
		if(updated > 0){
			LogUtil.d("I看家开关保存成功.");
		}
	}
	

	/**
	 * 发送广播通知
	 */
	public void sendBroadcase(String actionStr,Bundle params){
		// Implicit broadcast made of the action plus the given bundle as extras, sent through the
		// stored context.
		Intent intent = new Intent();
		intent.setAction(actionStr);
		intent.putExtras(params);
		mContext.sendBroadcast(intent);
	}
	
	
}
