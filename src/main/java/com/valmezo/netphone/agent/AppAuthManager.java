/*
 * Wraps an AuthenticationAgent to log an account in against the user center and to store the
 * returned token and profile in preferences. Every field is static, so all instances share one
 * agent, its init flag, the pending account and password, and a single listener. A login goes
 * through appAuth, which either runs init (whose onInit callback then calls auth) or calls auth
 * directly; auth configures the agent and requests authentication, and onAuthenticate handles the
 * result. When onAuthenticate has its result, appRelease drops the initialised agent, so the next
 * appAuth builds a new one through getInstance. invalidToken either reruns appAuth with the stored
 * credentials or broadcasts a request to log in again.
 */
package com.valmezo.netphone.agent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.obvolor.authentication.agent.AuthenticationAgent;
import cn.obvolor.authentication.agent.MD5Util;
import cn.obvolor.authentication.server.AuthenticateInfo;

import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.constant.BizConstant;
import com.valmezo.netphone.constant.CommonConstant;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.sdk.GalnefenMeetingManager;

public class AppAuthManager  {
	/**
	 * appRelease sets this to null, and getInstance and appAuth then build a new one.
	 */
	private static AuthenticationAgent authenticationAgent = null;
	/**
	 * True only between a successful onInit and appRelease; appAuth uses it to choose between
	 * re-running init and calling auth directly.
	 */
	private static boolean  initSucc = false;
	public static AppAuthManager authMgr = null;
	private static Context mContext = null;
	//这些参数临时保存
	private static String mAccount = "";
	/**
	 * mAccount and mPassword hold the pending credentials between appAuth and the callbacks;
	 * mPassword is also saved to preferences on success.
	 */
	private static String mPassword = "";
	/**
	 * Only one listener at a time, cleared once a result is reported; when it is null, a failure
	 * sends the relogin broadcast instead.
	 */
	private static onAuthListener mListener = null;
	
	
	public interface onAuthListener
	{
		/**
		 * 认证开始事件
		 */
		void onAuthStart();
		/**
		 * 认证完成事件
		 * @param valuecode 认证返回值，0成功，其它失败
		 * @param appType 所登录的应用类型，失败时为空
		 */
		void onAuthCompleted(int valuecode, String appType);
	}
	
