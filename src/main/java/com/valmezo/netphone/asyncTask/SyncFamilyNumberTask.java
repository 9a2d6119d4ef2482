/*
 * Mirrors the account's server-side family numbers into the local FamilyNumberDao table.
 * doInBackground fetches the list through queryAllFamilyNumber, and parseSyncResult extracts the
 * entries. getRequestData2 keeps the non-empty nube numbers, and searchAccount fetches each
 * account's profile through GetSelfInfo.doHttpAction. Accounts not yet stored are added, and
 * stored numbers missing from the lookup result are deleted. The static isRunning flag is set at
 * the start of doInBackground and cleared in onPostExecute, so other code can check whether a sync
 * is in progress.
 */
package com.valmezo.netphone.asyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valmezo.biz.work.GetSelfInfo;
import com.valmezo.common.xutils.http.HttpUtils;
import com.valmezo.common.xutils.http.SyncResult;
import com.valmezo.common.xutils.http.client.HttpRequest;
import com.valmezo.common.xutils.http.client.RequestParams;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.bean.FamilyNumberBean;
import com.valmezo.netphone.bean.NubeFriendPo;
import com.valmezo.netphone.commom.NetPhoneAsyncTask;
import com.valmezo.netphone.dao.FamilyNumberDao;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.ui.activity.GetInterfaceParams;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncFamilyNumberTask extends NetPhoneAsyncTask<String, Void, Void>{
	
	private static final String TAG="SyncFamilyNumberTask";
	
	/**
	 * Static and shared by all instances. It is true from the start of doInBackground until
	 * onPostExecute clears it.
	 */
	public static boolean isRunning=false;
    private Context     mContext =null;
		
	private FamilyNumberDao familyDao = null;
	/**
	 * Receives the error message of the last failed account lookup in searchAccount.
	 */
	private String netErrorMessage = "";//接口调用异常
	public SyncFamilyNumberTask(Context context){
			this.mContext = context;
			this.familyDao = new FamilyNumberDao(this.mContext);
		}

	@Override
	protected Void doInBackground(String... params) {
		LogUtil.begin("");
		isRunning=true;
		SyncResult sResult = this.queryAllFamilyNumber();
		if(sResult != null && sResult.isOK()){
			LogUtil.d("接口调用成功，同步本地亲情号码");
			List<FamilyNumberBean> listBean = this.parseSyncResult(sResult.getResult());
			// A null list (malformed JSON or a status other than 0) skips the whole sync, so no local
			// number is added or deleted. An empty list removes every local number.
			if(listBean!=null){
		        //调用服务器接口，获取对应nubenumber的联系人信息
				List<String> localFamilyNumberList = this.familyDao.queryAllFamilyNumbers();
				// Null or empty nube numbers are dropped. If none remain, no lookup is made, and
				// the empty friend list leads to deleting every local number.
				List<String> numberList = getRequestData2(listBean);
				List<NubeFriendPo> friendInfoList = numberList.isEmpty() ? new ArrayList<NubeFriendPo>() : searchAccount(numberList);
				// A failed lookup returns null and stops here before any add or delete, so a
				// network or parse error leaves the local table untouched.
				if(friendInfoList == null){
					return null;
				}
				for(NubeFriendPo bean:friendInfoList){
	        		//本地不存在则新增，已存在则从待删除列表中移除
					if(!localFamilyNumberList.contains(bean.getNubeNumber())){
						this.familyDao.addFamilyNumber(bean.getNubeNumber(), bean.getNickname(), bean.getHeadUrl(), bean.getContactUserId(), bean.getSex());
					}
					else{
						localFamilyNumberList.remove(bean.getNubeNumber());
					}
				}
				//删除服务器上已不存在的本地亲情号码
				this.familyDao.deleteFamilyNumbers(localFamilyNumberList);
			}
		}
		else{
			LogUtil.d("接口调用失败");
		}
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		this.isRunning=false;
	}

	/**
	 * @return SyncResult  
	 * @Description:   查询当前账号的全部亲情号码
	 */
	private SyncResult queryAllFamilyNumber() {
		LogUtil.begin("queryAllFamilyNumber");
		// The URL is built the same way as in the reverse query: stored base URL plus
		// "/tvFamilyNumber".
		String url = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.KEY_NUBE_ACTIVITY_URL, "")
				+ "/" +"tvFamilyNumber";
		LogUtil.d("url"+url);
		String service = "queryFamilyNumber";
		
		String accessToken = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_ACCESSTOKENID,"");
		String nubeNumber = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER,"");

	     HttpUtils httpUtils = new HttpUtils();
	     RequestParams params = 
	    		GetInterfaceParams.queryFamilyNumber(service, accessToken, nubeNumber);
	     // Runs synchronously with the logged-in nube number and access token. No timeout is
	     // configured here.
	     SyncResult sResult = httpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params, 
					"-2");
	     
	     LogUtil.d("queryAllFamilyNumber："+sResult.isOK()+"|"+sResult.getResult());
		 return sResult;
	        
		}
	
	/**
	 * Returns null on malformed JSON or a status other than 0, and an empty list when "data" is
	 * missing or empty. The caller treats null as nothing to sync.
	 */
	private List<FamilyNumberBean> parseSyncResult(String strResult){
		LogUtil.begin("parseSyncResult");
		List<FamilyNumberBean> listBean = new ArrayList<FamilyNumberBean>();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(strResult);
			// optString turns a numeric 0 into "0", so a status of either 0 or "0" passes. Any
			// other value, or a missing status, returns null.
			if(!"0".equals(jsonObj.optString("status"))){
				return null;
			}
			
			JSONArray jsonArray = jsonObj.optJSONArray("data");
			if(jsonArray!=null && jsonArray.length()>0){
				for(int i=0;i<jsonArray.length();i++){
					// Each element becomes one bean. Order and duplicates from the server are
					// kept.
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
			}
		} catch (JSONException e) {
			listBean=null;
			LogUtil.e("JSONException", e);
		}
		return listBean;
	}

	
	/**
	 * Builds a JSON-style array string of quoted non-empty numbers. For 111 and 222 it gives
	 * ["111","222"] after the trailing comma is cut; with none it gives [].
	 */
	private Map<String,String> getRequestData(List<FamilyNumberBean> listBean) {
		StringBuilder sb=new StringBuilder("");
		for(FamilyNumberBean bean:listBean){
			if(!TextUtils.isEmpty(bean.getNubeNumber()))
				sb.append("\"").append(bean.getNubeNumber()).append("\"").append(",");
		}
		String accounts=sb.toString();
		if(!TextUtils.isEmpty(accounts)){
			accounts=accounts.substring(0,accounts.length()-1);
		}
		accounts = "["+accounts+"]";
		LogUtil.d("accounts"+accounts);
		Map<String,String> map = new HashMap<String,String>();    
		map.put("nubeNumbers", accounts);
		map.put("isSendNotNubeUser", "false");
		return map;
	}
	
	/**
	 * Keeps server order and duplicates, and skips null or empty nube numbers.
	 */
	private List<String> getRequestData2(List<FamilyNumberBean> listBean) {
		List<String> listDataList = new ArrayList<String>();
		for(FamilyNumberBean bean:listBean){
			if(!TextUtils.isEmpty(bean.getNubeNumber()))
				listDataList.add(bean.getNubeNumber());
		}
		return listDataList;
	}
	  
	  //查询Nube账户
	  private List<NubeFriendPo> searchAccount(List<String> list) {
  		// Returns null on any failure: a non-OK HTTP result, a status other than "0", a missing
  		// "status", "response" or "users" field, or bad JSON. A "0" status with an empty users
  		// array yields an empty list.
  		List<NubeFriendPo> friendInfos=new ArrayList<NubeFriendPo>();
  		try {
  			//调用接口查询搜索到的联系人的信息
  			SyncResult sResult=doHttpAction(list,false);
   			if(!sResult.isOK()){
  				LogUtil.d("调用接口失败");
	  					if(!TextUtils.isEmpty(netErrorMessage)){
	  						netErrorMessage="";
	  					}
	  				// The error message is saved before throwing; the outer catch turns the throw
	  				// into a null result.
	  				netErrorMessage=sResult.getErrorMsg();
	  				throw new Exception("调用接口失败");
	  			}
	  			LogUtil.d("searchAccount调用接口成功");
	  				String bodyString;
					try {
						bodyString = sResult.getResult();
						LogUtil.d(" 返回数据： "+bodyString);
		  				JSONObject respObject = new JSONObject(bodyString);
			  			String ret_code = respObject.getString("status");
			  			LogUtil.d("ret_code:"+ret_code);
			  			if("0".equals(ret_code)){
			  				// "response" holds a JSON string, so it is parsed a second time to
			  				// reach the "users" array.
			  				String response = respObject.getString("response");
			  				JSONObject respObject2 = new JSONObject(response);
			  				JSONArray array =(JSONArray) respObject2.get("users");
			  				LogUtil.d("array = "+array.length()+"users"+array);
			  				if(array.length()>0){
			  					
			  					for(int i=0;i<array.length();i++){
			  						JSONObject jsonObject= array.getJSONObject(i);
			  						NubeFriendPo friendInfo=new NubeFriendPo();
					  					// An error on one user is logged and that user is skipped,
					  					// while the rest are still collected.
					  					try {
					  						//有时候返回数据是用phone，有时候是mobile，所以要判断获取到底是哪个
					  						String mobileString = jsonObject.optString("mobile");
					  						if(TextUtils.isEmpty(mobileString)){
					  							mobileString = jsonObject.optString("phone");
					  							LogUtil.d("phone number:"+mobileString);
					  						}
					  						else{
					  							LogUtil.d("mobile number:"+mobileString);
					  						}
					  						friendInfo.setNumber(mobileString);
					  						friendInfo.setNubeNumber(jsonObject.optString("nubeNumber"));
					  						// A fresh local id from CommonUtil.getUUID is set
					  						// here, while contactUserId keeps the server's "uid".
					  						friendInfo.setUid(CommonUtil.getUUID());
					  						friendInfo.setMobile(mobileString);
					  						friendInfo.setNickname(jsonObject.optString("nickName"));
					  						friendInfo.setName(jsonObject.optString("realName"));
					  						friendInfo.setHeadUrl(jsonObject.optString("headUrl"));
											friendInfo.setContactUserId(jsonObject.optString("uid"));
					  						friendInfo.setSex(jsonObject.optString("gender"));
					  						friendInfos.add(friendInfo);
						  				} catch (Exception e) {
						  					e.printStackTrace();
						  					LogUtil.e("Exception", e);
					  				   }
			  					}
			  				}
			  			}else {
			  				if(!"0".equals(ret_code)){
				  				throw new Exception("接口掉通，但是返回结果错误");
				  			}
						}
					} catch (JSONException e) {
						LogUtil.e("JSONException", e);
						// Rethrown so the outer catch returns null instead of a partial list.
						throw e;
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("Exception", e);
				friendInfos = null;
			}
  		  return friendInfos;
  	}

	    
  	private SyncResult doHttpAction(List<String> list, Boolean isNumber){
  		SyncResult sResult=GetSelfInfo.doHttpAction(list, isNumber);
  		return sResult;
  	}
	}
