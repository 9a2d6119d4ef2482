/*
 * Shows the details of one public account, whose id comes in as an int extra, and lets the user
 * follow it, unfollow it or open its channel. onCreate reads the login number and intent extras
 * and creates the DAOs, then initWidget binds views and listeners and initView runs. initView
 * first paints any cached JSON from PublicNOCacheDao, then asks EpgInterfaceManager for fresh
 * details, which are drawn, written back to the cache and, when no data at all is available, may
 * redirect to the account list. drawView fills the shared fields customerno, publicNoName and
 * videoNo that the follow button and the customer-service touch handler later use.
 * featuredContentCacheBean decides between cache insert and update, and whether the request shows
 * a wait dialog.
 */
package com.valmezo.netphone.ui.activity.publicno;

import a_vcard.android.text.TextUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.bean.PublicNOCacheBean;
import com.valmezo.netphone.component.CommonDialog;
import com.valmezo.netphone.component.RoundCornerImageView;
import com.valmezo.netphone.constant.BizConstant;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.dao.PublicNOCacheDao;
import com.valmezo.netphone.dao.PublicNOHistoryDao;
import com.valmezo.netphone.dao.SearchHistoryDao;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.ui.activity.BaseActivity;
import com.valmezo.netphone.utils.AndroidUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicMpDetailActivity extends BaseActivity {
    /** 详情数据为空时是否跳转到公众号列表界面的标签 */
    public final static String NO_DATA_TO_PUBLICNO_LIST_ACTIVITY =
            "no_data_to_publicno_list_activity";

    private static final int PUBLIC_SUBSCRIBEPUBLIC_FLAG = 0;// 关注/取消关注标识
    /**
     * Key of the int extra that carries the account id, read in onCreate (default -1 when missing)
     * and also put into the subscription broadcast.
     */
    public static final String PUBLIC_DETAIL_NO = "public_detail_no";// 标识传递过来的publicNo
    /**
     * Used two ways: as the broadcast extra holding 1 or 0, and as the shared-preference key under
     * which operateSharedPreferences stores the string "true".
     */
    public final static String PUBLIC_ISSUBSCRIBEPUBLIC = "subscribepublicid";// 标识用户是否关注了此公众号
    /**
     * Sent by the follow callback; the unfollow callback sends the literal 0, which equals
     * PUBLIC_CANCLASUBSCRIBEPUBLIC.
     */
    public final static int PUBLIC_SUBSCRIBEPUBLIC = 1;// 公众号处于订阅状态
    public final static int PUBLIC_CANCLASUBSCRIBEPUBLIC = 0;// 公众号处于未订阅状态

    private RoundCornerImageView mImageView;// 图片组件
    private TextView vNamtxt;// 公众号名称
    private TextView vNumber;// 公众号号码
    private TextView mDescTxt;// 简介
    private TextView mEnterpriseNameTxt;// 企业名称
    private TextView mCustormTxt;// 客服号码
    private TextView mCustomVideo;// 客服呼叫按钮
    private View mCustomView;// 电话区域
    private RelativeLayout mp_layout;// 详情布局
    private LinearLayout load_laout;// 等待图标
    private Button attentBtn;// 关注/进入虚拟频道

    private PopupWindow popupWindow;// 弹出菜单
    private View menuView;// 菜单View
    private PublicNOCacheDao cacheDao = null;
    public PublicNOHistoryDao historyDao = null;// 公众号记录本地缓存
    public SearchHistoryDao searchDao = null;// 搜索界面记录本地缓存

    public static CommonDialog dialogClear;// 对话框

    /**
     * Null until the first drawView; after that optString makes it at least an empty string, so
     * the touch handler's null check only stops dialing before any data has been drawn.
     */
    private String customerno;// 客服号码
    private String publicNoName;// 公众号名

    /**
     * The starting value is always replaced in onCreate, with -1 when the extra is absent.
     */
    private int publicNoId = 1;
    /**
     * Null means no cached details exist yet; queryData uses it to choose insert or update and to
     * show the wait dialog and toast, and goToPublicNoListActivity redirects only while it is
     * null.
     */
    private PublicNOCacheBean featuredContentCacheBean = null;// 公众号详情本地缓存的Bean

    private String videoNo;// v频道号
    private int publicSubscribeFlag;// 标识用户是否关注了此公众号
    /**
     * Read once from the intent; when false, a failed or unparsable detail request never leaves
     * this screen.
     */
    private boolean noDataToPLA = false;// 是否数据为空，可以直接退出当前Activity

    /**
     * Action of the broadcast that sendBraodCast sends after each successful follow or unfollow,
     * built from the account-type prefix.
     */
    public static final String BROADCAST_SUBSCRIBE = BizConstant.NET_PHONE_ACCOUNT_TYPE
            + ".action.subscribepublicno";// 关注/取消关注公众号广播
    /**
     * Static, so initWidget's overwrite from the dimension resource is shared by every instance;
     * 46 only holds until the first initWidget.
     */
    public static int HALF_WIDTH_OF_ROUND_IMAGE = 46;// 图片半径

    /**
     * Login number sent with every subscribe, unsubscribe and detail request; stays empty if the
     * preference has no value.
     */
    private String selfNubeNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_detail_layout);
        getTitleBar().setTitle("详细资料");
        // 返回按钮
        getTitleBar().enableBack();
        // Read before initView so the detail request built in queryData already has the number.
        selfNubeNumber = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, "");

        cacheDao = new PublicNOCacheDao(this);
        historyDao = new PublicNOHistoryDao(this);
        searchDao = new SearchHistoryDao(this);
        publicNoId = getIntent().getIntExtra(PUBLIC_DETAIL_NO, -1);
        noDataToPLA =
                getIntent().getBooleanExtra(NO_DATA_TO_PUBLICNO_LIST_ACTIVITY, false);
        // initWidget must run before initView, because drawView writes into the views and
        // title-bar button that initWidget binds.
        initWidget();
        initView();
    }

    /**
     * 功 能：初始化控件
     */
    public void initWidget() {
        // getDimension returns pixels as a float; the cast truncates, e.g. 46.5 becomes 46, before
        // it is used as the image's corner radius.
        HALF_WIDTH_OF_ROUND_IMAGE =
                (int) getResources().getDimension(R.dimen.public_setting_icon_half);
        mp_layout = (RelativeLayout) findViewById(R.id.mp_info);
        load_laout = (LinearLayout) findViewById(R.id.load_layout);
        mImageView = (RoundCornerImageView) findViewById(R.id.bg_setting_user_icon);
        mImageView.setRound(HALF_WIDTH_OF_ROUND_IMAGE);
        vNamtxt = (TextView) findViewById(R.id.mp_user_name);
        vNumber = (TextView) findViewById(R.id.mp_user_phone);
        mDescTxt = (TextView) findViewById(R.id.setting_ly_set);
        mEnterpriseNameTxt = (TextView) findViewById(R.id.number_ly_set);
        mCustormTxt = (TextView) findViewById(R.id.vedio_ly_set);
        mCustomVideo = (TextView) findViewById(R.id.call_video);
        // 电话布局
        mCustomView = findViewById(R.id.vedio_body);
        attentBtn = (Button) findViewById(R.id.mp_attent_btn);
        attentBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断是关注还是进入虚拟频道
                String txt = attentBtn.getText().toString();
                if ("关注".equals(txt)) {
                    MobclickAgent.onEvent(PublicMpDetailActivity.this, "10057");
                    // On success the callback switches the label, shows the menu button, marks the
                    // preference, broadcasts 1, opens the account main screen and finishes; on
                    // failure it only logs, so the label stays "关注".
                    EpgInterfaceManager epg = new EpgInterfaceManager(
                            PublicMpDetailActivity.this,
                            new EpgInterfaceManager.EpgInterfaceListener() {

                                @Override
                                public void onResult(String _interfaceName, boolean isSuccess,
                                                     String result) {
                                    LogUtil.d(
                                            "MpDetailActivity"
                                                    + " _interfaceName " + _interfaceName
                                                    + " result: " + result + " isSuccess"
                                                    + isSuccess);
                                    if (isSuccess) {
                                        attentBtn.setText("进入V频道");
                                        getTitleBar().setRightBtnVisibility(View.VISIBLE);
                                        // 存储到本地，更改 状态
                                        operateSharedPreferences();
                                        sendBraodCast(PUBLIC_SUBSCRIBEPUBLIC);
                                        UIHelper.goToPublicNoMainActivity(
                                                PublicMpDetailActivity.this,
                                                "" + publicNoId, publicNoName,
                                                customerno);
                                        finish();
                                    }
                                    Log.d("MpDetailActivity", "MpDetailActivity:onResult==" + result);
                                }
                            });
                    // The subscribe call takes an array of ids; this request carries just the
                    // current one.
                    int[] pubNoList = new int[1];
                    pubNoList[0] = publicNoId;
                    epg.subScribePublicNo(pubNoList, selfNubeNumber);
                    // run is called last so the request is sent with the ids and number already
                    // set.
                    epg.run();
                } else {
                    // 进入虚拟频道
                    UIHelper.goToPublicNoMainActivity(PublicMpDetailActivity.this,
                            "" + publicNoId, publicNoName, customerno);
                }
            }
        });

        // Press highlights the customer-service row and release restores white and dials;
        // returning false leaves the event unconsumed for other handling.
        mCustomVideo.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        mCustomView.setBackgroundColor(Color.parseColor("#eef1f5"));

                        break;

                    case MotionEvent.ACTION_UP:

                        mCustomView.setBackgroundColor(Color.parseColor("#ffffff"));

                        // Uses customerno from the last drawView; nothing to dial before it.
                        if (customerno == null) break;
                        // Wraps the raw number from the last drawView, the same way drawView
                        // builds the displayed text.
                        CustomerNOBean bean = new CustomerNOBean(customerno);
                        // 点击客服号码
                        UIHelper.clickPublicNoCs(PublicMpDetailActivity.this, bean,
                                mEnterpriseNameTxt.getText().toString());
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 功 能：查询本地缓存数据，并发送数据请求
     */
    public void initView() {
        //先查询本地数据
        queryLocalData();
        //查询网络数据
        queryData();
    }

    /**
     * 功 能：查询本地数据库
     */
    private void queryLocalData() {
        // The cache key is the detail URL plus the id as a string, exactly as queryData writes it,
        // so a later update replaces this row.
        featuredContentCacheBean = cacheDao.queryCache(
                UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_V_CHANNEL_URL, "getpublicnodetails"),
                publicNoId + "");
        if (featuredContentCacheBean == null) {
            // The details stay hidden until queryData's success callback makes them visible.
            mp_layout.setVisibility(View.GONE);
        } else {
            logD("查询本地数据库结果：" + featuredContentCacheBean.getResult());
            drawView(featuredContentCacheBean.getResult());
        }
    }

    /**
     * 功 能：显示 PopupWindow @param view
     */
    @SuppressWarnings("deprecation")
    private void showPopWinwow(View view) {
        menuView = View.inflate(this, R.layout.public_detail_menu_layout, null);
        // Created focusable; the empty BitmapDrawable background goes with setOutsideTouchable so
        // touches outside can close the popup.
        popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 控件处理
        TextView cancleBtn = (TextView) menuView.findViewById(R.id.canclebtn);

        // 计算弹出位置
        int xy[] = new int[2];
        view.getLocationOnScreen(xy);
        // Placed 2 dp from the screen's right edge, just under the anchor: an anchor at screen y
        // 50 with height 48 gives a popup top of 98.
        popupWindow.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, AndroidUtil.dp2px(
                view.getContext(), 2), xy[1] + view.getHeight());
        cancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // The unfollow confirmation opens first, then the menu closes.
                showDeleteAllDialog();
                popupWindow.dismiss();
            }
        });
        // 释放PopupWindow,点击空白区域消失
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An outside touch closes the menu and is consumed; other touches go on to the
                // menu itself.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * 功 能：发送查询公众号详情请求
     */
    private void queryData() {
        EpgInterfaceManager epg = new EpgInterfaceManager(this, new EpgInterfaceManager.EpgInterfaceListener() {

            @Override
            public void onResult(String _interfaceName, boolean isSuccess, String result) {
                LogUtil.d("MpDetailActivity"
                        + " _interfaceName " + _interfaceName + " result: " + result
                        + " isSuccess" + isSuccess);
                if (isSuccess) {
                    // A successful reply shows the details even when nothing was cached.
                    mp_layout.setVisibility(View.VISIBLE);
                    try {
                        JSONObject jo = new JSONObject(result);
                        // The reply's "result" field is itself a JSON string; drawView parses it
                        // again and the same string is cached, so queryLocalData can redraw it
                        // later.
                        String pagingrows = jo.optString("result");
                        drawView(pagingrows);
                        PublicNOCacheBean cacheBean = new PublicNOCacheBean();
                        cacheBean.setUrl(UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_V_CHANNEL_URL,
                                "getpublicnodetails"));
                        cacheBean.setParams(publicNoId + "");
                        cacheBean.setResult(pagingrows);
                        // An existing cache row is updated, otherwise a new one is inserted;
                        // either way the bean is kept so the next reply updates.
                        if (featuredContentCacheBean != null) {
                            //更新数据
                            cacheDao.updateCache(cacheBean);
                        } else {
                            cacheDao.insertCache(cacheBean);
                        }
                        featuredContentCacheBean = cacheBean;
                    } catch (JSONException e) {
                        LogUtil.e("解析数据出错", e);
                        // A parse error is handled like a failed request.
                        goToPublicNoListActivity();
                    }
                } else {
                    goToPublicNoListActivity();
                }
            }
        });
        epg.getPublicNoDetails(publicNoId + "", selfNubeNumber);
        // The wait dialog and error toast appear only when nothing was cached, so a screen already
        // drawn from cache refreshes quietly.
        epg.setShowWaitDailog(featuredContentCacheBean == null, "正在载入数据");
        epg.setShowToast(featuredContentCacheBean == null);
        epg.run();
    }

    /**
     * 功 能：如果没有可用数据,会直接转到PublicNoListActivity界面
     */
    private void goToPublicNoListActivity() {
        // Leaves for the list only when the caller asked for it and there is no cached data to
        // show; otherwise the screen stays as it is.
        if (noDataToPLA && featuredContentCacheBean == null) {
            UIHelper.goToPublicNoListActivity(PublicMpDetailActivity.this);
            finish();
        }
    }

    /**
     * 功 能：弹出取消关注对话框
     */
    private void showDeleteAllDialog() {
        // Stored in a static field and cleared on confirm or a back-key cancel.
        dialogClear = new CommonDialog(this, getLocalClassName(), 201);
        // Opened from the title-bar menu; confirming sends the unfollow request, and cancel or
        // back only drops the static reference.
        dialogClear.setMessage("确定取消公众号关注?");
        dialogClear.setPositiveButton(
                new CommonDialog.BtnClickedListener() {
                    @Override
                    public void onBtnClicked() {
                        dialogClear = null;
                        logD("点击确定:清除历史记录");
                        // 取消关注公众号
                        EpgInterfaceManager epg = new EpgInterfaceManager(
                                PublicMpDetailActivity.this,
                                new EpgInterfaceManager.EpgInterfaceListener() {

                                    @Override
                                    public void onResult(String _interfaceName,
                                                         boolean isSuccess, String result) {
                                        LogUtil.d(
                                                "MpDetailActivity"
                                                        + " _interfaceName " + _interfaceName
                                                        + " result: " + result
                                                        + " isSuccess" + isSuccess);
                                        // On success the label returns to "关注", the menu button
                                        // hides, this account's history and search records are
                                        // deleted, the preference is marked and 0 is broadcast; on
                                        // failure nothing changes.
                                        if (isSuccess) {
                                            attentBtn.setText("关注");
                                            getTitleBar().setRightBtnVisibility(View.GONE);
                                            // 删除公众号历史纪录，包括Search搜索，
                                            historyDao.deleteAllRecords(publicNoId + "");
                                            searchDao.deleteByPublicNo(publicNoId);
                                            operateSharedPreferences();
                                            sendBraodCast(0);
                                            Log.d("MpDetailActivity", "MpDetailActivity:delet");
                                        }
                                        // An empty or null reply is logged as an empty string.
                                        if (!TextUtils.isEmpty(result)) {
                                            Log.d("MpDetailActivity", result);
                                        } else {
                                            Log.d("MpDetailActivity", "");
                                        }
                                    }
                                });
                        int[] pubNoList = new int[1];
                        pubNoList[0] = publicNoId;
                        epg.cancelSubScribePublicNo(pubNoList, selfNubeNumber);
                        epg.run();
                    }
                }, android.R.string.ok);

        // The cancel button has no listener of its own.
        dialogClear.setCancleButton(null, android.R.string.cancel);
        dialogClear.setOnCancelListener(
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Drops the static reference when the user backs out.
                        dialogClear = null;
                        logD("点击取消:清除通话记录");
                    }
                });
        dialogClear.showDialog();
        logD("弹框：清除通话记录");
    }

    /**
     * Writes "true" under the subscription key in the private "MpDetailChange" file, with a
     * synchronous commit; follow and unfollow both write the same value, so it records that a
     * change happened, not which one.
     */
    public void operateSharedPreferences() {
        SharedPreferences mySharedPreferences =
                getSharedPreferences("MpDetailChange", Activity.MODE_PRIVATE);
        // 实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // 用putString的方法保存数据
        editor.putString(PUBLIC_ISSUBSCRIBEPUBLIC, "true");
        // 提交当前数据
        editor.commit();
    }

    /**
     * 功 能：界面填充 @param result
     */
    public void drawView(String result) {
        // Both the cached string and the network string are drawn here; a JSON error is only
        // logged and leaves the views and fields as they were.
        try {
            Log.d("MpDetailActivity", "MpDetailActivity:queryData" + result);
            JSONObject obj = new JSONObject(result);
            // 从 JSONObject 对象中以对应的 key 来获取相应的属性值。
            String description = obj.optString("description");
            String enterprisename = obj.optString("enterprisename");
            customerno = obj.optString("customerno");
            publicNoName = obj.optString("name");
            String logourl = obj.optString("logourl");
            videoNo = obj.optString("videono");
            // 将数据增加到 View
            vNamtxt.setText(publicNoName);
            // A videono of "8001" shows as "V频道: 8001".
            vNumber.setText("V频道: " + videoNo);
            CustomerNOBean bean = new CustomerNOBean(customerno);
            mCustormTxt.setText(bean.getText());
            mEnterpriseNameTxt.setText(enterprisename);// 企业名称
            mDescTxt.setText(description);
            // A missing or non-boolean flag reads as false, so the account shows as not followed.
            boolean isSubscribed = obj.optBoolean("isSubscribed");// 是否关注
            if (isSubscribed) {
                attentBtn.setText("进入V频道");
                publicSubscribeFlag = PUBLIC_SUBSCRIBEPUBLIC;
                // The menu button, which offers unfollow, is only set up for followed accounts;
                // the else branch hides it.
                getTitleBar().enableRightBtn(null,
                        R.drawable.publicno_detail_rightbtn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                showPopWinwow(v);
                            }
                        });
            } else {
                getTitleBar().setRightBtnVisibility(View.GONE);
                attentBtn.setText("关注");
            }
            // 加载公众号图标，加载中及失败时使用默认图片
            Glide.with(this)
                    .load(logourl)
                    .placeholder(R.drawable.publicno_empty_img_s)
                    .error(R.drawable.publicno_empty_img_s)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .into(mImageView);
        } catch (JSONException e) {
            LogUtil.e("Exception", e);
        }
    }

    /**
     * 功 能：发送关注状态变化广播 @param
     * subscribepublicid
     */
    public void sendBraodCast(int subscribepublicid) {
        // Carries the new status (1 or 0) and the account id, so receivers can tell which account
        // changed.
        Intent broadcast_intent = new Intent(BROADCAST_SUBSCRIBE);
        broadcast_intent.putExtra(PUBLIC_ISSUBSCRIBEPUBLIC, subscribepublicid);
        broadcast_intent.putExtra(PUBLIC_DETAIL_NO, publicNoId);
        sendBroadcast(broadcast_intent);
    }

    /**
     * Each of these lifecycle overrides only calls the BaseActivity implementation.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
