/*
 * Runs the launch screen and decides where the app goes next. A link launch can jump straight to
 * an existing screen or the main screen. Otherwise onCreate checks storage and drops the cached
 * parameter time after an app-version change. onResume then queues queryInterfaceAddress, which
 * reuses cached interface parameters within the configured interval or fetches and saves new ones,
 * and every outcome ends in executeLogin. executeLogin schedules three staggered version-check
 * tries and a 3-second timeout on the shared handler; whichever finishes first leads to
 * skipToLoginOrMain, which opens the guide pages, the login screen, the main screen or an update
 * dialog whose buttons resume routing.
 */
package com.valmezo.netphone.ui.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.biz.BizServices;
import com.valmezo.common.xutils.http.HttpUtils;
import com.valmezo.common.xutils.http.SyncResult;
import com.valmezo.common.xutils.http.client.HttpRequest;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.asyncTask.AsyncTasks;
import com.valmezo.netphone.component.CommonDialog;
import com.valmezo.netphone.constant.CommonConstant;
import com.valmezo.netphone.constant.UmengEventConstant;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.utils.AndroidUtil;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.netphone.utils.NetWorkUtil;
import com.valmezo.qnbutel.R;
import com.valmezo.sdk.GalnefenMeetingManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * 启动页：检查网络、获取接口地址并检查版本后，跳转到引导页、登录界面或主界面
 *
 */
public class NetPhoneGuideActivity extends BaseActivity implements CheckNewVersionManager.NewVersionInterface, CheckNewVersionManager.NewVersionDialogInterface {


    /**
     * Preference store for credentials, flags and cached times. getIntentActivityName and
     * skipToLoginOrMain fetch it themselves when it is still null, because the link branch of
     * onCreate runs before it is assigned.
     */
    private DaoPreference daoPre;
    private CommonDialog dialogs;//无法连接服务器或网络，请检查网络对话框
    private TextView loading2;
    private TextView loading3;
    private String[] mutiString;
    private String publicnoid;

    /**
     * Cleared when the low-storage dialog is shown; it then stops the queued address query in
     * onResume and the statement dialog.
     */
    private boolean isSpaceEnough = true;
    /**
     * One manager per version-check try. cancelCheckVersionTry clears its listener and nulls the
     * field.
     */
    private CheckNewVersionManager newVersionMgr1 = null;
    private CheckNewVersionManager newVersionMgr2 = null;
    private CheckNewVersionManager newVersionMgr3 = null;
    /**
     * Runnables posted by executeLogin at 0, 1000 and 2000 ms; kept in fields so pending ones can
     * be removed from the handler.
     */
    private Runnable newVersionRetry1 = null;
    private Runnable newVersionRetry2 = null;
    private Runnable newVersionRetry3 = null;
    /**
     * Tags passed to each manager and returned as the flag argument of completeInterface, so the
     * callback can tell which try answered.
     */
    private String FIRSTTRY_FLAG = "firsttry";
    private String SECONDTRY_FLAG = "secontry";
    private String THIRDTRY_FLAG = "thirdtry";
    private CommonDialog galnefenStateDlg = null;
    /**
     * Starts true so startup proceeds. showGalnefenStatement sets it false until the statement is
     * confirmed.
     */
    private boolean galnefenStated = true;
    /**
     * Index of the last loading text shown. Starting at -1 makes the first doAnim call show entry
     * 0; once it reaches 7, doAnim switches to the cycling phase.
     */
    private int index = -1;
    private int index2 = 0;
    /**
     * Screen positions and size of the two loading text views, captured after layout and used to
     * compute slide offsets.
     */
    private int[] loading2xy = new int[2];
    private int[] loading3xy = new int[2];
    private int[] loadingSize = new int[2];
    /**
     * Alternates which text view doAnim shows on each two-second tick.
     */
    private boolean loadingFlg = true;

    /**
     * Remote setting: "1" fetches parameters on every start; any other value lets
     * queryInterfaceAddress reuse a recent fetch.
     */
    private String nspInterval = "";

