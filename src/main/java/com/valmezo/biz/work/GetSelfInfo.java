/*
 * Looks up Nube accounts through the unified service and, when the account found is the logged-in
 * user's own, copies its profile into preferences. The request helpers each build an HttpUtils,
 * POST the account-search parameters synchronously and return the raw SyncResult for the caller to
 * parse. getNubeFriendPoByNubeNumber uses the single-number helper and parses the users array into
 * a NubeFriendPo. It caches each mobile/Nube pair it sees and writes preference keys only when
 * both the requested number and the stored login number match. getUserInfoDataThread runs that
 * lookup for the login number on a new thread and then broadcasts SET_OFFLINE_INFO.
 */
package com.valmezo.biz.work;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valmezo.common.xutils.http.HttpUtils;
import com.valmezo.common.xutils.http.SyncResult;
import com.valmezo.common.xutils.http.client.HttpRequest;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.asyncTask.QueryPhoneNumberHelper;
import com.valmezo.netphone.bean.NubeFriendPo;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.preference.DaoPreference.PrefType;
import com.valmezo.netphone.ui.activity.GetInterfaceParams;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.sip.constant.CallManageConstant;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于获取当前登录用户的信息，并记录到SharedPreferences
 *
 */
public class GetSelfInfo {

    @SuppressWarnings("deprecation")
    private static SyncResult doHttpAction(String nubeNumber) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(UrlConstant.timeoutSocket);
        SyncResult result = httpUtils.sendSync(HttpRequest.HttpMethod.POST, UrlConstant.getCommUrl(PrefType.KEY_BAIKU_UNIFIEDSERVICET_URL),
        		GetInterfaceParams.getSearchAccountParams(nubeNumber));
        return result;
    }

    /**
     * 调用接口，获取最新的数据
     * 传递Nube号码
     */
    @SuppressWarnings("deprecation")
	public static SyncResult doHttpActionForAll(String nubeNumber) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(UrlConstant.timeoutSocket);
        SyncResult result = httpUtils.sendSync(HttpRequest.HttpMethod.POST, UrlConstant.getCommUrl(PrefType.KEY_BAIKU_UNIFIEDSERVICET_URL),
        GetInterfaceParams.getSearchAccountParams(nubeNumber));
        return result;
    }

    /**
     * 调用接口
     */
    @SuppressWarnings("deprecation")
	public static SyncResult doHttpAction(List<String> listNumber, Boolean isNumber) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(UrlConstant.timeoutSocket);
        SyncResult result = httpUtils.sendSync(HttpRequest.HttpMethod.POST, UrlConstant.getCommUrl(PrefType.KEY_BAIKU_UNIFIEDSERVICET_URL),
                GetInterfaceParams.getSearchAccountParams(listNumber,isNumber));
        return result;
    }

    /**
     * 调用接口查询Nube号码对应的用户信息，如果是自己的号码则保存到SP中
     */
    public static NubeFriendPo getNubeFriendPoByNubeNumber(final String nubenumber) {
        NubeFriendPo friendInfo = null;
    	if(TextUtils.isEmpty(nubenumber))
    	{
    		return null;
    	}
        SyncResult result = doHttpAction(nubenumber);
        if (result != null && result.isOK()) {
            LogUtil.d("调用接口成功");
            try {
                String bodyString = result.getResult();
                LogUtil.d(" 返回数据： " + bodyString);
                JSONObject respObject = new JSONObject(bodyString);
                // getString throws JSONException when status is missing, which lands in the catch
                // below and yields null.
                String ret_code = respObject.getString("status");
                LogUtil.d("ret_code:" + ret_code);
                if ("0".equals(ret_code)) {
                    // The response field is read as a string and parsed again as its own object
                    // before users is taken from it.
                    JSONObject respObject2 = new JSONObject(respObject.getString("response"));
                    JSONArray array = (JSONArray) respObject2.get("users");
                    LogUtil.d("array = " + array.length() + "users" + array);
                    String mobile = "";
                    String nube = "";
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            friendInfo = new NubeFriendPo();
                            try {
                                mobile = jsonObject.optString("mobile");
                                nube = jsonObject.optString("nubeNumber");
                                friendInfo.setNumber(TextUtils.isEmpty(mobile) ? "" : mobile);
                                friendInfo.setNubeNumber(jsonObject.optString("nubeNumber"));
                                friendInfo.setUid(jsonObject.optString("uid"));
                                friendInfo.setNickname(jsonObject.optString("nickName"));
                                friendInfo.setName(jsonObject.optString("realName"));
                                friendInfo.setHeadUrl(jsonObject.optString("headUrl"));
                                friendInfo.setSex(jsonObject.optString("gender"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //昵称和Nube号码相同时不作为昵称
                            if (friendInfo.getNickname().equals(friendInfo.getNubeNumber())) {
                                friendInfo.setNickname("");
                            }
                            //手机号码和Nube号码加入缓存
                            QueryPhoneNumberHelper.addPhoneAndNubeToCache(mobile, nube);
                            //做一次NICKNAME/UUID的SP存储逻辑
                            if (friendInfo.getNubeNumber().equals(nubenumber)) {
                            	String own = NetPhoneApplication.getPreference().getKeyValue(PrefType.LOGIN_NUBENUMBER, "");
                            	//获取到的是自己的信息
                            	if(own.equals(nubenumber)){
                            		// USER_INFO_GET_SUCC is written last, after the five profile
                            		// values, so it reads "true" only once they have all been
                            		// stored.
                            		NetPhoneApplication.getPreference().setKeyValue(PrefType.LOGIN_USER_UUID, friendInfo.getUid());
                            		NetPhoneApplication.getPreference().setKeyValue(PrefType.USER_NICKNAME, friendInfo.getNickname());
                            		// Gender and head URL are taken straight from the JSON object
                            		// rather than from the bean.
                            		NetPhoneApplication.getPreference().setKeyValue(PrefType.USER_SEX, jsonObject.optString("gender"));
                            		NetPhoneApplication.getPreference().setKeyValue(PrefType.USER_HEAD_ICON_URL, jsonObject.optString("headUrl"));
                            		NetPhoneApplication.getPreference().setKeyValue(PrefType.LOGIN_MOBILE, friendInfo.getNumber());
                            		NetPhoneApplication.getPreference().setKeyValue(PrefType.USER_INFO_GET_SUCC, "true");
                            	}
                            	break;
                            }
                            
                        }
                    }

                } else if (!"0".equals(ret_code)) {
                    return null;
                }

            } catch (JSONException e) {
                LogUtil.e("JSONException", e);
                friendInfo = null;
            }
        } else {
            LogUtil.d("调用接口失败");
            return null;
        }
        return friendInfo;
    }

    /**
     * 获取用户最新的信息(保存到SP中)
     */
    public static void getUserInfoDataThread() {
        // A plain new thread is used because the lookup blocks on the network; nothing keeps a
        // reference to it or waits for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("getUserInfoDataThread");
                String own = NetPhoneApplication.getPreference().getKeyValue(PrefType.LOGIN_NUBENUMBER, "");
                if (!TextUtils.isEmpty(own)) {
                    // The returned bean is ignored; what matters here is the preference writes
                    // done inside the lookup.
                    getNubeFriendPoByNubeNumber(own);
                    Context context = NetPhoneApplication.getContext();
                    // The broadcast goes out after the lookup returns, whether or not it
                    // succeeded, but only when a login number is stored.
                    Intent intent = new Intent(CallManageConstant.SET_OFFLINE_INFO);
                    context.sendBroadcast(intent);
                }
            }
        }).start();
    }
}
