/*
 * Dispatches app-wide broadcasts by their action. Depending on the action it logs in to the
 * message servers and triggers a message download, retries the download later while a
 * MessageReceiveAsyncTask is busy, queues file downloads, starts house-keeping and meeting-invite
 * handling, sends short messages, reports invalid tokens or places an external call. Download
 * requests loop back through this same receiver: INIT leads to DOWNLOAD_MSG_ACTION, either at once
 * or after the message-server logins, and a busy task schedules a new DOWNLOAD_MSG_ACTION
 * broadcast two minutes later. The LOGIN_MSG_SERVER preference is the shared state that decides
 * whether the logins run again.
 */
package com.valmezo.netphone.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valmezo.biz.work.HouseKeepingRunnable;
import com.valmezo.biz.work.MessageReceiveAsyncTask;
import com.valmezo.common.xutils.http.HttpUtils;
import com.valmezo.common.xutils.http.SyncResult;
import com.valmezo.common.xutils.http.client.HttpRequest;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.agent.AppAuthManager;
import com.valmezo.netphone.agent.AppP2PAgentManager;
import com.valmezo.netphone.commom.ThreadPoolManger;
import com.valmezo.netphone.constant.BizConstant;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.filetask.FileTaskManager;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.ui.activity.GetInterfaceParams;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.netphone.utils.NetWorkUtil;
import com.valmezo.sdk.GalnefenMeetingManager;
import com.valmezo.sip.constant.CallManageConstant;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sip 后台及与界面更新的广播
 *
 */
