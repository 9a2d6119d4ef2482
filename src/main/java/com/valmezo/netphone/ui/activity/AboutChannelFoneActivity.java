/*
 * Shows the About screen: the app version, an optional info text and link read from preferences,
 * and a version-update entry that works with CheckNewVersionManager through the callback methods
 * of its two interfaces. A check starts once on creation, and updateUIifNewVersion reveals the
 * new-version marker. A later tap on the check entry either opens the update dialog or starts
 * another check and marks it as manual, so completeInterface reports the outcome as a toast. In
 * debuggable builds, quick repeated taps on the logo or the info text copy a database to external
 * storage on a background thread and report through a Handler that only logs.
 */
package com.valmezo.netphone.ui.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmezo.biz.BizServices;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.component.CommonDialog;
import com.valmezo.netphone.component.TitleBar;
import com.valmezo.netphone.component.XTextView;
import com.valmezo.netphone.constant.UmengEventConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.utils.AndroidUtil;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.Data2SDCard;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.netphone.utils.NetWorkUtil;
import com.valmezo.qnbutel.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于页面
 *
 */
public class AboutChannelFoneActivity extends BaseActivity implements CheckNewVersionManager.NewVersionInterface,CheckNewVersionManager.NewVersionDialogInterface {
    /**
     * Message codes for myHandler. This one is public and static, while the other two are private
     * instance constants; the three values 1, 2 and 3 are distinct.
     */
    public static final int COPY_ROM2SD_SUCCESS_USER = 1;
    /**
     * Shared across instances; both dialog button callbacks reset it to null.
     */
    public static CommonDialog dialog;
    /**
     * Tap-burst state shared by the logo and info-text listeners, so taps on either view count
     * together. Being static, it also outlives a single activity instance.
     */
    private static long lastClickTime = 0;
    private static int times = 0;
    private RelativeLayout checkVersionLt;
    private TextView newIconIv;
    private TextView showMachInfoLt;
    private TextView versionTxtView = null;
    private XTextView appinfoTxtView=null;
    private String localVersion = "";
    private TitleBar titleBar = null;
    private CheckNewVersionManager newVersionMgr = null;
    /**
     * Becomes true on the first tap that starts or waits for a check and is never reset here. From
     * then on completeInterface shows result toasts; the check started in onCreate alone reports
     * nothing.
     */
    private boolean checkedByManual = false;
    private DaoPreference daoPre = null;
    private final int COPY_ROM2SD_SUCCESS_SETTING = 2;
    private final int COPY_ROM2SD_FAILURE = 3;
    /**
     * Created together with the activity, so its messages are handled on the thread that created
     * it. The copy threads post here, and each case only writes a log line.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case COPY_ROM2SD_SUCCESS_USER:

                    DaoPreference dao = NetPhoneApplication.getPreference();
                    String loginUserId = dao.getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
                    logD("提示:数据库copy成功。\nipNetphone/sqlite/netphone_" + loginUserId + ".sqlite");
                    break;
                case COPY_ROM2SD_SUCCESS_SETTING:

                    logD("提示:数据库copy成功。\nipNetphone/sqlite/setting.sqlite");
                    break;
                case COPY_ROM2SD_FAILURE:
                    logD("提示:数据库copy失败");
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
        setContentView(R.layout.about_app_layout);
        daoPre = NetPhoneApplication.getPreference();
        initTitleBar();
        initView();

        // The activity is registered as the callback target before the check begins.
        newVersionMgr = new CheckNewVersionManager(AboutChannelFoneActivity.this);
        newVersionMgr.setNewVersionInterface(AboutChannelFoneActivity.this);
        newVersionMgr.checkVersionUpdate(false);

        // Found here, after the check has started, and first used in onResume, which runs after
        // onCreate.
        versionTxtView = (TextView) findViewById(R.id.app_version);
        appinfoTxtView = (XTextView)findViewById(R.id.app_info);
        logEnd();
    }

    @Override
    protected void onResume() {
        logBegin();
        super.onResume();

        // For example, versionName 2.3.1 is shown as "V2.3.1". The prefixed info text replaces the
        // layout's text only when KEY_GALNEFEN_INFO_1 is non-empty.
        localVersion = CommonUtil.getPackageInfo().versionName;
        versionTxtView.setText("V" + localVersion);
        String infoString=NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.KEY_GALNEFEN_INFO_1, "");
        if(!TextUtils.isEmpty(infoString))
            appinfoTxtView.setText(getString(R.string.channelfone_info_prefix)+infoString);
        logEnd();
    }

    private void initTitleBar() {
        titleBar = getTitleBar();
        titleBar.enableBack();
        titleBar.setTitle(AndroidUtil.getString(R.string.setting_about_str));
    }

    private void initView() {
        newIconIv = (TextView) findViewById(R.id.ic_new);
        showMachInfoLt = (TextView) findViewById(R.id.lt_show_macheciening);
        showMachInfoLt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(AboutChannelFoneActivity.this, UmengEventConstant.EVENT_SETTING_BUTELMORE);

                // Opens the stored KEY_GALNEFEN_INFO_2 page in the embedded web view, or a fixed
                // default address when that preference is empty.
                String webUrl=NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.KEY_GALNEFEN_INFO_2, "");
                if(TextUtils.isEmpty(webUrl))
                {
                    logD("链接地址为空");
                    showN8Info("http://www.portal.example");
                }
                else
                    showN8Info(webUrl);

            }

        });
        checkVersionLt = (RelativeLayout) findViewById(R.id.lt_check_new_version1);
        checkVersionLt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(AboutChannelFoneActivity.this, UmengEventConstant.EVENT_SETTING_CHECKUPDATE);
                doClickEventifNewVersion();
            }

        });

        //调试版中连续快速点击logoView时复制用户数据库
        ImageView logoView = (ImageView) findViewById(R.id.logoview);
        logoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                long timeD = time - lastClickTime;

                LogUtil.d("timeD=" + timeD);

                // Counts taps that come less than 1000 ms apart; a slower tap, or a zero or
                // negative gap, resets the count to 0. Starting from a slow tap, the second quick
                // tap makes times 1 and the third makes it 2, which passes times > 1 and starts
                // the copy. Every further quick tap copies again.
                if (0 < timeD && timeD < 1000) {
                    times++;

                } else {
                    times = 0;
                }
                lastClickTime = time;
                if (times > 1) {
                    copyUserDB();
                }
            }

        });

        TextView app_info_tv=(TextView)findViewById(R.id.app_info);
        app_info_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                long timeD = time - lastClickTime;

                LogUtil.d("timeD=" + timeD);

                // Same three-tap rule as the logo, but this copies the settings database, and it
                // shares the same counter.
                if (0 < timeD && timeD < 1000) {
                    times++;

                } else {
                    times = 0;
                }
                lastClickTime = time;
                if (times > 1) {
                    copySettingDB();
                }
            }
        });
    }

    private void copyUserDB() {
        // Does nothing unless the app is built debuggable. The copy runs on a new thread and
        // reports success or any exception through myHandler.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0)
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DaoPreference dao = NetPhoneApplication.getPreference();
                    String loginUserId = dao.getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
                    // The file name is derived from the logged-in number read from preferences;
                    // the success log shows the same number.
                    String userDBName = CommonUtil.getDBPathName(loginUserId);
                    Data2SDCard.copyDataFromRom2SDCard("data/data/com.valmezo.qnbutel/files/", userDBName);
                    if(myHandler != null)
                        myHandler.sendEmptyMessage(COPY_ROM2SD_SUCCESS_USER);
                } catch (Exception e) {
                    if(myHandler != null)
                        myHandler.sendEmptyMessage(COPY_ROM2SD_FAILURE);
                    LogUtil.e("Data2SDCard.copyDataFromRom2SDCard()", e);
                }
            }
        }).start();
    }

    private void copySettingDB() {
        // Same debuggable check and thread-plus-handler pattern as copyUserDB, here for the fixed
        // setting.sqlite file in the databases directory.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0)
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String settingDBName = "setting.sqlite";
                    Data2SDCard.copyDataFromRom2SDCard("data/data/com.valmezo.qnbutel/databases/", settingDBName);
                    if(myHandler != null)
                        myHandler.sendEmptyMessage(COPY_ROM2SD_SUCCESS_SETTING);
                } catch (Exception e) {
                    if(myHandler != null)
                        myHandler.sendEmptyMessage(COPY_ROM2SD_FAILURE);
                    LogUtil.e("Data2SDCard.copyDataFromRom2SDCard()", e);
                }
            }
        }).start();
    }


    private void showN8Info(String url)
    {
        // Opens EmbedWebViewActivity with the given address and a fixed page title.
        Intent intent = new Intent(AboutChannelFoneActivity.this,
                EmbedWebViewActivity.class);
        intent.putExtra(EmbedWebViewActivity.KEY_PARAMETER_URL, url);
        intent.putExtra(EmbedWebViewActivity.KEY_PARAMETER_TITLE,
                "示例可视官网");
        startActivity(intent);
    }
    @Override
    public void updateUIifNewVersion() {
        // Once this marker is visible, doClickEventifNewVersion opens the update dialog instead of
        // starting another check.
        newIconIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void doClickEventifNewVersion() {
        // Without a network connection, only a toast is shown and nothing else happens.
        if (!NetWorkUtil.isNetworkConnected(AboutChannelFoneActivity.this)) {
            CommonUtil.showToast(R.string.no_network_connect,
                    AboutChannelFoneActivity.this);
        } else {
            if (newIconIv.getVisibility() == View.VISIBLE) {
                // FORCE_UPGRADE defaults to "1". Only a stored "0" opens the dialog with true; any
                // other value, including a missing one, opens it with false.
                String forceupdate = daoPre
                        .getKeyValue(
                                DaoPreference.PrefType.FORCE_UPGRADE,
                                "1");
                String text = daoPre.getKeyValue(
                        DaoPreference.PrefType.FORCE_UPGRADE_CONTENT, "");
                // Recreated if null so that the dialog can still be shown.
                if (newVersionMgr == null) {
                    newVersionMgr = new CheckNewVersionManager(
                            AboutChannelFoneActivity.this);
                }
                if ("0".equals(forceupdate)) {
                    newVersionMgr.NewVersionAlertDialog(true, text,
                            AboutChannelFoneActivity.this);
                } else {
                    newVersionMgr.NewVersionAlertDialog(false, text,
                            AboutChannelFoneActivity.this);
                }

            } else {
                // With no marker showing, a check already in progress is not restarted; otherwise
                // a new check starts. In all three cases the user sees the checking toast and
                // checkedByManual is set.
                if (newVersionMgr != null && newVersionMgr.isChecking()) {
                    CommonUtil.showToast(R.string.checking_version,
                            AboutChannelFoneActivity.this);
                    checkedByManual = true;
                } else if (newVersionMgr != null) {
                    newVersionMgr.checkVersionUpdate(false);
                    CommonUtil.showToast(R.string.checking_version,
                            AboutChannelFoneActivity.this);
                    checkedByManual = true;
                } else {
                    newVersionMgr = new CheckNewVersionManager(
                            AboutChannelFoneActivity.this);
                    newVersionMgr
                            .setNewVersionInterface(AboutChannelFoneActivity.this);
                    newVersionMgr.checkVersionUpdate(false);
                    CommonUtil.showToast(R.string.checking_version,
                            AboutChannelFoneActivity.this);
                    checkedByManual = true;
                }
            }
        }
    }

    @Override
    public void autoShowDialogIfNewVersion(boolean forceupdate, String text) {

    }

    @Override
    public void completeInterface(boolean completed, boolean updated, String flag) {
        // If the check did not complete, the error toast is shown; if it completed without an
        // update, the up-to-date toast is shown; if an update was found, nothing is shown here.
        if (checkedByManual) {
            if (!completed) {
                CommonUtil.showToast(R.string.checking_version_error,
                        AboutChannelFoneActivity.this);
            } else if (completed && !updated) {
                CommonUtil.showToast(R.string.current_version_new,
                        AboutChannelFoneActivity.this);
            }
        }
    }

    @Override
    public void positiveButtonClickedListener(boolean forceupdate) {
        // Only clears the shared dialog reference.
        dialog = null;

    }

    @Override
    public void cancleButtonClickedListener(boolean forceupdate) {

        dialog = null;
        // Declining a forced update stops BizServices, sets MainFragmentActivity.isQuitApp and
        // finishes this screen. Declining an optional update only clears the dialog reference.
        if (forceupdate) {
            Intent intent = new Intent();
            intent.setClass(AboutChannelFoneActivity.this, BizServices.class);
            AboutChannelFoneActivity.this.stopService(intent);
            MainFragmentActivity.isQuitApp = true;
            AboutChannelFoneActivity.this.finish();
        }

    }

}
