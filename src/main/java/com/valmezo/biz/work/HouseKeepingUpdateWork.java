/*
 * Background loop that keeps the local device table matched to the server's list of devices linked
 * to the logged-in user. run() alternates sync passes with three-minute sleeps: a SYNC start syncs
 * at once, and a CHECK start waits first. After the first pass, it syncs only while DeviceDao
 * still counts devices under verification. syncDevices fetches the list with queryHKRelation and
 * turns it into beans with parseSyncResult. It updates or inserts each server row and hands local
 * rows the server did not list to clearLocalDevice. Another thread stops the loop with setFinish
 * and can read the current phase from getStatus.
 */
package com.valmezo.biz.work;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valmezo.common.xutils.http.HttpUtils;
import com.valmezo.common.xutils.http.SyncResult;
import com.valmezo.common.xutils.http.client.HttpRequest;
import com.valmezo.common.xutils.http.client.RequestParams;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.bean.DeviceBean;
import com.valmezo.netphone.constant.BizConstant;
import com.valmezo.netphone.dao.AlarmMsgDao;
import com.valmezo.netphone.dao.DeviceDao;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.ui.activity.GetInterfaceParams;
import com.valmezo.netphone.ui.activity.MainFragmentActivity;
import com.galnefen.p2p.standard.utils.NotificationUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安防管家同步数据在需要的情况下通过调用接口取得最新字段，做相应的插入和删除工作，之后每3分钟循环一次；
 * 3分钟后对于库存正在验证中的设备将做一次比对，如果还在验证中就继续循环，如果都已经验证完成了，该线程就停止运行。
 *
 */
public class HouseKeepingUpdateWork implements Runnable {
	//设备验证超时时间
	public static final long TIMEOUT_VERIFY = 4*60*1000;
	//循环等待时间3分钟
	public static final long LOOP_TIMESPAN = 3*60*1000;
	//工作类型：要么同步，要么等待。如果等待超过3分钟再次检验状态。
	public static final int ACTION_TYPE_SYNC = 1;
	/**
	 * Every pass after the first runs as this action, because run() overwrites actionType before
	 * each sleep.
	 */
	public static final int ACTION_TYPE_CHECK = 2;
	//状态定义：同步中、等待中、已经结束 
	public static final int STATUS_SYNC = 1;
	public static final int STATUS_SLEEP = 2;
	public static final int STATUS_OVER = 3;
	public static final String KEY_ACTION_TYPE = "actionType";
	/**
	 * Holds 0, none of the STATUS constants, until run() starts; only the running loop writes it.
	 */
	private int status = 0;
	/*同步/检验*/
	private int actionType = 0;
	/*同步次数*/
	private int syncCnt = 0;
	/*是否已经结束*/
	private volatile boolean isFinish = false;
	private Context mContext;
	private DeviceDao deviceDao;
	/**
	 * Created once in the constructor and reused by every queryHKRelation call.
	 */
	private HttpUtils httpUtils = null;
	
