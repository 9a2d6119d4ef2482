/*
 * Asks the server which accounts have linked the logged-in mobile number as a family number,
 * records each returned number locally and then messages those accounts. queryRelatingNumber
 * builds a POST to the "tvFamilyNumber" endpoint from stored preferences. parseSyncResult turns
 * the response's "data" array into beans. doInBackground then updates or inserts a contact row for
 * each number, broadcasts SYNC_START_ACTION, and sends one message addressed to all the returned
 * numbers. The ONEKEYVISIT_FIRST_LOGIN preference is set to "1" after any OK response, even one
 * that lists no numbers.
 */
package com.valmezo.netphone.asyncTask;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valmezo.biz.work.OnekeyVisitHelper;
import com.valmezo.common.xutils.http.HttpUtils;
import com.valmezo.common.xutils.http.SyncResult;
import com.valmezo.common.xutils.http.client.HttpRequest;
import com.valmezo.common.xutils.http.client.RequestParams;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.bean.ContactFriendPo;
import com.valmezo.netphone.bean.FamilyNumberBean;
import com.valmezo.netphone.bean.MessageBean;
import com.valmezo.netphone.commom.NetPhoneAsyncTask;
import com.valmezo.netphone.constant.BizConstant;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.dao.NetPhoneDao;
import com.valmezo.netphone.dao.NetPhoneDaoImpl;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.ui.activity.GetInterfaceParams;
import com.valmezo.netphone.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryRelatingNumberTask  extends NetPhoneAsyncTask<String, Void, Void>{

	private static final String 	TAG="QueryRelatingNumberTask";
	/**
	 * Used for the DAO, the sync broadcast and the message send, and held for the task's lifetime.
	 */
	private Context     mContext =null;
	
	public QueryRelatingNumberTask(Context context){
		this.mContext = context;
	}

	@Override
	protected Void doInBackground(String... params) {
		LogUtil.begin("");
		SyncResult sResult = this.queryRelatingNumber();
		// A null or failed result skips everything, including the first-login flag.
		if(sResult != null && sResult.isOK()){
			//如果返回的数据不为空，则新增或更新数据库中的数据
			List<FamilyNumberBean> listBean = this.parseSyncResult(sResult.getResult());
			if(listBean!=null && listBean.size()>0){
				
				NetPhoneDao netphoneDao = new NetPhoneDaoImpl(mContext);
				// receivers keeps listBean order: index i holds the i-th returned number, and the
				// whole array later becomes the message's recipient list.
				String[] receivers = new String[listBean.size()];
				for(int i=0;i<listBean.size();i++){
					FamilyNumberBean bean = listBean.get(i);
					LogUtil.d(" noContactFamilyNumber="+bean.getNubeNumber());
					receivers[i] = bean.getNubeNumber();
					//1.如果联系人存在，则要更新nubeNumber对应的行
					if(netphoneDao.getNubeFriend(bean.getNubeNumber(), "5", "5")){
						netphoneDao.updateNubeNumberStatus(bean.getNubeNumber());
					}
					else{
					//2.如果联系人不存在，则添加这个联系人
						ContactFriendPo info = new ContactFriendPo();
						info.setNubeNumber(bean.getNubeNumber());
						netphoneDao.insertLinkman(info);
					}
				}
					
				//通知开始同步
				Intent syncIntent = new Intent(BizConstant.SYNC_START_ACTION);
				mContext.sendBroadcast(syncIntent);
				
				LogUtil.d("发送广播 BizConstant.SYNC_START_ACTION");
				JSONObject body = new JSONObject();
				try {
					// The body carries type 4 plus the logged-in mobile and nube numbers, each
					// defaulting to "". A JSONException is only logged, so the message still goes
					// out with whatever fields were already put.
					body.put("type", 4);
					body.put("mobileNumber", NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_MOBILE, ""));
					body.put("nubeNumber", NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, ""));
				} catch (JSONException e) {
					LogUtil.e("JSONException", e);
				}
				
				MessageBean msg = new MessageBean(); 
				msg.setReceivers(receivers);
				msg.setBody(body);
				//发送消息
				OnekeyVisitHelper.sendMessageByImClient(mContext, msg);
				
			}
			// Reached for any OK response, whether or not the parsed list had entries.
			NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.ONEKEYVISIT_FIRST_LOGIN,"1");
		}
		return null;
	}
	
	/**
	 * @return SyncResult  
	 * @Description:   根据登录手机号查询反向关联的亲情号码
	 */
	private SyncResult queryRelatingNumber() {
		LogUtil.begin("");
		// The stored activity base URL plus "/tvFamilyNumber". With no stored base, the URL is
		// just "/tvFamilyNumber".
		String url = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.KEY_NUBE_ACTIVITY_URL, "")
				+ "/" +"tvFamilyNumber";
		String fnPhone = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_MOBILE, "");
		String service = "queryReverseFamilyNumber";
		// Sent empty, so the reverse lookup is keyed only by the login mobile number and the
		// access token.
		String fnNubeNumber = "";
		String accesstoken = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_ACCESSTOKENID,"");
		LogUtil.d("queryRelatingNumber url="+url);
	    HttpUtils httpUtils = new HttpUtils();
	    RequestParams params = 
	    		GetInterfaceParams.queryRelatingNumber(service, accesstoken, fnNubeNumber, fnPhone);
		//设置超时时间
		httpUtils.configTimeout(UrlConstant.timeoutSocket);
		// Runs synchronously on the background thread, using the socket timeout configured just
		// above.
		SyncResult sResult = httpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params, 
				"-2");
		
		LogUtil.d("queryRelatingNumber isOK="+sResult.isOK());
		LogUtil.d("queryRelatingNumber result="+sResult.getResult());
		return sResult;
	}
	
	private List<FamilyNumberBean> parseSyncResult(String strResult){
		LogUtil.begin("");
		List<FamilyNumberBean> listBean = new ArrayList<FamilyNumberBean>();
		JSONObject jsonObj;
		try {
			// Only the "data" array is read. Malformed JSON is logged and an empty list is
			// returned, so the caller changes nothing but the first-login flag.
			jsonObj = new JSONObject(strResult);
			
			JSONArray jsonArray = jsonObj.optJSONArray("data");
			if(jsonArray!=null && jsonArray.length()>0){
				for(int i=0;i<jsonArray.length();i++){
					JSONObject json = jsonArray.optJSONObject(i);
					FamilyNumberBean familynumberbean = new FamilyNumberBean();
					familynumberbean.setNubeNumber(json.optString("nubeNumber"));
					familynumberbean.setPhone(json.optString("phone"));
					familynumberbean.setStatus(json.optInt("status"));
					listBean.add(familynumberbean);
				}
			}
			else{
				Log.d(TAG,"jsonArray="+null);
				return listBean;
			}
		} catch (JSONException e) {
			LogUtil.e("JSONException", e);
		}
		return listBean;
	}

}
