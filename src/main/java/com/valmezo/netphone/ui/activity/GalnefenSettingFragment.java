/*
 * Fragment for the user's "me" tab: a profile header with avatar, nickname, sex icon and number,
 * plus menu rows that open other screens. Every profile value is read from the DaoPreference
 * store, which onCreate fetches before onCreateView runs initWidget. If the stored nickname or
 * avatar URL is empty, initUserInfoData asks the server for user info, writes the fields back into
 * the preferences and redraws. onResume reloads the avatar and redraws the header from the
 * preferences each time the fragment resumes. onClick ignores rapid repeat taps and taps made
 * while another fragment is current.
 */
package com.valmezo.netphone.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.asyncTask.AsyncTasks;
import com.valmezo.netphone.component.RoundImageView;
import com.valmezo.netphone.constant.UmengEventConstant;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.ui.activity.collection.CollectionManager;
import com.valmezo.netphone.utils.AndroidUtil;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.netphone.utils.NetWorkUtil;
import com.valmezo.qnbutel.R;
import com.valmezo.sip.constant.CallManageConstant;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class GalnefenSettingFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		logBegin();
		super.onCreateView(inflater, container, savedInstanceState);
		View fragmentView = inflater.inflate(R.layout.galnefen_user_info_common, container, false);
		initWidget(fragmentView);
		regeistClickEvents();
		logEnd();
		return fragmentView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logBegin();
		super.onCreate(savedInstanceState);
		// Must be set here: Android calls onCreate before onCreateView, and initWidget reads
		// daoPre straight away.
		daoPre = NetPhoneApplication.getPreference();
		logEnd();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		logBegin();
		super.onActivityCreated(savedInstanceState);
		getTitleBar().setTitle("我");
		logEnd();
	}
	
	@Override
	public void onResume() {
		logBegin();
		super.onResume();
		downloadIcon();
		updateUserView();
		// Forces the round avatar view to redraw after the two Glide requests above have been
		// queued.
		userPictureIv.invalidate();
		logEnd();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onPause() {
		logBegin();
		super.onPause();
		logEnd();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		logBegin();
		logEnd();
	}
	
	@Override
	public void onDestroy() {
		logBegin();
		super.onDestroy();
		logEnd();
	}
	
	private RelativeLayout selfinfo_ly = null;
	private TextView help = null;				//帮助和反馈
	private TextView recommend = null;			//推荐和评价
	private TextView setting = null;				// 设置
	private TextView about = null;				//关于可视极会议
	private RoundImageView userPictureIv;
	private TextView userNameTv;
	private TextView userPhoneTv;
	private TextView collection;
	/**
	 * Binds the views and shows a sex-based default head before any network image arrives. The sex
	 * preference defaults to the localized "man" string. Then it may start a server fetch through
	 * updateUIData.
	 */
	private void initWidget(View fragmentView) {
		selfinfo_ly = (RelativeLayout) fragmentView.findViewById(R.id.me_info_layout);
		help = (TextView) fragmentView.findViewById(R.id.tv_help_fb);
		recommend = (TextView) fragmentView.findViewById(R.id.tv_tuijian_pinjia);
		setting = (TextView) fragmentView.findViewById(R.id.tv_set);
		about = (TextView) fragmentView.findViewById(R.id.tv_about_jmeeting);
		userPictureIv = (RoundImageView) fragmentView.findViewById(R.id.bg_setting_user_icon);
		String userSex = daoPre.getKeyValue(DaoPreference.PrefType.USER_SEX,
				AndroidUtil.getString(R.string.man));
		userPictureIv.setImageResource(CommonUtil.getHeadIdBySex(userSex));
		userNameTv = (TextView) fragmentView.findViewById(R.id.tv_user_name);
		userPhoneTv = (TextView) fragmentView.findViewById(R.id.tv_user_phone);
		collection = (TextView) fragmentView.findViewById(R.id.my_collection);
		
		updateUIData();
	}
	
	private void regeistClickEvents() {
		help.setOnClickListener(this);
		recommend.setOnClickListener(this);
		setting.setOnClickListener(this);
		about.setOnClickListener(this);
		selfinfo_ly.setOnClickListener(this);
		userPictureIv.setOnClickListener(this);
		collection.setOnClickListener(this);
	}
	
	/**
	 * Only runs when a network connection exists; offline, the header keeps whatever the
	 * preferences hold. Every outcome of the request ends in updateUserView, so the header is
	 * redrawn from the preferences even when the fetch fails.
	 */
	private void initUserInfoData(){
		if(NetWorkUtil.isNetworkConnected(NetPhoneApplication.getContext())){
			AsyncTasks asyncTasks = new AsyncTasks(UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_BAIKU_PASSPORT_URL),
					GetInterfaceParams.getUserInfoParams(daoPre.getKeyValue(DaoPreference.PrefType.LOGIN_ACCESSTOKENID, "")), AndroidUtil.getString(R.string.query_user_info), getActivity(), true, false,"-201");
			// Alert dialogs from the task are turned off; a server-reported error is shown as a
			// toast in the result listener below.
			asyncTasks.setShowAlertMsg(false);
			asyncTasks.setListenerResult(new AsyncTasks.ListenerResult() {
	
				@Override
				public void getResluts(String reslut) {
					try {
						LogUtil.d("查询用户信息：" + reslut);
						JSONObject json = new JSONObject(reslut);
						// A status of "0" is the only success case; any other status toasts the
						// server's message and keeps the stored values.
						if ("0".equals(json.optString("status"))) {
							logD("接口调用成功");
							// getJSONObject throws if "userInfo" is missing, so that case lands in
							// the catch block, which still redraws the header.
							json = json.getJSONObject("userInfo");
							if (json != null) {
								daoPre.setKeyValue(DaoPreference.PrefType.USER_EMAIL, json.optString("mail"));
								daoPre.setKeyValue(DaoPreference.PrefType.USER_NICKNAME, json.optString("nickname"));
								daoPre.setKeyValue(DaoPreference.PrefType.USER_SEX, json.optString("gender"));
								daoPre.setKeyValue(DaoPreference.PrefType.USER_HEAD_ICON_URL, json.optString("headUrl"));
								// Marks that a full user-info fetch has succeeded, next to the
								// profile fields just stored.
								daoPre.setKeyValue(DaoPreference.PrefType.USER_INFO_GET_SUCC, "true");
								
								// 添加手机
								String phoneNumber = json.optString("mobile");
								daoPre.setKeyValue(DaoPreference.PrefType.LOGIN_MOBILE, phoneNumber);
							}
							updateUserView();
							downloadIcon();
						} else {
							updateUserView();
							CommonUtil.showToast(json.optString("message"));
							logD("接口调用失败，Toast 显示出错信息：" + json.optString("message"));
						}
					} catch (Exception e) {
						updateUserView();
						LogUtil.e("查询用户信息失败",e);
					}
				}
			});
			
			// Called when the request itself fails rather than returning a body; the header is
			// redrawn from the preferences unchanged.
			asyncTasks.setListenerFaliureResult(new AsyncTasks.ListenerFaliureResult() {
				
				@Override
				public void getResluts(String message,boolean isFaliure) {
					updateUserView();
				}
			});
			
			asyncTasks.exeuteTask();
		}
	}
	
	private void updateUIData(){
		// The default is a single space, which TextUtils.isEmpty treats as non-empty. An absent
		// nickname therefore does not trigger a fetch on its own. A stored empty nickname, or an
		// absent or empty avatar URL, does.
		String userNickname = daoPre.getKeyValue(DaoPreference.PrefType.USER_NICKNAME, " ");
		String icon_url = daoPre.getKeyValue(DaoPreference.PrefType.USER_HEAD_ICON_URL, "");
		if(TextUtils.isEmpty(userNickname)
				|| TextUtils.isEmpty(icon_url)){
			initUserInfoData();
		}	
	}
	
	/**
	 * Redraws the header from the preferences. It is called from onResume and from every result
	 * path of the user-info request, so it must cope with the activity being gone.
	 */
	private void updateUserView() {
		// The broadcast goes out whenever an activity is attached, even a finishing one, before
		// the early return below.
		if(getActivity()!= null){
			getActivity().sendBroadcast(new Intent(CallManageConstant.SET_OFFLINE_INFO));
		}
		if(getActivity()==null||getActivity().isFinishing()){
			return;
		}
		String userNickname = daoPre.getKeyValue(DaoPreference.PrefType.USER_NICKNAME, "");
		String userSex = daoPre.getKeyValue(DaoPreference.PrefType.USER_SEX, "");
		
		String icon_url = daoPre.getKeyValue(DaoPreference.PrefType.USER_HEAD_ICON_URL, "");
		int defaultHeadId = CommonUtil.getHeadIdBySex(daoPre.getKeyValue(DaoPreference.PrefType.USER_SEX,
				AndroidUtil.getString(R.string.man)));
		// An empty URL makes Glide show the error drawable, so the sex-based default head appears.
		// The original source is cached on disk.
		Glide.with(this).load(icon_url).placeholder(defaultHeadId).error(defaultHeadId)
			.centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().into(userPictureIv);

		// The sex icon is set for the localized strings or the codes "2" (female) and "1" (male). Any
		// other value leaves the previous drawable in place.
		if(AndroidUtil.getString(R.string.woman).equals(userSex) || "2".equals(userSex)){
			userNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sex_female, 0);
		}else if(AndroidUtil.getString(R.string.man).equals(userSex) || "1".equals(userSex)){
			userNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sex_male, 0);
		}

		if (TextUtils.isEmpty(userNickname)) {
			userNameTv.setText(R.string.setting_name_default);
		}else{
			// When CommonUtil.getWordCount reports more than 12, only the first six characters are
			// kept, plus "...". For example, "abcdefghijklmn" (14) shows as "abcdef...".
			if(CommonUtil.getWordCount(userNickname) > 12){
				userNickname = userNickname.substring(0,6)+"...";
			}
			userNameTv.setText(userNickname);
		}
		// The number shown comes from LOGIN_NUBENUMBER, not from the LOGIN_MOBILE value that the
		// user-info fetch stores.
		userPhoneTv.setText(AndroidUtil.getString(R.string.setting_phone) + " "
				+ daoPre.getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, ""));
	}
	
	/**
	 * Loads the stored avatar URL into the round image, with the sex-based default as placeholder
	 * and error image. It returns early when the activity is null or finishing, because
	 * Glide.with(this) needs a live host.
	 */
	private void downloadIcon(){
		if(getActivity()==null||getActivity().isFinishing()){
			return;
		}
		String icon_url = daoPre.getKeyValue(DaoPreference.PrefType.USER_HEAD_ICON_URL, "");
		logD("butelsettingfragment "+icon_url);
		int defaultHeadId = CommonUtil.getHeadIdBySex(daoPre.getKeyValue(DaoPreference.PrefType.USER_SEX,
				AndroidUtil.getString(R.string.man)));
		Glide.with(this).load(icon_url).placeholder(defaultHeadId).error(defaultHeadId)
			.centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().into(userPictureIv);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		// 更改背景点击样式
		case MotionEvent.ACTION_DOWN:
			// Darkens the touched image by 20 while pressed and restores it on release. The cast
			// assumes the listener is only attached to ImageViews.
			CommonUtil.changeLight((ImageView) view, -20);
			break;
		case MotionEvent.ACTION_UP:
			CommonUtil.changeLight((ImageView) view, 0);
			break;
		}
		// Returning false leaves the event unconsumed, so the view's click handling still runs
		// after the highlight change.
		return false;
	}

	private DaoPreference daoPre = null;	// 偏好设置
	@Override
	public void onClick(View v) {
		// Both guards must pass: CommonUtil.isFastDoubleClick must report no rapid repeat tap, and
		// MainFragmentActivity must report this fragment as the current tab.
		if (CommonUtil.isFastDoubleClick()||!MainFragmentActivity.isCurrentFragment(GalnefenSettingFragment.class.getName())) {
			return;
		} 
		Intent intent = null;
		switch (v.getId()) {
		case R.id.me_info_layout:
			/* 个人信息 界面 */
			logD("点击 个人信息 选项");
			MobclickAgent.onEvent(getActivity(),UmengEventConstant.EVENT_SETTING_INFO);
			intent = new Intent(getActivity(), GalnefenInfoActivity.class);
			// Passes start mode 0 to the info screen under the key that screen reads.
			intent.putExtra("GalnefenInfoActivity.start.mode",0);
			getActivity().startActivity(intent);
			break;
		case R.id.my_collection:
			logD("点击我的收藏");
			CollectionManager.getInstance().goToMyCollectionActivity(getActivity());
			break;
		case R.id.tv_help_fb:
			/* 帮助与反馈 界面 */
			logD("点击 帮助和反馈 选项");
			intent = new Intent(getActivity(), EmbedWebViewActivity.class);
			// The help page URL is looked up by key through UrlConstant and shown in the embedded
			// web view, with a fixed title.
			intent.putExtra(EmbedWebViewActivity.KEY_PARAMETER_URL, UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_APPHELP_URL));
			intent.putExtra(EmbedWebViewActivity.KEY_PARAMETER_TITLE, "帮助与反馈");
			getActivity().startActivity(intent);
			break;
		case R.id.tv_tuijian_pinjia:
			/* 推荐和评价 界面 */
			logD("点击 推荐和评价 选项");
			MobclickAgent.onEvent(getActivity(),UmengEventConstant.EVENT_SETTING_TUIJIAN);
			intent = new Intent(getActivity(), GalnefenTuijianActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.tv_set:
			/* 设置 界面 */
			logD("点击 设置 选项");
			MobclickAgent.onEvent(getActivity(),UmengEventConstant.EVENT_SETTING_SET);
			intent = new Intent(getActivity(), GalnefenSettingSetActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.tv_about_jmeeting:
			/* 关于可视极会议 界面 */
			logD("点击 关于可视极会议 选项");
			MobclickAgent.onEvent(getActivity(),UmengEventConstant.EVENT_SETTING_ABOUT);
			intent = new Intent(getActivity(), AboutChannelFoneActivity.class);
			getActivity().startActivity(intent);
			break;

		default:
			break;
		}
	}
}
