/*
 * Base screen that, while in the foreground, listens for account and APK-update broadcasts and
 * reacts to them. The receiver is registered in onResume and unregistered in onPause.
 * Offsite-login or kick broadcasts show a forced re-login dialog and store KEY_OFFSITE_TIP as
 * "true", and every later onResume checks that flag to prompt again. Choosing either dialog
 * button, a user change or an invalid token clears the flag. Dialogs and the logging helpers are
 * tagged with the runtime class name.
 */
package com.valmezo.netphone.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.valmezo.biz.work.MessageReceiveAsyncTask;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.commom.LogInterface;
import com.valmezo.netphone.commom.ReleaseOnFinishListener;
import com.valmezo.netphone.component.CommonDialog;
import com.valmezo.netphone.component.TitleBar;
import com.valmezo.netphone.constant.BizConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;
import com.valmezo.sip.constant.CallManageConstant;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity implements
		ReleaseOnFinishListener,LogInterface {
	

    /**
     * Compared against subClassName to skip login prompts and redirects; a subclass must pass
     * exactly this string to setSubClassName for the check to match.
     */
    protected static final String SUBCLASS_LOGINACTIVITY_NAME = "LoginActivity.class";

    protected static final String SUBCLASS_NETPHONEGUIDEACTIVITY_NAME = "NetPhoneGuideActivity.class";

	/**
	 * Only one forced-login dialog is tracked; opening a new one overwrites this reference.
	 */
	private CommonDialog dialog;
	private MyBroadCast instance;
	private TitleBar titleBar = null;
	/**
	 * When true, this screen finishes on a BACK_RELEASE_ACTION broadcast, which releasePreActivity
	 * sends.
	 */
	private boolean releaseOnFinish = false;
	/**
	 * Set true in onResume and false in onStop, so tipLogin shows nothing while the screen is
	 * stopped.
	 */
	private boolean isForceLogin = true;
	private IntentFilter filter = null;
	/**
	 * Stays "" unless a subclass sets it, and then every offsite prompt is allowed.
	 */
	private String subClassName = "";	//子类名称
	
	private MessageReceiveAsyncTask.MessageReceiverListener listener = null;
	private MessageReceiveAsyncTask.MessageSendListener sendListener = null;

	protected void setSubClassName(String classname){
		subClassName = classname;
	}
	
    //获得Tag标记
    protected String getLogTag(){
    	// Runtime subclass name, so each screen logs under its own tag.
    	return this.getClass().getSimpleName();
    }
    
    public void setReceiverListener(MessageReceiveAsyncTask.MessageReceiverListener listener){
    	this.listener = listener;
    }

    
    public void setSendListener(MessageReceiveAsyncTask.MessageSendListener listener) {
		this.sendListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载配置
        MobclickAgent.updateOnlineConfig(this);
		// The receiver and filter are built once here but registered only between onResume and
		// onPause.
		instance = new MyBroadCast();
		filter = new IntentFilter();
		filter.addAction(CallManageConstant.OFFSITE_KICK);
		filter.addAction(CallManageConstant.OFFSITE_LOGIN);
		filter.addAction(CallManageConstant.USER_CHANGE_ACTION);
		filter.addAction(BizConstant.TOKEN_INVALID_LOGIN_ACTION);
		filter.addAction(BizConstant.APK_DOWNLOAD_FAIL_IO);
		filter.addAction(BizConstant.APK_DOWNLOAD_FAIL_NET);
		filter.addAction(BizConstant.APK_DOWNLOAD_SUCC);
		filter.addAction(BizConstant.APK_ULTRA_STORAGE_SPACE);
		filter.addAction(BizConstant.CANCEL_DOWNLOAD_BY_CALL);

		// Only screens that override isBackable to return true can be closed by releasePreActivity
		// from another screen.
		if(isBackable()){
			filter.addAction(BACK_RELEASE_ACTION);
		}
		// Uses the same local class name key that tipLogin passes to CommonDialog.
		CommonDialog.clearStkByActivityName(this.getLocalClassName());
	}

	@Override
	public boolean isBackable(){
		return false;
	}
	
	public void setReleaseOnFinish(boolean isRelease){
		releaseOnFinish = isRelease;
	}

	public void releasePreActivity(){
		Intent i = new Intent(BACK_RELEASE_ACTION);
		sendBroadcast(i);
	}
	
	//获取标题栏对象
    public TitleBar getTitleBar(){
    	if(titleBar == null){
    		// Built lazily around the first child of the content view, so setContentView must run
    		// first; if the content view is empty, getChildAt(0) gives null.
    		this.titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
    	}

    	return this.titleBar;
    }

	@Override
	protected void onPause() {
		super.onPause();
		CommonUtil.hideSoftInputFromWindow(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
		
		// Unregistering here pairs with registering in onResume; without it each resume would
		// register the same receiver again.
		if (instance != null)
			unregisterReceiver(instance);
		
		if(this.listener != null){
			// Listeners are told to finish whenever the screen leaves the foreground.
			listener.onFinished();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
		
		if (instance != null && filter != null)
			registerReceiver(instance, filter);
		isForceLogin = true;
		String offsite = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.KEY_OFFSITE_TIP, "");
		// Re-shows the prompt that a kick left pending. For example, screen A gets OFFSITE_KICK
		// and stores "true"; when A or any other screen resumes, the flag is still "true" and the
		// dialog appears again until a button clears it.
		if("true".equals(offsite)){
			LogUtil.d("onResume 账号在异地登录，您已被迫下线，是否重新登录");
            tipLogin(getString(R.string.dialog_offsite_kick));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		isForceLogin = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		this.subClassName = "";
	}

	// 强制登陆框
	private void tipLogin(String text_context) {
		if (isForceLogin) {
			// Type 2 dialog keyed by this screen's local class name; it cannot be dismissed by
			// back or an outside touch.
			dialog = new CommonDialog(this, this.getLocalClassName(), 2);
			dialog.setCancelable(false);
			dialog.setMessage(text_context);
			dialog.setCancleButton(new CommonDialog.BtnClickedListener() {
				@Override
				public void onBtnClicked() {
                    // Cancel logs off and clears the pending tip so onResume stops prompting.
                    stopServiceAndLogin();
                    dialog.dismiss();
                    dialog = null;	
                    //不再提示重新登陆
                    NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.KEY_OFFSITE_TIP, "false");
				}
			}, getString(R.string.login_tip_force_cancel));
			dialog.setPositiveButton(new CommonDialog.BtnClickedListener() {
				@Override
				public void onBtnClicked() {
					// Positive asks the SIP side to log in again through FORCE_LOGIN_SIP_ACTION
					// with the extra set to true, and also clears the pending tip.
					dialog = null;
					Intent intent = new Intent();
					intent.setAction(CallManageConstant.FORCE_LOGIN_SIP_ACTION);
					intent.putExtra("KEY_BROADCAST_INTENT_DATA", true);
					//不再提示重新登陆
					NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.KEY_OFFSITE_TIP, "false");
					sendBroadcast(intent);
				}
			}, getString(R.string.login_tip_force_positive));
			// 这里防止活动异常导致dialog不能真正关闭再多开一个
			if (!(dialog != null && dialog.isShowing())&&!isFinishing()) {
				dialog.showDialog();
			}
		}
	}

	private void stopServiceAndLogin()
	{
	    logD("注销登录发送停掉sip结束广播");
        // Log off happens first; on LoginActivity nothing more is done, and on every other screen
        // MainFragmentActivity is brought up with CLEAR_TOP, which clears the screens above it if
        // it is already in the task.
        NetPhoneApplication.logOff();
        LogUtil.d("点击知道了，退出登陆或token失效自动获取失败");
        if(!BaseActivity.SUBCLASS_LOGINACTIVITY_NAME.equals(subClassName))//不是loginactivity
        {
            Intent login_intent = new Intent();
            login_intent.setClass(BaseActivity.this,
                    MainFragmentActivity.class);
            login_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            login_intent.putExtra(
                    MainFragmentActivity.FLAG_SKIP_LOGOACTIVITY, true);
            BaseActivity.this.startActivity(login_intent);
        }
    } 
	
    /************************LogInterface*******************/ 
    @Override
    public void logD(String message) {
        // Each log call passes a new Exception created here plus the wrapper's name to
        // CommonUtil.getMethodName, under this screen's tag.
        LogUtil.d(getLogTag(), CommonUtil.getMethodName(new Exception(),"logD"), message);
    }

    @Override
    public void logE(String message, Throwable e) {
        LogUtil.e(getLogTag(), CommonUtil.getMethodName(new Exception(),"logE"),message, e);
    }

    @Override
    public void logBegin(String message) {
        LogUtil.i(getLogTag(), CommonUtil.getMethodName(new Exception(),"logBegin"),"#","begin", message);
    }

    @Override
    public void logEnd(String message) {
        LogUtil.i(getLogTag(), CommonUtil.getMethodName(new Exception(),"logEnd"),"#","end", message);
    }
    @Override
    public void logBegin() {
        LogUtil.i(getLogTag(), CommonUtil.getMethodName(new Exception(),"logBegin2"),"#","begin", "");
    }
    @Override
    public void logEnd() {
        LogUtil.i(getLogTag(), CommonUtil.getMethodName(new Exception(),"logEnd2"),"#","end", "");
    }

	/**********************************************************/

	private class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (CallManageConstant.OFFSITE_LOGIN.equals(action)) {
				// The sticky copy is removed because registerReceiver in every onResume would
				// otherwise deliver the same login event again.
				removeStickyBroadcast(intent);
                // Guide and login screens ignore offsite events, and so does a finishing screen,
                // so it gets no dialog.
                if(!subClassName.equals(BaseActivity.SUBCLASS_NETPHONEGUIDEACTIVITY_NAME) &&!subClassName.equals(BaseActivity.SUBCLASS_LOGINACTIVITY_NAME)	&& !isFinishing()){

				tipLogin(getString(R.string.dialog_offsite_login));
                // The flag is stored after the dialog so that screens resumed later also prompt.
                NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.KEY_OFFSITE_TIP, "true");
				}
			} else if (CallManageConstant.OFFSITE_KICK.equals(action)) {
				removeStickyBroadcast(intent);
				if(!subClassName.equals(BaseActivity.SUBCLASS_NETPHONEGUIDEACTIVITY_NAME) && !subClassName.equals(BaseActivity.SUBCLASS_LOGINACTIVITY_NAME) && !isFinishing()){

				tipLogin(getString(R.string.dialog_offsite_kick));
				NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.KEY_OFFSITE_TIP, "true");
				}
			} else if (BACK_RELEASE_ACTION.equals(action)){
				// Each screen registered for this action finishes only if setReleaseOnFinish(true)
				// was called on it.
				if(releaseOnFinish){
					finish();
				}
			} else if (CallManageConstant.USER_CHANGE_ACTION.equals(action)) {
			    // After a user change the stale offsite prompt is dropped, both the stored flag
			    // and any visible dialog.
			    NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.KEY_OFFSITE_TIP, "false");
			    if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null; 
                }
			} else if (BizConstant.TOKEN_INVALID_LOGIN_ACTION.equals(action)) {
			    //登录令牌失效，请重新登录
                NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.KEY_OFFSITE_TIP, "false");
                if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null; 
                    }
                CommonUtil.showToast(getString(R.string.token_invalid_login_action));
                logD("登录令牌失效，请重新登录");
                // An invalid token skips the dialog entirely: the user gets a toast and is logged
                // off at once.
                stopServiceAndLogin();
            } else if (BizConstant.APK_DOWNLOAD_FAIL_IO.equals(action)) 
            {	//apk下载失败
    			// FORCE_UPGRADE falls back to "1" when no value is stored, and the value is passed
    			// on to the failure dialog.
    			String force = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.FORCE_UPGRADE,"1");
    			String txt = getString(R.string.apk_download_fail_io);
    			CheckNewVersionManager.downAPKFailDialog(txt, force, BaseActivity.this);
    			logD("弹出 下载失败IO 对话框");
    		
            } else if (BizConstant.APK_DOWNLOAD_FAIL_NET.equals(action)) {
    			String force = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.FORCE_UPGRADE,"1");
    			String txt = getString(R.string.update_version_internet_exception);
    			CheckNewVersionManager.downAPKFailDialog(txt, force, BaseActivity.this);
    			logD("弹出 下载失败NET 对话框");
    		
            }

    		else if (BizConstant.APK_DOWNLOAD_SUCC.equals(action)) 
    		{	//apk下载成功并校验成功
    			logD("下载完成并SHA1校验成功");
    		
            } else if (BizConstant.APK_ULTRA_STORAGE_SPACE.equals(action)) 
            {	//空间不足
    			String txt = getString(R.string.update_version_no_space);
    			CheckNewVersionManager.downAPKUltraSpaceDialog(txt, BaseActivity.this);
    			logD("弹出 APK下载空间不足 对话框");
    		
            } else if (BizConstant.CANCEL_DOWNLOAD_BY_CALL.equals(action)) 
            {	//取消下载
    			logD("取消下载");
    			ApkUpdateManager apkupdateManager = ApkUpdateManager.getInstance(BaseActivity.this);
    			// A null manager is skipped, so there is nothing to cancel.
    			if(apkupdateManager != null)
    			{
    				apkupdateManager.cancelDownloadApk();
    			}
            }
		}
	}
    
}
