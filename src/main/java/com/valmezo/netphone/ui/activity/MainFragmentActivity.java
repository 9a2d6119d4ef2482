/*
 * Runs the app's main tabbed screen: a ViewPager with four fragments (conversations, meeting,
 * contacts, settings) under a bottom bar of four tabs. The static currentTag holds the fully
 * qualified class name of the selected tab's fragment. changeTopIndicator sets it,
 * onSaveInstanceState saves it, and onClick, onKeyDown and isCurrentFragment read it. On a fresh
 * start (no saved state), onCreate also starts the agent, business service, meeting SDK and
 * contact sync. A broadcast receiver and myHandler react to network changes, SIP registration
 * failures and new-version notices. Registered IMainFragmentListener objects get page changes,
 * back-key presses and pager touches, and a second back press within 3 seconds exits.
 */
package com.valmezo.netphone.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnefen.p2p.standard.utils.NotificationUtil;
import com.valmezo.biz.BizServices;
import com.valmezo.biz.work.UseBizserviceHelper;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.agent.AppP2PAgentManager;
import com.valmezo.netphone.asyncTask.ActivityAsyncTask;
import com.valmezo.netphone.component.CommonDialog;
import com.valmezo.netphone.constant.BizConstant;
import com.valmezo.netphone.constant.CommonConstant;
import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.constant.UmengEventConstant;
import com.valmezo.netphone.dao.NetPhoneDao;
import com.valmezo.netphone.dao.NetPhoneDaoImpl;
import com.valmezo.netphone.dao.NoticesDao;
import com.valmezo.netphone.filetask.FileTaskManager;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.ui.activity.collection.CollectionManager;
import com.valmezo.netphone.ui.activity.publicno.UIHelper;
import com.valmezo.netphone.ui.activity.recorder.AudioDetectActivity;
import com.valmezo.netphone.ui.activity.recorder.UploadRecordFileAsyncTask;
import com.valmezo.netphone.utils.AndroidUtil;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.netphone.utils.NetWorkUtil;
import com.valmezo.qnbutel.R;
import com.valmezo.sdk.GalnefenMeetingManager;
import com.valmezo.sip.constant.CallManageConstant;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 主框架
 * <p>
 * 子界面集合：消息列表 ConversationListFragment 、会议界面 MeetingFragment 、电话本界面 ContactFragment 、 个人中心界面
 * GalnefenSettingFragment
 */
public class MainFragmentActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnLongClickListener {

    // ///////////////////////////////网络监听响应广播///////////////////////////////////////
    public static String TAG_INVISABLE_DIAL_PAD = "MainFragmentActivity.broadcast.invisible.dialpad.action";
    /**
     * Receiving this action calls System.exit(0), which ends the whole process at once, so
     * lifecycle callbacks such as onDestroy do not run.
     */
    public static String BROADCAST_FINISHSELF_ACTION = "MainFragmentActivity.broadcast.finish_self.action";

    //是否退出应用
    public static boolean isQuitApp = false;

    // //////////////////////////////////////////////////////////
    /**
     * 周围公共WiFi对话框是否已弹出
     */
    public static boolean isPopAroundDialog = false;

    /**
     * panel标志
     */
    // 消息列表
    public static final int TAB_INDEX_MESSAGE = 0;
    // 会议
    public static final int TAB_INDEX_MEETING = 1;
    // 电话本
    public static final int TAB_INDEX_CONTACT = 2;
    // 个人设置
    public static final int TAB_INDEX_SETTING = 3;

    /**
     * Intent extra that picks the starting tab. onCreate defaults it to 0 (messages) and
     * onNewIntent defaults it to TAB_INDEX_MEETING; any value outside 0..3 lands on the meeting
     * page.
     */
    public static String TAB_INDICATOR_INDEX = "MainFragmentActivity.indicator.index";
    /**
     * Boolean extra read only in onNewIntent. When true, the stored token, password and number are
     * blanked and LoginActivity is started.
     */
    public static String FLAG_SKIP_LOGOACTIVITY = "MainFragmentActivity.skip.logoactivity";

    /**
     * Each tab tag is the fragment's fully qualified class name. These are the only values
     * changeTopIndicator stores in currentTag, and the value passed to listeners in onKeyCodeBack.
     */
    private static String TAG_NOTICE = ConversationListFragment.class.getName();
    public static String TAG_MEETING = MeetingFragment.class.getName();
    private static String TAG_CONTACT = ContactFragment.class.getName();
    private static String TAG_SETTING = GalnefenSettingFragment.class.getName();

    /**
     * Static, so it outlives any single activity instance in the process. It holds one of the four
     * tags, or "" when nothing is selected; doExit and the skip-login path reset it to "".
     */
    private static String currentTag = "";
    /**
     * Set to false in onResume and to true in onPause and onStop, so it is false only while this
     * screen is in the foreground.
     */
    public static boolean isSurePop = false;

    private ImageView noticeFrame = null;
    private ImageView meetingFrame = null;
    private ImageView contactFrame = null;
    private ImageView settingFrame = null;
    private TextView noticeFrameTxt = null;
    private TextView meetingFrameTxt = null;
    private TextView contactFrameTxt = null;
    private TextView settingFrameTxt = null;
    /**
     * Unread-notice badge on the message tab, refreshed by updateNoticesInfo.
     */
    private TextView newNoticeNum = null;

    private NoticesDao noticeDao = null;
    /**
     * Assigned in checkPreLoad during onCreate. doExit dereferences it, so checkPreLoad must have
     * run before the back key can trigger an exit.
     */
    private NetPhoneDao dao = null;
    /**
     * Registered once in onCreate (the null check prevents a second registration), then
     * unregistered and nulled in onDestroy.
     */
    private MessageObserver msgObserver = null;

    /**
     * ViewPager positions. They must match both the order fragments are added in InitViewPager and
     * the TAB_INDEX_* values, because the two sets are used interchangeably.
     */
    private static final int MEETING_INDEX = 1;
    private static final int CONVERSATION_INDEX = 0;
    private static final int CONTACT_INDEX = 2;
    private static final int SETTING_INDEX = 3;