	public AppAuthManager() {
		LogUtil.d("AppAuthManager 初始化");
		mContext = NetPhoneApplication.getContext();
		// The callbacks read the static fields, so they act on the account and listener that were
		// set most recently.
		authenticationAgent = new AuthenticationAgent() {
			@Override
			public void onInit(int valueCode) {
				LogUtil.d("收到初始化回应 valueCode:" + valueCode);
				LogUtil.d("收到初始化回应 account:" + mAccount +
						" pwd:" + "***");
				
				// A successful init goes straight on to auth with the stored credentials.
				if (valueCode == 0) {
					initSucc = true;
					auth();
				} else {
					// With initSucc false, appRelease leaves the agent in place, so the next
					// appAuth retries init on that same agent.
					initSucc = false;
					if (mListener != null)
					{
						mListener.onAuthCompleted(valueCode, "");
						mListener = null ;
						appRelease();
					}
					else
					{
						appRelease();
						sendReloginBroadcast();
					}
				}
			}

			@Override
			public void onAuthenticate(int valueCode, AuthenticateInfo authInfo) {
				LogUtil.d("收到鉴权回应 valueCode = " + valueCode);
				AuthenticateInfo token = null;
				if (authInfo != null)
					token = authInfo;
				LogUtil.d("获取服务端的AuthInfo token = " + (token == null ? null
				        : "***"));
				
				// A zero code and a non-null info are both required; anything else takes the
				// failure branch.
				if(valueCode == 0
						&& authInfo != null){
					//保存Token
					
					String nubeNumber = authInfo.getNubeNumber();
					String accessTokenId = authInfo.getAccessToken();
					String mobileNumber = authInfo.getMobile();
					String nickName = authInfo.getNickname();
					
					LogUtil.d(String.format("统一认证token = %s, nubeNumber = %s", "***",nubeNumber));

					DaoPreference daoPre = NetPhoneApplication.getPreference();
					daoPre.setKeyValue(DaoPreference.PrefType.LOGIN_NUMBER_CHANGE, CommonUtil.testChangeLoginNumber(nubeNumber+""));
					daoPre.setKeyValue(DaoPreference.PrefType.BEFORE_LOGIN_NUMBER, nubeNumber);
					daoPre.setKeyValue(DaoPreference.PrefType.USER_NICKNAME, nickName);
					daoPre.setKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, nubeNumber);
					daoPre.setKeyValue(DaoPreference.PrefType.LOGIN_MOBILE, mobileNumber);
					// The plain password passed to appAuth is stored here; invalidToken later
					// reads it back to authenticate again.
					daoPre.setKeyValue(DaoPreference.PrefType.LOGIN_PASSWORD, mPassword);
					daoPre.setKeyValue(DaoPreference.PrefType.LOGIN_ACCESSTOKENID, accessTokenId);
					daoPre.setKeyValue(DaoPreference.PrefType.LOGIN_USER_UUID, authInfo.getUid());//用户userId保存在uuid
					String apptype = authInfo.getAppType();
					// The listener gets the result before the agent is released.
					if (mListener != null)
					{												
						mListener.onAuthCompleted(valueCode, apptype);
						mListener = null;
					}
					
					appRelease();
					
					// The SDK user and token are refreshed only for these three app types, and
					// only while KEY_OFFSITE_TIP reads "false", which is also the value when the
					// key is missing.
					if (CommonConstant.DEV_TERMINAL_TYPE.equals(apptype) ||
							CommonConstant.DEV_TERMINAL_TYPE_PC.equals(apptype) ||
							CommonConstant.DEV_TERMINAL_TYPE_BBS.equals(apptype)   
							)
					{
						String offsite = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.KEY_OFFSITE_TIP, "false");
						LogUtil .d("登陆账号 apptype " + apptype + " 被踢对话框是否弹出 " + offsite );
						if ("false".equals(offsite))
						{
							LogUtil.d("被踢对话框没有弹出，更新SDK token");
							GalnefenMeetingManager.getInstance().setCurrentUser(nubeNumber, nickName, accessTokenId);
							AppP2PAgentManager.updateToken(accessTokenId);
						}
					}
					
				} else {
					if (mListener != null)
					{
						mListener.onAuthCompleted(valueCode, "");
						mListener = null;
						appRelease();
					}
					else
					{
						appRelease();
						sendReloginBroadcast();//鉴权失败，请求重新登录
					}
				}
			}
		};

		// The returned code is only logged; the outcome that leads to auth arrives through onInit.
		int ret = authenticationAgent.init(mContext);
		LogUtil.d("init ret = " + ret);
	}
	
	private static  void sendReloginBroadcast()
	{
		Intent intent = new Intent(BizConstant.TOKEN_INVALID_LOGIN_ACTION);//发送token失效请求登录广播
        NetPhoneApplication.getContext().sendBroadcast(intent);
	}
	
	
	/**
	 * Rebuilds when either the manager or the agent is null, as after appRelease; the new
	 * constructor calls init at once.
	 */
	public static AppAuthManager getInstance() {
		if (authMgr == null || authenticationAgent == null){
			authMgr = null;
			authenticationAgent = null;
			initSucc = false;
			authMgr = new AppAuthManager();
		}		
		return authMgr;
	}
	
	public void setAuthListener(onAuthListener listener)
	{
		mListener = listener ;
	}
	
	/**
	 * Synchronized on the class, like invalidToken; onAuthStart fires before any init or auth
	 * request.
	 */
	public static synchronized void appAuth(String account, String pwd, onAuthListener listener)
	{
		LogUtil.d(String.format("account = %s,pwd = %s", account,"***"));
		mAccount = account;
		mPassword = pwd;
		mListener = listener;
		if (mListener != null)
			mListener.onAuthStart();
		if (authenticationAgent != null)
		{
			if (initSucc == false)
			{
				int ret = authenticationAgent.init(mContext);
				LogUtil.d("init ret = " + ret);				
			}
			else
			{
				auth();
			}
		}
		else 
		{
			LogUtil.d("authenticationAgent == null");
			// getInstance builds a new agent whose onInit then authenticates with the credentials
			// stored above.
			getInstance() ;
		}
		
	}
	
	public void appRelease()
	{
		// Releases only after a successful init, then nulls the agent so later calls rebuild it.
		if (authenticationAgent != null && initSucc == true)
		{
			authenticationAgent.release();
			authenticationAgent = null;
			initSucc = false;
		}
	}
	
	private static void auth()
	{
		LogUtil.d(String.format("account = %s,pwd = %s", mAccount,"***"));
		// With an empty account or password, no request is sent and no callback follows.
		if (!TextUtils.isEmpty(mAccount) && !TextUtils.isEmpty(mPassword))
		{
			String userCenterUrl = UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_USER_CENTER_URL); 
			String deviceId = CommonConstant.COMMOM_SERIAL_NUM;
			String appKey = null;
			String account = mAccount;
			// The password is sent in the form returned by MD5Util.string2MD5, not as plain text.
			String password = MD5Util.string2MD5(mPassword);
			String productTypes = "all";
			String appTypes = CommonConstant.DEV_TERMINAL_TYPE;
			String offlineChannelTypes = "ANDROID_QNKESHI";
			if (authenticationAgent != null)
			{
				authenticationAgent.setUserInfo(
													userCenterUrl, 
													deviceId, 
													appKey, 
													account, 
													password, 
													productTypes, 
											        appTypes,
											        offlineChannelTypes);
				
				AuthenticateInfo token = null;
				// A token the agent already holds is passed to authenticate; when there is none,
				// null is passed.
				AuthenticateInfo authInfo = authenticationAgent.getAuthenticateInfo();
				if (authInfo != null)
					token = authInfo;
				String accessToken = null;
				if (token != null)
					accessToken = token.getAccessToken(); 				
				int ret = authenticationAgent.authenticate(accessToken);
				LogUtil.d("authenticate ret : " + ret);			
			}
		}
		
	}
	
	/**
	 * Token失效后重新鉴权登录逻辑
	 * @param accessTokenId 失效的token
	 * @param errorCode 失效类型，为0时不处理
	 * @param needlogin 是否直接重新鉴权，否则发送重新登录广播
	 */
	public static  synchronized void invalidToken(String accessTokenId, int errorCode, boolean needlogin)
	{
		LogUtil.d(String.format("token = %s, type = %s  autologin = %s", "***",errorCode,needlogin));
		String account = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
		String password = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_PASSWORD, "");
		// Nothing happens when errorCode is 0 or when no number or password is stored.
		if (errorCode != 0 && 
				!TextUtils.isEmpty(account) && 
				!TextUtils.isEmpty(password) )
		{
			String offsite = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.KEY_OFFSITE_TIP, "");
			// While the kicked-offline tip is marked "true", there is neither a re-auth nor a
			// broadcast.
			if ("true".equals(offsite))
			{
				LogUtil.d("被踢对话框弹出，暂不获取token");
			}
			else
			{
				if(needlogin)//收到消息发现token过期，此时需要重新登录成功来更新token
				{
					// The listener is null, so a failure here ends in the relogin broadcast.
					AppAuthManager.appAuth(account, password, null);
				}
				else
				{
					sendReloginBroadcast();
				}
			}
		}
	}
}