	public HouseKeepingUpdateWork(Context context, int actionType){
		this.mContext = context;
		this.deviceDao = new DeviceDao(context);
		this.actionType = actionType;
		this.httpUtils = new HttpUtils();
        this.httpUtils.configTimeout(30000);
	}
	/**
	 * Setting true does not interrupt a sleep; the loop notices it when the current wait ends, and
	 * syncDevices drops a reply that arrives after it.
	 */
	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}
	public boolean isFinish(){
		return this.isFinish;
	}
	public int getStatus() {
		return status;
	}

	/**
	 * 线程未结束时循环：如果为验证动作，查询当前是否有正在验证中的设备:
	 * 1、如果没有则结束线程；
	 * 2、如果有则同步安防关联关系。
	 * 每次处理后转入3分钟等待状态，3分钟后更改为待验证状态。
	 */
	@Override
	public void run() {
		// Example started with SYNC: sync at 0 and sleep to 3 min. At 3 min it stops if no device
		// is verifying; otherwise it syncs and sleeps to 6 min, and so on. Started with CHECK, the
		// first check happens at 3 min.
		while(!isFinish){
			switch(actionType){
			case ACTION_TYPE_SYNC:
				status = STATUS_SYNC;
				syncDevices();
				break;
			case ACTION_TYPE_CHECK:
				//如果还没有同步过，同步前先等待3分钟
				if(syncCnt <= 0){
					try{
						status = STATUS_SLEEP;
						Thread.sleep(LOOP_TIMESPAN);
					}catch(InterruptedException e){
						// Interruption is only logged; the loop goes on, and only isFinish ends
						// it.
						LogUtil.e("exception", e);
					}
					if(isFinish){
						status = STATUS_OVER;
						// This break leaves the switch, not the while loop; the check below then
						// sees isFinish, records STATUS_OVER, and the loop exits.
						break;
					}
				}
				status = STATUS_SYNC;
				//如果还有正在验证中的设备就同步
				if(deviceDao.getVerifyingCnt() <= 0){
					isFinish = true;
					break;
				}
				syncDevices();
				break;
			}
			if(!isFinish){
				try{
					status = STATUS_SLEEP;
					// From here on every pass checks the verifying count before syncing.
					actionType = ACTION_TYPE_CHECK;
					Thread.sleep(LOOP_TIMESPAN);
				}catch(InterruptedException e){
					// As with the first wait, interruption does not end the loop.
					LogUtil.e("exception", e);
				}
			}else{
				//End status
				status = STATUS_OVER;
			}
		}
	}
	
	/**
	 * 同步设备数据
	 */
	private void syncDevices(){
		LogUtil.begin("同步我的设备数据");
		// Counted before the request, so even a failed call skips the initial CHECK wait on later
		// passes.
		syncCnt++;
		SyncResult syncResult = queryHKRelation();
		// If finish was requested while the request was in flight, the result is dropped without
		// any logging.
		if(!isFinish && syncResult != null && syncResult.isOK()){
			LogUtil.d("接口调用成功，同步本地关联设备");
			//更新本地设备信息：
			//1、如果本地有，接口返回的没有，删除本地的信息，同时发送相应的广播
			//2、如果本地没有，接口返回的有，插入本地
			//3、如果两者都有，则更新本地数据
			List<DeviceBean> listBean = parseSyncResult(syncResult.getResult());
			// Null means a non-"0" status or bad JSON, and local data is left untouched. An empty
			// list instead means the server lists nothing, so every local device goes to
			// clearLocalDevice.
			if(listBean == null){
				LogUtil.d("接口返回不为0，结束同步："+syncResult.getResult());
				return;
			}
			//Read local data and put it in a map
			Map<String,DeviceBean> localDeviceMap = deviceDao.queryAllDeviceMap();
			//如果关联设备列表不为0
			if(listBean != null && listBean.size() > 0){
				//做update 或者 insert
				for(DeviceBean bean : listBean){
					// Matched devices are updated and removed from the map. New ones are inserted
					// with only the server's houseKeeping value; their autoDetect and
					// receiveAlerts are not stored on insert.
					if(localDeviceMap.containsKey(bean.getNubeNumber())){
						//如果包含
						ContentValues values = new ContentValues();
						//自动侦测开关
						values.put("autoDetect", bean.getAutoDetect());
						//消息通知开关
						values.put("receiveAlerts", bean.getReceiveAlerts());
						//I看家服务
						values.put("houseKeeping", bean.getHouseKeeping());
						// Sets status 0, the normal state in clearLocalDevice, moving the device
						// out of status 1, the verifying state.
						values.put("status", 0);
						int updated = deviceDao.updateDeviceByNube(bean.getNubeNumber(), values);
						LogUtil.d("更新已关联的设备信息结果："+updated);
						//从本地TMP Map实体中移除，最终Map实体将不包含的就是应该删除的设备
						localDeviceMap.remove(bean.getNubeNumber());
					}else{
						//如果本地没有，则插入本地
						deviceDao.addDevice(bean.getNubeNumber(), "X1", 0, bean.getHouseKeeping());
					}
				}
			}
			//如果本地Map实体中还有数据，就需要从数据库中删除对应的关系
			clearLocalDevice(localDeviceMap);
			
			
		}else if(!isFinish){
			LogUtil.d("接口调用失败");
		}
	}
	
	/**
	 * 通过接口同步的数据和本地数据库存储的数据比对后，如果本地有的，接口却没有，说明该设备已经被解除关联，需要删除本地数据，同时发广播和用户通知。
	 * 除此之外，还需要判断是否有验证超时的设备，超时则删除。
	 * @param localDeviceMap
	 */
	private void clearLocalDevice(Map<String, DeviceBean> localDeviceMap){
		if(localDeviceMap == null || localDeviceMap.size() == 0){
			return;
		}
		Set<String> nubeSet = localDeviceMap.keySet();
		for(String nubeNum : nubeSet){
			DeviceBean localDevice = localDeviceMap.get(nubeNum);
			int deleted = 0;
			// A normal device missing from the server list is treated as unlinked. It gets the
			// same delete, alarm cleanup, broadcast and notification sequence as an unrelate
			// message in HouseKeepingRunnable.
			if(localDevice.getStatus() == 0){
				//正常状态的设备已解除关联，删除设备的所有信息
				deleted = deviceDao.deleteDevice(nubeNum);
				LogUtil.d("clearLocalDevice正常状态结果："+deleted);
				//发成功通知
				if(deleted > 0){
					//如果删除成功，则删除对应的告警信息
					AlarmMsgDao amd = new AlarmMsgDao(mContext);
					amd.deleteAllAlertMsg(nubeNum);
					//发送广播
					Bundle bundle = new Bundle();
					bundle.putString(HouseKeepingRunnable.BUNDLE_KEY_NUBENUM, nubeNum);
					//发送广播收到设备解除关联通知
					sendBroadcase(BizConstant.DEVICE_UNRELATED_ACTION, bundle);
					
					String notifyTxt = mContext.getString(R.string.str_device_unrelated, nubeNum);
					//发送设备解除关联的通知
					Intent pdintent = new Intent (mContext, MainFragmentActivity.class);
					pdintent.putExtra(MainFragmentActivity.TAB_INDICATOR_INDEX, 2);
					pdintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
					String title = mContext.getString(R.string.alarm_notification_title);
					NotificationUtil.sendNotifacationForSmallIcoMSG(
						    	title,title, nubeNum, notifyTxt, pdintent, "4",true);
				}
			}else if(localDevice.getStatus() == 1){
				//如果在验证中，查询是否已经超时，超时删除设备
				if((System.currentTimeMillis() - localDevice.getRelatedTime()) > TIMEOUT_VERIFY){
					deleted = deviceDao.deleteDevice(nubeNum);
					LogUtil.d("clearLocalDevice等待验证超时状态结果："+deleted);
				}
			}
		}
	}
	
	private List<DeviceBean> parseSyncResult(String result){
		LogUtil.begin("parseSyncResult");
		List<DeviceBean> deviceBeansList = null;
		try {
			JSONObject jobj = new JSONObject(result);
			// Returns null for a non-"0" status or a JSON error, and an empty list when status is
			// "0" but data is absent or empty.
			String status = jobj.optString("status");
			if("0".equals(status)){
				deviceBeansList = new ArrayList<DeviceBean>();
				JSONArray jsonArray  = jobj.optJSONArray("data");
				if(jsonArray != null && jsonArray.length() > 0){
					for(int i = 0; i < jsonArray.length();i++){
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						DeviceBean deviceBean = new DeviceBean();
						deviceBean.setNubeNumber(jsonObject.optString("nubeNumber"));
						deviceBean.setAutoDetect(jsonObject.optInt("autoDetect"));
						deviceBean.setReceiveAlerts(jsonObject.optInt("receiveAlerts"));
						deviceBean.setHouseKeeping(jsonObject.optInt("houseKeeping"));
						deviceBean.setRelatedTime(jsonObject.optLong("relatedTime"));
						deviceBeansList.add(deviceBean);
					}
				}else{
					LogUtil.d("jsonArray=null");
				}
			}else{
				LogUtil.d("status != 0");
			}
		} catch (JSONException e) {
			LogUtil.e("JSONException", e);
		}
		return deviceBeansList;
	}
	
	/**
	 * 查询安防与Nube客户端关联的设备
	 */
	private SyncResult queryHKRelation() {
		LogUtil.begin("queryHKRelation");
		// The URL is the stored activity base URL plus "/houseKeeping"; the parameters carry the
		// stored access token and login number.
		String url = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.KEY_NUBE_ACTIVITY_URL, "") + "/" + "houseKeeping";
		RequestParams params = GetInterfaceParams.getHKRelationParam("queryHKRelation",
				NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_ACCESSTOKENID, ""),
				NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, ""), "1");
		
        SyncResult result = httpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params, "-2");
        LogUtil.d("queryHKRelation："+result.isOK()+"|"+result.getResult());
		return result;
	}
	
	/**
	 * 发送广播通知
	 */
	public void sendBroadcase(String actionStr,Bundle params){
		// Same implicit broadcast as HouseKeepingRunnable.sendBroadcase: the action plus the
		// bundle as extras.
		Intent intent = new Intent();
		intent.setAction(actionStr);
		intent.putExtras(params);
		mContext.sendBroadcast(intent);
	}
	
}