    private final int MSG_LOGIN_SUCCESS = 100;//登录成功消息
    private final int MSG_LOGIN_FAIL = 101;//登录失败消息
    private final int MSG_VERSION_CHECK_TIMEOUT = 102;//启动页面版本检查接口调用消息

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOGIN_SUCCESS:
                    logD("MSG_LOGIN_SUCCESS，进入主界面");
                    Intent intent = new Intent(NetPhoneGuideActivity.this,MainFragmentActivity.class);
                    startActivity(intent);
                    logD("startActivity,MainFragmentActivity");
                    NetPhoneGuideActivity.this.finish();
                    break;
                case MSG_LOGIN_FAIL:
                    logD("MSG_LOGIN_FAIL，Toast提示：登陆失败，请退出重试");
                    Toast.makeText(NetPhoneGuideActivity.this.getBaseContext(),
                            AndroidUtil.getString(R.string.login_failure_to_retry), Toast.LENGTH_SHORT).show();
                    break;
                // No try answered within 3 s. All three tries are cancelled so pending ones never
                // run, and routing passes true so a newer APK that was already downloaded still
                // triggers the update prompt.
                case MSG_VERSION_CHECK_TIMEOUT:
                    logD("MSG_VERSION_CHECK_TIMEOUT，启动页面版本检查接口调用：3秒中没有返回，跳转页面");
                    cancelCheckVersionTry(FIRSTTRY_FLAG);
                    cancelCheckVersionTry(SECONDTRY_FLAG);
                    cancelCheckVersionTry(THIRDTRY_FLAG);
                    skipToLoginOrMain(true);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so these calls come
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setSubClassName("NetPhoneGuideActivity.class");
        logBegin("");

