/*
 * Shows the detail page for one contact, identified by a nube number, in a stranger layout or a
 * friend layout chosen by whether the local database already lists that number as a friend.
 * initData decides the mode and fills currentInfo from an intent extra, the local DAO or a remote
 * account search, and updateViewByData then renders whichever layout mType selects. Clicks routed
 * through onClick lead to calls, meetings, chat, sending pictures, videos or cards, and to adding,
 * starring, renaming or deleting the friend; each database change is followed by starting the sync
 * service. currentInfo, mType and the ability byte mOvell are the state every handler reads, and
 * mOvell decides which action buttons appear and whether the number row can be tapped to call.
 */
package com.valmezo.netphone.ui.activity.NubeContacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.valmezo.biz.work.UseBizserviceHelper;
import com.valmezo.common.xutils.http.SyncResult;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.asyncTask.AsyncTasks;
import com.valmezo.netphone.asyncTask.QueryPhoneNumberHelper;
import com.valmezo.netphone.bean.GalnefenVcardBean;
import com.valmezo.netphone.bean.ContactFriendPo;
import com.valmezo.netphone.bean.NewFriendBean;
import com.valmezo.netphone.commom.NetPhoneAsyncTask;
import com.valmezo.netphone.commom.ThreadPoolManger;
import com.valmezo.netphone.component.BottomMenuWindow;
import com.valmezo.netphone.component.CommonDialog;
import com.valmezo.netphone.component.NetPhoneAlertDialog;
import com.valmezo.netphone.constant.BizConstant;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.dao.NetPhoneDao;
import com.valmezo.netphone.dao.NetPhoneDaoImpl;
import com.valmezo.netphone.dao.NewFriendDao;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.ui.activity.ChatActivity;
import com.valmezo.netphone.ui.activity.GetInterfaceParams;
import com.valmezo.netphone.ui.activity.OriginalContactIconActivity;
import com.valmezo.netphone.ui.activity.PopDialogActivity;
import com.valmezo.netphone.ui.activity.SearchAccoutResult;
import com.valmezo.netphone.ui.activity.ShowNameUtil;
import com.valmezo.netphone.ui.activity.ipcall.OutCallUtil;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.netphone.utils.NetWorkUtil;
import com.valmezo.netphone.utils.SendCIVMUtil;
import com.valmezo.qnbutel.R;
import com.valmezo.sdk.GalnefenMeetingManager;
import com.valmezo.sdk.MeetingBroadcastSender;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extras in: KEY_NUBE_NUMBER is read in initData, and KEY_FRIEND_INFO, a serialized
 * ContactFriendPo, is used only for strangers, to skip the remote search.
 */
public class GalnefenContactDetailActivity extends GalnefenDetailBaseActivity {
	public static final String KEY_NUBE_NUMBER = "nube_number";
	public static final String KEY_FRIEND_INFO ="friend_info";
	private static final int VALUE_OF_STRANGER = 0;
	private static final int VALUE_OF_FRIEND = 1;
	private static final int ADD_FRIEND_SUCCESS = 100;
	private static final int ADD_FRIEND_FAILURE = 101;
	private static final int MODIFY_NOTE_NAME_REQUEST_CODE = 200;

	/**
	 * Stays -1 until initData sets it to VALUE_OF_STRANGER or VALUE_OF_FRIEND; with -1,
	 * updateViewByData matches no case and draws nothing.
	 */
	private int mType = -1;
	private String mNubeNumber = "";
	/**
	 * Ability flags for mNubeNumber from GalnefenOvell, read only through its has...Ability checks
	 * in initBtnView and enableCall.
	 */
	private byte mOvell = 0;

