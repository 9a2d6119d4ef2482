/*
 * Connects an app to a remote authentication service over AIDL and turns the service's replies
 * into the abstract callbacks onInit and onAuthenticate. init registers a broadcast receiver and
 * builds mClientHandler, then binds. onServiceConnected hands the service a Messenger wrapping
 * that handler, so server replies and token-change broadcasts all end up as Messages in
 * handleMessage. Two fields gate every public call: mStatus (NULL, INITED, RELEASE) and
 * mOperation, which holds the single asynchronous request in flight and is reset to NULL when its
 * reply is handled. If the service process dies, the agent rebinds and replays an authenticate
 * request cached meanwhile.
 */
package cn.obvolor.authentication.agent;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import cn.obvolor.authentication.server.AuthManager;
import cn.obvolor.authentication.server.AuthenticateInfo;
import cn.obvolor.authentication.server.RealAuthManager;
import cn.obvolor.log.CustomLog;
import cn.obvolor.log.LogcatFileManager;

import java.util.List;

/**
 * Subclasses supply onAuthenticate and onInit; both are called from handleMessage, so they run on
 * the Looper thread of the thread that called init.
 */
public abstract class AuthenticationAgent {
	
    private final String TAG = "AuthenticationAgent";
    
    /**
     * Action the receiver listens for; registerBroadcastReceiver requires senders to hold the
     * permission "<own package>.permission.INNER_BROADCAST".
     */
    private final String AUTH_INFO_CHANGED = "cn.obvolor.authentication.authinfochange";
    private BroadcastReceiver mAuthInfoChangedBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(AUTH_INFO_CHANGED)) {
				CustomLog.d(TAG, "收到鉴权token更新广播 from threadid = " + Thread.currentThread().getId());
				Bundle b = new Bundle();
				b = intent.getExtras();
				// Result codes: 0 means a new token was issued, -1 means the token is still valid,
				// and anything else is a failure, including the default -2 when the extra is
				// absent.
				int result = b.getInt("result", -2);
				Message msg = Message.obtain(); 
				// Worked cases: result 0 is forwarded as AUTH_SUC even when no authenticate call
				// is pending; -1 becomes AUTH_SUC and any other value AUTH_FAILED, but only while
				// mOperation is AUTH.
				if (0 == result) {
					CustomLog.d(TAG, "收到鉴权token更新广播:更新token");
					msg.what = MsgWhat.AUTH_SUC;
				} else if (-1 == result) {
					CustomLog.d(TAG, "收到鉴权token更新广播:token有效");
					if (mOperation == OperationCode.AUTH) {
						msg.what = MsgWhat.AUTH_SUC;
					}
				} else {
					CustomLog.d(TAG, "收到鉴权token更新广播：获取token失败");
					if (mOperation == OperationCode.AUTH) {
						msg.what = MsgWhat.AUTH_FAILED;
					}
				}
				// Same condition as the branches above, so a Message is sent only when one of them
				// chose its what; the extras travel as its data, and handleMessage reads
				// "authinfo" from them just as it does from a server reply.
				if (0 == result || mOperation == OperationCode.AUTH) {
			        msg.setData(b);
			        mClientHandler.sendMessage(msg);
				}
			}
		}
    };
	
    /**
     * Saved by init and used later to bind, rebind, unbind and unregister, so it must outlive the
     * agent's use.
     */
    private Context mContext;
    /**
     * Only the eight-argument authenticate reads this; setUserInfo takes its own URL argument
     * instead.
     */
    private String mUserCenterUrl;
    /**
     * Set by setAccountAttr and invoked from handleMessage when a SET_ACCOUNT_ARRT result arrives.
     */
    private OperationListener mOperationListener;
    private Handler mClientHandler;
    /**
     * Passed to the service inside the getInstance Bundle so the service can send replies back
     * into mClientHandler.
     */
    private Messenger mClientMessenger;
    /**
     * Null until onServiceConnected succeeds, and nulled again on disconnect and release; every
     * method that uses it checks for null first.
     */
    private RealAuthManager mRealAuthManager;
    
    /**
     * NULL until the service connects, INITED once getInstance succeeds, RELEASE after release.
     * init accepts NULL or RELEASE, so an agent can be initialised again after release.
     */
    private int mStatus = StatusCode.NULL;
    /**
     * At most one asynchronous request runs at a time; init, authenticate and setAccountAttr
     * refuse with OPETATION_FAILED while this is not NULL.
     */
    private int mOperation = OperationCode.NULL;
    
    /**
     * True only between onServiceDisconnected and the next onServiceConnected; it decides whether
     * a connection is reported through onInit (first bind) or replays a cached authenticate
     * (rebind).
     */
    private boolean mIsConnecting = false;
    
    private class StatusCode {
    	public static final int NULL = 0;
    	public static final int INITED = 1;
    	public static final int RELEASE = 2;
    }
    
    private class OperationCode {
    	public static final int NULL = 0;
    	public static final int INIT = 1;
    	public static final int AUTH = 2;
    	public static final int SET_ARRT = 3;
    }
    
    private class MsgWhat {
    	public static final int AUTH_SUC = 0;
    	public static final int AUTH_FAILED = 1;
    	public static final int INIT_SUC = 2;
    	public static final int INIT_FALIED = 3;
    	public static final int SET_ACCOUNT_ARRT_SUC = 4;
    	public static final int SET_ACCOUNT_ARRT_FAILED = 5;
    }
    
    /**
     * Returned directly by the public methods; setUserInfo, authenticate, setAccountAttr and
     * cancelSetAccountAttr may instead return the remote manager's own value.
     */
    private class SyncReturnCode {
    	public static final int SUCCESS = 0;
    	public static final int STATUS_FAILED = -1;
    	public static final int OPETATION_FAILED = -2;
    	public static final int OTHER_FAILED = -3;
    	public static final int PARAMETER_FAILED = -4;
    }
    
    /**
     * Values passed to onInit once binding finishes.
     */
    private class AsyncReturnCode {
    	public static final int SUCCESS = 0;
    	public static final int FAILED = -1;
    }
    
    /**
	 * 初始化，开启绑定。
	 * @param context
	 * @return int
	 */
	public int init(Context context) {
		// 0 only means initialisation started; the real outcome arrives later through onInit.
		int returnCode = 0;
		// Checking the operation first means a second init while the first is still binding gets
		// OPETATION_FAILED rather than STATUS_FAILED.
		if (mOperation != OperationCode.NULL) {
			CustomLog.d(TAG, "初始化时，状态不合法 mOperation = " + mOperation);
			returnCode = SyncReturnCode.OPETATION_FAILED;
		}
		else if (mStatus == StatusCode.INITED) {
			CustomLog.d(TAG, "初始化时，状态不合法 mStatus = " + mStatus);
			returnCode = SyncReturnCode.STATUS_FAILED;
		} else {
			CustomLog.d(TAG, "初始化时，状态合法，开始初始化 from threadid = " + Thread.currentThread().getId() 
					+ " mOperation = " + mOperation + "; mStatus = " + mStatus);
			mOperation = OperationCode.INIT;
			// Resetting RELEASE to NULL matters: onServiceConnected ignores connections while the
			// status is RELEASE, so without this a re-init would never complete.
			mStatus = StatusCode.NULL;
			mContext = context;
			
			LogcatFileManager.getInstance().setLogDir("com.valmezo.netphoneip/jmeetingsdk");
			LogcatFileManager.getInstance().start("cn.obvolor.jmeetingsdkagent");
			
			registerBroadcastReceiver(mContext);
			// On a non-main thread initHandler runs Looper.loop and does not return until release
			// quits that Looper, so init blocks its caller's thread until then.
			initHandler();
		}
		
		return returnCode;
	}

	private void initHandler() {
		CustomLog.d(TAG, "initHandler from threadid = " + Thread.currentThread().getId());
	    // The main Looper already loops; any other thread must get its own Looper before a Handler
	    // can be created on it.
	    boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
	    if (!isMainThread) {
	    	CustomLog.d(TAG, "初始化子线程handler from threadid = " + Thread.currentThread().getId());
	    	// Precondition: a non-main caller must not already have a Looper, since Looper.prepare
	    	// throws when the thread has one.
	    	Looper.prepare(); // 子线程中的handler需要自行初始化，主线程中的handler在应用启动时自行完成初始化
	    	CustomLog.d(TAG, "初始化子线程handler end from threadid = " + Thread.currentThread().getId());
	    } else {
	    	CustomLog.d(TAG, "初始化主线程handler from threadid = " + Thread.currentThread().getId());
	    }
		
		// 实例化客户端的Handler，用于接受服务器端的消息
		mClientHandler = new Handler() {		
			public void handleMessage(Message msgFromServer) {
				// 用于接收服务器端返回的消息
				CustomLog.d(TAG, "收到服务器的消息 from threadid = " + Thread.currentThread().getId());
				// Every case clears mOperation before invoking a callback, so the callback itself
				// may start a new operation.
				switch (msgFromServer.what) {
				case MsgWhat.AUTH_SUC: 
					CustomLog.d(TAG, "收到服务器的消息 AUTH_SUC" + " mOperation:" + mOperation + ",mStatus:" + mStatus);
			    	mOperation = OperationCode.NULL;
			    	// Replies that arrive before connection or after release are dropped here, not
			    	// reported.
			    	if (mStatus == StatusCode.INITED) {
			    		Bundle b = msgFromServer.getData();
			    		// The Bundle may have been unmarshalled in another process's context;
			    		// setting the class loader lets getParcelable rebuild AuthenticateInfo.
			    		b.setClassLoader(AuthenticateInfo.class.getClassLoader());
				    	AuthenticateInfo authInfo = b.getParcelable("authinfo");
				    	// A reply without "authinfo" is reported as status -1 with a generic
				    	// message instead of a null info.
				    	if (null == authInfo) {
						    AuthenticateInfo elseinfo = new AuthenticateInfo();
						    elseinfo.setStatus(-1);
						    elseinfo.setMessage("其他异常");
				    		onAuthenticate(-1, elseinfo);
				    	}
				    	else {
							CustomLog.d(TAG, "得到服务器认证信息 status = " + authInfo.getStatus());
				    		onAuthenticate(authInfo.getStatus(), authInfo);
				    	}
			    	}
			    	break;
			    // A failure sent by onServiceDisconnected carries no data; getData then yields an
			    // empty Bundle, so info is null and onAuthenticate gets -1.
			    case MsgWhat.AUTH_FAILED: 
			    	CustomLog.d(TAG, "收到服务器的消息 AUTH_FAILED" + " mOperation:" + mOperation + ",mStatus:" + mStatus);
			    	mOperation = OperationCode.NULL;
			    	if (mStatus == StatusCode.INITED) {
				    	Bundle b = msgFromServer.getData();
				    	b.setClassLoader(AuthenticateInfo.class.getClassLoader());
				    	AuthenticateInfo info = b.getParcelable("authinfo");
				    	if (info != null) {
				    		onAuthenticate(info.getStatus(), info);
				    	}
				    	else {
				    		AuthenticateInfo elseinfo = new AuthenticateInfo();
				    		elseinfo.setStatus(-1);
						    elseinfo.setMessage("其他异常");
				    		onAuthenticate(-1, elseinfo);
				    	}
			    	}
			    	break;
				// onServiceConnected sets INITED before sending INIT_SUC, so this check passes for
				// a normal connection.
				case MsgWhat.INIT_SUC: 
					CustomLog.d(TAG, "收到服务器的消息 INIT_SUC" + " mOperation:" + mOperation + ",mStatus:" + mStatus);
					mOperation = OperationCode.NULL;
					if (mStatus == StatusCode.INITED) {
						onInit(AsyncReturnCode.SUCCESS);
					}
					break;
			    case MsgWhat.INIT_FALIED: 
			    	CustomLog.d(TAG, "收到服务器的消息 INIT_FALIED" + " mOperation:" + mOperation + ",mStatus:" + mStatus);
			    	mOperation = OperationCode.NULL;
			    	// Unlike the other cases, failure is reported while the status is still NULL,
			    	// because binding fails before INITED is ever set; only a released agent stays
			    	// silent.
			    	if (mStatus != StatusCode.RELEASE) {
			    		onInit(AsyncReturnCode.FAILED);
			    	}
			    	break;
			    case MsgWhat.SET_ACCOUNT_ARRT_SUC: 
    				CustomLog.d(TAG, "收到服务器的消息 SET_ACCOUNT_ARRT_SUC" + " mOperation:" + mOperation + ",mStatus:" + mStatus);
			    	mOperation = OperationCode.NULL;
			    	// The reply Bundle carries "status" and "message"; a missing "status" reads as
			    	// 0 through getInt's default.
			    	if (mOperationListener != null && mStatus == StatusCode.INITED) {
			    		Bundle b = msgFromServer.getData();
			    		if (b == null) {
			    			mOperationListener.operationCallBack(-1, "其他异常");
			    		}
			    		else {
			    			mOperationListener.operationCallBack(b.getInt("status"), b.getString("message"));
			    		}
			    	}
				    break;
		    	case MsgWhat.SET_ACCOUNT_ARRT_FAILED: 
    				CustomLog.d(TAG, "收到服务器的消息 SET_ACCOUNT_ARRT_FAILED" + " mOperation:" + mOperation + ",mStatus:" + mStatus);
			    	mOperation = OperationCode.NULL;
			    	if (mOperationListener != null && mStatus == StatusCode.INITED) {
			    		Bundle b = msgFromServer.getData();
			    		if (b == null) {
			    			mOperationListener.operationCallBack(-1, "其他异常");
			    		}
			    		else {
			    			mOperationListener.operationCallBack(b.getInt("status"), b.getString("message"));
			    		}
			    	}
				    break;
				default :
					break;
				}
				super.handleMessage(msgFromServer);
			}
        };
        
		// Replies sent to this Messenger are queued on mClientHandler and processed on its Looper
		// thread.
		mClientMessenger = new Messenger(mClientHandler); // 创建发送给服务器端的Messenger，接受服务器返回的消息
		// Binding must be started before Looper.loop, which does not return until release quits
		// the Looper.
		bindService(mContext);
		if (!isMainThread) {
			CustomLog.d(TAG, "initHandler end from threadid = " + Thread.currentThread().getId());
			Looper.loop(); // 子线程中handler的loop()函数需要自己调用，主线程中的handler会随主线程一起loop();
		} else {
			CustomLog.d(TAG, "initHandler end from threadid = " + Thread.currentThread().getId());
		}
	}
	
    /**
     * 设置用户信息
     *
     * 
     * @param userCenterUrl 用户中心地址
     * @param imei 设备标识
     * @param appKey 
     * @param account 鉴权账号
     * @param password 鉴权密码
     * @param productId
     * @param deviceType (是ISQ还是Android)
     * @return 同步返回值,返回：-1 状态不合法；返回：-2 操作状态不合法；返回：-3 其他原因；否则为服务端返回值
     */
	public int setUserInfo(String userCenterUrl, String imei, String appKey,
			String account, String password, String productId,
			String appType, String deviceType) {
		// The password is logged only as null or masked.
		CustomLog.d(TAG, "setUserInfo，userCenterUrl " + userCenterUrl + " appKey " + appKey
				+ " imei " + imei + " deviceType " + deviceType 
				+ " account " + account + " password " + (password == null ? "null" : "***") + " productId " + productId
				+ " appType " + appType);
		int ret = 0;
		try {
			// Here the status is checked before the operation, so an uninitialised agent reports
			// STATUS_FAILED even if an operation is pending.
			if (mStatus != StatusCode.INITED) {
				CustomLog.d(TAG, "setUserInfo，状态不合法" + " mStatus:" + mStatus);
				ret = SyncReturnCode.STATUS_FAILED;
			} else if (mOperation != OperationCode.NULL) {
				CustomLog.d(TAG, "setUserInfo，状态不合法" + " mOperation:" + mOperation);
				ret = SyncReturnCode.OPETATION_FAILED;
			} else if (mRealAuthManager != null) {
				// Synchronous pass-through: mOperation is not set, so no reply message is
				// expected.
				ret = mRealAuthManager.setUserInfo(userCenterUrl, imei, appKey,
						account, password, productId, appType, deviceType);
			} else {
				CustomLog.d(TAG, "setUserInfo，mRealAuthManager == null ");
				ret = SyncReturnCode.OTHER_FAILED;
			}
		} catch (Exception e) {
			CustomLog.d(TAG, "setUserInfo，Exception  " + e);
			ret = SyncReturnCode.OTHER_FAILED;
		}
		return ret;
	}  
	
    /**
     * 设置用户信息，不传用户中心地址
     *
     * 
     * @param imei 设备标识
     * @param appKey 
     * @param account 鉴权账号
     * @param password 鉴权密码
     * @param productId
     * @param deviceType(是ISQ还是Android)
     * @return 同步返回值，同setUserInfo(userCenterUrl, ...)
     */
	public int setUserInfo(String imei, String appKey, String account,
			String password, String productId, String appType, String deviceType) {
		CustomLog.d(TAG, "setUserInfo， appKey " + appKey
				+ " imei " + imei + " deviceType " + deviceType 
				+ " account " + account + " password " + (password == null ? "null" : "***") + " productId " + productId
				+ " appType " + appType);
		
		// Delegates with a null userCenterUrl; the value stored by setUserCenterUrl is not used on
		// this path.
		return setUserInfo(null, imei, appKey, account, password, productId, appType, deviceType);	
	}  
	
    /**
     * 释放资源
     *
     */
    public void release() {
    	CustomLog.d(TAG, "release");
    	try {
    		// Cleared first so a later init passes its operation check even if this release is
    		// interrupted.
    		mOperation = OperationCode.NULL;
	    	if (null != mRealAuthManager) {
				mRealAuthManager.release();
				mRealAuthManager = null;
	    	}
    		// The RELEASE check keeps a second release from unregistering and unbinding again;
    		// without a context from init there is nothing to undo.
    		if (mContext != null && mStatus != StatusCode.RELEASE) {
    			unRegisterBroadcastReceiver(mContext);
    			unBindService(mContext);
    		}
			mStatus = StatusCode.RELEASE;
			mIsConnecting = false;
			// Quitting the private Looper lets the thread blocked inside init return; the main
			// Looper is never quit.
			if (mClientHandler != null && mClientHandler.getLooper() != Looper.getMainLooper()) {
				mClientHandler.getLooper().quit();
			}
    	}
    	catch (Exception e) {
    		CustomLog.d(TAG, "release Exception " + e);
    	}
    }
    
    /**
     * 获取当前的鉴权信息，状态不合法或出错时返回null。
     * 
     * @return 同步返回值
     */
    public AuthenticateInfo getAuthenticateInfo() {
    	CustomLog.d(TAG, "getAuthenticateInfo");
    	try {
	    	// Each rejected state falls through to the final null, so null means either an invalid
	    	// state or an exception.
	    	if (mStatus != StatusCode.INITED) {
	    		CustomLog.d(TAG, "getAuthenticateInfo，状态不合法" + " mStatus:" + mStatus);
	    	} else if (mOperation != OperationCode.NULL) {
	    		CustomLog.d(TAG, "getAuthenticateInfo1，状态不合法" + " mOperation:" + mOperation);
	    	} else if (mRealAuthManager != null) {
				return mRealAuthManager.getAuthenticateInfo();	
	    	}
    	}
		catch (Exception e) {
			CustomLog.d(TAG, "getAuthenticateInfo，Exception异常  " + e);
		}
		return null;
	}
	
    /**
     * 设置用户中心地址。
     * 
     * @param userCenterUrl 用户中心地址
     */
    public void setUserCenterUrl(String userCenterUrl) {
		CustomLog.d(TAG, "setUserCenterUrl，userCenterUrl:" + userCenterUrl);
    	// No state check: the URL is stored and picked up by the next eight-argument authenticate.
    	mUserCenterUrl = userCenterUrl;
	}
    
    /**
     * 异步设置账号的其他属性
     * @param token 鉴权令牌。必填项。
     * @param name 账号昵称
     * @param headUrl 头像路径
     * @param listener 回调
     * @return 同步返回值
     */
	public int setAccountAttr(String token, String name, String headUrl, OperationListener listener) {
		CustomLog.d(TAG, "setAccountAttr，token  " + (token == null ? "null" : "***") +" name " + name +" headUrl " + headUrl +" listener " + listener);
		
		// Argument checks come before any state check, so missing token or listener yields
		// PARAMETER_FAILED even on an uninitialised agent.
		if (token == null || listener == null) {
			CustomLog.e(TAG, "setAccountAttr，状态不合法 token = " + (token == null ? "null" : "***") + "; listener = " + listener);
			return SyncReturnCode.PARAMETER_FAILED;
		}
		int returnCode = 0;
		if (mOperation != OperationCode.NULL) {
			CustomLog.e(TAG, "setAccountAttr时，状态不合法 mOperation = " + mOperation + "; mStatus = " + mStatus);
			returnCode = SyncReturnCode.OPETATION_FAILED;
		}
		else if (mStatus != StatusCode.INITED) {
			CustomLog.e(TAG, "setAccountAttr时，状态不合法 mOperation = " + mOperation + "; mStatus = " + mStatus);
			returnCode = SyncReturnCode.STATUS_FAILED;
		} else {
			CustomLog.d(TAG, "setAccountAttr，状态合法，开始setAccountAttr from threadid = " + Thread.currentThread().getId());
			// The listener is stored before the manager check, replacing any earlier one.
			mOperationListener = listener;
			try {
				if (mRealAuthManager == null) {
					returnCode = SyncReturnCode.OTHER_FAILED;
				} else {
					// mOperation stays SET_ARRT until a SET_ACCOUNT_ARRT message,
					// cancelSetAccountAttr or release clears it.
					mOperation = OperationCode.SET_ARRT;
					returnCode = mRealAuthManager.setAccountAttr(token, name, headUrl);
					CustomLog.d(TAG, "setAccountAttr时，server返回值为 " + returnCode);
				}
			} catch (Exception e) {
				CustomLog.d(TAG, "setAccountAttr，Exception异常  " + e);
				returnCode = SyncReturnCode.OTHER_FAILED;
			}
		}
		
		return returnCode;
	}
	
    /**
     * 取消异步设置账号的其他属性
     * @return 同步返回值
     */
	public int cancelSetAccountAttr() {
		CustomLog.d(TAG, " cancelSetAccountAttr ");
		
		int returnCode = 0;
		// Only valid while a setAccountAttr is pending; any other operation yields
		// OPETATION_FAILED.
		if (mOperation != OperationCode.SET_ARRT) {
			CustomLog.e(TAG, "setAccountAttr时，状态不合法 mOperation = " + mOperation + "; mStatus = " + mStatus);
			returnCode = SyncReturnCode.OPETATION_FAILED;
		}
		else if (mStatus != StatusCode.INITED) {
			CustomLog.e(TAG, "setAccountAttr时，状态不合法 mOperation = " + mOperation + "; mStatus = " + mStatus);
			returnCode = SyncReturnCode.STATUS_FAILED;
		} else {
			try {
				if (mRealAuthManager == null) {
					returnCode = SyncReturnCode.OTHER_FAILED;
				} else {
					returnCode = mRealAuthManager.cancelSetAccountAttr();
					// The pending state is cleared only when the service confirms with 0;
					// otherwise the operation still awaits its reply.
					if (returnCode == 0) {
						mOperation = OperationCode.NULL;
					}
				}
			} catch (Exception e) {
				CustomLog.d(TAG, "setAccountAttr，Exception异常  " + e);
				returnCode = SyncReturnCode.OTHER_FAILED;
			}
		}
		
		return returnCode;
	}

    /**
     * 异步鉴权(只使用Token)
     * 回调函数 onAuthenticate()
     * @param token 鉴权令牌。必填项。
     * @return 同步返回值
     */
	public int authenticate(String token) {
		CustomLog.d(TAG, "authenticate，token  " + (token == null ? "null" : "***"));
		
		// Token-only authentication: every other field is sent as null.
		return authenticate(token, null, null, null, null, null, null, null);
	}
	
    /**
     * 异步鉴权(使用Token鉴权)
     * 回调函数 onAuthenticate()
     * @param token 
     * @param appKey 
     * @param imei 手机串号
     * @param deviceType (是ISQ还是Android)
     * @return 同步返回值
     */
	public int authenticate(String token, String appKey, String imei, String deviceType) {
		CustomLog.d(TAG, "authenticate，token  " + (token == null ? "null" : "***") + " appKey " + appKey
				+ " imei " + imei + " deviceType " + deviceType);
		
		// This overload receives appKey before imei but forwards imei then appKey, matching the
		// eight-argument order; productId and appType are null.
		return authenticate(token, imei, appKey, null, null, null, null, deviceType);
	}
	
    /**
     * 异步鉴权（使用独有账号）
     * 回调函数 onAuthenticate()
     * 服务尚在重连时缓存参数，连接成功后再鉴权。
     * @param imei 手机串号
     * @param appKey 
     * @param account 帐号
     * @param password 密码
     * @param deviceType(是ISQ还是Android)
     * @return 同步返回值
     */
	public int authenticate(String token, String imei, String appKey,
			String account, String password, String productId, String appType, String deviceType) {
		
		CustomLog.d(TAG, "authenticate，token  " + (token == null ? "null" : "***") + " appKey " + appKey
				+ " imei " + imei + " deviceType " + deviceType 
				+ " account " + account + " password " + (password == null ? "null" : "***") + " productId " + productId
				+ " appType " + appType);
		
		int returnCode = 0;
		if (mOperation != OperationCode.NULL) {
			CustomLog.e(TAG, "鉴权时，状态不合法 mOperation = " + mOperation + "; mStatus = " + mStatus);
			returnCode = SyncReturnCode.OPETATION_FAILED;
		}
		else if (mStatus != StatusCode.INITED) {
			CustomLog.e(TAG, "鉴权时，状态不合法 mOperation = " + mOperation + "; mStatus = " + mStatus);
			returnCode = SyncReturnCode.STATUS_FAILED;
		} else {
			CustomLog.d(TAG, "鉴权时，状态合法，开始鉴权 from threadid = " + Thread.currentThread().getId());
			try {
				// Preset so the caching branch also returns OTHER_FAILED: a request cached during
				// reconnection is reported to the caller as failed, and its real result comes
				// later only through onAuthenticate.
				returnCode = SyncReturnCode.OTHER_FAILED;
				if (mRealAuthManager == null) {
					// While reconnecting, the parameters are kept for doCachedAuth; outside
					// reconnection no manager means failure.
					if (mIsConnecting) {
						CustomLog.e(TAG, "缓存cacheAuthParams");
						cacheAuthParams(token, imei, appKey, account, password, productId, appType, deviceType);
					}
					else {
						returnCode = SyncReturnCode.OTHER_FAILED;
					}
				} else {
					// Set before the remote call; the server reply, a token-change broadcast or a
					// disconnect message clears it in handleMessage.
					mOperation = OperationCode.AUTH;
					returnCode = mRealAuthManager.authenticate(token, mUserCenterUrl,
							imei, appKey, account, password, productId, appType, deviceType);
					CustomLog.d(TAG, "authenticate时，server返回值为 " + returnCode);
					
					// Runs only after the remote call returns, so a request that reached the
					// service is not replayed on a later reconnect.
					clearCachedAuthParams();
				}
			} catch (Exception e) {
				CustomLog.d(TAG, "鉴权时，Exception异常  " + e);
				returnCode = SyncReturnCode.OTHER_FAILED;
			}
		}
		
		return returnCode;
	}
	
	/**
	 * Holds a single pending request; a second cacheAuthParams overwrites the first, and isCached
	 * marks whether anything is held.
	 */
	private class CacheAuthParams {
		public boolean isCached = false;
		public String token = null;
	    public String imei = null;
	    public String appKey = null;
	    public String account = null;
	    public String password = null;
	    public String productId = null;
	    public String appType = null;
	    public String deviceType = null;
	}
	
	private CacheAuthParams mCacheAuthParams = new CacheAuthParams();
	
	/**
	 * Called only from onServiceConnected after a rebind; it goes through authenticate's full
	 * checks, so the replay is refused if another operation is pending, and its return value is
	 * discarded.
	 */
	private void doCachedAuth() {
		CustomLog.d(TAG, " doCachedAuth ");
		if (mCacheAuthParams.isCached) {
			authenticate(mCacheAuthParams.token, mCacheAuthParams.imei, mCacheAuthParams.appKey,
					mCacheAuthParams.account, mCacheAuthParams.password, mCacheAuthParams.productId,
					mCacheAuthParams.appType, mCacheAuthParams.deviceType);
		}
	}
	
	private void cacheAuthParams(String token, String imei, String appKey,
			String account, String password, String productId, String appType, String deviceType) {
		CustomLog.d(TAG, " cacheAuthParams ");
		mCacheAuthParams.isCached = true;
		mCacheAuthParams.token = token;
		mCacheAuthParams.imei = imei;
		mCacheAuthParams.appKey = appKey;
		mCacheAuthParams.account = account;
		mCacheAuthParams.password = password;
		mCacheAuthParams.productId = productId;
		mCacheAuthParams.appType = appType;
		mCacheAuthParams.deviceType = deviceType;
	}
	
	private void clearCachedAuthParams() {
		CustomLog.d(TAG, " clearCachedAuthParams ");
		mCacheAuthParams.isCached = false;
		mCacheAuthParams.token = null;
		mCacheAuthParams.imei = null;
		mCacheAuthParams.appKey = null;
		mCacheAuthParams.account = null;
		mCacheAuthParams.password = null;
		mCacheAuthParams.productId = null;
		mCacheAuthParams.appType = null;
		mCacheAuthParams.deviceType = null;
	}
	
    /**
     * 将隐式Intent转为显式Intent；匹配到多个service时优先选用本应用包名下的service
     */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
    	CustomLog.d("AuthenticationAgent", " getExplicitIntent " + implicitIntent);
    	
    	// Retrieve all services that can match the given intent
    	PackageManager pm = context.getPackageManager();
    	
    	// Flags 0 means no extra filtering of the matches.
    	List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
    	
    	if (resolveInfo == null) {
    		return null;
    	}
    	
    	Intent explicitInent = new Intent(implicitIntent);
    	
    	String pName = context.getPackageName();
    	
    	// With zero or several matches, only a service in the caller's own package gets a
    	// component. Example: matches in packages p and q, caller in q, so q's service is chosen;
    	// with no match in q, or an empty list, the copy stays implicit.
    	if (resolveInfo.size() != 1) {
    		for (int i= 0; i < resolveInfo.size(); i++) {
    			ResolveInfo serviceInfo = resolveInfo.get(i);
    			String sName = serviceInfo.serviceInfo.packageName;
    			CustomLog.d("AuthenticationAgent", " resolveInfo 循环 " + i + ",service包名 " + sName + ",应用包名 " + pName);
    			if (null != pName && null !=sName && sName.equals(pName)) {
    				String packageName = serviceInfo.serviceInfo.packageName;
    		    	String className = serviceInfo.serviceInfo.name;
    		    	ComponentName component = new ComponentName(packageName, className);
    		    	explicitInent.setComponent(component);
    		    	break;
    			}
    		}
    	}
    	else {
    		// Exactly one match is used whatever package it belongs to.
    		ResolveInfo serviceInfo = resolveInfo.get(0);
	    	String packageName = serviceInfo.serviceInfo.packageName;
	    	String className = serviceInfo.serviceInfo.name;
	    	ComponentName component = new ComponentName(packageName, className);
	    	explicitInent.setComponent(component);
	    	
	    	CustomLog.d("AuthenticationAgent", " resolveInfo.size() =1 ," + "service包名 " + packageName + ",应用包名 " + pName);
    	}
    	
    	return explicitInent;
    }
    
    private void bindService(Context context) {
		CustomLog.d(TAG, "bindService from threadid = " + Thread.currentThread().getId());
		try {
			// Action the authentication service is resolved by.
			Intent intent = new Intent("android.intent.action.AuthenticationService");

			Intent eintent = new Intent(getExplicitIntent(mContext, intent));
		    // BIND_AUTO_CREATE starts the service if needed. A false result is reported as
		    // INIT_FALIED only during init; a failed rebind reports nothing and leaves
		    // mIsConnecting true.
		    boolean result = context.bindService(eintent, connUseAIDL, Context.BIND_AUTO_CREATE);
		    if (!result) {
		    	if (mOperation == OperationCode.INIT) {
					CustomLog.e(TAG, "bindService failed");
					Message msg = Message.obtain(); 
			    	msg.what = MsgWhat.INIT_FALIED;
			    	mClientHandler.sendMessage(msg);
		    	}
		    }
		}
		catch (Exception e) {
			CustomLog.d(TAG, "bindService end Exception" + e);
			// Exceptions get the same treatment as a false result: INIT_FALIED only while init is
			// pending.
			if (mOperation == OperationCode.INIT) {
				Message msg = Message.obtain(); 
				msg.what = MsgWhat.INIT_FALIED;
				mClientHandler.sendMessage(msg);
			}
		}
		CustomLog.d(TAG, "bindService end from threadid = " + Thread.currentThread().getId());
	}
	
    private ServiceConnection connUseAIDL = new ServiceConnection() {
    	
    	/**
         * 当系统调用bindService方法绑定Service时，最终会回调该方法，在该方法里应该保存远程服务
         * 的IBinder对象的原始引用，以便后面调用远程服务。
         */
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			CustomLog.d("ServiceConnection", "onServiceConnected() from threadid = " + Thread.currentThread().getId());
			// A connection arriving after release is ignored; release has already unbound.
			if (mStatus == StatusCode.RELEASE) {
				CustomLog.e(TAG, "ServiceConnection mStatus: " + mStatus);
				return;
			}
			
			// A null binder on first bind fails init unconditionally; during a reconnect it is
			// reported only if an init is still pending.
			if (binder == null) {
				if (!mIsConnecting) {
				    Message msg = Message.obtain(); 
				    msg.what = MsgWhat.INIT_FALIED;
				    mClientHandler.sendMessage(msg);
				}
				else {
					if (mOperation == OperationCode.INIT) {
					    Message msg = Message.obtain(); 
					    msg.what = MsgWhat.INIT_FALIED;
					    mClientHandler.sendMessage(msg);
					}
				}
	        } else {
	        	
	        	Bundle b = new Bundle();
	        	// The service receives the client Messenger at connection time, before any
	        	// request, so it can reply to every later call.
	        	b.putParcelable("messenger", mClientMessenger); // 将Messenger传递给服务器端，在bindService一开始就获得
	        	try {
	        		
					mRealAuthManager = AuthManager.Stub
							.asInterface(binder).getInstance(b);
					
				} catch (Exception e) {
					CustomLog.e(TAG, "ServiceConnection Exception: " + e);
					if (mOperation == OperationCode.INIT) {
						Message msg = Message.obtain(); 
						msg.what = MsgWhat.INIT_FALIED;
						mClientHandler.sendMessage(msg);
					}
					// Cleared so later authenticate calls fail with OTHER_FAILED instead of
					// caching for a reconnect that will not follow.
					mIsConnecting = false;
					return;
				}
	            
	            // Set before INIT_SUC is sent so handleMessage's INITED check passes and onInit is
	            // invoked.
	            mStatus = StatusCode.INITED;
				// First connection reports through onInit; a reconnection replays the cached
				// authenticate and does not call onInit again.
				if (!mIsConnecting) {
				   Message msg = Message.obtain(); 
				   msg.what = MsgWhat.INIT_SUC;
				   mClientHandler.sendMessage(msg);
				} else {
					// 重连成功后执行缓存的鉴权请求
					doCachedAuth();
				}
            }
			mIsConnecting = false;
		}
		
		/**
         * 当Service所在的进程被Kill时，将会回调该方法
         * 注意，是Service所在的进程被Kill时，才会回调该方法。
         */
		@Override
		public void onServiceDisconnected(ComponentName name) {
			CustomLog.d("ServiceConnection", "onServiceDisconnected() from threadid = " + Thread.currentThread().getId());
			if (mStatus == StatusCode.RELEASE) {
				CustomLog.e(TAG, "onServiceDisconnected StatusCode: " + mStatus);
				return;
			}
			
				// The pending operation gets a failure message so its caller receives a callback;
				// mOperation itself is cleared when handleMessage processes that message.
				if (mOperation == OperationCode.AUTH) {
					Message msg = Message.obtain(); 
			    	msg.what = MsgWhat.AUTH_FAILED;
			    	mClientHandler.sendMessage(msg);
				}
				if (mOperation == OperationCode.INIT) {
					Message msg = Message.obtain(); 
			    	msg.what = MsgWhat.INIT_FALIED;
			    	mClientHandler.sendMessage(msg);
				}
				if (mOperation == OperationCode.SET_ARRT) {
					Message msg = Message.obtain(); 
			    	msg.what = MsgWhat.SET_ACCOUNT_ARRT_FAILED;
			    	// Status -1 and a generic message are supplied so the listener receives a
			    	// concrete result rather than the defaults.
			    	Bundle data = new Bundle();
			    	data.putInt("status", -1);
			    	data.putString("message", "其他异常");
			    	msg.setData(data);
			    	mClientHandler.sendMessage(msg);
				}
				
			// Set before nulling the manager and rebinding, so authenticate calls made until the
			// next connection are cached instead of rejected.
			mIsConnecting = true;
			mRealAuthManager = null;
			bindService(mContext);
		}
	};
	
	private void unBindService(Context context) {
		CustomLog.d(TAG, "unBindService from threadid = " + Thread.currentThread().getId());
		try {
			// unbindService throws IllegalArgumentException when the connection is not bound; that
			// is logged and swallowed.
			context.unbindService(connUseAIDL);
		}
		catch (Exception e) {
			CustomLog.d(TAG, "unBindService Exception" + e);
		}
	}
	
	private void registerBroadcastReceiver(Context context) {
		CustomLog.d(TAG, "registerBroadcastReceiver from threadid = " + Thread.currentThread().getId());
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(AUTH_INFO_CHANGED);
			// With a null scheduler onReceive runs on the main thread; it only posts to
			// mClientHandler, so results are still handled on the handler's thread.
			context.registerReceiver(mAuthInfoChangedBroadcastReceiver, filter,
					context.getPackageName() + ".permission.INNER_BROADCAST", null);
		}
		catch (Exception e) {
			CustomLog.d(TAG, "registerBroadcastReceiver exception" + e);
		}
		CustomLog.d(TAG, "registerBroadcastReceiver end from threadid = " + Thread.currentThread().getId());
	}
	
	private void unRegisterBroadcastReceiver(Context context) {
		CustomLog.d(TAG, "registerBroadcastReceiver from threadid = " + Thread.currentThread().getId());
		try {
			// Unregistering a receiver that was never registered throws IllegalArgumentException,
			// which is logged and ignored.
			context.unregisterReceiver(mAuthInfoChangedBroadcastReceiver);
		}
		catch (Exception e) {
			CustomLog.d(TAG, "unRegisterBroadcastReceiver Exception" + e);
		}
	}
	
	//收到鉴权结果回调
    public abstract void onAuthenticate(int authState, AuthenticateInfo info);
    
    //收到初始化结果回调
    public abstract void onInit(int authState);
}
