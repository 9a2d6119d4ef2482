/*
 * Runs an Android bound service that authenticates clients against a user center and caches the
 * results. A client binds, calls getInstance with a Bundle holding its Messenger, then calls
 * authenticate. That call stores the credentials or token in the "userinfo" preferences on the
 * binder thread and posts an AUTH message to a single HandlerThread. On that thread, auth compares
 * the stored request data with the cached "authinfo" preferences and either replies at once with
 * the cached info or calls the user center synchronously. New successes are saved and broadcast
 * within the package, while failures go back through the client's Messenger. Every preference read
 * and write is a synchronized method on the service instance, so no two of them interleave across
 * threads.
 */
package cn.obvolor.authentication.server;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.obvolor.crash.Crash;
import cn.obvolor.datacenter.config.ConstConfig;
import cn.obvolor.datacenter.enterprisecenter.data.Users;
import cn.obvolor.datacenter.usercenter.Authorize;
import cn.obvolor.datacenter.usercenter.SetAccountAttr;
import cn.obvolor.datacenter.usercenter.data.BasicInfo;
import cn.obvolor.log.CustomLog;
import cn.obvolor.log.LogcatFileManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class AuthenticationService extends Service {
	private final String TAG = "AuthenticationService";
	private final String AUTH_INFO_CHANGED = "cn.obvolor.authentication.authinfochange";

	/**
	 * Relative directory under the app's external files directory, shared by the log file manager,
	 * the crash handler and the config file read in readUserCenterUrlFromLocal.
	 */
	private static final String LogRootDir = "com.valmezo.netphoneip/jmeetingsdk";
	/**
	 * Fallback user center address, returned by readUserCenterUrlFromLocal when config.txt is
	 * missing, empty or unreadable; a successful read overwrites it, so later fallbacks return the
	 * last value read.
	 */
	private String userUrl = "203.0.113.10/";	//默认用户中心地址
	
	/**
	 * Worker thread started in onCreate; every AUTH request runs on it, one at a time, in the
	 * order posted.
	 */
	private WorkHandlerThread mWorkHandlerThread;
	/**
	 * Handler bound to the worker's looper; it stays null if the thread was never started, and
	 * authenticate then returns -3 without queuing anything.
	 */
	private Handler notifyWorkHandler;

	/**
	 * Binder object returned by onBind; its only job is to hand each caller a RealAuthManagerChild
	 * bound to that caller's Messenger.
	 */
	private class AuthManagerChild extends AuthManager.Stub{

		public AuthManagerChild() {
			super();
			CustomLog.d(TAG, "AuthManagerChild无参构造");
		}
		@Override
		public RealAuthManagerChild getInstance(Bundle mClientMessenge)
				throws RemoteException {
			
			// A new session object per call, so each client's replies and pending
			// account-attribute request are kept apart.
			return new RealAuthManagerChild(mClientMessenge);
			
		}

	}

	/**
	 * Per-client session: it holds the Messenger that receives AUTH_SUC, AUTH_FAILED and
	 * account-attribute results, plus at most one pending SetAccountAttr request.
	 */
	private class RealAuthManagerChild extends RealAuthManager.Stub{
		
		private Messenger mClientMessenger;
		private SetAccountAttr setaccountatt;
		public RealAuthManagerChild(Bundle mClientMessenge) {
			super();
			CustomLog.d(TAG, "AuthManagerChild构造");
			// The Bundle must carry a Messenger under the key "messenger"; without it the replies
			// sent later through mClientMessenger cannot be delivered.
			mClientMessenger = (Messenger)mClientMessenge.getParcelable("messenger");
		}

		/**
		 * Returns only whether the request was queued: 0 once the AUTH message is posted, -3 when
		 * there is no worker handler. The real outcome arrives later through the Messenger or the
		 * broadcast.
		 */
		@Override
		@SuppressLint("NewApi")
		public int authenticate(String token, String userCenterUrl,
				String imei, String appKey, String account, String password,
				String productId, String appType,String deviceType)
				throws RemoteException {

			CustomLog.d(TAG, "AuthManagerChild auth" + " 交给工作线程处理"
					+ " Threadid = " + Thread.currentThread().getId());
			// A null or empty URL leaves the global domain as it was; otherwise the auth path is
			// cut off, so "abc/BaikuUserCenterV2/auth" becomes "abc/", and that prefix is what
			// later calls use.
			if (userCenterUrl!=null && !userCenterUrl.equals("")) {
				// 去掉鉴权接口路径，只保留用户中心域名部分
				int pos = userCenterUrl.indexOf("BaikuUserCenterV2/auth");
				if (pos != -1) {
					userCenterUrl = userCenterUrl.substring(0, pos);
				}
				ConstConfig.personalUserCenterWebDomain = userCenterUrl;
			}
			CustomLog.d(TAG, "用户传入的token" + (checkIsNull(token) ? "为空" : "不为空"));
			// With an account, the whole userinfo record is replaced, and fields passed as null
			// are stored as null. Without one, only the token is refreshed, plus deviceType and
			// imei when they are non-empty, so the stored account and password stay for the
			// comparison in auth.
			if (!checkIsNull(account)) {
				// 传入了帐号，更新userinfo
				CustomLog.d(TAG, "AuthManagerChild auth 更新UserInfo");
				AuthenticationService.this.setUserInfo(token, userCenterUrl, imei, appKey, account,
						password, productId, appType,deviceType);
			} else {
				// 刷新token
				CustomLog.d(TAG, "AuthManagerChild auth 只更新token");
				if(!checkIsNull(deviceType)){
					setDeviceType(deviceType);
				}
				if(!checkIsNull(imei)){
					setImei(imei);
				}
				// The token is written even when null or empty, which clears tmpToken and steers
				// auth into its no-token branch.
				setToken(token);
			}

			int resultCode;
			if (notifyWorkHandler == null) {
				CustomLog.d(TAG, "notifyWorkHandler == null");
				resultCode = -3;
			} else {
				CustomLog.d(TAG, "AuthManagerChild auth" + " 交给工作线程处理");
				// The state has already been persisted above, so the worker reads it back from
				// preferences; only the reply Messenger travels in the message.
				Message msg = Message.obtain();
				msg.what = WorkHandlerThread.AUTH;
				msg.obj = mClientMessenger;
				notifyWorkHandler.sendMessage(msg);
				resultCode = ReturnCode.SUCCESS;
			}

			return resultCode;
		}

		@Override
		public void release() throws RemoteException {
		}

		/**
		 * Stores the record with a null token, which clears any saved tmpToken; it returns
		 * saveUserInfoToSR's code (0 or -3) and does not start authentication.
		 */
		@Override
		public int setUserInfo(String userCenterUrl, String imei,
				String appKey, String account, String password,
				String productId, String appType,String deviceType) throws RemoteException {
			CustomLog.d(TAG, "AuthManagerChild setUserInfo");
			if (userCenterUrl != null && !userCenterUrl.equals("")) {
				// 去掉鉴权接口路径，只保留用户中心域名部分
				int pos = userCenterUrl.indexOf("BaikuUserCenterV2/auth");
				if (pos != -1) {
					userCenterUrl = userCenterUrl.substring(0, pos);
				}
				ConstConfig.personalUserCenterWebDomain = userCenterUrl;
			}
			return AuthenticationService.this.setUserInfo(null, userCenterUrl, imei, appKey, account,
					password, productId, appType,deviceType);
		}

		@Override
		public AuthenticateInfo getAuthenticateInfo() throws RemoteException {
			CustomLog.d(TAG, "AuthManagerChild " + "同步返回内存中的AuthInfo");
			// Reads the persisted record on the calling binder thread; with nothing saved yet it
			// returns status 0 and null fields.
			return getAuthInfoFromSR();
		}

		/**
		 * A null token returns -3 and sends no request. Otherwise the returned value is whatever
		 * SetAccountAttr.setAccountAttr returns, and the server's answer comes later through the
		 * Messenger as SET_ACCOUNT_ARRT_SUC or SET_ACCOUNT_ARRT_FAILED, with "status" and
		 * "message" in the data Bundle.
		 */
		public int setAccountAttr(String token, String nickname, String headUrl)
				throws RemoteException {
			CustomLog.d(TAG, "setAccountAttr"
					+ " name:" + nickname + ",headUrl:" + headUrl);
			int resultCode = 0;
			if (token == null) {
				resultCode = -3;
			} else {
				try {
					// Replacing the field drops the reference to any earlier request, so
					// cancelSetAccountAttr only reaches the most recent one.
					setaccountatt = new SetAccountAttr() {
						@Override
						protected void onSuccess(BasicInfo responseContent) {
							Message msg = Message.obtain();
							msg.what = MsgWhat.SET_ACCOUNT_ARRT_SUC;
							Bundle mapBundle = new Bundle();
							// A null response is still reported with the success code, but with
							// status -1, so clients must check the status and not just the message
							// code.
							if (responseContent == null) {
								mapBundle.putInt("status", -1);
								mapBundle.putString("message", "返回值异常为null");
								msg.setData(mapBundle);
							} else {
								mapBundle.putInt("status",responseContent.getStatus());
								mapBundle.putString("message",responseContent.getMessage());
								msg.setData(mapBundle);
							}
							try {
								mClientMessenger.send(msg);
							} catch (RemoteException e) {
								CustomLog.d(TAG,"AuthManagerChild setAccountAttr 异常 " + e);
							}
						}

						// httpCode is passed through as the status, so clients see the raw HTTP
						// code instead of -1.
						protected void onFail(
								int httpCode, String error) {
							Message msg = Message.obtain();
							msg.what = MsgWhat.SET_ACCOUNT_ARRT_FAILED;
							Bundle mapBundle = new Bundle();
							mapBundle.putInt("status", httpCode);
							mapBundle.putString("message", error);
							msg.setData(mapBundle);
							try {
								mClientMessenger.send(msg);
							} catch (RemoteException e) {
								CustomLog.d(TAG,"AuthManagerChild setAccountAttr 异常 " + e);
							}

						}
					};
				}catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = MsgWhat.SET_ACCOUNT_ARRT_FAILED;
					Bundle mapBundle = new Bundle();
					mapBundle.putInt("status", -1);
					mapBundle.putString("message", e.toString());
					msg.setData(mapBundle);
					try {
						mClientMessenger.send(msg);
					} catch (Exception er) {
						CustomLog.d(TAG,
								"AuthManagerChild setAccountAttr 异常 " + er);
					}
				}
				resultCode = setaccountatt.setAccountAttr(token, nickname,
						headUrl);
				}
			return resultCode;
		}

		/**
		 * Returns -3 when no request has been started or it was already cancelled; otherwise it
		 * cancels and clears the field so a second call also returns -3.
		 */
		public int cancelSetAccountAttr() throws RemoteException {
			CustomLog.d(TAG, " cancelSetAccountAttr ");
			int resultCode = 0;
			if (setaccountatt == null) {
				resultCode = -3;
			} else {
				setaccountatt.cancel();
				setaccountatt = null;
			}
			return resultCode;
		}

	}

	/**
	 * Runs on the worker thread only, posted by authenticate. Any exception thrown while deciding
	 * is turned into an AUTH_FAILED reply with status -1 and the exception text.
	 */
	private void auth(Messenger mClientMessenger) {
		CustomLog.d(TAG, "AuthenticationService auth threadid = "
				+ Thread.currentThread().getId());
		// 根据传入的token、缓存的token及帐号信息判断是否需要重新鉴权
		try {
			UserInfo mUserInfo = getUserInfoFromSR();
			AuthenticateInfo mAuthInfo = getAuthInfoFromSR();

			boolean isNeedAuth = false;
			// No token was passed: authenticate again when nothing is cached or isPwdAccountDif
			// reports a change, for example a new password. Otherwise the cached record is
			// returned as is.
			if (checkIsNull(mUserInfo.getTmpToken())) {
				if (checkIsNull(mAuthInfo.getAccessToken())
						|| isPwdAccountDif(mUserInfo, mAuthInfo)) {
					CustomLog.d(TAG, "用户传入的token为空，且缓存中无token，需要鉴权");
					isNeedAuth = true;
				} else {
					CustomLog.d(TAG, "用户传入的token为空，但缓存中有token，直接返回缓存中的token");
					isNeedAuth = false;
				}
			} else {
				// A token was passed: authenticate again when it equals the cached access token or
				// the credentials differ; a token that differs from the cached one returns the
				// cached record.
				if (checkIsNull(mUserInfo.getTmpToken())
						|| mUserInfo.getTmpToken().equals(
								mAuthInfo.getAccessToken())
						|| isPwdAccountDif(mUserInfo, mAuthInfo)) {
					CustomLog.d(TAG, "其他情况，鉴权");
					isNeedAuth = true;
				} else {
					CustomLog.d(TAG, "用户传入的token不为空，且与缓存token不一致，直接返回缓存token");
					isNeedAuth = false;
				}
			}

			if (isNeedAuth) {
				// 需要鉴权
				CustomLog.d(TAG, "token无效，重新鉴权");
				synchronized (mUserInfo) {
					authByAccountOrImei(mUserInfo, mAuthInfo, mClientMessenger);
				}

			} else {
				CustomLog.d(TAG, "token有效，通过Messenger通知客户端");
				// The reply for a still-valid cache carries the record exactly as read from
				// preferences, under the key "authinfo".
				Message msg = Message.obtain();
				msg.what = MsgWhat.AUTH_SUC;
				Bundle mapBundle = new Bundle();
				mapBundle.putParcelable("authinfo", mAuthInfo);
				msg.setData(mapBundle);
				mClientMessenger.send(msg);
			}

		} catch (Exception e) {
			CustomLog.d(TAG, "认证失败，通过Messenger通知客户端" + e);
			Message msg = Message.obtain();
			msg.what = MsgWhat.AUTH_FAILED;
			// The inner try keeps a failing send from escaping the worker thread's message
			// handling.
			try {
				Bundle mapBundle = new Bundle();
				AuthenticateInfo resultInfo = new AuthenticateInfo();
				resultInfo.setStatus(-1);
				resultInfo.setMessage(e.toString());
				mapBundle.putParcelable("authinfo", resultInfo);
				msg.setData(mapBundle);
				mClientMessenger.send(msg);
			} catch (Exception er) {
				CustomLog.d(TAG, "认证失败，通过Messenger通知客户端" + e);
			}
		}

	}

	/**
	 * Calls the user center synchronously on the worker thread, so later AUTH messages wait until
	 * it returns. On success the result is saved and broadcast, and the client Messenger gets
	 * nothing. Every failure path sends AUTH_FAILED with an AuthenticateInfo under "authinfo".
	 */
	private void authByAccountOrImei(UserInfo info,
			final AuthenticateInfo mAuthInfo, final Messenger mClientMessenger) {

		CustomLog.d(TAG, " authByAccountOrImei ");
		try {

			Authorize itemAuth = new Authorize() {
			};
			CustomLog.d(TAG, "account = " + info.getAccount()
					+ "; imei = " + info.getImei());
			// Only a null imei is rejected here; an empty imei or a null account is still sent to
			// authorizeSync.
			if (info.getImei() == null) {
				CustomLog.e(TAG, "帐号信息异常，请重新设置参数！");
				Message msg = Message.obtain();
				msg.what = MsgWhat.AUTH_FAILED;
				Bundle mapBundle = new Bundle();
				AuthenticateInfo resultInfo = new AuthenticateInfo();
				resultInfo.setStatus(-1);
				resultInfo.setMessage("帐号信息异常，请重新设置参数");
				mapBundle.putParcelable("authinfo", resultInfo);
				msg.setData(mapBundle);
				mClientMessenger.send(msg);
			} else {
				Users user = null;
				// A thrown error becomes an AUTH_FAILED reply and returns at once, so no partial
				// record is saved.
				try{
					user = itemAuth.authorizeSync(info.getAccount(),
						info.getPassword(), info.getImei(), info.getProductId(), info.getDeviceType());
				}catch(Exception e){
					CustomLog.d(TAG, "authByAccountOrImei 认证失败" + e);
					Message msg = Message.obtain();
					msg.what = MsgWhat.AUTH_FAILED;
					Bundle mapBundle = new Bundle();
					AuthenticateInfo resultInfo = new AuthenticateInfo();
					resultInfo.setStatus(-1);
					resultInfo.setMessage(e.toString());
					mapBundle.putParcelable("authinfo", resultInfo);
					msg.setData(mapBundle);
					mClientMessenger.send(msg);
					return;
				}
				
				AuthenticateInfo authenticateInfo = new AuthenticateInfo();
				// Most fields come from the server's Users object; mail, phone, imeiPreBind and
				// securityNumber are not set, so a save stores them as null and wipes earlier
				// values.
				if (user != null) {
					authenticateInfo.setAccessToken(user.accessToken);
					authenticateInfo.setAppType(user.appType);
					authenticateInfo.setHeadUrl(user.headUrl);
					authenticateInfo.setImei(user.imei);
					authenticateInfo.setMobile(user.mobile);
					authenticateInfo.setName(user.name);
					authenticateInfo.setNickname(user.nickName);
					authenticateInfo.setNubeNumber(user.nubeNumber);
					authenticateInfo.setServiceType(user.serviceType);
					authenticateInfo.setUid(user.uid);
					authenticateInfo.setAllowedRecommend(user.allowedRecommend);
					authenticateInfo
							.setBlockStrangeCall(user.blockStrangeCall);
					authenticateInfo.setMessage(user.message);
					authenticateInfo.setProd002(user.prod002);
					authenticateInfo.setProductId(user.productId);
					authenticateInfo.setStatus(user.status);
					authenticateInfo.setMessage(user.message);

					// Storing the request's password lets isPwdAccountDif compare it on the next
					// authentication.
					authenticateInfo.setPassword(info.getPassword());// 这里为用户传入的密码
					authenticateInfo.setIsEnableCard(user.isEnableCard);
					authenticateInfo
							.setIsEnableCharMessage(user.isEnableCharMessage);
					authenticateInfo.setIsEnableMeeting(user.isEnableMeeting);
					authenticateInfo.setIsEnablePicture(user.isEnablePicture);
					authenticateInfo.setIsEnableQueue(user.isEnableQueue);
					authenticateInfo
							.setIsEnableShortVideo(user.isEnableShortVideo);
					authenticateInfo.setDeviceType(user.deviceType);

					// Only status 0 counts as success. Any other status sends the server's message
					// and status back as AUTH_FAILED and leaves the previous cache unchanged.
					if (user.status == 0) {
						CustomLog.d(TAG, "鉴权成功后，更新mAuthinfo，发广播通知");
						saveAuthInfoToSR(authenticateInfo);
						// The broadcast carries the record read back from preferences, so
						// receivers see what was actually committed and not the in-memory copy.
						sendBroadcastReceiver(0, getAuthInfoFromSR());// 发送广播
					} else {
						CustomLog.e(TAG, "鉴权失败，请重试！");
						Message msg = Message.obtain();
						msg.what = MsgWhat.AUTH_FAILED;
						Bundle mapBundle = new Bundle();
						mapBundle.putParcelable("authinfo", authenticateInfo);
						msg.setData(mapBundle);
						mClientMessenger.send(msg);
						CustomLog.e(TAG, "鉴权失败，请重试end！");
					}
				} else {
					CustomLog.e(TAG, "鉴权失败，请重试！");
					Message msg = Message.obtain();
					msg.what = MsgWhat.AUTH_FAILED;
					Bundle mapBundle = new Bundle();
					// A null user is reported with status -1 and an otherwise empty
					// AuthenticateInfo.
					authenticateInfo.setStatus(-1);
					authenticateInfo.setMessage("鉴权之后，返回User为null");
					mapBundle.putParcelable("authinfo", authenticateInfo);
					msg.setData(mapBundle);
					mClientMessenger.send(msg);
					CustomLog.e(TAG, "鉴权失败，请重试end！");
				}
			}
		} catch (Exception er) {
			// Exceptions from sending a reply end up here and are only logged, so the client may
			// get no answer at all.
			CustomLog.d(TAG, "authByAccountOrImei 认证失败" + er);
		}

	}

	/**
	 * Returns true, meaning "re-authenticate", unless the imei, password and account all match. A
	 * stored imei must equal the cached one unless it is empty, and null and empty passwords
	 * compare equal. An empty account skips the account check; an 8-character account such as
	 * "12345678" must equal the cached nubeNumber; any other length must equal the cached mobile.
	 */
	private boolean isPwdAccountDif(UserInfo mUserInfo,
			AuthenticateInfo mAuthInfo) {

		CustomLog.d(TAG, " isPwdAccountDif ");
		boolean isChanged = true;

		if (checkIsNull(mUserInfo.getImei())
				|| (!checkIsNull(mAuthInfo.getImei()) && mUserInfo.getImei()
						.equals(mAuthInfo.getImei()))) {

			if (formateStr(mAuthInfo.getPassword()).equals(
					formateStr(mUserInfo.getPassword()))) {
				if (checkIsNull(mUserInfo.getAccount())) {
					isChanged = false;
				} else if (mUserInfo.getAccount().length() == 8) {
					// 8位帐号按视讯号比较
					if (checkIsNull(mAuthInfo.getNubeNumber())
							|| !mAuthInfo.getNubeNumber().equals(mUserInfo.getAccount())) {
						CustomLog.d(TAG,
								"mAuthInfo nube为空，或者mAuthInfo中nube与mUserInfo不同");
					} else {
						isChanged = false;
					}
				} else {
					// 其他帐号按手机号比较
					if (checkIsNull(mAuthInfo.getMobile())
							|| !mAuthInfo.getMobile().equals(mUserInfo.getAccount())) {
						CustomLog.d(TAG,
								"mAuthInfo mobile为空，或者mAuthInfo中mobile与mUserInfo不同");
					} else {
						isChanged = false;
					}
				}
			} else {
				CustomLog.d(TAG, "mAuthInfo中密码与mUserInfo不同");
			}
		} else {
			CustomLog.d(TAG, "mAuthInfo Imei为空或者与mUserInfo不同");
		}

		return isChanged;
	}

	/**
	 * Treats null and "" alike; whitespace-only strings count as present.
	 */
	private boolean checkIsNull(String str) {
		if (str == null || str.equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * Maps null to "" so equals can be called without a null check and a null password matches an
	 * empty one.
	 */
	private String formateStr(String str) {
		if (str == null) {
			return "";
		} else {
			return str;
		}
	}

	/**
	 * setPackage limits delivery to receivers inside this app's own package. Extras: "result" as
	 * an int and "authinfo" as the Parcelable record.
	 */
	private void sendBroadcastReceiver(int result, AuthenticateInfo info) {
		Bundle data = new Bundle();
		Intent intent = new Intent();
		intent.setAction(AUTH_INFO_CHANGED);
		intent.setPackage(getPackageName());
		data.putInt("result", result);
		data.putParcelable("authinfo", info);
		intent.putExtras(data);
		sendBroadcast(intent);
	}

	@Override
	public void onCreate() {
		CustomLog.d(TAG, "onCreate");
		
		// Logging and crash capture are set up before the worker starts, so output from the first
		// requests is captured.
		LogcatFileManager.getInstance().setLogDir(LogRootDir);
		LogcatFileManager.getInstance().start("cn.obvolor.authenticationservice");

		Crash mCrash = new Crash();
		mCrash.setDir(LogRootDir);
		mCrash.init(this, "cn.obvolor.authentication");
	
		// The thread name is only a label; initWorkHandlerThread must follow, or notifyWorkHandler
		// stays null and every authenticate returns -3.
		mWorkHandlerThread = new WorkHandlerThread(
				"AuthenticationServiceHandlerThreaed");
		initWorkHandlerThread();

		super.onCreate();
	}

	/**
	 * Each bind gets a new AuthManagerChild; no state is shared between binds apart from the
	 * preferences and the worker thread.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		CustomLog.d(TAG, "AuthenticationService onBind from threadid = "
				+ Thread.currentThread().getId());
		return new AuthManagerChild();
	}

	/**
	 * Quitting the looper discards AUTH messages still queued, so clients waiting on those replies
	 * get none. The fields are nulled so a later authenticate on a stale binder returns -3.
	 */
	@Override
	public void onDestroy() {
		CustomLog.d(TAG, "onDestroy");

		try {
			if (notifyWorkHandler != null) {
				if (notifyWorkHandler.getLooper() != null) {
					notifyWorkHandler.getLooper().quit();
				}
				notifyWorkHandler = null;
			}
			if (mWorkHandlerThread != null) {
				if (mWorkHandlerThread.getLooper() != null) {
					mWorkHandlerThread.getLooper().quit();
				}
				mWorkHandlerThread = null;
			}
			LogcatFileManager.getInstance().stop();
		} catch (Exception e) {
			CustomLog.d(TAG, "onDestroy 线程退出异常：" + e.toString());
		}

		super.onDestroy();
	}

	/**
	 * Start must come before getLooper, which blocks until the thread has prepared its looper. The
	 * handler then routes messages to the thread's handleMessage.
	 */
	private void initWorkHandlerThread() {
		CustomLog.d(TAG, "AuthenticationService initWorkHandlerThread");
		if (mWorkHandlerThread != null) {
			mWorkHandlerThread.start();
			notifyWorkHandler = new Handler(mWorkHandlerThread.getLooper(),
					mWorkHandlerThread);
		}
	}

	/**
	 * 功能：保存鉴权信息
	 */
	private synchronized void saveAuthInfoToSR(
			AuthenticateInfo authenticateInfo) {

		// Each value is written under its own key in the "authinfo" file and committed at once;
		// commit is synchronous, so a read that follows sees the new values.
		CustomLog.d(TAG, "saveAuthInfoToSR ");

		try {
			SharedPreferences.Editor editor = getSharedPreferences("authinfo",
					Context.MODE_PRIVATE).edit();

			editor.putInt("status", authenticateInfo.getStatus());
			editor.putString("message", authenticateInfo.getMessage());
			editor.putString("uid", authenticateInfo.getUid());
			editor.putString("appType", authenticateInfo.getAppType());
			editor.putString("nubeNumber", authenticateInfo.getNubeNumber());
			editor.putString("mobile", authenticateInfo.getMobile());
			editor.putString("mail", authenticateInfo.getMail());
			editor.putString("phone", authenticateInfo.getPhone());
			editor.putString("headUrl", authenticateInfo.getHeadUrl());
			editor.putString("nickname", authenticateInfo.getNickname());
			editor.putString("accessToken", authenticateInfo.getAccessToken());
			editor.putString("productId", authenticateInfo.getProductId());
			editor.putString("imei", authenticateInfo.getImei());
			editor.putString("imeiPreBind", authenticateInfo.getImeiPreBind());
			editor.putString("securityNumber",
					authenticateInfo.getSecurityNumber());
			editor.putString("allowedRecommend",
					authenticateInfo.getAllowedRecommend());
			editor.putString("blockStrangeCall",
					authenticateInfo.getBlockStrangeCall());
			editor.putString("prod002", authenticateInfo.getProd002());
			editor.putString("password", authenticateInfo.getPassword());
			editor.putInt("isEnableMeeting",
					authenticateInfo.getIsEnableMeeting());
			editor.putInt("isEnableQueue", authenticateInfo.getIsEnableQueue());
			editor.putInt("isEnableCharMessage",
					authenticateInfo.getIsEnableCharMessage());
			editor.putInt("isEnableShortVideo",
					authenticateInfo.getIsEnableShortVideo());
			editor.putInt("isEnablePicture",
					authenticateInfo.getIsEnablePicture());
			editor.putInt("isEnableCard", authenticateInfo.getIsEnableCard());
			editor.putString("deviceType", authenticateInfo.getDeviceType());

			editor.commit();
		} catch (Exception e) {
			CustomLog.d(TAG, "saveAuthInfoToSR Exception ：" + e);
		}
	}

	/**
	 * Ints default to 0 and strings to null, so an empty store yields status 0 with a null access
	 * token, which makes auth authenticate. Exceptions are only logged, and whatever fields were
	 * set before the failure are returned.
	 */
	private synchronized AuthenticateInfo getAuthInfoFromSR() {

		CustomLog.d(TAG, "getAuthInfoFromSR ");

		AuthenticateInfo authenticateInfo = new AuthenticateInfo();
		try {
			SharedPreferences settings = getSharedPreferences("authinfo",
					Context.MODE_PRIVATE);
			int status = settings.getInt("status", 0);
			String message = settings.getString("message", null);
			String uid = settings.getString("uid", null);
			String appType = settings.getString("appType", null);
			String nubeNumber = settings.getString("nubeNumber", null);
			String mobile = settings.getString("mobile", null);
			String mail = settings.getString("mail", null);
			String phone = settings.getString("phone", null);
			String headUrl = settings.getString("headUrl", null);
			String nickname = settings.getString("nickname", null);
			String accessToken = settings.getString("accessToken", null);
			String productId = settings.getString("productId", null);
			String imei = settings.getString("imei", null);
			String imeiPreBind = settings.getString("imeiPreBind", null);
			String securityNumber = settings.getString("securityNumber", null);
			String allowedRecommend = settings.getString("allowedRecommend",
					null);
			String blockStrangeCall = settings.getString("blockStrangeCall",
					null);
			String prod002 = settings.getString("prod002", null);
			String password = settings.getString("password", null);
			int isEnableMeeting = settings.getInt("isEnableMeeting", 0);
			int isEnableQueue = settings.getInt("isEnableQueue", 0);
			int isEnableCharMessage = settings.getInt("isEnableCharMessage", 0);
			int isEnableShortVideo = settings.getInt("isEnableShortVideo", 0);
			int isEnablePicture = settings.getInt("isEnablePicture", 0);
			int isEnableCard = settings.getInt("isEnableCard", 0);
			String deviceType = settings.getString("deviceType", null);

			authenticateInfo.setStatus(status);
			authenticateInfo.setMessage(message);
			authenticateInfo.setUid(uid);
			authenticateInfo.setAppType(appType);
			authenticateInfo.setNubeNumber(nubeNumber);
			authenticateInfo.setMobile(mobile);
			authenticateInfo.setMail(mail);
			authenticateInfo.setPhone(phone);
			authenticateInfo.setHeadUrl(headUrl);
			authenticateInfo.setNickname(nickname);
			authenticateInfo.setAccessToken(accessToken);
			authenticateInfo.setProductId(productId);
			authenticateInfo.setImei(imei);
			authenticateInfo.setImeiPreBind(imeiPreBind);
			authenticateInfo.setSecurityNumber(securityNumber);
			authenticateInfo.setAllowedRecommend(allowedRecommend);
			authenticateInfo.setBlockStrangeCall(blockStrangeCall);
			authenticateInfo.setProd002(prod002);
			authenticateInfo.setPassword(password);
			authenticateInfo.setIsEnableCard(isEnableCard);
			authenticateInfo.setIsEnableCharMessage(isEnableCharMessage);
			authenticateInfo.setIsEnableMeeting(isEnableMeeting);
			authenticateInfo.setIsEnablePicture(isEnablePicture);
			authenticateInfo.setIsEnableQueue(isEnableQueue);
			authenticateInfo.setIsEnableShortVideo(isEnableShortVideo);
			authenticateInfo.setDeviceType(deviceType);
		} catch (Exception e) {
			CustomLog.d(TAG, "getAuthInfoFromSR Exception ："
					+ e);
		}
		return authenticateInfo;
	}

	/**
	 * Values placed in Message.what for replies to the client Messenger; clients must use the same
	 * numbers.
	 */
	private static class MsgWhat {
		public static final int AUTH_SUC = 0;
		public static final int AUTH_FAILED = 1;
		public static final int SET_ACCOUNT_ARRT_SUC = 4;
		public static final int SET_ACCOUNT_ARRT_FAILED = 5;
	}

	private static class ReturnCode {
		public static final int SUCCESS = 0;
		public static final int FAILED = -1;
	}

	/**
	 * Returns 0 after a synchronous commit, or -3 if anything throws. This method and setToken,
	 * setDeviceType and setImei all share the "userinfo" file and its keys.
	 */
	private synchronized int saveUserInfoToSR(UserInfo info) {

		CustomLog.d(TAG, "saveUserInfoToSR ");
		int resultCode = -3;

		try {
			SharedPreferences.Editor editor = getSharedPreferences("userinfo",
					Context.MODE_PRIVATE).edit();

			editor.putString("userCenterUrl", info.getUserCenterUrl());
			editor.putString("imei", info.getImei());
			editor.putString("appKey", info.getAppKey());
			editor.putString("account", info.getAccount());
			editor.putString("password", info.getPassword());
			editor.putString("productId", info.getProductId());
			editor.putString("appType", info.getAppType());
			editor.putString("tmpToken", info.getTmpToken());
			editor.putString("deviceType", info.getDeviceType());

			editor.commit();

			resultCode = 0;
		} catch (Exception e) {
			CustomLog.d(TAG, "saveUserInfoToSR Exception ："
					+ e);
			resultCode = -3;
		}
		return resultCode;
	}

	/**
	 * Makes sure the config directory exists, then reads only the first line of config.txt and
	 * trims it. A missing, empty, blank or unreadable file returns the current userUrl, which is
	 * the fallback value or the last line read.
	 */
	private String readUserCenterUrlFromLocal() {
		CustomLog.d(TAG, " readUserCenterUrlFromLocal ");
		String dirString = getExternalFilesDir(null).getPath()
				+ "/" + LogRootDir+"/config";
		File dir = new File(dirString);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		final String configPath = getExternalFilesDir(null)
				.getPath() + "/" + LogRootDir + "/config/config.txt";
		File configFile = new File(configPath);
		if (!configFile.exists()) {
			CustomLog.i(TAG, "存放config地址的本地文件[[[" + configFile.getAbsolutePath()
					+ "]]]不存在!使用默认的地址--->" + userUrl);
		} else {
			BufferedReader bfr = null;
			try {
				bfr = new BufferedReader(new InputStreamReader(
						new FileInputStream(configFile)));
				String url = bfr.readLine();
				// Checked before and after trimming, so a line of spaces is treated as empty as
				// well.
				if (!TextUtils.isEmpty(url)) {
					url = url.trim();
					if (TextUtils.isEmpty(url)) {
						CustomLog.i(TAG, "读取文件[[[" + configFile.getAbsolutePath()
								+ "]]]内容为空!使用默认的config地址--->" + userUrl);
					} else {
						userUrl = url;
					}

				} else {
					CustomLog.i(TAG, "读取文件[[[" + configFile.getAbsolutePath()
							+ "]]]内容为空!使用默认的config地址--->" + userUrl);
				}
			} catch (Exception e) {
				CustomLog.e(TAG, "文件 [[[" + configFile.getAbsolutePath()
						+ "]]] 读取失败!使用默认的config地址--->" + userUrl);
			} finally {
				if (bfr != null) {
					try {
						bfr.close();
					} catch (IOException e) {
						CustomLog.e(TAG, "关闭文件流失败!!!");
					}

				}
			}
			CustomLog.i(TAG, "userUrl: " + userUrl);
		}
		return userUrl;
	}

	/**
	 * Builds a UserInfo from "userinfo", filling a missing user center URL from the config file.
	 * As a side effect it updates ConstConfig.personalUserCenterWebDomain unless the stored URL is
	 * an empty string.
	 */
	private synchronized UserInfo getUserInfoFromSR() {

		CustomLog.d(TAG, "getUserInfoFromSR ");

		UserInfo info = new UserInfo();
		try {
			SharedPreferences settings = getSharedPreferences("userinfo",
					Context.MODE_PRIVATE);
			String userCenterUrl = settings.getString("userCenterUrl", null);
			String imei = settings.getString("imei", null);
			String appKey = settings.getString("appKey", null);
			String account = settings.getString("account", null);
			String password = settings.getString("password", null);
			String productId = settings.getString("productId", null);
			String appType = settings.getString("appType", null);
			String tmpToken = settings.getString("tmpToken", null);		
			String deviceType = settings.getString("deviceType", null);
			
			// Only a missing key falls back to the config file; the value read there is cut at
			// "BaikuUserCenterV2/auth" just as in authenticate, and the trimmed value is also put
			// into the returned UserInfo.
			if(userCenterUrl==null){
				try{
					CustomLog.d(TAG, "发现持久化数据中UserCenterUrl为空，读取config中的配置地址");
					userCenterUrl = readUserCenterUrlFromLocal();
					CustomLog.d(TAG, "读取到的结果为："+userCenterUrl);
					if (userCenterUrl!=null && !userCenterUrl.equals("")) {
						int pos = userCenterUrl.indexOf("BaikuUserCenterV2/auth");
						if (pos != -1) {
							userCenterUrl = userCenterUrl.substring(0, pos);
						}
						ConstConfig.personalUserCenterWebDomain = userCenterUrl;
					}
				}catch(Exception e){
					CustomLog.d(TAG, "getUserInfoFromSR Exception ："
							+ e);
				}
				
			} else if (!userCenterUrl.equals("")) {
				// A stored URL was already trimmed by authenticate or setUserInfo, so it is used
				// unchanged.
				ConstConfig.personalUserCenterWebDomain = userCenterUrl;
			}
			
			info.setUserCenterUrl(userCenterUrl);
			info.setImei(imei);
			info.setAppKey(appKey);
			info.setAccount(account);
			info.setPassword(password);
			info.setAppType(appType);
			info.setProductId(productId);
			info.setTmpToken(tmpToken);
			info.setDeviceType(deviceType);
		} catch (Exception e) {
			CustomLog.d(TAG, "getUserInfoFromSR Exception ："
					+ e);
		}
		return info;

	}

	/**
	 * Serves as both the worker thread and the Handler.Callback for notifyWorkHandler; returning
	 * false lets the Handler run its own handleMessage after this one.
	 */
	private class WorkHandlerThread extends HandlerThread implements
			Handler.Callback {

		/**
		 * AUTH carries the client Messenger in obj; SET_USER_INFO carries a UserInfo in obj.
		 */
		public static final int AUTH = 0;
		public static final int SET_USER_INFO = 1;

		public WorkHandlerThread(String name) {
			super(name);
		}

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case AUTH:
				handleAuth(msg);
				break;
			case SET_USER_INFO:
				handleSetUserInfo(msg);
				break;
			}
			return false;
		}

		private void handleSetAttr(Message msg) {
			CustomLog.d(TAG, "WorkHandlerThread handleSetAttr");

		}

		private void handleAuth(Message msg) {
			CustomLog.d(TAG, "WorkHandlerThread handleAuth");

			// The cast relies on authenticate having put the client's Messenger into obj.
			Messenger mClientMessenger = (Messenger) msg.obj;
			auth(mClientMessenger);

		}

		private void handleSetUserInfo(Message msg) {
			CustomLog.d(TAG, "WorkHandlerThread handleSetUserInfo");

			// Unpacks the UserInfo and stores it through setUserInfo, token included, replacing
			// the whole saved record.
			UserInfo info = (UserInfo) msg.obj;
			String userCenterUrl = info.getUserCenterUrl();
			String imei = info.getImei();
			String appKey = info.getAppKey();
			String account = info.getAccount();
			String password = info.getPassword();
			String productId = info.getProductId();
			String appType = info.getAppType();
			String tmpToken = info.getTmpToken();
			String deviceType = info.getDeviceType();
			setUserInfo(tmpToken, userCenterUrl, imei, appKey, account,
					password, productId, appType,deviceType);

		}
	}

	/**
	 * Builds a UserInfo from the arguments and saves it, so any argument passed as null overwrites
	 * the stored value with null. It returns saveUserInfoToSR's code, 0 or -3.
	 */
	private int setUserInfo(String token, String userCenterUrl, String imei,
			String appKey, String account, String password, String productId,
			String appType,String deviceType) {
		CustomLog.d(TAG, "setUserInfo");
		UserInfo info = new UserInfo();
		info.setUserCenterUrl(userCenterUrl);
		info.setAccount(account);
		info.setImei(imei);
		info.setAppKey(appKey);
		info.setPassword(password);
		info.setProductId(productId);
		info.setAppType(appType);
		info.setTmpToken(token);
		info.setDeviceType(deviceType);

		return saveUserInfoToSR(info);

	}

	/**
	 * 功能：刷新token
	 */
	private synchronized void setToken(String token) {
		// Writes only tmpToken, leaving the other userinfo keys as they are; a null token clears
		// the key.
		CustomLog.d(TAG, "setToken");
		try {
			SharedPreferences.Editor editor = getSharedPreferences("userinfo",
					Context.MODE_PRIVATE).edit();

			editor.putString("tmpToken", token);
			editor.commit();
			CustomLog.d(TAG, "AuthenticationService setToken");
		} catch (Exception e) {
			CustomLog.e(TAG, "setToken Exception " + e);
		}
	}
	
	/**
	 * Updates only deviceType in "userinfo"; authenticate calls it only with a non-empty type.
	 */
	private synchronized void setDeviceType(String type) {
		CustomLog.d(TAG, "setDeviceType");
		try {
			SharedPreferences.Editor editor = getSharedPreferences("userinfo",
					Context.MODE_PRIVATE).edit();

			editor.putString("deviceType", type);
			editor.commit();
			CustomLog.d(TAG, "AuthenticationService setDeviceType " + type);
		} catch (Exception e) {
			CustomLog.e(TAG, "setDeviceType Exception " + e);
		}
	}	
	
	/**
	 * Updates only imei in "userinfo"; isPwdAccountDif later compares this value with the cached
	 * imei.
	 */
	private synchronized void setImei(String imei) {
		CustomLog.d(TAG, "setImei");
		try {
			SharedPreferences.Editor editor = getSharedPreferences("userinfo",
					Context.MODE_PRIVATE).edit();

			editor.putString("imei", imei);
			editor.commit();
			CustomLog.d(TAG, "AuthenticationService setImei " + imei);
		} catch (Exception e) {
			CustomLog.e(TAG, "setDeviceType Exception " + e);
		}
	}	
	
}