    private ViewPager mPager = null;
    private ArrayList<Fragment> fragmentList = null;

    /**
     * Listeners are notified in registration order by for-each loops. Registering or unregistering
     * from inside a callback would make those loops throw ConcurrentModificationException.
     */
    private ArrayList<IMainFragmentListener> mListernerList = new ArrayList<MainFragmentActivity.IMainFragmentListener>();

    /**
     * 记录用户点击back按钮的时间
     */
    private long lastPressBackKeyTime = 0;
    /**
     * Window in milliseconds in which a second back press exits. lastPressBackKeyTime is 0 when no
     * first press is pending.
     */
    private long IntervalTime = 3000;

    /**
     * 广播接收者
     * 功能点:
     *     1.网络切换监听
     *     2.周围WiFi扫描结果监听
     *     3.结束自身监听
     *     4.SIP注册失败监听
     *     5.新版本广播监听
     */
    private BroadcastReceiver reciver = new BroadcastReceiver() {
        // Dispatches on the intent action. This receiver is registered on the main thread with no
        // handler, so each branch runs on the main thread.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                // 网络切换后延迟处理
                if (myHandler != null) {
                    // Debounces a burst of connectivity broadcasts. Changes at 0 s, 1 s and 2 s
                    // each remove the pending message 1, so only one network check runs, at 5 s.
                    myHandler.removeMessages(1);
                    myHandler.sendEmptyMessageDelayed(1, 3000);
                }
            } else if ("android.net.wifi.SCAN_RESULTS".equals(intent.getAction())) {
                // Looks for nearby internet Wi-Fi only when Wi-Fi is not connected, the
                // nearby-Wi-Fi dialog has not been shown, and NetWorkUtil.isMyOpenWiFi is set.
                if (!NetWorkUtil.isWifiConnected(MainFragmentActivity.this) && !isPopAroundDialog
                        && NetWorkUtil.isMyOpenWiFi) {
                    NetWorkUtil.isAroundWifiInternet(MainFragmentActivity.this);
                }
            } else if (BROADCAST_FINISHSELF_ACTION.equals(intent.getAction())) {
                System.exit(0);
            } else if (CallManageConstant.SIP_REG_NOT_OK_ACTION.equals(intent.getAction())) {
                // The failure toast appears only when the top activity's component name contains
                // BizConstant.NET_PHONE_ACCOUNT_TYPE; an empty or null name suppresses it.
                String componentName = CommonUtil.getTopActivity(MainFragmentActivity.this);
                if (!TextUtils.isEmpty(componentName) && componentName.contains(BizConstant.NET_PHONE_ACCOUNT_TYPE)) {
                    CommonUtil.showToast(getString(R.string.server_connect_failed));
                    LogUtil.d("Toast:服务器连接失败,请稍后重试");
                }

            } else if ("com.valmezo.newversion.action".equals(intent.getAction())) {
                //接收到新版本广播，尝试弹出新版本对话框
                LogUtil.d("接收到新版本广播，尝试弹出新版本对话框");
                // checkNewVersionThread sends this broadcast from a background thread; handling it
                // here shows the dialog on the main thread.
                showNewVersionDialog();
            }
        }
    };

    /**
     * Created during construction on the main thread, so it handles messages on the main looper.
     * Message 1 is the delayed network check; message 2 triggers the agent login.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    LogUtil.d("发送handler处理,网络消息");
                    int netType = NetWorkUtil.checkNetworkType(MainFragmentActivity.this);
                    // A network type of 0 means nothing is done.
                    if (netType != 0) {

                        String componentName
                                = CommonUtil.getTopActivity(MainFragmentActivity.this);
                        if (!TextUtils.isEmpty(componentName) && componentName.contains(BizConstant.NET_PHONE_ACCOUNT_TYPE)) {
                            // 建设智能云网络合法性验证
                            NetWorkUtil.checkNet();
                        }

                        // Restarts collection updates whenever any network is present, whatever
                        // the top activity is.
                        CollectionManager.getInstance().startUpDateWork();
                    }
                    break;
                case 2:
                    // Message 2 is posted 2 seconds after AppP2PAgentManager.init in onCreate, and
                    // again on each onNewIntent.
                    AppP2PAgentManager.getInstance().Login();
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Steps in order: views and pager, login check, one-time start-up work (only when
     * savedInstanceState is null), receiver registration, page selection, then the notice
     * observer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.begin("[性能监控] ==>  MainFragmentActivity onCreate ");
        // 设置界面
        setContentView(R.layout.main_fragment_container_layout);
        contactFrame = (ImageView) findViewById(R.id.contact_tag);
        noticeFrame = (ImageView) findViewById(R.id.notice_tag);
        meetingFrame = (ImageView) findViewById(R.id.meeting_tag);
        settingFrame = (ImageView) findViewById(R.id.setting_tag);
        contactFrameTxt = (TextView) findViewById(R.id.contact_tag_txt);
        noticeFrameTxt = (TextView) findViewById(R.id.notice_tag_txt);
        meetingFrameTxt = (TextView) findViewById(R.id.meeting_tag_txt);
        settingFrameTxt = (TextView) findViewById(R.id.setting_tag_txt);

        findViewById(R.id.contact_layout).setOnClickListener(this);
        findViewById(R.id.notice_layout).setOnClickListener(this);
        findViewById(R.id.meeting_layout).setOnClickListener(this);
        findViewById(R.id.setting_layout).setOnClickListener(this);

        int index = getIntent().getIntExtra(TAB_INDICATOR_INDEX, 0);
        //从消息链接进入会议时,显示消息列表
        if (GalnefenMeetingManager.getInstance().getFromMsgLinkMeetid() != null) {
            // A meeting opened from a message link forces the message tab, whatever the intent
            // requested.
            index = 0;
        }
        String tag = getTagByIndex(index);
        // InitViewPager calls changeTopIndicator, so currentTag already holds the tag for index
        // when this returns.
        InitViewPager(index, tag);

        newNoticeNum = (TextView) findViewById(R.id.new_notice_num);
        noticeDao = new NoticesDao(this);
        // If no token is stored, checkLogined calls finish(). That does not stop this method, so
        // the rest of onCreate still runs and onResume then skips its work because isFinishing()
        // is true.
        checkLogined();

        // Restoring overrides the currentTag just set by InitViewPager with the value saved in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            // 恢复被回收前的界面
            currentTag = savedInstanceState.getString("CURRENTTAG");

        } else {
            // Everything in this branch runs only on a fresh start, not when the activity is
            // recreated from saved state.
            showAudioDetectDialog();

            // 清理压缩文件
            FileTaskManager.clearCompressedFiles();

            // 对没有完成的任务进行失败处理
            NetPhoneApplication.getFileTaskManager().updateRunningTask2Fail();


            NetWorkUtil.scanAroundInterNet(this);

            //下载消息
            Intent intent = new Intent(BizConstant.DOWNLOAD_MSG_ACTION);
            sendBroadcast(intent);

            //是否支持推送消息功能
            String defaultvalue = "nokey";
            // "nokey" marks a missing preference. On first run the manifest meta-data
            // SUPPORT_ONLINE_FEATURE is stored as "true" or "false", and later launches read that
            // stored string and skip this block.
            String supportOnline = NetPhoneApplication.getPreference()
                    .getKeyValue(DaoPreference.PrefType.KEY_FOR_SUPPORT_ONLINE, defaultvalue);
            LogUtil.d(supportOnline + " " + defaultvalue);
            if (supportOnline.equals(defaultvalue)) {
                boolean defaultv = NetPhoneApplication.ManifestMetaData.getBoolean(this, "SUPPORT_ONLINE_FEATURE");
                NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.KEY_FOR_SUPPORT_ONLINE,
                        String.valueOf(defaultv));
                LogUtil.d("KEY_FOR_SUPPORT_ONLINE:" + defaultv);
            }


            LogUtil.d("[性能监控] ==> 启动SIP服务 start ");
            // The agent starts only when Build.CPU_ABI is exactly armeabi-v7a (case-insensitive);
            // any other ABI gets a toast and no agent.
            if (Build.CPU_ABI.equalsIgnoreCase("armeabi-v7a")) {
            	// run() is called directly rather than start(), so the body executes on the main
            	// thread and init finishes before onCreate continues.
            	new Thread(new Runnable() {
					@Override
					public void run() {
						//启动代理服务
		                AppP2PAgentManager.init();
		                // Login is deferred 2 seconds through handler message 2.
		                myHandler.sendEmptyMessageDelayed(2, 2000);
					}
				}).run();
                LogUtil.d("AppP2PAgentManager.init");
            } else {
                CommonUtil.showToast(getString(R.string.cpu_version_too_low));
                LogUtil.d("Toast:CPU ABI版本过低,启动电话服务失败");
            }
            LogUtil.d("[性能监控] ==> 启动SIP服务 end ");


            LogUtil.d("[性能监控] ==> 业务进程 start ");
            UseBizserviceHelper.startBizService(getApplicationContext());
            LogUtil.d("[性能监控] ==> 业务进程 end ");


            LogUtil.d("[性能监控] ==> 启动meetingSdk start ");
            // Given the application context rather than the activity.
            GalnefenMeetingManager.getInstance().init(getApplicationContext());
            LogUtil.d("[性能监控] ==> 启动meetingSdk end ");

            LogUtil.d("[性能监控] ==>  查询用户订购活动接口 start");
            new ActivityAsyncTask(this);

            //检查通讯录是否导入
            if (!UseBizserviceHelper.isStartRecommendWindow(getApplicationContext())) {

                UseBizserviceHelper.firstFindFriendAttachUi(getApplicationContext());

            } else {

                //更新通讯录数据
                UseBizserviceHelper.startSyncService(getApplicationContext());
            }


            // Posted through a view so the two broadcasts go out on the main thread 2 seconds
            // later. The house-keeping intent carries actionType 1.
            contactFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendBroadcast(new Intent(BizConstant.ONEKEYVISIT_INIT_ACTION));
                    LogUtil.d("sendBroadcast:BizConstant.ONEKEYVISIT_INIT_ACTION");

                    Intent hkIntent = new Intent(BizConstant.HOUSE_KEEPING_ACTION);
                    hkIntent.putExtra("actionType", 1);
                    sendBroadcast(hkIntent);
                    LogUtil.d("sendBroadcast:BizConstant.HOUSE_KEEPING_SYNC_ACTION");
                }
            }, 2000);
        }

        // 检查本地好友数据
        checkPreLoad();

        // 注册监听
        IntentFilter filter = new IntentFilter();
        // Registered on every onCreate, including recreation. It is unregistered in onPause when
        // finishing, or otherwise in onDestroy.
        filter.addAction(BROADCAST_FINISHSELF_ACTION);
        filter.addAction(TAG_INVISABLE_DIAL_PAD);
        // 网络切换监听
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // 周围wifi扫描消息
        filter.addAction("android.net.wifi.SCAN_RESULTS");
        // 登录sip服务器未成功消息广播
        filter.addAction(CallManageConstant.SIP_REG_NOT_OK_ACTION);
        filter.addAction("com.valmezo.newversion.action");
        registerReceiver(reciver, filter);

        // changeTopIndicator inside InitViewPager has already set currentTag, so this branch runs
        // on a fresh start as well. The switch below is reached only when a restored state held an
        // empty or missing "CURRENTTAG". Each case clears currentTag first; it is set again from
        // the pager's current page right after this block.
        if (!TextUtils.isEmpty(currentTag)) {
            if (currentTag.equals(TAG_NOTICE)) {
                currentTag = "";
                setCurrentPage(CONVERSATION_INDEX);
            } else if (currentTag.equals(TAG_SETTING)) {
                currentTag = "";
                setCurrentPage(SETTING_INDEX);
            } else if (currentTag.equals(TAG_MEETING)) {
                currentTag = "";
                setCurrentPage(MEETING_INDEX);
            } else if (currentTag.equals(TAG_CONTACT)) {
                currentTag = "";
                setCurrentPage(CONTACT_INDEX);
            } else {
                // A restored tag matching none of the four opens the meeting page.
                currentTag = "";
                setCurrentPage(MEETING_INDEX);
            }
        } else {
            // index here may already have been forced to 0 by the message-link check above.
            switch (index) {
                case TAB_INDEX_MESSAGE:
                    setCurrentPage(CONVERSATION_INDEX);
                    break;
                case TAB_INDEX_MEETING:
                    setCurrentPage(MEETING_INDEX);
                    break;
                case TAB_INDEX_CONTACT:
                    setCurrentPage(CONTACT_INDEX);
                    break;
                case TAB_INDEX_SETTING:
                    setCurrentPage(SETTING_INDEX);
                    break;
                default:
                    setCurrentPage(MEETING_INDEX);
                    break;
            }
        }

        // setCurrentItem to the page that is already current may not fire onPageSelected, so the
        // highlight and currentTag are taken directly from the pager's actual position.
        changeTopIndicator(getTagByIndex(mPager.getCurrentItem()));

        if (msgObserver == null) {
            msgObserver = new MessageObserver();
            // notifyForDescendants is true, so changes under child URIs of the notice URI also
            // refresh the badge.
            getContentResolver().registerContentObserver(ProviderConstant.NETPHONE_NOTICE_URI, true, msgObserver);

        }

        // A PUBLICNOID extra opens the virtual channel for that id right after the main screen is
        // built.
        if (getIntent().hasExtra("PUBLICNOID")) {
            // 跳转到v虚拟大厅
            UIHelper.jumpToVChannel(getApplicationContext(), getIntent().getStringExtra("PUBLICNOID"));
        }

        // Starts collection updates immediately when online at launch; later connectivity changes
        // repeat this through handler message 1.
        if (NetWorkUtil.isNetworkConnected(this)) {
            CollectionManager.getInstance().startUpDateWork();
        }
        LogUtil.end("[性能监控] ==>  MainFragmentActivity onCreate end");
    }

    /**
     * Builds four new fragment instances on each call. Their order (conversations, meeting,
     * contacts, settings) defines the positions used by getTagByIndex, onPageSelected and
     * onPageScrolled.
     */
    public void InitViewPager(int index, String tag) {
        mPager = (ViewPager) findViewById(R.id.viewpager);

        fragmentList = new ArrayList<Fragment>();
        Fragment btFragment = new ConversationListFragment();
        Fragment secondFragment = new MeetingFragment();
        Fragment thirdFragment = new ContactFragment();
        Fragment fourthFragment = new GalnefenSettingFragment();

        fragmentList.add(btFragment);
        fragmentList.add(secondFragment);
        fragmentList.add(thirdFragment);
        fragmentList.add(fourthFragment);


        // A limit of 4 covers the three non-visible pages, so no page is torn down while
        // switching. destroyItem is also overridden to do nothing.
        mPager.setOffscreenPageLimit(4);
        mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setCurrentItem(index);

        // Sets the highlight directly instead of depending on onPageSelected firing during the
        // initial setCurrentItem.
        changeTopIndicator(tag);

        mPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                for (IMainFragmentListener l : mListernerList) {
                    l.onTouchEvent(event);
                }

                // Returning false leaves the event unconsumed, so the ViewPager still swipes
                // normally after listeners see it.
                return false;
            }
        });

    }

    /**
     * 设置当前界面
     *
     * @param index
     */
    private void setCurrentPage(int index) {
        // Before InitViewPager runs, mPager is null and this does nothing.
        if (mPager != null) {
            mPager.setCurrentItem(index);
        }

    }

    /**
     * First tries to mark audio as detected from an online per-model echo-tail value. It then
     * shows the prompt only if audio is still undetected and fewer than 5 failures are recorded;
     * for example, a failure count of "4" shows the prompt and "5" does not.
     */
    private void showAudioDetectDialog() {
        String hasDetected = NetPhoneApplication.getPreference()
                                                .getKeyValue(DaoPreference.PrefType.HAS_AUDIO_DETECTED_OK, "0");
        if (hasDetected.equals("0")) {
            //本机没有检测过
            //获取友盟上的保存检测结果
            String onlineEchoTail = MobclickAgent
                    .getConfigParams(this, "echoTail:" + Build.MODEL.toUpperCase());
            if (!TextUtils.isEmpty(onlineEchoTail)) {
                try {
                    // A non-numeric value is logged and leaves hasDetected at "0", so the prompt
                    // can still appear.
                    int umengEchoTail = Integer.parseInt(onlineEchoTail);
                    // 不为空，则表示该机型以前进行过检测
                    LogUtil.d("get EchoTailValue from Umeng 回声消除时延:" + umengEchoTail);
                    NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.HAS_AUDIO_DETECTED_OK, "1");
                    NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.KEY_ECHO_TAIL, umengEchoTail + "");
                    hasDetected = "1";
                } catch (NumberFormatException ex) {
                    LogUtil.e("umeng get echotail NumberFormatException", ex);
                }
            } else {
                LogUtil.d("get EchoTailValue from Umeng 回声消除时延为空");
            }
        }

        // 检测失败次数达到5次则不再弹出提示框
        String ng_times = NetPhoneApplication.getPreference()
                                             .getKeyValue(DaoPreference.PrefType.HAS_AUDIO_DETECTED_NG_TIMES, "0");
        LogUtil.d("PrefType.HAS_AUDIO_DETECTED_NG_TIMES" + ng_times);

        if (!"1".equals(hasDetected) && (Integer.parseInt(ng_times) < 5)) {
            LogUtil.begin("显示声音检测");

            final CommonDialog audioDetectDlg = new CommonDialog(this, getLocalClassName(), 303);
            audioDetectDlg.setMessage(R.string.audio_detect_dialog);

            // The positive button opens AudioDetectActivity with an extra naming the caller.
            audioDetectDlg.setPositiveButton(new CommonDialog.BtnClickedListener() {
                @Override
                public void onBtnClicked() {
                    LogUtil.d("点击立即检测按钮");

                    // 跳转到"声音检测"界面 Begin
                    Intent intent = new Intent(NetPhoneApplication.getContext(), AudioDetectActivity.class);
                    intent.putExtra(CommonConstant.ToAudioDetectKEY, "NetPhoneGuideActivity");
                    MainFragmentActivity.this.startActivity(intent);
                    // 跳转到"声音检测"界面 End
                }
            }, R.string.audio_detect_dialog_btn2);

            // Declining only dismisses the dialog and changes no preference, so the prompt returns
            // on the next fresh start.
            audioDetectDlg.setCancleButton(new CommonDialog.BtnClickedListener() {
                @Override
                public void onBtnClicked() {
                    LogUtil.d("点击以后再说按钮");
                    audioDetectDlg.dismiss();
                }
            }, R.string.audio_detect_dialog_btn1);

            audioDetectDlg.showDialog();

            LogUtil.end("显示声音检测");
        }
    }

    /**
     * 上传音频文件
     */
    private void UpLoadRecordFile() {
        // 如果上一次上传失败，则重新上传
        boolean hasUploaded = "true".equals(NetPhoneApplication.getPreference()
                                                               .getKeyValue(DaoPreference.PrefType.AUDIO_DETECT_UPLOAD_SUCCESS,
                                                                       "true"));
        // The preference defaults to "true", so a retry happens only when a non-"true" value is
        // stored. The retry re-sends asyRecord.pcm from the app's files directory on every
        // onResume until that changes.
        if (!hasUploaded) {
            LogUtil.d("上次上传失败，重新上传日志");
            UploadRecordFileAsyncTask task = new UploadRecordFileAsyncTask();
            task.execute(new String[]{getFilesDir().getPath() + "/asyRecord.pcm"});
        }
    }

    /**
     * Its main effect is creating dao for later use; onCreate discards the returned Bundle.
     * "friend_is_empty" is true only when the count parses to a positive number: "3" gives true,
     * while "0", empty or null give false.
     */
    private Bundle checkPreLoad() {
        dao = new NetPhoneDaoImpl(this);
        String count = dao.getFindLinkmanCount();
        LogUtil.d("应用数据库" + " 有数据" + "  count:" + count);
        Bundle countBundle = new Bundle();
        boolean marks = false;
        if (!TextUtils.isEmpty(count)) {
            int num = Integer.valueOf(count);
            if (num > 0) {
                marks = true;
            } else {
                marks = false;
            }
        }
        countBundle.putBoolean("friend_is_empty", marks);
        return countBundle;
    }

    /**
     * An empty token shows a toast, finishes the activity and returns false. Both callers ignore
     * the return value.
     */
    private boolean checkLogined() {
        boolean loggedIn = false;
        // 检查是否登录
        String token = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_ACCESSTOKENID, "");
        if (TextUtils.isEmpty(token)) {
            Toast.makeText(this, getString(R.string.token_invalid_login_action), Toast.LENGTH_SHORT).show();
            LogUtil.d("登录已失效，请重新登录");
            finish();
        } else {
            loggedIn = true;
        }

        return loggedIn;
    }

    /**
     * Runs when this activity is brought back with a new intent. It schedules another agent login,
     * closes dialogs held in static fields of DialpadFragment and SettingFragment, then either
     * logs out or switches tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.begin("");

        if (myHandler != null) {
            myHandler.sendEmptyMessageDelayed(2, 2000);
        }


        if (DialpadFragment.dialogClear != null) {
            DialpadFragment.dialogClear.dismiss();
            DialpadFragment.dialogClear = null;
        }
        if (SettingFragment.dialog != null) {
            SettingFragment.dialog.dismiss();
            SettingFragment.dialog = null;
        }
        boolean skip = intent.getBooleanExtra(MainFragmentActivity.FLAG_SKIP_LOGOACTIVITY, false);

        if (skip) {
            Intent login_intent = new Intent();
            // Blanking the token makes later checkLogined calls fail until the user logs in again.
            NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.LOGIN_ACCESSTOKENID, "");
            NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.LOGIN_PASSWORD, "");
            NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
            login_intent.setClass(this, LoginActivity.class);
            login_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(login_intent);
            LogUtil.d("startActivity LoginActivity");

            // This activity finishes, and the back service stops, only when the delivering intent
            // carried FLAG_ACTIVITY_CLEAR_TOP; otherwise it stays below LoginActivity.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                NetPhoneApplication.stopBackService();
                currentTag = "";
                finish();
            }

        } else {
            checkLogined();
            // Unlike onCreate, a missing extra here defaults to the meeting tab.
            int index = intent.getIntExtra(MainFragmentActivity.TAB_INDICATOR_INDEX,
                    MainFragmentActivity.TAB_INDEX_MEETING);
            switch (index) {
                case TAB_INDEX_MESSAGE:
                    setCurrentPage(CONVERSATION_INDEX);
                    break;
                case TAB_INDEX_MEETING:
                    setCurrentPage(MEETING_INDEX);
                    break;
                case TAB_INDEX_CONTACT:
                    setCurrentPage(CONTACT_INDEX);
                    break;
                case TAB_INDEX_SETTING:
                    setCurrentPage(SETTING_INDEX);
                    break;
                default:
                    setCurrentPage(MEETING_INDEX);
                    break;
            }

            LogUtil.end("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.begin("[性能监控] ==>  MainFragmentActivity onResume ");

        // True when onCreate's login check already called finish(), so none of the resume work
        // runs.
        if (isFinishing()) {
            LogUtil.d("MainFragmentActivity: super.onResume() isFinishing()==true");

        } else {
            GalnefenMeetingManager.getInstance().resumeMeeting();
            startActivityIfNotShow();

            //上传音频文件
            UpLoadRecordFile();

            CommonUtil.hideSoftInputFromWindow(this);
            // Marks the screen as in the foreground before activity and notice updates.
            isSurePop = false;
            invokeActivityIfNotPoped();

            updateNoticesInfo();
            NotificationUtil.cancelNotifacation();

            // Shows a no-space notification when external storage is low, and removes it once
            // space is available again.
            if (!AndroidUtil.availableExStorageMemory()) {
                NotificationUtil.sendNoSpaceNotifacation();

            } else {
                NotificationUtil.cancelNotifacationById(String.valueOf(NotificationUtil.NOTIFY_NOSPACE_ID));
            }

            // Umeng event reporting runs on a separate thread, off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 检查是否需要上报事件给Umeng
                    LogUtil.removeEventToUmeng();
                }
            }).start();


            // When isQuitApp is set, resuming stops BizServices and finishes instead of checking
            // for a new version. The flag is cleared first, so the next resume behaves normally.
            if (!isQuitApp) {
                LogUtil.d("onResume，尝试弹出新版本对话框");
                checkNewVersionThread();
            } else {
                isQuitApp = false;
                Intent intent = new Intent(this, BizServices.class);
                stopService(intent);
                LogUtil.d("stopService:BizServices");
                finish();
            }

            LogUtil.end("[性能监控] ==>  MainFragmentActivity onResume end ");

        }
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	LogUtil.begin("");
    	isSurePop = true;
    	// Unregistering here only when finishing, and nulling the field, stops onDestroy from
    	// unregistering the same receiver twice, which would throw IllegalArgumentException.
    	if (isFinishing() && reciver != null) {
            unregisterReceiver(reciver);
            reciver = null;
        }
    	LogUtil.end("");
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	LogUtil.begin("");
    	isSurePop = true;
    	LogUtil.end("");
    }

    /**
     * The static flags reset below outlive this instance, so they are cleared here to give a later
     * instance a clean start.
     */
    @Override
    protected void onDestroy() {
    	LogUtil.begin("");
    	super.onDestroy();
        if (reciver != null) {
            unregisterReceiver(reciver);
            reciver = null;
        }


        if (msgObserver != null) {
            getContentResolver().unregisterContentObserver(msgObserver);
            msgObserver = null;
        }

        // 周围公共WiFi检测
        isPopAroundDialog = false;
        // 标志是否退出应用
		isQuitApp = false;

        //自己是否已经打开wifi
        NetWorkUtil.isMyOpenWiFi = false;
        NotificationUtil.cancelNotifacation();
        NotificationUtil.cancelNotifacationById(String.valueOf(NotificationUtil.NOTIFY_NOSPACE_ID));

        LogUtil.end("");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil.begin("");
        if (outState != null) {
            // Read back under the same "CURRENTTAG" key in onCreate.
            outState.putString("CURRENTTAG", currentTag);

        }
        super.onSaveInstanceState(outState);
        LogUtil.end("");
    }

    /**
     * Called from onResume and from MessageObserver. For example, 0 hides the badge (INVISIBLE
     * keeps its space), 42 shows "42", and 150 shows the 99 string resource on a different
     * background.
     */
    private void updateNoticesInfo() {
        int count = noticeDao.getNewNoticeCount();
        if (count == 0) {
            newNoticeNum.setVisibility(View.INVISIBLE);
        } else {
            if (count > 99) {
                newNoticeNum.setBackgroundResource(R.drawable.galnefen_new_msg_flag);
                newNoticeNum.setText(R.string.main_bottom_count_99);
            } else {
                newNoticeNum.setBackgroundResource(R.drawable.chat_unread_count);
                newNoticeNum.setText(String.valueOf(count));
            }
            newNoticeNum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For back, listeners are asked first and the first to return true consumes the key; otherwise
     * the two-press rule applies. Back always returns true, so the default finish never happens.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            for (IMainFragmentListener l : mListernerList) {
                if (l.onKeyCodeBack(currentTag)) {
                    return true;
                }
            }

            // 通知关闭“我知道了”对话框
            sendBroadcast(new Intent("ACTION_CLOSE_I_KNOW"));

            if (0 == lastPressBackKeyTime) {
                lastPressBackKeyTime = System.currentTimeMillis();
                CommonUtil.showToast(getString(R.string.back_btn_twice));
                LogUtil.d("Toast:再按一次退出可视");
            } else {
                long current = System.currentTimeMillis();
                long Interval = current - lastPressBackKeyTime;
                // For example, a first press at 10 000 ms shows the toast. A press at 12 000 ms (2
                // 000 ms apart, within 3 000) exits, while one at 14 000 ms (4 000 ms apart) just
                // restarts the window.
                if (Interval > IntervalTime) {
                    lastPressBackKeyTime = System.currentTimeMillis();
                    CommonUtil.showToast(getString(R.string.back_btn_twice));
                    LogUtil.d("Toast:再按一次退出可视");
                } else {
                    // Reset before doExit, so if exit is refused during a call, the next press
                    // starts a new pair.
                    lastPressBackKeyTime = 0;

                    doExit();
                    // app切至后台的处理
                    if (NetWorkUtil.isNetworkConnected(this.getBaseContext())) {
                        LogUtil.d("onDestory 网络可用，restartCallManangerServerByAlert");
                        CommonUtil.restartCallManangerServerByAlert(this.getBaseContext());
                    } else {
                        LogUtil.d("onDestory 网络不可用,cancalAlert");
                        CommonUtil.cancalAlert(this.getBaseContext());
                    }

                }
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Refuses to exit while PHONE_CALL_RUNNING is "true". Otherwise it updates online users'
     * status, tells the business service to end, clears notifications, resets three preferences
     * for the next session, clears currentTag and finishes.
     */
    private void doExit() {
        // 当在通话中，是不允许做退出操作
        String isPhoneCallRunning = NetPhoneApplication.getPreference().getKeyValue(
                DaoPreference.PrefType.PHONE_CALL_RUNNING, "false");
        if ("true".equals(isPhoneCallRunning)) {
            CommonUtil.showToast(getString(R.string.on_calling_handup_first));
            LogUtil.d("Toast:正在通话中，请先挂断本次通话");
        } else {
            // ////////////////////////////////////////////////////////////////
            // 变更在线用户列表状态
            int count = dao.queryOnlineConunt();
            if (count > 0) {
                dao.batchUpdateOnlineStatus();
            }

            // 通知结束业务服务
            Intent broadcast_intent = new Intent("action_kill_bizservice");
            sendBroadcast(broadcast_intent);
            LogUtil.d("sendBroadcast:BizConstant.ACTION_KILL_BIZSERVICE");

            NotificationUtil.cancelNotifacation();
            NotificationUtil.cancelNotifacationById(String.valueOf(NotificationUtil.NOTIFY_NOSPACE_ID));
            NetPhoneApplication.getPreference().setKeyValue(
                    DaoPreference.PrefType.NOT_WIFI_DATACONSUME_ALERT, "true");
            NetPhoneApplication.getPreference().setKeyValue(
                    DaoPreference.PrefType.NOT_WIFI_DATACONSUME_ALERT_4_NOTICE, "true");
            // Resetting to "false" lets a non-forced new-version dialog appear again on the next
            // launch (see checkNewVersionThread).
            NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.HAS_SHOW_NEW_VERSION_DIALOG,
                    "false");
            currentTag = "";
            finish();
        }
    }

    /**
     * Tapping the tab that is already selected does nothing, with no analytics event and no page
     * change. Only the message tab also broadcasts "UPDATESIP" through the application context.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.notice_layout:
                if (!currentTag.equals(TAG_NOTICE)) {
                    // 友盟数据统计处理
                    MobclickAgent.onEvent(getBaseContext(), UmengEventConstant.EVENT_MAIN_MESSAGE);
                    setCurrentPage(CONVERSATION_INDEX);
                    Intent intent = new Intent("UPDATESIP");
                    NetPhoneApplication.getContext().sendBroadcast(intent);
				}
				break;
			case R.id.meeting_layout:
				LogUtil.d("点击会议主菜单");
				if (!currentTag.equals(TAG_MEETING)) {
					// 友盟数据统计处理
					MobclickAgent.onEvent(getBaseContext(),	UmengEventConstant.EVENT_MAIN_MEETTING);
					setCurrentPage(MEETING_INDEX);

				}
				break;
			case R.id.contact_layout:
				if (!currentTag.equals(TAG_CONTACT)) {
					// 友盟数据统计处理
					MobclickAgent.onEvent(getBaseContext(),	UmengEventConstant.EVENT_MAIN_CONTACT);
					setCurrentPage(CONTACT_INDEX);
				}
				break;
			case R.id.setting_layout:
				if (!currentTag.equals(TAG_SETTING)) {
					// 友盟数据统计处理
					MobclickAgent.onEvent(getBaseContext(),	UmengEventConstant.EVENT_MAIN_ME);
					setCurrentPage(SETTING_INDEX);
				}
				break;
			default:
				break;
		}
    }

    /**
     * 0, 1, 2 and 3 map to notice, meeting, contact and setting; any other value, such as 7, maps
     * to TAG_MEETING.
     */
    private String getTagByIndex(int index) {
        String tag;
        if (index == 1) {
            tag = TAG_MEETING;
        } else if (index == 2) {
            tag = TAG_CONTACT;

        } else if (index == 0) {
            tag = TAG_NOTICE;

        } else if (index == 3) {
            tag = TAG_SETTING;
        } else {
            tag = TAG_MEETING;
        }
        return tag;
    }

    /**
     * Clears all eight selection states, then selects the pair matching tag and stores that tag in
     * currentTag. An unrecognised tag leaves every tab unselected and currentTag unchanged.
     */
    private void changeTopIndicator(String tag) {
        contactFrame.setSelected(false);
        noticeFrame.setSelected(false);
        meetingFrame.setSelected(false);
        settingFrame.setSelected(false);

        contactFrameTxt.setSelected(false);
        noticeFrameTxt.setSelected(false);
        meetingFrameTxt.setSelected(false);
        settingFrameTxt.setSelected(false);
        if (TAG_CONTACT.equals(tag)) {
            contactFrame.setSelected(true);
            contactFrameTxt.setSelected(true);
            currentTag = TAG_CONTACT;
        } else if (TAG_NOTICE.equals(tag)) {
            noticeFrame.setSelected(true);
            noticeFrameTxt.setSelected(true);
            currentTag = TAG_NOTICE;
        } else if (TAG_MEETING.equals(tag)) {
            meetingFrame.setSelected(true);
            meetingFrameTxt.setSelected(true);
            currentTag = TAG_MEETING;
        } else if (TAG_SETTING.equals(tag)) {
            settingFrame.setSelected(true);
            settingFrameTxt.setSelected(true);
            currentTag = TAG_SETTING;
        }
    }

    /**
     * 得到当前panel类路径
     *
     * @return
     */
    public String getCurrentTag() {
        return currentTag;
    }

    /**
     * 判断当前panel类路径
     *
     * @param className
     * @return 是否当前类
     */
    public static boolean isCurrentFragment(String className) {
        Log.v("MainFragment", "currentTag=" + currentTag);
        Log.v("MainFragment", "className=" + className);
        // The comparison ignores case, and an empty currentTag always gives false.
        return TextUtils.isEmpty(currentTag) ? false : currentTag.equalsIgnoreCase(className);
    }

    /**
     * 激活活动
     */
    public void invokeActivityIfNotPoped() {
        // While KEY_IS_ACTIVITY_POPED reads "false", which is also the default, each call
        // constructs a new ActivityAsyncTask(this, false); this happens on every onResume.
        String strIsflag = NetPhoneApplication.getPreference()
                                              .getKeyValue(DaoPreference.PrefType.KEY_IS_ACTIVITY_POPED, "false");
        if ("false".equals(strIsflag)) {
            LogUtil.d("invokeActivityIfNotPoped 本次活动还未参与过");
            new ActivityAsyncTask(this, false);
        }
    }

    /**
     * 查询是否有新版本
     * 当非强制更新时,如果已经弹出过新版本对话框,就不再弹出
     */
    private void checkNewVersionThread() {
        // Runs off the main thread and only sends a broadcast; the receiver shows the dialog on
        // the main thread. FORCE_UPGRADE "0" means forced, and the default "1" means not forced.
        new Thread(new Runnable() {
            @Override
            public void run() {

                String forceUpdate = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.FORCE_UPGRADE, "1");
                //判断是否强制更新
                boolean isforce = false;
                isforce = "0".equals(forceUpdate) ? true : false;
                String hasShowed
                        = NetPhoneApplication.getPreference().getKeyValue(
                        DaoPreference.PrefType.HAS_SHOW_NEW_VERSION_DIALOG, "false");
                CheckNewVersionManager newVersionMgr = new CheckNewVersionManager(MainFragmentActivity.this);
                if (newVersionMgr.hasNewVersion()) {
                    // Equivalent to forced, or not shown yet. A forced update passes even when
                    // HAS_SHOW_NEW_VERSION_DIALOG is "true", while a non-forced one passes only
                    // while it is "false".
                    if (isforce || (!isforce && hasShowed.equals("false"))) {
                        boolean showDlg = newVersionMgr.enableShowNewVersionDialog();
                        if (showDlg) {
                            Intent intent = new Intent();
                            intent.setAction("com.valmezo.newversion.action");
                            sendBroadcast(intent);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * A forced update's cancel button stops BizServices and finishes this activity. A non-forced
     * cancel, and the positive button, do nothing here.
     */
    private void showNewVersionDialog() {
        String text = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.FORCE_UPGRADE_CONTENT, "");
        String forceUpdate = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.FORCE_UPGRADE, "1");
        //判断是否强制更新
        boolean isforce = "0".equals(forceUpdate) ? true : false;
        final CheckNewVersionManager newVersionMgr = new CheckNewVersionManager(this);
        LogUtil.d("弹出新版本对话框");
        newVersionMgr.NewVersionAlertDialog(isforce, text, new
                CheckNewVersionManager.NewVersionDialogInterface() {
                    @Override
                    public void positiveButtonClickedListener(boolean forceupdate) {

                    }

                    @Override
                    public void cancleButtonClickedListener(boolean forceupdate) {
                        if (forceupdate) {
                            LogUtil.d("软件升级强制退出");
							Intent intent = new Intent(MainFragmentActivity.this, BizServices.class);
                            stopService(intent);
                            LogUtil.d("stopService:BizServices");
                            finish();
                        }
                    }
                });
    }


    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {

            case R.id.meeting_layout:
            default:
                break;
        }

        // Returning false leaves a long click unconsumed for every view.
        return false;
    }



	private void startActivityIfNotShow() {

    }

    /**
     * No duplicate check, so adding the same listener twice makes it receive each event twice.
     */
    public void registerListener(IMainFragmentListener listener) {
        mListernerList.add(listener);
    }

    public void unregisterListener(IMainFragmentListener listener) {
        mListernerList.remove(listener);
    }

    /**
     * Serves a fixed, already-built list of fragments; getItem returns the same instances, and
     * getCount is the list size.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        /**
         * Left empty so pages are never detached; together with the offscreen limit, all four
         * fragments stay alive.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            Log.d("mainfragment", "onPageScrolled " + "arg0: " + arg0 + " arg1: " + arg1 + " arg2: " + arg2);
            // When scrolling with the contacts page at position 2 as the leftmost visible page,
            // its side-bar popup is hidden. The cast relies on position 2 holding a
            // ContactFragment, as InitViewPager adds it.
            if(arg0==2 && fragmentList != null){
            	Fragment fm=fragmentList.get(2);
            	if(fm!=null){
                    ((ContactFragment)fm).hideSideBarPopWin();
                }
            }
        }


        @Override
        public void onPageScrollStateChanged(int arg0) {
            Log.d("mainfragment", "onPageScrollStateChanged " + "arg0: " + arg0);
        }


        @Override
        public void onPageSelected(int arg0) {
            // Listeners hear the new position first, then the keyboard is hidden, then the tab
            // highlight and currentTag are updated; positions outside 0..3 change neither.
            for (IMainFragmentListener l : mListernerList) {
                l.onPageSelected(arg0);
            }

            CommonUtil.hideSoftInputFromWindow(MainFragmentActivity.this);

            if (arg0 == 1) {
                changeTopIndicator(TAG_MEETING);

            } else if (arg0 == 2) {

                changeTopIndicator(TAG_CONTACT);
            } else if (arg0 == 0) {

                changeTopIndicator(TAG_NOTICE);

            } else if (arg0 == 3) {
                changeTopIndicator(TAG_SETTING);

            }
        }

    }

    private class MessageObserver extends ContentObserver {

        public MessageObserver() {
            // The Handler is created on the thread constructing the observer (the main thread in
            // onCreate), so onChange runs there and can safely update the badge view.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateNoticesInfo();
        }

    }

    /**
     * Notified of page selections and pager touches. onKeyCodeBack receives currentTag and returns
     * true to consume the back key, which stops any remaining listeners and the exit logic.
     */
    public interface IMainFragmentListener {

        public void onPageSelected(int position);

        public boolean onKeyCodeBack(String tag);

        public void onTouchEvent(MotionEvent ev);
    }
}