        //判断是否通过短信链接启动
        int pd = processData();
        // If a task of this app is already running, its screen, or the main screen when fully
        // logged in, is brought up instead. When getIntentActivityName returns null, the normal
        // startup below runs.
        if(pd == 1){
        	String intentName = getIntentActivityName(getApplicationContext());
        	if(intentName != null){
        		Intent i= new Intent();
        		i.setComponent(new ComponentName(this,intentName));
        		startActivity(i);
        		finish();
        		return;
        	}	
        }else if(pd == 2){
        	String accessTokenId = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_ACCESSTOKENID, "");
    		String number = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
    		String password = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_PASSWORD, "");
    		
        	if(!TextUtils.isEmpty(accessTokenId)&&!TextUtils.isEmpty(number)&&!TextUtils.isEmpty(password)){
        		Intent i= new Intent(this,MainFragmentActivity.class);
        		i.putExtra("PUBLICNOID", publicnoid);
        		startActivity(i);
        		finish();
        		return;
        	}
        }
        
        
        // The layout is set only when startup continues past the link shortcuts.
        setContentView(R.layout.guide_activity_layout);
        String nps =  MobclickAgent.getConfigParams(getBaseContext(),"NpsAddress");
        logD("Umeng配置的nps地址："+nps);
        if(!TextUtils.isEmpty(nps)){
            UrlConstant.NPS_ADDRESS_DNS=nps;//动态从友盟配置nps地址。启动时取NpsAddress字段值，然后调用查询接口
        }
        // Example: with the value "1" the cached success time is ignored and the parameter request
        // runs on every launch.
        nspInterval =  MobclickAgent.getConfigParams(getBaseContext(),"NpsInterval:BASE");//获取nps间隔的基本时间(1：立即   0：间隔)
        logD("Umeng配置的nps获取方式（1：立即   0：间隔）："+nspInterval);
        //检查外部存储空间是否小于10M
        if(!(AndroidUtil.availableExStorageMemory())){
            isSpaceEnough=false;
            CommonDialog spaceNotEnough = new CommonDialog(this, getLocalClassName(),400);
            spaceNotEnough.getDialog().setCancelable(false);
            spaceNotEnough.getDialog().setCanceledOnTouchOutside(false);
            spaceNotEnough.setMessage(AndroidUtil.getString(R.string.no_space_content));
            spaceNotEnough.setPositiveButton(new CommonDialog.BtnClickedListener() {
                @Override
                public void onBtnClicked() {
                    logD("外部存储空间不足10M，点击确定，退出应用");
                    NetPhoneGuideActivity.this.finish();
                }
            },R.string.btn_ok);
            spaceNotEnough.showDialog();
            logD("显示外部存储空间不足10M对话框");
        }
        daoPre = NetPhoneApplication.getPreference();
        logD("手机基本信息 -厂商："+Build.MANUFACTURER);
        logD("手机基本信息 -型号："+Build.MODEL);
        logD("手机基本信息 -版本："+Build.VERSION.RELEASE+" "+Build.VERSION.SDK_INT);
        logD("手机基本信息 -CPU架构："+Build.CPU_ABI);
        //获取本地配置版本号
        logD("软件版本号：" + CommonUtil.getPackageInfo().versionName);
        MobclickAgent.onEvent(this, UmengEventConstant.EVENT_NETPHONE_START);
        String ng_times = daoPre.getKeyValue(DaoPreference.PrefType.HAS_AUDIO_DETECTED_NG_TIMES, "0"); // 通过语音检测的次数
        logD("PrefType.HAS_AUDIO_DETECTED_NG_TIMES="+ng_times);
        
        // 本地版本号
        String version = CommonUtil.getPackageInfo().versionName;
        // 上次登录版本号
        String saved = daoPre.getKeyValue(DaoPreference.PrefType.KEY_LOCAL_VERSION_NAME, "");
        if(!version.equals(saved)){
        	daoPre.setKeyValue(DaoPreference.PrefType.KEY_LOCAL_VERSION_NAME, version);
        	daoPre.setKeyValue(DaoPreference.PrefType.KEY_GET_NPS_SUCCESS_TIME, "");// 重新获取接口数据
        }
        logEnd("");
    }

    /**
     * Two stacked text views take turns: one slides out while the other slides in with the next
     * entry. The posted runnable runs after layout, so the measured positions are real rather than
     * zero. The background thread posts a swap every 2 s until onDestroy nulls handler.
     */
    private void initView(){
    	//加载提示文字并循环播放动画
    	mutiString = NetPhoneApplication.getContext().getResources().getStringArray(R.array.loading_guide_txt);
    	loading2 = (TextView) findViewById(R.id.loading_txt_content2);
    	loading3 = (TextView) findViewById(R.id.loading_txt_content3);
    	loading2.post(new Runnable() {
			@Override
			public void run() {
				loading2.getLocationOnScreen(loading2xy);
				loading3.getLocationOnScreen(loading3xy);
				loadingSize[0] = loading2.getWidth();
				loadingSize[1] = loading2.getHeight();
			}
		});
    	
    	new Thread(new Runnable() {
			@Override
			public void run() {
				while(handler != null){
					runOnUiThread(new Runnable() {
						public void run() {
							if(loadingFlg){
								doAnim(loading2,loading3);
							}else{
								doAnim(loading3,loading2);
							}
							loadingFlg = !loadingFlg;
						}
					});
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
    	
    }
    
    /**
     * 处理通过短信链接启动逻辑
     */
    private int processData(){
    	Intent intent = getIntent();
    	if (intent != null) {
    		LogUtil.d("NetPhoneGuideActivity::processData 通过短信链接启动");
    		String url = intent.getDataString();
    		LogUtil.d("url" + ": " + url);
    		if(url != null && (url.startsWith("http") || url.startsWith("com.valmezo.qnbutel"))){
    			//设置短信链接
    			GalnefenMeetingManager.getInstance().setFromMessageLink(url);
    			return 1;
    		}else if(url!=null&&url.startsWith("com.galnefen://")){
    			publicnoid= url.replace("com.galnefen://v", "");
    			return 2;
    		}
    	}
    	LogUtil.d("NetPhoneGuideActivity::processData 不是通过短信链接启动");
    	return 0;
    }
    
    /**
     * 获取与头部应用icon对应的activity
     * @param context
     * @return
     */
    private String getIntentActivityName(Context context){
    	String activityName = null;
    	ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
    	List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
    	if (!tasks.isEmpty()){
    		for (ActivityManager.RunningTaskInfo task : tasks){
    			if (getPackageName().equals(task.baseActivity.getPackageName())){
                    if(daoPre == null) {
                        daoPre = NetPhoneApplication.getPreference();
                    }
                    String accessTokenId = daoPre.getKeyValue(DaoPreference.PrefType.LOGIN_ACCESSTOKENID, "");
                    String number = daoPre.getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
                    String password = daoPre.getKeyValue(DaoPreference.PrefType.LOGIN_PASSWORD, "");
                    if(!TextUtils.isEmpty(accessTokenId)&&!TextUtils.isEmpty(number)&&!TextUtils.isEmpty(password)){
                        return MainFragmentActivity.class.getName();
                    }else{
                        return task.topActivity.getClassName();
                    }
    			}
    		}
    	}
    	return activityName;
    }
    
    /**
     * 设置显示隐藏动画效果
     * @param dispView
     * @param hiddenView
     */
	private void doAnim(TextView dispView, final TextView hiddenView) {
		if(index < 7){
			int hideFromY = 0;
	    	int hideToY = 0;
	    	if(hiddenView == loading3){
	    		hideFromY = loading2xy[1] - loading3xy[1];
	    		hideToY = 2*hideFromY;
	    	}else if(hiddenView == loading2){
	    		hideFromY = 0;
	    		hideToY = loading2xy[1] - loading3xy[1];
	    	}
	    	
	    	hiddenView.startAnimation(CommonUtil.getMyAnimSet(hideFromY,hideToY, 1f, 0f));
	    	
	    	index++;
	    	dispView.setText(mutiString[index]);
	    	
	    	int showFromY = 0;
	    	int showToY = 0;
	    	if(dispView == loading3){
	    		showFromY = 0;
	    		showToY = loading2xy[1] - loading3xy[1];
	    	}else if(dispView == loading2){
	    		showFromY = loading3xy[1] - loading2xy[1];
	    		showToY = 0;
	    	}
	    	dispView.startAnimation(CommonUtil.getMyAnimSet(showFromY,showToY, 0f, 1f));
		}else if(index == 7){
			index2 = index;
			index++;
			new Thread(new Runnable() {
				@Override
				public void run() {
					while(handler != null){
						runOnUiThread(new Runnable() {
							public void run() {
								index2++;
								if(index2 == mutiString.length){
									index2 = 7;
								}
								loading3.setText(mutiString[index2]);
						    	loading2.setText(mutiString[index2]);
							}
						});
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}
    
    
    @Override
    protected void onResume() {
        logBegin();
        super.onResume();
        String vgaList = MobclickAgent.getConfigParams(this,"video_format_vga");
        NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.VALUE_VIDEO_FORMAT_VGA,vgaList);
        //启动流程中设置标识该用户手动取消过非本公司账号登录的提醒
        NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.KEY_OFFSITE_TIP,"false");
        // This is posted, so it runs after onResume returns. It also runs on every resume, so
        // coming back from the settings screen opened by networkError starts the query again. A
        // full-storage dialog blocks it through isSpaceEnough, and an unanswered statement dialog
        // blocks it through galnefenStated.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(isSpaceEnough&&galnefenStated){
                	// 查询接口地址
                	queryInterfaceAddress();
                }
            }
        });
        logEnd();
    }

    @Override
    protected void onDestroy() {
        logBegin();
        if(dialogs!=null){
            dialogs.dismiss();
        }
        if(galnefenStateDlg!=null&&galnefenStateDlg.isShowing()){
            galnefenStateDlg.dismiss();
        }
        cancelCheckVersionTry(FIRSTTRY_FLAG);
        cancelCheckVersionTry(SECONDTRY_FLAG);
        cancelCheckVersionTry(THIRDTRY_FLAG);
        // All pending tries, retries and the timeout are dropped before handler is nulled. A null
        // handler also stops both text loops and makes executeLogin do nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.removeMessages(MSG_VERSION_CHECK_TIMEOUT);
            handler=null;
        }
        super.onDestroy();
        logEnd();
    }

	/**
	 * 检查是否显示软件使用安全声明
	 */
    private void showGalnefenStatement(){
        if(isSpaceEnough){
            String hideGalnefenStatement = daoPre.getKeyValue(DaoPreference.PrefType.HIDE_GALNEFEN_STATEMENT, "0");
            if(!"1".equals(hideGalnefenStatement)){
                galnefenStated = false;
                galnefenStateDlg = new CommonDialog(NetPhoneGuideActivity.this, getLocalClassName(),106);
                galnefenStateDlg.addView(R.layout.statement_dialog_layout);
                galnefenStateDlg.getDialog().setCanceledOnTouchOutside(false);
                galnefenStateDlg.getDialog().setCancelable(false);
                galnefenStateDlg.setPositiveButton(new CommonDialog.BtnClickedListener() {
                    @Override
                    public void onBtnClicked() {
                        galnefenStated = true;
                        CheckBox cb = (CheckBox)galnefenStateDlg.getContentView().findViewById(R.id.hide_galnefen_statement);
                        if(cb.isChecked()){
                            daoPre.setKeyValue(DaoPreference.PrefType.HIDE_GALNEFEN_STATEMENT, "1");
                        }
                        logD("软件使用声明对话框，点击确定，是否选中不再提醒:"+cb.isChecked());
                        queryInterfaceAddress();
                    }
                },R.string.btn_ok);
                galnefenStateDlg.setCancleButton(new CommonDialog.BtnClickedListener() {
                    @Override
                    public void onBtnClicked() {
                        logD("软件使用声明对话框，点击取消，直接退出应用");
                        NetPhoneGuideActivity.this.finish();
                    }
                },R.string.btn_cancle);
                galnefenStateDlg.showDialog();
                logD("显示软件使用声明对话框");
            }
        }
    }

    /**
     * 动态获取地址，如果数据取不到就用本地文件默认地址
     */
    @SuppressWarnings("unused")
	private void queryInterfaceAddress(){
        if(!NetWorkUtil.isNetworkConnected(this)){
            //无网络连接
        	networkError();
        }
        else {
            String lasttime = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.KEY_GET_NPS_SUCCESS_TIME, "");// 上次nps存储成功时间
            String intervaltime = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.KEY_GET_NPS_INTERVAL_TIME, "72");
            //如果不是立即获取，并且存储时间不为空，并且当前时间减去上次存储时间不超过间隔小时数，就直接登录
            if(!"1".equals(nspInterval) && !TextUtils.isEmpty(lasttime)) {
                long l_lt = Long.parseLong(lasttime);
                long l_ct = System.currentTimeMillis();
                float hour = Float.valueOf(intervaltime);
                logD("启动页面 nps接口调用时间间隔：上次时间："+l_lt+" 当前时间"+l_ct);
                if(l_ct - l_lt <= (long)(hour*60f*60f*1000f)) {
                    logD("启动页面 nps接口调用时间间隔：小于"+intervaltime+"小时,不访问nps");
                    handler.post(new Runnable() {
						@Override
						public void run() {
							 executeLogin();
						}
					});
                    return;
                }
            }
            // 查询接口地址
            AsyncTasks task = new AsyncTasks("/parameter/getServiceParameters",
                    GetInterfaceParams.getInterFaceParams(), AndroidUtil.getString(R.string.get_interface_params), this,true,false);
            // Every success path ends in executeLogin: a null body, status "0" (after saving the
            // parameters), a server error (after reporting it and showing its message) and a parse
            // exception.
            task.setListenerResult(new AsyncTasks.ListenerResult(){
                @Override
                public void getResluts(String reslut) {
                    logD("AsyncTasks onSuccess："+reslut);
                    //保存数据
                    try{
                        if(reslut==null){
                        	executeLogin();
                            return;
                        }
                        JSONObject json = new JSONObject(reslut);
                        if(json!=null){
                            if("0".equals(json.optString("status"))){
                                SaveResult.saveInterfaceAddressResult(json);
                                executeLogin();
                            }else{
                            	//服务器返回错误信息，则Toast提示，并调用executeLogin接口
                                MobclickAgent.reportError(NetPhoneGuideActivity.this, CommonConstant.UMENG_KEY_ERROR_UC+" "+ reslut);//上传到友盟服务器
                                CommonUtil.showToast(json.optString("message"));
                                executeLogin();
                            }
                        }
                    }catch (Exception e) {
                        logE("保存nps数据失败",e);
                        executeLogin();
                    }

                }});
            // The failure dialog is built only while dialogs is null, so a second failure shows
            // nothing more. Its OK button continues with executeLogin. If the activity is already
            // finishing, a toast is shown instead, unless the task reports it already alerted the
            // user.
            task.setListenerFaliureResult(new AsyncTasks.ListenerFaliureResult() {
                @Override
                public void getResluts(String msg, boolean alerted) {
                    if(dialogs == null){
                        dialogs = new CommonDialog(NetPhoneGuideActivity.this,getLocalClassName(), 301);
                      //设置屏蔽dialog外屏代码
                        dialogs.getDialog().setCanceledOnTouchOutside(false);
                        dialogs.getDialog().setCancelable(false);
                        dialogs.setMessage(R.string.can_not_connected_server);
                        dialogs.setPositiveButton(new CommonDialog.BtnClickedListener() {
                            @Override
                            public void onBtnClicked() {
                                logD("获取接口参数弹出不能连接到主机对话框，点击确定，进入应用");
                                executeLogin();
                            }
                        }, R.string.btn_ok);
                        if(!NetPhoneGuideActivity.this.isFinishing()){
                            //不能连接到服务器或网络，请检查网络
                            dialogs.showDialog();
                            logD("显示无法连接到服务器或网络，请检查网络对话框");
                        }else if(!alerted) {
                            logD("Toast提示：登录失败，请检查网络");
                            CommonUtil.showToast(AndroidUtil.getString(R.string.forbidden_login_by_no_internet));
                        }
                    }
                }
            });
            task.exeuteTask();
        }
    }
    /**
     * 获取网络状态后的处理
     */
    public void networkError(){
        logD("网络设置对话框");
        CommonDialog logoff = new CommonDialog(this,getLocalClassName(),302);
        logoff.setMessage(R.string.setting_internet);
        logoff.setPositiveButton(new CommonDialog.BtnClickedListener() {
            @Override
            public void onBtnClicked() {
                logD("点击确定按钮");
                // Above API level 10 the general settings screen opens; older levels get the
                // wireless settings screen.
                if(Build.VERSION.SDK_INT > 10 ){
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                    logD("startActivity,Settings.ACTION_SETTINGS");
                }else{
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    logD("startActivity,Settings.ACTION_WIRELESS_SETTINGS");
                }
            }
        }, R.string.set_internet_btn);
        logoff.setCancleButton(new CommonDialog.BtnClickedListener() {
            @Override
            public void onBtnClicked() {
                logD("点击取消按钮，进入应用");
                skipToLoginOrMain(true);
            }
        }, R.string.btn_cancle);
        logoff.showDialog();
    }
    
    /**
     * Example timeline: try 1 at 0 ms, try 2 at 1000 ms, try 3 at 2000 ms, timeout at 3000 ms. If
     * try 1 completes at 1500 ms, completeInterface removes the timeout, clears try 2's manager
     * listener (try 2 has already run) and removes pending try 3.
     */
    private void executeLogin(){
    	logBegin();
        // 版本检查接口分三次尝试调用，3秒内无返回则超时跳转
        newVersionRetry1 = new Runnable() {
            @Override
            public void run() {
                logD("启动页面版本检查接口第一次尝试调用");
                newVersionMgr1 = new CheckNewVersionManager(NetPhoneGuideActivity.this,FIRSTTRY_FLAG);
                newVersionMgr1.setNewVersionInterface(NetPhoneGuideActivity.this);
                newVersionMgr1.checkVersionUpdate(false);
            }
        };
        newVersionRetry2 = new Runnable() {
            @Override
            public void run() {
                logD("启动页面版本检查接口第二次尝试调用");
                newVersionMgr2 = new CheckNewVersionManager(NetPhoneGuideActivity.this,SECONDTRY_FLAG);
                newVersionMgr2.setNewVersionInterface(NetPhoneGuideActivity.this);
                newVersionMgr2.checkVersionUpdate(false);
            }
        };
        newVersionRetry3 = new Runnable() {
            @Override
            public void run() {
                logD("启动页面版本检查接口第三次尝试调用");
                newVersionMgr3 = new CheckNewVersionManager(NetPhoneGuideActivity.this,THIRDTRY_FLAG);
                newVersionMgr3.setNewVersionInterface(NetPhoneGuideActivity.this);
                newVersionMgr3.checkVersionUpdate(false);
            }
        };
        // The runnables are always created, but nothing is scheduled once onDestroy has cleared
        // the handler.
        if(handler != null){
            handler.sendEmptyMessageDelayed(MSG_VERSION_CHECK_TIMEOUT,3000);
            handler.postDelayed(newVersionRetry1,0);
            handler.postDelayed(newVersionRetry2,1000);
            handler.postDelayed(newVersionRetry3,2000);
        }
        logEnd();
    }

    private void loadingProgressBar(String showString) {
        ((LinearLayout)findViewById(R.id.loading_guide_layout)).setVisibility(View.GONE);
        TextView loadingtxt =(TextView)findViewById(R.id.loading_txt_content);
        loadingtxt.setText(showString);
    }

    /**
     * checkLast is true only on the timeout and networkError-cancel paths. There, a downloaded
     * newer APK shows the update dialog instead of routing; FORCE_UPGRADE "0" means forced, and
     * the default "1" means optional. Calls from the update callbacks pass false, so the dialog is
     * not shown a second time.
     */
    private void skipToLoginOrMain(boolean checkLast) {
    	logBegin();
    	if(daoPre == null) {
			daoPre = NetPhoneApplication.getPreference();
		}
    	if (checkLast){
    		//版本检查
        	CheckNewVersionManager checkversion = new CheckNewVersionManager(NetPhoneGuideActivity.this);
            if (checkversion.hasUpVersionAPKToInstall()) {
                //有高版本的apk需要提醒下载
            	logD("有高版本的apk,需要提醒下载");
                String forceupdate = daoPre.getKeyValue(DaoPreference.PrefType.FORCE_UPGRADE, "1");// 是否强制升级(0是，1不是)
                String text = daoPre.getKeyValue(DaoPreference.PrefType.FORCE_UPGRADE_CONTENT, "");// 升级内容
                if("0".equals(forceupdate)){
                    checkversion.NewVersionAlertDialog(true, text, this);
                }        
                else {
                    checkversion.NewVersionAlertDialog(false, text, this);
                }
                return;
            }
    	}
    	
        // Any value other than "1", including a missing key, sends the user to the guide pages
        // first.
        if(!"1".equals(daoPre.getKeyValue(DaoPreference.PrefType.KEY_FRIST_GUIDE, ""))){
        	//首次登陆
        	logD("首次安装应用或升级应用，进入引导页");
        	Intent intent = new Intent(NetPhoneGuideActivity.this,GuidePageActivity.class);
        	startActivity(intent);
        	logD("startActivity,GuidePageActivity");
            NetPhoneGuideActivity.this.finish();
        }else{
        	String accessTokenId = daoPre.getKeyValue(DaoPreference.PrefType.LOGIN_ACCESSTOKENID, "");
        	logD("获取tokenid:"+(TextUtils.isEmpty(accessTokenId) ? "" : "***"));
            // The token is not validated. With a token, the main screen opens only when number and
            // password are both stored; otherwise the login screen opens. Without a token, the
            // login screen opens.
            if(!TextUtils.isEmpty(accessTokenId)) {
                // 不判断tokenid有效性，存在就直接登录
                String number = daoPre.getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
                String password = daoPre.getKeyValue(DaoPreference.PrefType.LOGIN_PASSWORD, "");
                logD("账号:"+number+"|密码:"+(TextUtils.isEmpty(password) ? "" : "***"));
                if(TextUtils.isEmpty(number) || TextUtils.isEmpty(password)){
                    //需要手动登录，跳转到登陆界面
                    logD("tokenid 不空，账号密码为空，跳转到登陆界面");
                    startActivity(new Intent(this, LoginActivity.class));
                    logD("startActivity,LoginActivity");
                    this.finish();
                    return;
                }else{
                    //跳转到主界面
                    logD("tokenid 不空，账号密码不为空，进入主界面");
                    startActivity(new Intent(this, MainFragmentActivity.class));
                    logD("startActivity,MainFragmentActivity");
                    this.finish();
                }
            }else{
            	//如果没有tokenid就进入登陆界面
                logD("tokenid空，跳转到登陆界面");
                Intent intent = new Intent(NetPhoneGuideActivity.this,LoginActivity.class);
            	startActivity(intent);
            	logD("startActivity,LoginActivity");
                NetPhoneGuideActivity.this.finish();
            }
            logEnd();
        }
    }

    /**
     * Sends a synchronous POST to the login service URL with a 15 s timeout. On status "0", the
     * accessToken inside the nested "user" object is stored. Status "-111" means the account is
     * bound to another device and shows a toast. Other errors are reported and logged, and
     * exceptions are only logged.
     */
    private void autoLogin(String number,String pwd){
        logBegin("number="+number+"|pwd="+(TextUtils.isEmpty(pwd) ? "" : "***"));
        //获取accessTokenid
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        try {
        	SyncResult result = http.sendSync(
        			HttpRequest.HttpMethod.POST,
        			UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_LOGIN_SERVICE_URL),
        			GetInterfaceParams.getLoginUrl(number, pwd));
        	
        	if(result.isOK()){
        		logD("获取令牌result："+result.getResult());
            	JSONObject json = new JSONObject(result.getResult());
            	if("0".equals(json.optString("status"))){
            		if(json.optString("user")!=null){
            			JSONObject jsonAccessToken = new JSONObject(json.optString("user"));
            			String accessTokenId = jsonAccessToken.optString("accessToken");
            			//用户tokenid
            			logD("获取令牌成功："+(TextUtils.isEmpty(accessTokenId) ? "" : "***"));
            			daoPre.setKeyValue(DaoPreference.PrefType.LOGIN_ACCESSTOKENID, accessTokenId);
            		}
            	}else{
            		//服务器返回错误信息，则Toast提示
            		MobclickAgent.reportError(NetPhoneGuideActivity.this, CommonConstant.UMENG_KEY_ERROR_UC+" "+result.getResult());//上传到友盟服务器
                	if("-111".equals(json.optString("status"))){
        				logD("登录失败，该帐号已经跟终端设备绑定，不允许在其他终端上登录");
        				CommonUtil.showToast(R.string.login_faliure,this);
        			}
                    logD("获取令牌错误："+json.optString("message"));
            	}
        	}else{
        		logD("获取令牌错误");
        	}
        } catch (Exception e) {
            logE("自动登录获取令牌失败",e);
		}
        logEnd();
    }
    
    /**
	 * 监听物理键盘
	 */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            logD("KEYCODE_BACK，退出应用");
            NetPhoneGuideActivity.this.finish();
			return true;
		}        
		return super.onKeyDown(keyCode, event);
	}
    
    
    /**
     * 检查更新Dialog接口：没有外挂更新页面，更新页面直接是检查更新消息框
     */
	@Override
	public void updateUIifNewVersion() {

	}

	@Override
	public void doClickEventifNewVersion() {

	}

	@Override
	public void autoShowDialogIfNewVersion(boolean forceupdate, String text) {
		logD("forceupdate:"+forceupdate+"|text:"+text);
		CheckNewVersionManager newVersionMgr = new CheckNewVersionManager(NetPhoneGuideActivity.this);
        if(newVersionMgr.enableShowNewVersionDialog()){
        	newVersionMgr.NewVersionAlertDialog(forceupdate, text, NetPhoneGuideActivity.this);
        }else{
            if(!forceupdate){
                boolean succ = newVersionMgr.autoDownloadWhenWifi();
                logD("自动下载APK？succ="+succ);
          	   skipToLoginOrMain(false);
            }else{
            	skipToLoginOrMain(false);
            }
        }
	}
	
	@Override
    public void completeInterface(boolean completed, boolean updated,String flag) {
		logD("completed:"+completed+"|updated:"+updated+"|flag:"+flag);
        if(completed) {
            //如果超时消息还未来得到及执行 或者时间未到，也即3秒之内返回结果成功
            if (handler != null) {
                handler.removeMessages(MSG_VERSION_CHECK_TIMEOUT);
                if(FIRSTTRY_FLAG.equals(flag)){
                	//取消其他的接口调用标志
                    cancelCheckVersionTry(SECONDTRY_FLAG);
                    cancelCheckVersionTry(THIRDTRY_FLAG);
                    logD("第一次尝试接口调用返回成功");
                }else if (SECONDTRY_FLAG.equals(flag)){
                	//取消其他的接口调用标志
                    cancelCheckVersionTry(FIRSTTRY_FLAG);
                    cancelCheckVersionTry(THIRDTRY_FLAG);
                    logD("第二次尝试接口调用返回成功");
                }else if (THIRDTRY_FLAG.equals(flag)){
                	//取消其他的接口调用标志
                    cancelCheckVersionTry(FIRSTTRY_FLAG);
                    cancelCheckVersionTry(SECONDTRY_FLAG);
                    logD("第三次尝试接口调用返回成功");
                }else{
                	logD("未知尝试接口调用返回成功");
                }
            }
            if(!updated) {
                skipToLoginOrMain(false);
            }
        }
    }
	
	/**
	 * Removes that try's runnable if it has not run yet and clears its manager's listener. Fields
	 * are nulled, so repeated calls do nothing, and an unknown flag matches no branch.
	 */
	private void cancelCheckVersionTry(String flag){
        if(FIRSTTRY_FLAG.equals(flag)){
            if(newVersionRetry1 != null){
                if(handler!=null){
                    handler.removeCallbacks(newVersionRetry1);
                }
                newVersionRetry1 = null;
            }
            if(newVersionMgr1 != null){
                newVersionMgr1.setNewVersionInterface(null);
                newVersionMgr1=null;
            }
        }else if(SECONDTRY_FLAG.equals(flag)){
            if(newVersionRetry2 != null){
                if(handler!=null){
                    handler.removeCallbacks(newVersionRetry2);
                }
                newVersionRetry2 = null;
            }
            if(newVersionMgr2 != null){
                newVersionMgr2.setNewVersionInterface(null);
                newVersionMgr2=null;
            }
        }else if(THIRDTRY_FLAG.equals(flag)){
            if(newVersionRetry3 != null){
                if(handler!=null){
                    handler.removeCallbacks(newVersionRetry3);
                }
                newVersionRetry3 = null;
            }
            if(newVersionMgr3 != null){
                newVersionMgr3.setNewVersionInterface(null);
                newVersionMgr3=null;
            }
        }
	}

	@Override
	public void positiveButtonClickedListener(boolean forceupdate) {
		logD("forceupdate:"+forceupdate);
		if(!forceupdate){
			skipToLoginOrMain(false);
		}
	}

	@Override
	public void cancleButtonClickedListener(boolean forceupdate) {
		logD("forceupdate:"+forceupdate);
		if (!forceupdate) {
            //软件升级稍候再说
			logD("软件升级稍候再说");
			skipToLoginOrMain(false);
        } else {
            //软件升级强制退出
        	logD("软件升级强制退出");
        	Intent intent = new Intent(NetPhoneGuideActivity.this,BizServices.class);
        	stopService(intent);
        	logD("stopService BizServices");
            NetPhoneGuideActivity.this.finish();
        }
	}

}