public class SipMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (intent.getAction().equals(BizConstant.INIT_MSG_ACTION)) {
			LogUtil.d("收到 INIT_MSG_ACTION");
			messageInitialize();
		}else if (intent.getAction().equals(BizConstant.DOWNLOAD_MSG_ACTION)) {
			LogUtil.d("收到 DOWNLOAD_MSG_ACTION; 当前的MessageReceiveAsyncTask状态:"+MessageReceiveAsyncTask.isRunning());
			// Only one MessageReceiveAsyncTask is started from here at a time. While one is
			// running, a plain thread sleeps 2*60*1000 = 120000 ms and then re-broadcasts
			// DOWNLOAD_MSG_ACTION, so this branch runs again and keeps waiting in two-minute steps
			// for as long as the task is still running.
			if(MessageReceiveAsyncTask.isRunning()){
				new Thread(new Runnable(){

					public void run() {
						try{
							Thread.sleep(2*60*1000);
							Intent msgintent = new Intent(BizConstant.DOWNLOAD_MSG_ACTION);
							context.sendBroadcast(msgintent);
						} catch (InterruptedException e) {
							LogUtil.e("线程暂停2min", e);
						}
					}}).start();
			}
			else{
				// The empty string is passed as the task argument, which is the same value a
				// delayed retry ends up using.
				new MessageReceiveAsyncTask().executeOnExecutor(ThreadPoolManger.THREAD_POOL_EXECUTOR,"");
			}
		}

		else if (intent.getAction().equals(CallManageConstant.RECEIVED_SHORT_MSG)) {
			// 接收到信息
			LogUtil.d("收到 RECEIVED_SHORT_MSG; 当前的MessageReceiveAsyncTask状态:"+MessageReceiveAsyncTask.isRunning());
			// Same wait-and-retry as the download branch. The retry broadcast is
			// DOWNLOAD_MSG_ACTION with no KEY_BROADCAST_INTENT_DATA, so this message's sip type is
			// not passed on and the later task runs with an empty argument.
			if(MessageReceiveAsyncTask.isRunning()){
				new Thread(new Runnable(){

					public void run() {
						try{
							Thread.sleep(2*60*1000);
							Intent msgintent = new Intent(BizConstant.DOWNLOAD_MSG_ACTION);
							context.sendBroadcast(msgintent);
						} catch (InterruptedException e) {
							LogUtil.e("收到 RECEIVED_SHORT_MSG："+"线程暂停2min", e);
						}
					}}).start();
			}
			else{
				String siptype=intent.getStringExtra("KEY_BROADCAST_INTENT_DATA");
				LogUtil.d("RECEIVED_SHORT_MSG type="+siptype);
				new MessageReceiveAsyncTask().executeOnExecutor(ThreadPoolManger.THREAD_POOL_EXECUTOR,siptype);
			}
		}

		else if (intent.getAction().equals(BizConstant.DOWNLOAD_FILE_ACTION)) {
			LogUtil.d("收到 DOWNLOAD_FILE_ACTION 自动下载广播");
			// 接收到信息
			if(NetWorkUtil.isCanDownLoadData())
			{
				List<String> id_list=intent.getStringArrayListExtra(MessageReceiveAsyncTask.DOWNLOAD_IDLIST);
				if(id_list!=null&&id_list.size()>0)
				{
					FileTaskManager taskmanager=NetPhoneApplication.getFileTaskManager();
					for(String id:id_list)
					{
						LogUtil.d("DOWNLOAD_FILE_ACTION,id:"+id);
						// Each id becomes one task in the shared FileTaskManager, with null as the
						// second argument.
						taskmanager.addTask(id, null);
					}
				}
			}
		}
		else if (intent.getAction().equals(CallManageConstant.SIPEVENT_ACTION_HOUSE_KEEPING)) {
			String sipData=intent.getStringExtra("KEY_BROADCAST_INTENT_DATA");
			LogUtil.d("收到I看家sip消息广播:" + sipData);
			new Thread(new HouseKeepingRunnable(context,sipData)).start();
		}
		else if (intent.getAction().equals(BizConstant.JMEETING_INVITE_ACTION)) {//收到会议邀请的消息后，在sipservice这里调用对接api的邀请框。
			String data=intent.getStringExtra("KEY_BROADCAST_INTENT_DATA");
			LogUtil.d("收到邀请会议消息广播:" + data);
			String inviterId = "";
			String inviterName = "";
			String inviterHeadUrl = "";
			String meetingRoom = "";
			boolean showMeeting = false;
			// Every field keeps its default if the JSON cannot be parsed or a key is absent, so a
			// parse failure leaves showMeeting false and no invite is shown.
			try {
				JSONObject object=new JSONObject(data);
				inviterId = object.optString("inviterId");
				inviterName = object.optString("inviterName");
				inviterHeadUrl = object.optString("inviterHeadUrl");
				meetingRoom = object.optString("meetingRoom");
				showMeeting = object.optBoolean("showMeeting", false);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			AppP2PAgentManager agent = AppP2PAgentManager.getInstance();
			boolean canMeeting= agent.canMakeMeetingCall();
			LogUtil.d("是否调用 GalnefenMeetingManager incomingCall 条件 show:"+showMeeting+" canMeeting:"+canMeeting);
			// The invite dialog needs both the sender's showMeeting flag and canMakeMeetingCall()
			// to be true; otherwise only a log line is written.
			if(showMeeting && canMeeting)//值为真，及弹出邀请框。(且p2p可使用)
				GalnefenMeetingManager.getInstance().incomingCall(inviterId, inviterName, meetingRoom,inviterHeadUrl);
			else
				LogUtil.d("当前P2Pservice 处于非空闲状态");
		}

		//发送短信广播
		else if (intent.getAction().equals(CallManageConstant.SN_ACTION)) {
			String numbers = intent.getStringExtra("number");
			String content = intent.getStringExtra("content");
			LogUtil.d("onReceive send sms,numbers="+numbers+",content="+content);
			int index = numbers.indexOf(";");
			// Numbers are separated by ';'. For example, "a;b" sends the same content twice, once
			// to a and once to b. String.split drops trailing empty parts, so "a;" sends only
			// once.
			if(index != -1){
				String[] numberArray = numbers.split(";");
				for(String number:numberArray){
					AppP2PAgentManager.getInstance().SendShortMsg(number, content);
				}
			}else{
				AppP2PAgentManager.getInstance().SendShortMsg(numbers, content);
			}
		}

		else if(intent.getAction().equals(CallManageConstant.TOKEN_INVALID))
		{
			LogUtil.d("sip msg receiver get invalid action");
			// The two token actions differ only in the last argument: false here and true for
			// FORCE_LOGIN_SIP_ACTION.
			AppAuthManager.invalidToken("",  1, false);
		}

		else if(intent.getAction().equals(CallManageConstant.FORCE_LOGIN_SIP_ACTION))
		{
			LogUtil.d("sip msg receiver get force login action");

			AppAuthManager.invalidToken("",  1, true);

		}

		else if(intent.getAction().equals(CallManageConstant.EXTERNAL_CALL))
		{

			String nube=intent.getStringExtra("externalnumber");
			int type=intent.getIntExtra("externaltype", 1);
			LogUtil.d("EXTERNAL_CALL ACTION"+" number:"+nube+" type:"+type);
			// Types outside 1..2 fall back to 1, so 0 or 3 become 1; a missing extra also gives 1.
			if(type>2|| type<1)
				type=1;//默认值是1

			if(TextUtils.isEmpty(nube))
			{
				LogUtil.d("external call number is empty");
				return;
			}

			// The call data is a JSON object with empty mobile and nickname entries, serialized
			// before it is passed to makeCall.
			JSONObject obj=new JSONObject();
			try {
				obj.put(CallManageConstant.NEW_CALL_DATA_SUB_KEY_MOBILE, "");
				obj.put(CallManageConstant.NEW_CALL_DATA_SUB_KEY_NICKNAME, "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String cad=obj.toString();
			AppP2PAgentManager.getInstance().makeCall(nube, type, cad, "");
		}
	}

	private void messageInitialize(){
		String haslogin;

		haslogin=NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_MSG_SERVER, "");
		// An empty LOGIN_MSG_SERVER value means the logins have not all succeeded yet. Once
		// loginMessageThread stores "1", later init broadcasts go straight to the download
		// broadcast.
		if(TextUtils.isEmpty(haslogin))
		{
			loginMessageThread();
		}
		else{
			Intent msgintent = new Intent(BizConstant.DOWNLOAD_MSG_ACTION);
			NetPhoneApplication.getContext().sendBroadcast(msgintent);
			LogUtil.d("sendBroadcast:BizConstant.DOWNLOAD_MSG_ACTION");
		}
	}

	/**
	 * 依次登录各应用的消息服务器，全部成功后记录登录状态并发送下载消息广播。
	 */
	private void loginMessageThread()
	{
		// The blocking HTTP logins run on a separate thread, off the thread that called onReceive.
		// They run in the order netphone, FamilyAlbum, Contacts and stop at the first failure. In
		// that case nothing is stored or broadcast, so the next INIT_MSG_ACTION tries all three
		// again from the start.
		new Thread(new Runnable(){

			@Override
			public void run() {
				boolean success=true;
				success=syncLoginMessageServer("netphone");
				if(success)
					success=syncLoginMessageServer("FamilyAlbum");
				if(success)
					success=syncLoginMessageServer("Contacts");

				if(success)
				{
					NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.LOGIN_MSG_SERVER,"1");
					Intent msgintent = new Intent(BizConstant.DOWNLOAD_MSG_ACTION);
					NetPhoneApplication.getContext().sendBroadcast(msgintent);
					LogUtil.d("sendBroadcast:BizConstant.DOWNLOAD_MSG_ACTION");
				}
			}}).start();

	}

	/**
	 * 同步登陆网盘消息服务器。
	 * @param appname 应用名
	 * @return 登录成功返回真
	 */
	private boolean syncLoginMessageServer(String appname)
	{
		// Returns true only when the token and app name are both non-empty, the POST succeeds and
		// the response JSON has status 0. An empty token, a null or failed result, a JSON error or
		// any other status gives false.
		boolean ok=false;
		String token=NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_ACCESSTOKENID, "");
		if(TextUtils.isEmpty(token))
			return ok;
		if(TextUtils.isEmpty(appname))
			return ok;
		HttpUtils httpUtils = new HttpUtils();
		SyncResult result = httpUtils.sendSync(HttpRequest.HttpMethod.POST,
				UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_MESSAGE_SHARE_URL),
				GetInterfaceParams.getMessageParams(appname, token),
				"-15");
		int status=0;
		if(result!=null && result.isOK())
		{
			try {
				status= (new JSONObject(result.getResult())).getInt("status");
			} catch (JSONException e) {
				e.printStackTrace();
				return ok;
			}
			if(status==0)
				ok=true;
			else{
				ok=false;
			}
		}
		return ok;
	}

}
