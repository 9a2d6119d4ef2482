/*
 * Fetches the current promotional activity and shows it to the user as a dialog. Constructing an
 * instance immediately starts a background task on the shared thread pool, which either posts a
 * query to the server, stores the returned list through the DAO, drops expired rows and reads one
 * activity back, or, when the network query is off, reads one activity from the local table only.
 * The activity found is kept in the bean field, and every dialog handler later reads it, so the
 * handlers depend on that task having run. On the UI thread the activity mark picks a dialog
 * style, and closing, choosing or joining an activity marks its row through updateActivityById.
 */
package com.valmezo.netphone.asyncTask;

import a_vcard.android.text.TextUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.galnefen.p2p.R;
import com.valmezo.common.xutils.http.HttpUtils;
import com.valmezo.common.xutils.http.SyncResult;
import com.valmezo.common.xutils.http.client.HttpRequest;
import com.valmezo.common.xutils.http.client.RequestParams;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.bean.ActivityBean;
import com.valmezo.netphone.commom.NetPhoneAsyncTask;
import com.valmezo.netphone.commom.ThreadPoolManger;
import com.valmezo.netphone.component.CommonDialog;
import com.valmezo.netphone.constant.CommonConstant;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.dao.ActivityDaoImpl;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.ui.activity.MainFragmentActivity;
import com.valmezo.netphone.ui.activity.publicno.UIHelper;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.KeyToStringUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ActivityAsyncTask
{
    /**
     * Created in the constructor from the activity context, before the background task is started,
     * so the task can use it.
     */
    private ActivityDaoImpl dao;

    /**
     * Written by the background task and read at click time by every dialog handler; stays null
     * when no activity was found.
     */
    private ActivityBean bean;

    public static final String  activityTag             = "activityTag";

    private Activity            activity;

    /**
     * True queries the server and refreshes the local table first; false reads only what is
     * already stored locally.
     */
    private boolean isInvokeInterFace =true;

    /**
     * Static, so it is shared across instances; the web view client and the common dialog buttons
     * dismiss whichever dialog it points to when they run.
     */
    public static CommonDialog dialog;

    /**
     * Compared against the activity mark in onPostExecute; any mark other than these three falls
     * through to the title/message dialog.
     */
    public static final String COMMON_DIALOG ="A_1";
    public static final String WAP_DIALOG ="A_2";
    public static final String PITURE_ICON_DIALOG ="L_75_3";
    /**
     * Defaults to querying the server.
     */
    public ActivityAsyncTask(Activity activity){
        this(activity, true);
    }
    public ActivityAsyncTask(Activity activity ,boolean isInvokeInterFace){

        this.activity = activity;
        this.isInvokeInterFace = isInvokeInterFace;
        dao = new ActivityDaoImpl(activity);
		// The task starts before the constructor returns; the empty string argument is not read by
		// doInBackground.
		new ActivityAsyncTasks( activity).executeOnExecutor(ThreadPoolManger.THREAD_POOL_EXECUTOR,"");

    }
    private class ActivityAsyncTasks extends NetPhoneAsyncTask<String, String, ActivityBean> {

        public ActivityAsyncTasks(Context cxt){
        }
		@Override
		protected ActivityBean doInBackground(String... params) {
			if (isInvokeInterFace) {
				queryActivityt();
			}else{
				bean = dao.queryActivity();
				LogUtil.d("从本地活动表中查询一条活动："+String.valueOf(bean));
			}
			return bean;
		}
		@Override
		protected void onPostExecute(ActivityBean result) {
			super.onPostExecute(result);
			// Shows nothing unless isSurePop is false, the popped preference is not "true" (it
			// reads "false" when unset), and an activity was found.
			if(!MainFragmentActivity.isSurePop&&!"true".equals(NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.KEY_IS_ACTIVITY_POPED, "false"))&&result!=null){
				//这里根据返回的模板ID  来确定是显示几号弹框
				if(PITURE_ICON_DIALOG.equals(result.getActivityMark())){//显示图标推广弹框
					// With the first argument true, the type, title and content arguments are not
					// used.
					TipActivityDialog(true, 0,"","");
				}else if(COMMON_DIALOG.equals(result.getActivityMark())){
					// With false, showWapActivityDialog goes to showCommonDialog, so no URL is
					// needed.
					showWapActivityDialog(false,null);
				}else if(WAP_DIALOG.equals(result.getActivityMark())){
					showWapActivityDialog(true,result.getUrl());
				}else{ // 显示通用弹框 但显示具体内容 
					TipActivityDialog(false, 0, result.getActivityType(), result.getDescription());
				}
				
				// Persisting "true" makes later runs skip the dialog for as long as that
				// preference keeps this value.
				MainFragmentActivity.isSurePop=false;
				NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.KEY_IS_ACTIVITY_POPED, "true");
			}
		}
	}

	

	/**
	 * 显示wap形式活动弹框
	 * @param wapDialog 是否显示wap形式viiew
	 * @param url 活动页面地址
	 */
	private void showWapActivityDialog(boolean wapDialog, String url) {
		// Code 201 builds the frame; title, button row and divider are hidden so only the inflated
		// web layout is visible.
		if(wapDialog){
			dialog = new CommonDialog(activity, activity.getLocalClassName(), 201);
			dialog.getDialog().findViewById(R.id.tv_title).setVisibility(View.GONE);
			dialog.getDialog().findViewById(R.id.operation_layout).setVisibility(View.GONE);
			dialog.getDialog().findViewById(R.id.line2).setVisibility(View.GONE);
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService
					(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(com.valmezo.qnbutel.R.layout.wap_activity_dialog,
					null);
			dialog.addSpecialView(v);
			dialog.showDialog();
			WebView browser = (WebView)v.findViewById(com.valmezo.qnbutel.R.id.webView);
			browser.getSettings().setJavaScriptEnabled(true);
			//设置是否允许 WebView 使用 File 协议
			browser.getSettings().setAllowFileAccess(true);
			browser.getSettings().setBuiltInZoomControls(false);
			browser.loadUrl(url);  
			// Decides per navigation whether the dialog handles a link itself or lets the web view
			// load it.
			browser.setWebViewClient(new WebViewClient(){    
				@Override
		        public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean isClicked = false; 
					// A link containing actionType=close only closes the dialog and marks the
					// activity as handled.
					if (url.contains("actionType=close")) {
						isClicked = true; 
						dialog.dismiss();
						dao.updateActivityById(bean);
					} else if (url.contains("parentClose=true")) {
						isClicked = true; 
						dialog.dismiss();
						String decoderUrl = ""; 
						try {
							// Decoding first makes encoded ?, & and = separators visible to
							// getParamsMap; if decoding throws, decoderUrl stays empty and the
							// parameter check is skipped.
							decoderUrl = URLDecoder.decode(url, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} 
						if (!TextUtils.isEmpty(decoderUrl)) {
							Map<String, String> paramsMap = getParamsMap(decoderUrl);
							if (paramsMap != null) {
								// For example, a decoded link ending
								// ?viewtype=1&extra=x&name=y&nocs=z opens the public number page
								// with x, y and z, and the helper's return value becomes the
								// override result.
								if (paramsMap.containsKey("viewtype") && paramsMap.get("viewtype").equals("1")) { //进入常用公众号页面
									MobclickAgent.onEvent(activity, "10104");
									return UIHelper.goToPublicNoMainActivity(activity, paramsMap.get("extra"), paramsMap.get("name"), paramsMap.get("nocs"));
								}  
							}
						}
						
			            try{  //打开网页
			                // The undecoded link is what the browser receives.
			                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
			                activity.startActivity(it);  
			            }catch(ActivityNotFoundException e){  
			            	CommonUtil.showToast("浏览器未安装~！");
			            }
					} 
					 // Returning true for handled links stops the web view from loading them
					 // itself; other links keep the default behaviour.
					 if(isClicked) return true;  
					return super.shouldOverrideUrlLoading(view, url);
		 		  } 
			}); 
		}else{
			showCommonDialog();
		}
	}
	/**
	 * 显示通用活动弹框
	 */
	private void showCommonDialog() {
		// Code 301 frame with the same three parts hidden; both buttons of the inflated layout
		// mark the activity as handled.
		dialog = new CommonDialog(activity, activity.getLocalClassName(), 301);
		dialog.getDialog().findViewById(R.id.tv_title).setVisibility(View.GONE);
		dialog.getDialog().findViewById(R.id.operation_layout).setVisibility(View.GONE);
		dialog.getDialog().findViewById(R.id.line2).setVisibility(View.GONE);
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(com.valmezo.qnbutel.R.layout.galnefen_activity_dialog,
				null);
		dialog.addSpecialView(v);
		Button positiveBtn = (Button) v.findViewById(com.valmezo.qnbutel.R.id.btn_ok);
		positiveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss(); 
				dao.updateActivityById(bean);
			}
		});
		Button negativeBtn = (Button) v.findViewById(com.valmezo.qnbutel.R.id.btn_forum);
		negativeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Besides closing and marking the row, this button opens a forum thread in a
				// browser.
				dao.updateActivityById(bean);
				// 跳转到论坛
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://forum.example/viewthread.php?parentClose=true&tid=74&page=1&extra=#pid369"));
				activity.startActivity(it);
			} 
		});
		dialog.showDialog();
	}

	/**
	 * 查询活动
	 */
	private void queryActivityt() {
		// Performs a synchronous POST, so it must run off the UI thread; it is only called from
		// doInBackground.
		try {
			HttpUtils http = new HttpUtils();
			SyncResult reslut = http.sendSync(HttpRequest.HttpMethod.POST,
					UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_NUBE_ACTIVITY_URL),
					getQueryActivityParams(), "-2");
			// A failed request is reported as an analytics error carrying the result text, and
			// bean is left unchanged.
			if (reslut.isOK()) {
				String resultStr = reslut.getResult();
				LogUtil.d("查询活动信息OK," + resultStr);
				if (!TextUtils.isEmpty(resultStr)) {

					// 解析结果
					Object jsonType = new JSONTokener(resultStr).nextValue();

					if (jsonType instanceof JSONObject) {
						JSONObject json = (JSONObject) jsonType;
						String status = json.optString("status");
						// Status "0" means success for this query; any other status leaves bean
						// unchanged.
						if ("0".equals(status)) {
							// The key spelling must match the server's response exactly.
							JSONArray jsonReslut = json.optJSONArray("activitytList");
							List<ActivityBean> activityList = new ArrayList<ActivityBean>();
							// A missing or empty array gives an empty list, which skips the batch
							// write but still prunes expired rows and reads one activity back.
							if (jsonReslut != null && jsonReslut.length() > 0) {
								for (int i = 0; i < jsonReslut.length(); i++) {
									JSONObject activityItem = jsonReslut
											.getJSONObject(i);
									// optString yields an empty string for any field the item
									// lacks.
									ActivityBean bean = new ActivityBean();
									bean.setActivityExpireTime(activityItem
											.optString("activityExpireTime"));
									bean.setActivityId(activityItem
											.optString("activityId"));
									bean.setActivityInitialTime(activityItem
											.optString("activityInitialTime"));
									bean.setActivityMark(activityItem
											.optString("activityMark"));
									bean.setUrl(activityItem.optString("url"));
									bean.setActivityType(activityItem
											.optString("activityType"));
									bean.setDescription(activityItem
											.optString("description"));
									bean.setOrderTime(activityItem
											.optString("orderTime"));
									bean.setOrderType(activityItem
											.optString("orderType"));
									bean.setServiceId(activityItem
											.optString("serviceId"));
									bean.setTimestamp(activityItem
											.optString("timestamp"));
									bean.setType(activityItem.optString("type"));
									activityList.add(bean);
								}
							}
							if (activityList.size() > 0) {
								dao.batchHandleActivity(activityList);
							}
							// Rows are judged expired against the current time in milliseconds.
							boolean falg = dao.deleteOverdueActivity(new Date()
									.getTime());
							LogUtil.d("删除过期的活动：" + falg + new Date().getTime());
							this.bean = dao.queryActivity();
							LogUtil.d("查询一条活动："+String.valueOf(bean));
						}
					}

				}
			} else {
				String errorMessage = CommonConstant.UMENG_KEY_ERROR_ACTIVITY + " "+ reslut.getResult();
				MobclickAgent.reportError(activity, errorMessage);
			}
		} catch (Exception e) {
			LogUtil.e("查询活动异常", e);

		}
	}

	/**
	 * 查询活动的请求参数
	 */
	private RequestParams getQueryActivityParams() {
		// The body carries the service name, the stored access token, and a JSON params string;
		// type is fixed at "2", and login values missing from preferences are sent as empty
		// strings.
		RequestParams params = new RequestParams();
		params.addBodyParameter("service", "queryActivityList");
		params.addBodyParameter("accessToken", NetPhoneApplication.getPreference().getKeyValue(
				DaoPreference.PrefType.LOGIN_ACCESSTOKENID, ""));
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "2");
		map.put("nubeNumber", NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, ""));
		map.put("phoneNumber", NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_MOBILE, ""));
		map.put("serialNumber", CommonConstant.COMMOM_serialNumber);
		params.addBodyParameter("params", KeyToStringUtil.getManyKeyToJsonString(map));
		return params;
	}

	/**
	 * 参与活动
	 */
	private void participation(String activityId) {
		
		// Asynchronous; the outcome arrives in the two listeners set below before exeuteTask
		// starts the request.
		AsyncTasks task = new AsyncTasks(
				UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_NUBE_ACTIVITY_URL),
				getpartActivityParams(activityId), "参与活动信息",activity, false,false,"-2");
		task.setListenerResult(new AsyncTasks.ListenerResult() {

			@Override
			public void getResluts(String reslut) {
				try {
					LogUtil.d("参与活动信息" + reslut);
					JSONObject json = new JSONObject(reslut);

					// Status "1" marks success here, unlike the "0" used by the query response.
					if ("1".equals(json
							.getString("status"))) {
						dao.updateActivityById(bean);// 更新活动表
						Toast.makeText(activity, json.optString("message"),
								Toast.LENGTH_SHORT).show();
					} else {
						// These two server messages also mark the row as handled; any other
						// failure leaves it unchanged, and either way the server message is shown.
						if ("重复参与活动".equals(json.optString("message")) || "活动已经过期".equals(json.optString("message"))) {
							dao.updateActivityById(bean);// 更新活动表
						}
						Toast.makeText(activity, json.optString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					LogUtil.e("参与活动信息", e);
				}

			}
		});
		task.setListenerFaliureResult(new AsyncTasks.ListenerFaliureResult() {
			
			@Override
			public void getResluts(String msg, boolean alerted) {
				// When alerted is true the user has already been told, so no second toast is
				// shown.
				if (!alerted) {			
					CommonUtil.showToast("参与活动失败");
					LogUtil.d("Toast:参与活动失败");
				}
				
			}
		});
		task.exeuteTask();

	}

	/**
	 * 参与活动post
	 */
	private RequestParams getpartActivityParams(String activityId) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("service", "participateActivity");
		params.addBodyParameter("accessToken", NetPhoneApplication.getPreference().getKeyValue(
				DaoPreference.PrefType.LOGIN_ACCESSTOKENID, ""));

		// The params body is a one-key JSON string holding the activity id.
		params.addBodyParameter("params", KeyToStringUtil.getOneKeyToJsonString("activityId", activityId,false));
		return params;
	}

	/**
	 * 提示参与活动
	 */
	private void TipActivityDialog(boolean spacielView, int type, String title, String contont) {
		if (spacielView) {
			GetGiftViewDialog();
		} else {
			showActivityDialog(title, contont);
		}

	}

	/**
	 * 通用活动弹框
	 */
	private void showActivityDialog(String title, String contont) {
		// Code 107 frame with a server-supplied title and message, a join button and a cancel
		// button.
		final CommonDialog builder = new CommonDialog(activity,
				activity.getLocalClassName(), 107);
		// 设置参数
		builder.setTitle(title);
		builder.setMessage(contont);
		builder.setPositiveButton(
				new CommonDialog.BtnClickedListener() {

					@Override
					public void onBtnClicked() {
						builder.dismiss();
						// bean is read at click time, so it is the activity the background task
						// stored.
						participation(bean.getActivityId());
					}
				}, "立即参与");
		builder.setCancleButton(new CommonDialog.BtnClickedListener() {

			@Override
			public void onBtnClicked() {
				// Cancelling marks the activity as handled without joining it.
				builder.dismiss();
				dao.updateActivityById(bean);// 更新活动表
			}
		}, android.R.string.cancel);
		builder.showDialog();

	}

	/**
	 * Full-screen gift dialog; being non-cancelable means only the receive button closes it, and
	 * that button also joins the activity.
	 */
	private void GetGiftViewDialog() {
		final Dialog reNameDialog = new Dialog(activity,
				com.valmezo.qnbutel.R.style.FullScreenDialog);
		reNameDialog.setCancelable(false);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(com.valmezo.qnbutel.R.layout.receive_activities, null);
		Button btn_receive = (Button) v.findViewById(com.valmezo.qnbutel.R.id.btn_receive);
		btn_receive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reNameDialog.dismiss();
				participation(bean.getActivityId());
			}
		});
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		reNameDialog.addContentView(v, params);
		reNameDialog.show();
	}
	
	// 解析链接,取得其中参数(键值对)存储到mapRequest
		public Map<String, String> getParamsMap(String urlString) {
			Map<String, String> mapRequest = null;
			if (!TextUtils.isEmpty(urlString) && !TextUtils.isEmpty(urlString)) {
				int indexPram = urlString.indexOf("?");
				if (indexPram!= -1) {
					mapRequest = getUrlParams(urlString.substring(indexPram+1));
				}
			}
			return mapRequest;
		}
		
		/**
		 * Example: "a=1&b&c=2=3" gives {a=1}, because "b" splits into one part and "c=2=3" into
		 * three, and both are skipped; a repeated key keeps its last value.
		 */
		private static Map<String, String> getUrlParams(String param) {
			Map<String, String> map = new HashMap<String, String>();
			if (TextUtils.isEmpty(param) || TextUtils.isEmpty(param.trim())) {
				return map;
			}
			String[] params = param.split("&");
			for (int i = 0; i < params.length; i++) {
				String[] p = params[i].split("=");
				if (p.length == 2) { // 跳过其他非key=value的param
					map.put(p[0], p[1]);
				}
			}
			return map;
		}
		 
		/**
		 * return
		 * obj1=val1&obj2=val2...objn=valn
		 */
		public static String getUrlParamsByMap(Map<String, Object> map) {
			if (map == null) {
				return "";
			}
			StringBuffer sb = new StringBuffer();
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				sb.append(entry.getKey() + "=" + entry.getValue());
				sb.append("&");
			}
			String s = sb.toString();
			// Removes the separator appended after the last entry.
			if (s.endsWith("&")) {
				int indexOf = s.lastIndexOf('&');
				s = s.substring(0, indexOf);
			}
			return s;
		}
}
