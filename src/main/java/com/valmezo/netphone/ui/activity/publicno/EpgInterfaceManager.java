/*
 * Wraps calls to the channel's HTTP interfaces for public accounts and their content. A caller
 * first invokes one request method, which sends nothing: it records the interface name, resolves
 * its URL through UrlConstant and builds parameters through GetInterfaceParams. Then run() checks
 * connectivity, sends the request through AsyncTasks and reports every outcome to the
 * EpgInterfaceListener given at construction. Toast and wait-dialog behaviour follow flags set
 * before run(). The static helpers build comment and share page URLs by filling placeholders in
 * configured templates.
 */
package com.valmezo.netphone.ui.activity.publicno;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.valmezo.common.xutils.http.client.RequestParams;
import com.valmezo.netphone.asyncTask.AsyncTasks;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.ui.activity.GetInterfaceParams;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.netphone.utils.NetWorkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EpgInterfaceManager {
	/**
	 * urlString, mParams and interfaceName describe the last prepared request. Each request method
	 * overwrites all three, and run() sends whatever they hold.
	 */
	private String urlString = null;
	private RequestParams mParams = null;
	private boolean isShowWaitDailog = false;
	private boolean isShowToast = true;
	private String hintString = null;
	private Activity mActivity = null;
	private String interfaceName = null;
	
	private EpgInterfaceListener listener = null;
	
	public interface EpgInterfaceListener{
		/**
		 * On success msg carries the raw response JSON. Otherwise it carries a short error text,
		 * except that "-99" is passed through for content details.
		 */
		void onResult(String interfaceName,boolean isSuccess,String msg);
	}
	/**
	 * If either argument is null, only a log line is written and both fields stay null; run() and
	 * showToast() rely on them being set.
	 */
	public EpgInterfaceManager(Activity _activity,EpgInterfaceListener _listener){
		if(_activity==null||_listener==null){
			LogUtil.d("_activity==null||_listener==null");
			return;
		}
		mActivity = _activity;
		listener = _listener;
	}
	public void setShowToast(boolean _isShowToast){
		isShowToast = _isShowToast;
	}
	/**
	 * 获取推荐公众号列表
	 * @param startindex
	 * @param pagecount
	 */
	public void getRecommendPublicNo(int startindex,int pagecount){
		LogUtil.d("获取推荐公众号列表");
		interfaceName = "getrecommendpublicno";
		urlString = UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_V_CHANNEL_URL,interfaceName);
		mParams = GetInterfaceParams.getEpgGetRecommendPublicNoParams(startindex, pagecount);
	}
	/**
	 * 根据关键字查询公众号列表
	 * @param key
	 * @param startindex
	 * @param pagecount
	 */
	public void searchPublicNo(String key,int startindex,int pagecount){
		LogUtil.d("根据关键字查询公众号列表");
		interfaceName = "searchpublicno";
		urlString = UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_V_CHANNEL_URL,interfaceName);
		mParams = GetInterfaceParams.getEpgSearchPublicNoParams(key, startindex, pagecount);
	}
	/**
	 * 根据公众号唯一标识查询公众号详情
	 * @param publicnoid
	 * @param userno
	 */
	public void getPublicNoDetails(String publicnoid,String userno){
		LogUtil.d("根据公众号唯一标识查询公众号详情");
		interfaceName = "getpublicnodetails";
		urlString = UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_V_CHANNEL_URL,interfaceName);
		mParams = GetInterfaceParams.getEpgGetPublicNoDetailsParams(publicnoid, userno);
	}
	/**
	 * 根据父id获取其下子栏目集合
	 * @param parentid
	 */
	public void getCatalogs(String parentid){
		LogUtil.d("根据父id获取其下子栏目集合");
		interfaceName = "getcatalogs";
		urlString = UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_V_CHANNEL_URL,interfaceName);
		mParams = GetInterfaceParams.getEpgGetCatalogsParams(parentid);
	}
	/**
	 * 获取编目下包含的内容集合
	 * @param parentid
	 * @param startindex
	 * @param pagecount
	 */
	public void getContents(String parentid,int startindex,int pagecount){
		LogUtil.d("获取编目下包含的内容集合");
		interfaceName = "getcontents";
		urlString = UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_V_CHANNEL_URL,interfaceName);
		mParams = GetInterfaceParams.getEpgGetContentsParams(parentid, startindex, pagecount);
	}
	/**
	 * 查询某个公众号下包关键的内容集合
	 * @param publicnoid
	 * @param key
	 * @param startindex
	 * @param pagecount
	 */
	public void searchContents(int publicnoid,String key,int startindex,int pagecount){
		LogUtil.d("查询某个公众号下包关键的内容集合");
		interfaceName = "searchcontents";
		urlString = UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_V_CHANNEL_URL,interfaceName);
		mParams = GetInterfaceParams.getEpgSearchContentsParams(publicnoid, key, startindex, pagecount);
	}
	/**
	 * 获取内容详情
	 * @param contentid
	 */
	public void getContentDetails(String contentid){
		LogUtil.d("获取内容详情");
		interfaceName = "getcontentdetails";
		urlString = UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_V_CHANNEL_URL,interfaceName);
		mParams = GetInterfaceParams.getEpgGetContentDetailsParams(contentid);
	}
	/**
	 * 订阅公众号
	 * @param publicnoids
	 * @param userno
	 */
	public void subScribePublicNo(int[] publicnoids,String userno){
		LogUtil.d("订阅公众号");
		interfaceName = "subscribepublicno";
		urlString = UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_V_CHANNEL_URL,interfaceName);
		mParams = GetInterfaceParams.getEpgSubScribePublicNoParams(publicnoids, userno);
	}
	/**
	 * 取消订阅公众号
	 * @param publicnoids
	 * @param userno
	 */
	public void cancelSubScribePublicNo(int[] publicnoids,String userno){
		LogUtil.d("取消订阅公众号");
		interfaceName = "cancelsubscribepublicno";
		urlString = UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_V_CHANNEL_URL,interfaceName);
		mParams = GetInterfaceParams.getEpgCancelSubScribePublicNoParams(publicnoids, userno);
	}
	/**
	 * 获取订阅公众号
	 * @param userno
	 * @param startindex
	 * @param pagecount
	 */
	public void getSubScribePublicNo(String userno,int startindex,int pagecount){
		LogUtil.d("获取订阅公众号");
		interfaceName = "getsubscribepublicno";
		urlString = UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_V_CHANNEL_URL,interfaceName);
		mParams = GetInterfaceParams.getEpgGetSubScribePublicNoParams(userno, startindex, pagecount);
	}

	/**
	 * 获取推荐内容
	 * @param publicnoid
	 * @param startindex
	 * @param pagecount
	 */
	public void getFeaturedContent(int publicnoid,int startindex,int pagecount){
		LogUtil.d("获取推荐内容");
		interfaceName = "getfeaturedcontent";
		urlString = UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_V_CHANNEL_URL,interfaceName);
		mParams = GetInterfaceParams.getEpgFeaturedContentParams(publicnoid, startindex, pagecount);
	}
	/**
	 * 获取预览内容集合
	 * @param publicnoid
	 * @param maxCategoryCnt
	 */
	public void getPreviewContent(int publicnoid,int maxCategoryCnt){
		LogUtil.d("获取预览内容集合");
		interfaceName = "getpreviewcontents";
		urlString = UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_V_CHANNEL_URL,interfaceName);
		mParams = GetInterfaceParams.getEpgPreviewContentParams(publicnoid, maxCategoryCnt);
	}
	
	public String getUrlString(){
		return urlString;
	}
	/**
	 * hintString is handed to AsyncTasks together with the flag. Both take effect only on the next
	 * run().
	 */
	public void setShowWaitDailog(boolean _isShowWaitDailog,String _hintString){
		isShowWaitDailog = _isShowWaitDailog;
		hintString = _hintString;
	}
	
	/**
	 * Requires a prepared request: without one the listener gets a failure at once. With no
	 * network the listener is told first, then the optional toast shows, and no request is sent.
	 */
	public void run(){
		if(urlString==null){
			listener.onResult(interfaceName, false, "未设置接口名称");
			return;
		}else if(!NetWorkUtil.isNetworkConnected(mActivity)){
			listener.onResult(interfaceName, false, "网络连接不可用,请稍后重试");
			if(isShowToast)
				showToast("网络连接不可用,请稍后重试");
		}else{
			 // The task receives isShowToast both in the constructor and through setShowAlertMsg,
			 // so it can show its own alerts. The failure callback's alerted flag keeps a second
			 // toast from appearing.
			 AsyncTasks invokeTask= new AsyncTasks(urlString, mParams,hintString,mActivity,isShowToast,isShowWaitDailog);
			 invokeTask.setShowAlertMsg(isShowToast);
			 invokeTask.setListenerResult(new AsyncTasks.ListenerResult() {
				@Override
				public void getResluts(String result) {
					// interfaceName is read from the field when the response arrives, not captured
					// when run() was called. Preparing another request on this instance before
					// then therefore changes which name and branch are used.
					LogUtil.d(interfaceName+"接口返回"+result);
					try {
						JSONObject obj = new JSONObject(result);
						JSONObject stateObj = obj.optJSONObject("state");
						// A response without a "state" object leaves stateObj null and ends in the
						// generic Exception branch below, which reports failure without a toast.
						int stateRc = stateObj.optInt("rc");
						// An rc of 0 or more counts as success and hands over the whole raw
						// response. For content details only, rc -99 is passed on as the text
						// "-99" with no toast, so the caller can handle it; any other negative rc
						// shows the toast and forwards state.msg.
						if(interfaceName.equals("getcontentdetails")){
							if(stateRc>=0){
								listener.onResult(interfaceName, true, result);
							}else if(stateRc==-99){
								LogUtil.d("错误码是-99");
								listener.onResult(interfaceName, false, "-99");
							}else{
								if(isShowToast)
									showToast("接口调用失败");
								listener.onResult(interfaceName, false, stateObj.optString("msg"));
							}
						}else{
							if(stateRc>=0){
								listener.onResult(interfaceName, true, result);
							}else{
								if(isShowToast)
									showToast("接口调用失败");
								listener.onResult(interfaceName, false, stateObj.optString("msg"));
							}
						}
					}catch (JSONException e) {
						LogUtil.e("JSON解析出错",e);
						if(isShowToast)
							showToast("接口返回数据格式不正确");
						listener.onResult(interfaceName, false, "JSON解析出错");
					}catch (Exception e) {
						LogUtil.e("Exception", e);
						listener.onResult(interfaceName, false, "接口调用异常");
					}
				}
			 });
			 
			 invokeTask.setListenerFaliureResult(new AsyncTasks.ListenerFaliureResult() {
				@Override
				public void getResluts(String msg,boolean alerted) {
					LogUtil.d("接口调用异常"+msg);
					if(isShowToast){
						if(!alerted)
							showToast("接口调用异常");
					}
					listener.onResult(interfaceName, false,  "接口调用异常");
				}
			});
			 invokeTask.exeuteTask();
		}
	}
	private void showToast(String text){
		// Needs mActivity set by the constructor. The message is also logged under the current
		// interface name.
		Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
		LogUtil.d(interfaceName+":"+text);
	}

	/**
	 * v频道评论页面
	 * @param contentId 内容id
	 * @param name
	 * @param headUrl
	 */
	public static String getCommentFragUrl(String contentId,String name,String headUrl) {
		String url = "";
		url = UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_V_CHANNEL_CMT_FRAG_URL);
		if(TextUtils.isEmpty(url))
			return "";
		if(headUrl==null)
			headUrl = "";
		if(name==null)
			name = "";
		if(!TextUtils.isEmpty(name)){
			try {
				 name = URLEncoder.encode(name,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				LogUtil.d("UnsupportedEncodingException"+e);
			}
		}
			
		if(!TextUtils.isEmpty(headUrl)){
			try {
				 headUrl = URLEncoder.encode(headUrl,"utf-8");
			} catch (UnsupportedEncodingException e) {
				LogUtil.d("UnsupportedEncodingException"+e);
			}
		}
		url = url.replace("{1}", contentId).replace("{2}", name).replace("{3}", headUrl);
		LogUtil.d("v频道评论页面url:"+url);
		return url;
	}
	/**
	 * 获取v频道分享url
	 * @param publicNo
	 * @param contentId
	 */
	public static String getShareUrl(String publicNo,String contentId){
		String url = "";
		url = UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_V_CHANNEL_CONT_SHARE_URL);
		if(TextUtils.isEmpty(url))
			return "";
		
		url = url.replace("{1}", contentId).replace("{2}", publicNo);
		LogUtil.d("v频道分享页面url:"+url);
		
		return url;
	}
}