	private ContactFriendPo currentInfo;
	private String senderNube;
	private NetPhoneDao mNetPhoneDao;
	private NewFriendDao mNewFriendDao;
	/**
	 * Set only when the remote search answers with status "0". addFriend uses it to tell "user
	 * does not exist" (search worked, no user) from "info error" (search failed or never ran).
	 */
	private boolean isSuccessQueryInfo = false;
	/**
	 * Built during field setup on the activity's thread, so handleMessage runs there and
	 * AddFriendTask can post results to it to update views and dismiss the wait dialog.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Switching mType before updateViewByData is what turns the stranger layout into the
			// friend layout without reloading currentInfo.
			case ADD_FRIEND_SUCCESS:
				hideWaitDialog();
				mType = VALUE_OF_FRIEND;
				updateViewByData();

				showToast(getString(R.string.contact_user_add_success));
				//发送开始同步广播
                Intent syncIntent = new Intent(BizConstant.SYNC_START_ACTION);
                sendBroadcast(syncIntent);
                LogUtil.d("发送开始同步广播:" + BizConstant.SYNC_START_ACTION );
				break;
			case ADD_FRIEND_FAILURE:
				hideWaitDialog();
				showToast(getString(R.string.contact_user_add_failure));
				break;
			default:
                break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    logBegin();
		super.onCreate(savedInstanceState);
        logEnd();
	}
	/**
	 * Listens for the meeting-created broadcast so the wait dialog shown by conveneMeeting can be
	 * closed; it is unregistered in onDestroy.
	 */
	private void initReceive(){
	    IntentFilter filter = new IntentFilter();
        filter.addAction(MeetingBroadcastSender.getOnCreateMeetingActionName(this));
        registerReceiver(mReceiver, filter);
	}
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(MeetingBroadcastSender.getOnCreateMeetingActionName(context).equals(action)){
                // The wait dialog is hidden only when SendCIVMUtil accepts the callback for this
                // activity class and mNubeNumber; otherwise it stays until onBack dismisses it.
                if(SendCIVMUtil.onConveneMeetingBack(GalnefenContactDetailActivity.class.getName(),
                        1, mNubeNumber, intent) ){
                    hideWaitDialog();
                }

            }
        }
    };
	/**
	 * Both DAOs must exist before initData queries friendship, so initData calls this first.
	 */
	protected void initDao() {
		mNetPhoneDao = new NetPhoneDaoImpl(this);
		mNewFriendDao = new NewFriendDao(this);
	}

	/**
	 * Order matters here: mType must be known before choosing the data source, and a stranger with
	 * no KEY_FRIEND_INFO extra starts an asynchronous search whose callback fills currentInfo
	 * later and redraws.
	 */
	@Override
	protected void initData() {
		LogUtil.begin("");
		initDao();
		senderNube = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
		Intent intent = getIntent();
		mNubeNumber = intent.getStringExtra(KEY_NUBE_NUMBER);
		// Friendship is decided only by the local database. A friend's info is therefore always
		// read locally, never from the server.
		mType = mNetPhoneDao.isNubeFriend(mNubeNumber)?VALUE_OF_FRIEND:VALUE_OF_STRANGER;
		mOvell = GalnefenOvell.getNubeOvell(mNubeNumber);
		LogUtil.d("mType="+mType+"|mNubeNumber="+mNubeNumber);
		switch (mType) {
		case VALUE_OF_STRANGER:
			if(intent.hasExtra(KEY_FRIEND_INFO)){
				currentInfo = (ContactFriendPo) intent.getSerializableExtra(KEY_FRIEND_INFO);
			}else{
				queryInfoFromRemote();
			}
			break;
		case VALUE_OF_FRIEND:
			currentInfo = mNetPhoneDao.queryFriendInfoByNube(mNubeNumber);
			break;
		}
		initReceive();
		LogUtil.end("");
	}
	/**
	 * Lazily loaded local address-book map, keyed by mobile number; it is loaded once per activity
	 * and reused on every friend redraw.
	 */
	private HashMap<String, ContactFriendPo> hashMap = null;
	/**
	 * 陌生人 获取是否需要显示手机号
	 * @return
	 */
	private boolean getStrangerShowMobileValue(){
		boolean isShow = false;
		if(currentInfo != null){
			// Only the exact string "visible" shows the mobile. Results from queryInfoFromRemote
			// are set to "invisible", so a searched stranger never shows a mobile number.
			isShow = "visible".equals(currentInfo.getShowMoblie());
		}
		LogUtil.d("isShow="+isShow);
		return isShow;
	}
	/**
	 * 好友 获取是否需要显示手机号
	 * @return
	 */
	private boolean getFriendShowMobileValue(){
		boolean isShow = false;
		if(currentInfo != null && !TextUtils.isEmpty(currentInfo.getNumber())){
			// A friend's mobile is shown only when that number also exists in the local address
			// book, not by a flag on the friend record.
			if(hashMap == null){
				hashMap = mNetPhoneDao.getLocationLinkmanDataHashMap();
			}
			if(hashMap.containsKey(currentInfo.getNumber())){
				isShow = true;
				// Side effect: a friend with no note name takes the address-book name, cut with a
				// limit of 20. upDateNoteName then calls updateFriendView, which calls this method
				// again; the second pass stops because the name is no longer empty.
				if(TextUtils.isEmpty(currentInfo.getName()) && !TextUtils.isEmpty(hashMap.get(currentInfo.getNumber()).getName())){
					LogUtil.d("查处本地通讯录对应名称：mobile="+currentInfo.getNumber()+"|name="+hashMap.get(currentInfo.getNumber()).getName());
					String name = CommonUtil.getSubStringByMaxLength(hashMap.get(currentInfo.getNumber()).getName(), 20);
					upDateNoteName(name);
				}
			}
		}
		LogUtil.d("isShow="+isShow);
		return isShow;
	}

	/**
	 * Dispatches on mType; called from the add-friend handler, the remote-search callback and
	 * elsewhere after data changes.
	 */
	@Override
	protected void updateViewByData() {
		switch (mType) {
		case VALUE_OF_STRANGER:
			updateStrangerView();
			break;
		case VALUE_OF_FRIEND:
			updateFriendView();
			break;
		}
	}

	/**
	 * Calls resumeMeeting on the shared meeting manager each time the page returns to the
	 * foreground.
	 */
	@Override
	protected void onResume(){
	    logBegin();
	    super.onResume();
	    GalnefenMeetingManager.getInstance().resumeMeeting();
	    logEnd();
	}

	/**
	 * 更新陌生人界面
	 */
	private void updateStrangerView(){
		// The more button, star tag and nickname line are made INVISIBLE rather than GONE, so they
		// keep their layout space in stranger mode.
		LogUtil.begin("");
		//显示陌生人界面
		mContactStrangerLayout.setVisibility(View.VISIBLE);
		mContactFriendLayout.setVisibility(View.GONE);
		mHouseKeepingLayout.setVisibility(View.GONE);
		//隐藏更多按钮和星标好友
		mStarTagText.setVisibility(View.INVISIBLE);
		mMoreBtn.setVisibility(View.INVISIBLE);
		mContactNicknameText.setVisibility(View.INVISIBLE);
		//显示默认信息
		mContactNubeNumberText.setText(mNubeNumber);
		showDeviceTypeImage(mNubeNumber);
		if(currentInfo != null){
			//显示备注名、性别名、头像
			mContactNoteNameText.setText(TextUtils.isEmpty(currentInfo.getNickname())?currentInfo.getNubeNumber():currentInfo.getNickname());
			showSexImage(currentInfo.getSex());
			LogUtil.d("有数据");
			loadHeadImage(currentInfo.getHeadUrl(), CommonUtil.getHeadIdBySex(currentInfo.getSex()));
			if(getStrangerShowMobileValue()){
				//显示手机号
				mContactMobileNumberLayout.setVisibility(View.VISIBLE);
				mContactMobileNumberText.setText(currentInfo.getNumber());
			}else{
				mContactMobileNumberLayout.setVisibility(View.INVISIBLE);
			}
			//信息栏显示
			mContactStrangerText.setText(ShowNameUtil.getShowName(ShowNameUtil.getNameElement("",currentInfo.getNickname() , currentInfo.getNumber(), currentInfo.getNubeNumber()))+"还不是您的好友，快快添加吧！");

		}else{
			// With no data, the head image uses the sex "0" default, while the sex icon is drawn
			// from "1"; both come out as the male icon, because showSexImage treats anything but
			// "2" as male.
			LogUtil.d("没有数据，显示默认画面");
			loadHeadImage("", CommonUtil.getHeadIdBySex("0"));
			mContactNoteNameText.setText(mNubeNumber);
			showSexImage("1");
			mContactMobileNumberLayout.setVisibility(View.INVISIBLE);
			mContactStrangerText.setText(mNubeNumber+"还不是您的好友，快快添加吧！");
		}
        // Tapping the number row opens the call dialog, so without call ability the row is
        // disabled and greyed.
        enableCall(GalnefenOvell.hasCallAbility(mOvell));

		LogUtil.end("");
	}



	/**更新好友界面
	 *
	 */
	private void updateFriendView(){
		// Unlike the stranger view, friend mode rebuilds the action buttons from mOvell and
		// decides the star tag from the database on each redraw.
		LogUtil.begin("");
		//显示昵称
		mContactNicknameText.setVisibility(View.VISIBLE);
		//隐藏陌生人界面，显示好友界面
		mContactStrangerLayout.setVisibility(View.GONE);
		mContactFriendLayout.setVisibility(View.VISIBLE);

		mHouseKeepingLayout.setVisibility(View.GONE);

		initBtnView();
		//显示更多按钮
		mMoreBtn.setVisibility(View.VISIBLE);
		mContactNoteNameText.setVisibility(View.VISIBLE);
		//更新星标好友显示
		if(isStar()){
			mStarTagText.setVisibility(View.VISIBLE);
		}else{
			mStarTagText.setVisibility(View.GONE);
		}
		//显示默认信息
		mContactNubeNumberText.setText(mNubeNumber);
		showDeviceTypeImage(mNubeNumber);
		// Runs before the null check on currentInfo; getFriendShowMobileValue returns false for
		// null, so the else branch covers that case.
		if(getFriendShowMobileValue()){
			//显示手机号
			mContactMobileNumberLayout.setVisibility(View.VISIBLE);
			mContactMobileNumberText.setText(currentInfo.getNumber());
		}else{
			mContactMobileNumberLayout.setVisibility(View.INVISIBLE);
		}
		if(currentInfo != null){
			LogUtil.d("有数据");
			loadHeadImage(currentInfo.getHeadUrl(), CommonUtil.getHeadIdBySex(currentInfo.getSex()));
			showSexImage(currentInfo.getSex());
			showNoteAndNick(currentInfo.getName(), currentInfo.getNickname(), currentInfo.getNubeNumber());

		}else{
			LogUtil.d("没有数据，显示默认画面");
			loadHeadImage("", CommonUtil.getHeadIdBySex("0"));
			showSexImage("0");
			showNoteAndNick("", "", mNubeNumber);
		}
        enableCall(GalnefenOvell.hasCallAbility(mOvell));
        LogUtil.end("");
	}
	/**
	 * With a note name, it becomes the title and the nickname moves to the second line as
	 * "昵称：nick". Without one, the title is the nickname, or the nube number if that is empty too,
	 * and the second line is cleared. Example: note "", nick "Ann" gives the title "Ann" and an
	 * empty second line.
	 */
	private void showNoteAndNick(String note,String nick,String nubeNumber){
		LogUtil.d("note="+note+"|nick="+nick+"|nubeNumber"+nubeNumber);
		if(TextUtils.isEmpty(note)){
			mContactNicknameText.setText("");
			if(TextUtils.isEmpty(nick)){
				mContactNoteNameText.setText(nubeNumber);
			}else{
				mContactNoteNameText.setText(nick);
			}
		}else{
			mContactNoteNameText.setText(note);
			if(TextUtils.isEmpty(nick)){
				mContactNicknameText.setText("");
			}else{
				mContactNicknameText.setText("昵称："+nick);
			}
		}
	}
	/**
	 * 更新按钮状态
	 */
	private void initBtnView(){
		LogUtil.begin("");
		// The meeting button follows only the meeting ability.
		if(GalnefenOvell.hasMeetingAbility(mOvell)){
			mMeettingBtn.setVisibility(View.VISIBLE);
		}else{
			mMeettingBtn.setVisibility(View.GONE);
		}
		// When pictures, video and cards are all allowed, one combined message button replaces the
		// three separate ones. Example: pictures and cards allowed but not video leaves only the
		// picture and card buttons visible.
		if(GalnefenOvell.hasSendPicturesAbility(mOvell) && GalnefenOvell.hasSendVedioAbility(mOvell) && GalnefenOvell.hasSendCardAbility(mOvell)){
			mSendMessageBtn.setVisibility(View.VISIBLE);
			mSendPicMessageBtn.setVisibility(View.GONE);
			mSendVideoMessageBtn.setVisibility(View.GONE);
			mSendVcardMessageBtn.setVisibility(View.GONE);
		}else{
			mSendMessageBtn.setVisibility(View.GONE);
			if(GalnefenOvell.hasSendPicturesAbility(mOvell)){
				mSendPicMessageBtn.setVisibility(View.VISIBLE);
			}else{
				mSendPicMessageBtn.setVisibility(View.GONE);
			}
			if(GalnefenOvell.hasSendVedioAbility(mOvell)){
				mSendVideoMessageBtn.setVisibility(View.VISIBLE);
			}else{
				mSendVideoMessageBtn.setVisibility(View.GONE);
			}
			if(GalnefenOvell.hasSendCardAbility(mOvell)){
				mSendVcardMessageBtn.setVisibility(View.VISIBLE);
			}else{
				mSendVcardMessageBtn.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 设置性别图标
	 * @param sex
	 */
	private void showSexImage(String sex){
		Drawable drawable = getResources().getDrawable(sex.equals("2")?R.drawable.sex_female:R.drawable.sex_male);
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
		// first or the icon is drawn at zero size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
		mContactNoteNameText.setCompoundDrawables(null, null, drawable, null);
	}
	/**是否能够呼叫
	 * @param enable 是否能够呼叫
	 */
	private void enableCall(boolean enable){
		// The disabled state uses the text_disable colour for both the number and its title, so
		// the title has no separate disabled colour.
		mContactNubeNumberLayout.setEnabled(enable);
		if(enable){
			mContactNubeNumberText.setTextColor(getResources().getColor(R.color.galnefen_contact_layout_nube_text_able));
			mNubeNumberTitleText.setTextColor(getResources().getColor(R.color.galnefen_contact_layout_nube_title_able));
		}else{
			mContactNubeNumberText.setTextColor(getResources().getColor(R.color.galnefen_contact_layout_nube_text_disable));
			mNubeNumberTitleText.setTextColor(getResources().getColor(R.color.galnefen_contact_layout_nube_text_disable));
		}
	}
	/**
	 * 从远程获取数据
	 */
	private void queryInfoFromRemote() {
		LogUtil.begin("陌生人 调用接口");
		// Without a number or a network connection no request is made; currentInfo stays null and
		// isSuccessQueryInfo stays false, which leads addFriend to report an info error.
		if (!TextUtils.isEmpty(mNubeNumber) && checkNetWork()) {
			AsyncTasks task = new AsyncTasks(
					UrlConstant
							.getCommUrl(DaoPreference.PrefType.KEY_BAIKU_UNIFIEDSERVICET_URL),
							GetInterfaceParams.getSearchAccountParams(mNubeNumber),
					getString(R.string.wx_query_message), this, true,
					false);
			task.setListenerResult(new AsyncTasks.ListenerResult() {

				@Override
				public void getResluts(String reslut) {
					try {
						// The raw reply goes through SearchAccoutResult.removeDoublet before JSON
						// parsing; "response" holds a JSON string that is parsed a second time.
						String resultString = SearchAccoutResult
								.removeDoublet(reslut);
						JSONObject resp = new JSONObject(resultString);
						if ("0".equals(resp.getString("status"))) {
							isSuccessQueryInfo = true;
							JSONObject response = new JSONObject(resp.getString("response"));
							JSONArray jsonArray = (JSONArray) response.get("users");
							// Only the first user is used. An empty users array leaves currentInfo
							// null and the view unchanged, although the query counts as
							// successful.
							if(jsonArray.length()>0){
	                            JSONObject jsonObject = jsonArray.getJSONObject(0);
	                            try{
	                                currentInfo = new ContactFriendPo();
	                                String mobileString = jsonObject.optString("mobile");
	                                // optString can return an empty string; it is set to ""
	                                // explicitly so the number is never null for the cache and the
	                                // tel: call.
	                                if(TextUtils.isEmpty(mobileString)){
                                        mobileString = "";
	                                }
	                                currentInfo.setNumber(mobileString);
	                                currentInfo.setNubeNumber(jsonObject.optString("nubeNumber"));
	                                currentInfo.setUid(jsonObject.optString("uid"));
	                                currentInfo.setNickname(jsonObject.optString("nickName"));
	                                currentInfo.setName(jsonObject.optString("realName"));
	                                currentInfo.setHeadUrl(jsonObject.optString("headUrl"));
	                                currentInfo.setSex(jsonObject.optString("gender"));
	                                currentInfo.setShowMoblie("invisible");
	                                updateViewByData();
		                            // Records the mobile-to-nube pairing in
		                            // QueryPhoneNumberHelper's cache after the view has been
		                            // refreshed.
		                            QueryPhoneNumberHelper.addPhoneAndNubeToCache(currentInfo.getNumber(), currentInfo.getNubeNumber());
	                            }catch(Exception e){
	                                queryRemoteError();
		                            LogUtil.e("ContactDetail queryInfoFromRemote :",e);
	                            }
							}
						} else {
							queryRemoteError();
						}
					} catch (JSONException e) {
						queryRemoteError();
                        LogUtil.e("ContactDetail queryInfoFromRemote JSONException ",e);
					}
				}
			});
			task.setListenerFaliureResult(new AsyncTasks.ListenerFaliureResult() {

				@Override
				public void getResluts(String msg, boolean showToast) {
					queryRemoteError();
					LogUtil.d(msg);
				}
			});
			task.exeuteTask();
			LogUtil.end("");
		}
	}
	/**
	 * Clears currentInfo so later actions such as addFriend take their no-data branch; the view is
	 * not redrawn here.
	 */
	private void queryRemoteError(){
		currentInfo = null;
		showToast(getString(R.string.query_remote_error_message));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    LogUtil.begin("");
		super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("requestCode="+requestCode+"resultCode="+resultCode);
        // A cancelled result is ignored for every request code, including the note-name editor and
        // the media pickers.
        if(resultCode==RESULT_CANCELED){
            return;
        }
		switch (requestCode) {
		case MODIFY_NOTE_NAME_REQUEST_CODE:
			if (data == null){
			    LogUtil.d("data==null");
				return;
			}
			upDateNoteName(data.getStringExtra("VALUE"));
			break;
		// Request codes 1100 to 1103 come back from the SendCIVMUtil picture and video pickers;
		// only when the send helper returns true is the analytics event logged and the chat
		// opened.
		case 1100:
			if(SendCIVMUtil.onSendVideoFromCameraBack(this, data, senderNube, mNubeNumber, "")){
		        MobclickAgent.onEvent(this, "10060");
				goToChatActivity();
			}
			break;
		case 1101:
			if(SendCIVMUtil.onSendVideoFromNativeBack(this, data, senderNube, mNubeNumber, "")){
		        MobclickAgent.onEvent(this, "10060");
				goToChatActivity();
			}
			break;
		case 1102:
			// This path is the only picker result handled without passing the returned Intent.
			if(SendCIVMUtil.onSendPicFromCameraBack(this, senderNube, mNubeNumber, "")){
		        MobclickAgent.onEvent(this, "10065");
				goToChatActivity();
			}
			break;
		case 1103:
			if(SendCIVMUtil.onSendPicFromNativeBack(this, data, senderNube, mNubeNumber, "")){
		        MobclickAgent.onEvent(this, "10065");
				goToChatActivity();
			}
			break;
		// The card picker result goes to sendVcardBack, which asks for confirmation before
		// sending.
		case 1104:
			sendVcardBack(data);
			break;
		// This code opens the chat directly, with no other checks.
		case 2000:
			goToChatActivity();
			break;
		}
        LogUtil.end("");
	}

	/**
	 * 更新备注名
	 * @param name
	 */
	private void upDateNoteName(String name) {
	    // A name equal to the stored one changes nothing; otherwise the database row for the
	    // contact id is updated, sync starts, the keyboard is hidden, the in-memory name is
	    // replaced and the friend view is redrawn. currentInfo must not be null.
	    LogUtil.d("name="+name);
		String cName = currentInfo.getName();
		if (TextUtils.isEmpty(cName) || !cName.equals(name)) {
			mNetPhoneDao.upDateNubeContactNameById(
					currentInfo.getContactId(), name,0);
			UseBizserviceHelper.startSyncService(this);
            CommonUtil.hideSoftInputFromWindow(this);
			currentInfo.setName(name);
			updateFriendView();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
	    logBegin();
        // Pairs with the registration made in initData through initReceive.
        unregisterReceiver(mReceiver);
		super.onDestroy();
        logEnd();
	}

	@Override
	protected void showMore() {
	    LogUtil.begin("点击 更多 按钮");
		// The star entry's label and action are chosen from isStar when the menu is built, not
		// when it is tapped.
		List<PopDialogActivity.MenuInfo> mMoreinfo = new ArrayList<PopDialogActivity.MenuInfo>();
		mMoreinfo.add(new PopDialogActivity.MenuInfo(R.drawable.galnefen_contact_setnotename, "设置备注名", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    LogUtil.d("设置备注名");
				goToModifyActivity();
		        MobclickAgent.onEvent(GalnefenContactDetailActivity.this, "10069");
			}
		}));
		if(isStar()){
			mMoreinfo.add(new PopDialogActivity.MenuInfo(R.drawable.galnefen_contact_setstar, "取消星标朋友", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    LogUtil.d("取消星标朋友");
					cancelStar();
				}
			}));
		}else{
			mMoreinfo.add(new PopDialogActivity.MenuInfo(R.drawable.galnefen_contact_setstar, "设为星标朋友", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    LogUtil.d("设为星标朋友");
					setStar();
			        MobclickAgent.onEvent(GalnefenContactDetailActivity.this, "10071");
				}
			}));
		}
		mMoreinfo.add(new PopDialogActivity.MenuInfo(R.drawable.galnefen_contact_delete, "删除", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    LogUtil.d("删除");
				showDeleteDialog();
			}
		}));
		// The menu list is handed to PopDialogActivity statically before starting it, so it must
		// be set before startActivity.
		PopDialogActivity.setMenuInfo(mMoreinfo);
		startActivity(new Intent(this,PopDialogActivity.class));
	    LogUtil.end("");
	}
	/**
	 * 去修改备注名
	 */
	protected void goToModifyActivity() {
        LogUtil.begin("");
		// Type 0 and the current note name are passed to ModifyActivity; its reply comes back
		// under "VALUE" with MODIFY_NOTE_NAME_REQUEST_CODE.
		Intent intent = new Intent(this, ModifyActivity.class);
		intent.putExtra("key_of_type", 0);
		intent.putExtra("VALUE", currentInfo.getName());
		startActivityForResult(intent, MODIFY_NOTE_NAME_REQUEST_CODE);
        LogUtil.end("");
	}
	/**
	 * 取消星标好友
	 */
	private void cancelStar() {
		// User type 0 clears the star and 1, set in setStar, marks it; isStar reads "1" back, and
		// sync starts after each change.
		mNetPhoneDao.upDateNubeContactUserTypeById(currentInfo.getContactId(),0);
		mStarTagText.setVisibility(View.GONE);
		UseBizserviceHelper.startSyncService(this);
	}
	/**
	 * 设为星标朋友
	 */
	private void setStar() {
		mNetPhoneDao.upDateNubeContactUserTypeById(currentInfo.getContactId(),1);
		mStarTagText.setVisibility(View.VISIBLE);
		UseBizserviceHelper.startSyncService(this);
	}
	/**
	 * 判断是否星标朋友
	 * @return
	 */
	private boolean isStar(){
		if(currentInfo == null){
			return false;
		}
		// The star state is read from the database by contact id each time, not cached.
		return "1".equals(mNetPhoneDao.getUserTypeByNumber(currentInfo.getContactId()));
	}
	/**
	 * 显示删除对话框
	 */
	private void showDeleteDialog() {
        LogUtil.d("显示 删除 对话框");
		CommonDialog dialog = new CommonDialog(this, getLocalClassName(), 415);
		dialog.setMessage(R.string.delete_contact_message);
		dialog.setCancleButton(null,R.string.cancel_message);
		dialog.setPositiveButton(new CommonDialog.BtnClickedListener() {

			@Override
			public void onBtnClicked() {
			    logD("点击了提示框中的 删除 按钮");
				deleteContact();
		        MobclickAgent.onEvent(GalnefenContactDetailActivity.this, "10070");
			}
		}, R.string.contact_detail_delete);
		dialog.showDialog();
	}
	/**
	 * 删除联系人
	 */
	private void deleteContact() {
		// After deleting the contact and its new-friend status row, sync starts and the page
		// closes, since there is nothing left to show.
		mNetPhoneDao.deleteNubeContactById(currentInfo.getContactId());
		if(mNewFriendDao.deleteFriendStatusByNumber(currentInfo.getNubeNumber(), "-1")){
		    logD("添加好友删除已存在的新朋友记录"+ currentInfo.getNubeNumber());
		}
		UseBizserviceHelper.startSyncService(this);
        finish();
	}
	/**
	 * 显示大图
	 */
	protected void showHeadImage() {
	    LogUtil.begin("点击 联系人头像");
        Intent intent = new Intent(this, OriginalContactIconActivity.class);
        // Empty strings are passed when no data was loaded, so the large-image page still opens.
        intent.putExtra(OriginalContactIconActivity.CURRENT_HEAD_URL, currentInfo == null?"":currentInfo.getHeadUrl());
        intent.putExtra(OriginalContactIconActivity.CURRENT_SEX, currentInfo == null?"":currentInfo.getSex());
        startActivity(intent);
        MobclickAgent.onEvent(this, "10067");
        LogUtil.end("");
	}
	/**
	 * 呼叫手机
	 */
	protected void callMobile() {
	    LogUtil.begin("点击 电话一栏");
		// Places a direct tel: call with the contact's mobile; this row is visible only when the
		// mobile is shown.
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:"+ currentInfo.getNumber()));
		startActivity(intent);
        MobclickAgent.onEvent(this, "10062");
        LogUtil.end("");
	}

	/**
	 * 视频通话语音电话
	 */
	protected void showCallAlertDialog(){
        LogUtil.d("显示 视频聊天/语音聊天 对话框");
		NetPhoneAlertDialog menuDlg = new NetPhoneAlertDialog(this);
		// The first button ("视频聊天") calls with 102 and the second ("语音聊天") with 101, each logging
		// its own event.
		menuDlg.addButtonFirst(new BottomMenuWindow.MenuClickedListener() {

			@Override
			public void onMenuClicked() {
			    LogUtil.d("点击 视频聊天");
				OutCallUtil.makeNormalCall(GalnefenContactDetailActivity.this, mNubeNumber, 102,"","");
		        MobclickAgent.onEvent(GalnefenContactDetailActivity.this, "10060");
			}
		}, "视频聊天");
		menuDlg.addButtonSecond(new BottomMenuWindow.MenuClickedListener() {

			@Override
			public void onMenuClicked() {
			    LogUtil.d("点击 语音聊天");
				OutCallUtil.makeNormalCall(GalnefenContactDetailActivity.this, mNubeNumber,101,"","");
		        MobclickAgent.onEvent(GalnefenContactDetailActivity.this, "10061");
			}
		}, "语音聊天");
		menuDlg.show();
	}
	/**
	 * 会议
	 */
    protected void showMeetingAlertDialog() {
        LogUtil.d("显示 立即召开/预约会议室 对话框");
        NetPhoneAlertDialog menuDlg = new NetPhoneAlertDialog(this);
        menuDlg.addButtonFirst(new BottomMenuWindow.MenuClickedListener() {

            @Override
            public void onMenuClicked() {
                conveneMeeting();
            }
        }, "立即召开");
        menuDlg.addButtonSecond(new BottomMenuWindow.MenuClickedListener() {

            @Override
            public void onMenuClicked() {
                bookMeeting();
            }
        }, "预约会议室");
        menuDlg.show();
    }
	/**
	 * 点击召开会议的入口
	 */
	protected void conveneMeeting(){
	    LogUtil.begin("点击 立即召开");
        // The wait dialog appears only if SendCIVMUtil accepts the request; it is closed by the
        // meeting-created receiver or by onBack, which also cancels creation.
        if(SendCIVMUtil.conveneMeeting(this, GalnefenContactDetailActivity.class.getName(), 1, mNubeNumber, senderNube)){
            showWaitDialog("正在创建会议");
            MobclickAgent.onEvent(this, "10064");
        }
	    LogUtil.end("");
	}
    /**
     * 预定会议室
     */
    private void bookMeeting(){
        LogUtil.begin("点击 预约会议室");
        SendCIVMUtil.bookMeeting(this, mNubeNumber,false);
        LogUtil.end("");
    }
    /**
     * 发消息
     */
	protected void sendMessage() {
	    LogUtil.begin("点击 发消息 按钮");
		goToChatActivity();
        MobclickAgent.onEvent(this, "10063");
        LogUtil.end("");
	}
	/**
	 * 跳转到聊天界面
	 */
	private void goToChatActivity(){
		// The chat is opened for currentInfo's nube number, with a short name chosen by
		// ShowNameUtil from note name, nickname, mobile and nube number; currentInfo must be set.
		Intent i = new Intent(this,ChatActivity.class);
		i.putExtra("key_notice_frame_type", 3);
		i.putExtra("key_conversation_type", 1);
		i.putExtra("key_conversation_nubes", currentInfo.getNubeNumber());
		i.putExtra("key_conversation_shortname", ShowNameUtil.getShowName(ShowNameUtil.getNameElement(currentInfo.getName(), currentInfo.getNickname(), currentInfo.getNumber(), currentInfo.getNubeNumber())));

		startActivity(i);
	}
	/**
	 * 加为好友
	 */
	protected void addFriend() {
        LogUtil.begin("点击 添加为好友 按钮");
        // Numbers starting with "400" are refused before any other check.
        if(mNubeNumber.startsWith("400")){
            showToast("不能添加为好友");
            return;
        }
        AddFriendTask addFriendTask = null;
        if(currentInfo != null){
            String owner = NetPhoneApplication.getPreference().getKeyValue(
                    DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
            // Order of checks: adding yourself is refused, then a nube number that is empty or not
            // exactly 8 characters is rejected.
            if (currentInfo.getNubeNumber().equals(owner)) {
                showToast(getString(R.string.contact_detail_add_myself_prompt));
                return;
            }
            if (TextUtils.isEmpty(currentInfo.getNubeNumber())
                    || currentInfo.getNubeNumber().length() != 8) {
                showToast(getString(R.string.contact_user_info_error));
                return;
            }
            // A contact without an id gets a new UUID, so the later insert and star or rename
            // updates have a key.
            if(TextUtils.isEmpty(currentInfo.getContactId())){
                currentInfo.setContactId(CommonUtil.getUUID());
            }
            NewFriendBean friend = mNewFriendDao.getNewFriendByNubeNumber(currentInfo.getNubeNumber());
            // The new-friend status, or "not_new_friend" when there is no record, is passed as the
            // task's second parameter to choose the insert path.
            String s = (friend == null)?"not_new_friend" : friend.getStatus()+"";

            addFriendTask = new AddFriendTask();
            addFriendTask.executeOnExecutor(ThreadPoolManger.THREAD_POOL_EXECUTOR,currentInfo.getNubeNumber(),s);
        }else{
            if (isSuccessQueryInfo){
                showToast(getString(R.string.contact_user_not_exist));
            }else{
                showToast(getString(R.string.contact_user_info_error));
            }
        }
        // Logged for the no-data branch and for started tasks; the earlier returns skip it.
        MobclickAgent.onEvent(this, "10068");
		LogUtil.end("");
	}
	/**
	 * 添加为好友插入数据
	 *
	 */
	private class AddFriendTask extends NetPhoneAsyncTask<String, Void, SyncResult>{
		private String nubeNumber = "";
		private String newFriendStatues = "";
		@Override
		protected void onPreExecute() {
            super.onPreExecute();
            showWaitDialog(getString(R.string.contact_user_wait_prompt));
		}
		@Override
		protected SyncResult doInBackground(String... params) {
			// With fewer than two parameters both fields stay "", which routes onPostExecute to
			// the direct-insert branch.
			if(params!= null && params.length >= 2){
				nubeNumber = params[0];
				newFriendStatues = params[1];
			}
			return null;
		}
		@Override
		protected void onPostExecute(SyncResult result){
			super.onPostExecute(result);
			try{

				// A status of "5" means the existing new-friend record was found locally. In the
				// matching-contact branch only the hidden record is deleted; every branch posts
				// ADD_FRIEND_SUCCESS.
				if(String.valueOf(5).equals(newFriendStatues)){
					//添加的该陌生人已被本地发现
				    logD("添加的该陌生人已被本地发现");
					if(mNetPhoneDao.matchContactBynubenumber(nubeNumber)){
						//已经是视频联系人则删除视频表中隐藏的记录
					    LogUtil.d("已经是视频联系人则删除视频表中隐藏的记录");
						mNetPhoneDao.deleteLinkman(nubeNumber);
						mHandler.sendEmptyMessage(ADD_FRIEND_SUCCESS);
					}else{
						//不是视频联系人，删除旧记录后重新插入
					    LogUtil.d("不是视频联系人，更新状态");
						mNetPhoneDao.deleteLinkman(nubeNumber);
					    setLocalName(currentInfo);
						mNetPhoneDao.insertLinkman(currentInfo);
						//删除新朋友表对应的数据
						mNewFriendDao.deleteNewFriendByNubenumber(nubeNumber);

						mHandler.sendEmptyMessage(ADD_FRIEND_SUCCESS);
					}
				}else{
					//添加的该陌生人没有被本地发现过，直接插入t_nubefriend
				    logD("添加的该陌生人没有被本地发现过，直接插入t_nubefriend");
					setLocalName(currentInfo);
					mNetPhoneDao.insertLinkman(currentInfo);
					mHandler.sendEmptyMessage(ADD_FRIEND_SUCCESS);
				}
			}catch(Exception e){
			    logE("加为好友插入数据库失败",e);
				mHandler.sendEmptyMessage(ADD_FRIEND_FAILURE);
			}
		}
	}
	/**
	 * Fills an empty name from the address-book entry with the same mobile, cut with a limit of
	 * 20; a name already set is kept.
	 */
	private void setLocalName(ContactFriendPo currentInfo){
		ContactFriendPo tempPo = mNetPhoneDao.getLocationLinkmanDataByMobile(currentInfo.getNumber());
		if(tempPo != null){
			LogUtil.d("查处本地通讯录对应名称：mobile="+currentInfo.getNumber()+"|name="+tempPo.getName());
			if(TextUtils.isEmpty(currentInfo.getName()) && !TextUtils.isEmpty(tempPo.getName())){
				String subName = CommonUtil.getSubStringByMaxLength(tempPo.getName(), 20);
				currentInfo.setName(subName);
			}
		}

	}
	/**
	 * 检查网络状态
	 * @return boolean
	 */
	private boolean checkNetWork(){
		// Shows the no-network toast as a side effect, so callers only need to return on false.
		boolean connect = NetWorkUtil.isNetworkConnected(this);
		if(!connect){
			showToast(getResources().getString(R.string.no_network_connect));
		}
		return connect;
	}
	/**
	 * 选择名片的回调，发送名片
	 */
	private void sendVcardBack(Intent data) {
	    LogUtil.begin("");
		if (data == null) {
		    LogUtil.d("data == null");
			return;
		}
		if(!checkNetWork()){
			return;
		}
		// Only the first selected nube number is sent; an empty or missing list ends in the
		// "数据不合法" toast.
		ArrayList<String> nubeNumebrs=data.getExtras().getStringArrayList("nubeNumbers");
		String nubeNumber = "";
		if(nubeNumebrs != null && nubeNumebrs.size() > 0){
			nubeNumber = nubeNumebrs.get(0);
		}
		if(TextUtils.isEmpty(nubeNumber)){
			showToast("数据不合法");
		}else{
			// The card's details are read from the local friend table by that nube number.
			ContactFriendPo Info = mNetPhoneDao.queryFriendInfoByNube(nubeNumber);
			GalnefenVcardBean extInfo = new GalnefenVcardBean();
			extInfo.setUserId(Info.getContactId());
			extInfo.setNubeNumber(Info.getNubeNumber());
			extInfo.setHeadUrl(Info.getHeadUrl());
			extInfo.setNickname(Info.getNickname());
			extInfo.setPhoneNumber(Info.getNumber());
			extInfo.setSex(Info.getSex());
			showSendVcardDialog(extInfo);
		    LogUtil.end("");
		}
	}
	/**
	 * 显示发送名片提示框
	 */
	private void showSendVcardDialog(final GalnefenVcardBean bean) {
	    LogUtil.begin("");
		CommonDialog confDlg = new CommonDialog(this, getLocalClassName(), 12346);
		// Not cancelable, so the user must choose send or cancel; the dialog is skipped if the
		// activity is already finishing.
		confDlg.setCancelable(false);
		String nickN = ShowNameUtil.getShowName(ShowNameUtil.getNameElement("", bean.getNickname(), bean.getPhoneNumber(), bean.getNubeNumber()));
		confDlg.setTitle(R.string.send_Vcard_dialog_title);
		confDlg.setMessage(getString(R.string.confirm_send_vcard, nickN));
		confDlg.setCancleButton(null,R.string.btn_cancle);
		confDlg.setPositiveButton(new CommonDialog.BtnClickedListener() {

			@Override
			public void onBtnClicked() {
			    LogUtil.d("点击确定");
				if(SendCIVMUtil.onSendVcardBack(GalnefenContactDetailActivity.this, bean, senderNube, mNubeNumber, "")){
			        MobclickAgent.onEvent(GalnefenContactDetailActivity.this, "10066");
					goToChatActivity();
				}
			}

		}, R.string.btn_send);
		if (!GalnefenContactDetailActivity.this.isFinishing()) {
			confDlg.showDialog();
		}
	    LogUtil.end("");
	}
	@Override
	protected void onClick(int Id) {
		// View ids from the base layout are mapped to actions here; unknown ids are ignored.
		switch (Id) {
		case R.id.galnefen_contact_head_image:
			showHeadImage();
			break;
		case R.id.galnefen_contact_nubenumber_layout:
			showCallAlertDialog();
			break;
		case R.id.galnefen_contact_mobilenumber_layout://点击 电话一栏
			callMobile();
			break;
		case R.id.galnefen_add_friend_btn://点击 添加为好友 按钮
			addFriend();
			break;
		case R.id.galnefen_send_message_btn://点击 发消息 按钮
			sendMessage();
			break;
		case R.id.galnefen_send_pic_btn: // 发图片
			SendCIVMUtil.sendPic(this);
			break;
		case R.id.galnefen_send_vcard_btn: // 发名片
			SendCIVMUtil.sendVcard(this);
			break;
		case R.id.galnefen_send_video_btn: // 发视频
			SendCIVMUtil.sendVideo(this);
			break;
		case R.id.galnefen_meetting_btn:   //召开会议室
		    showMeetingAlertDialog();
		    break;
		default:
			break;
		}
	}
    @Override
    protected void onBack() {
        // While a wait dialog is showing, back dismisses it and cancels any pending meeting
        // creation for this class instead of closing the page.
        if(waitDialog != null && waitDialog.isShowing()){
            hideWaitDialog();
            GalnefenMeetingManager.getInstance().cancelCreateMeeting(GalnefenContactDetailActivity.class.getName());
        }else{
            finish();
        }
    }
}
