/*
 * Second step of a password reset: the user types an SMS verification code and a new password for
 * the mobile number passed in the starting Intent, and the screen sends them to the passport URL.
 * A single Handler runs a 59-second countdown that keeps the resend button unclickable. The same
 * Handler enables or disables the confirm button as the shared text watcher reports whether both
 * fields are filled. After a successful reset the number and new password are written to
 * preferences, then autoLogining logs in with them and, on success, closes the earlier login and
 * reset screens and opens the main screen. Leaving with any text entered asks for confirmation
 * first.
 */
package com.valmezo.netphone.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valmezo.biz.work.GetSelfInfo;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.asyncTask.AsyncTasks;
import com.valmezo.netphone.component.CommonDialog;
import com.valmezo.netphone.component.TitleBar;
import com.valmezo.netphone.constant.UmengEventConstant;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 *重置密码第二步
 */
public class ResetPasswordTwoStepActivity extends BaseActivity implements View.OnClickListener
{

    private static final String TAG = "ResetPasswordTwoStepActivity";

    /**
     * Intent extra key under which the caller passes the mobile number; initData reads it into
     * mobileNumber, which the resend, reset and login requests all use.
     */
    public static final String KEY_RESET_PASSWORD = "key_reset_password";

    // 手机号
    private String mobileNumber = "";

    /* 顶部导航栏*/
    private TitleBar titleBar;

    /**
     * Shows which number the code was sent to; it is filled once in initData.
     */
    private TextView sendMsgVerify;

    /* 验证码输入框*/
    private EditText verfyCodeEt;

    /* 新密码输入框*/
    private EditText newPasswordEt;

    /* 重新获取验证码*/
    private Button repeatGetCodebtn;

    /* 完成新密码重设*/
    private Button mDoneBtn;

    /*更新倒计时标记*/
    private static final int UPDATE_SECONDS = 1;

    /*倒计时剩余秒数*/
    private int seconds = 59;

    /**
     * Handler message codes for disabling and enabling mDoneBtn; they must differ from
     * UPDATE_SECONDS because all three share one switch in handleMessage.
     */
    private static final int UN_EABLE_TITLE_RIGHT = 2;
    private static final int EABLE_TITLE_RIGHT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        logBegin();
        setContentView(R.layout.resetpassword_second_step_activity);
        // initTopTitle posts a disable message before initWidget has looked up mDoneBtn. This
        // works because the Handler only runs that message after onCreate returns on the main
        // thread, by which time initWidget has assigned the button. initData also needs the views
        // that initWidget finds, so it must come after it.
        initTopTitle();
        initWidget();
        initData();
        logEnd();
    }

    @Override
    protected void onDestroy()
    {
        if (myHandler != null) {
            // Drops pending countdown ticks and button messages so the Handler does not touch the
            // views of a destroyed activity; otherwise a tick queued 1000 ms earlier would still
            // run after finish.
            myHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 初始化顶部导航栏
     */
    private void initTopTitle() {
        titleBar = getTitleBar();
        titleBar.setTitle("设置新密码");
        // The title bar back button follows the same rule as the hardware back key in onKeyDown:
        // finish at once when both fields are blank after trimming, otherwise ask through
        // showBackDialog.
        titleBar.setBack(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logD("按下返回按钮");
                if(TextUtils.isEmpty(verfyCodeEt.getText().toString().trim())
                        && TextUtils.isEmpty(newPasswordEt.getText().toString().trim())){
                    ResetPasswordTwoStepActivity.this.finish();
                }else{
                    showBackDialog();
                }
            }
        });
        myHandler.sendEmptyMessage(UN_EABLE_TITLE_RIGHT);
    }

    /**
     * Repeats the blank-field check, so a call with both fields empty just finishes without a
     * dialog. The cancel button gets a null listener, so it only closes the dialog and the screen
     * stays.
     */
    private void showBackDialog()
    {
        logD("退出重置密码对话框");
        CommonDialog logoff = new CommonDialog(this,this.getLocalClassName(), 300);
        String verfyCode = verfyCodeEt.getText().toString().trim();
        String newPassword = newPasswordEt.getText().toString().trim();
        if( (verfyCode == null || verfyCode.length() == 0) && (newPassword==null || newPassword.length()==0) )
        {
            finish();
        }
        else
        {
            logoff.setMessage(getString(R.string.reset_password_logoff_message));
            logoff.setPositiveButton(new CommonDialog.BtnClickedListener()
            {
                @Override
                public void onBtnClicked()
                {
                    logD("退出重置密码第二步");
                    finish();
                }
            }, R.string.btn_ok);
            logoff.setCancleButton(null, R.string.btn_cancle);
            logoff.showDialog();
        }
    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        sendMsgVerify = (TextView)findViewById(R.id.send_msg_verify);
        verfyCodeEt = (EditText)findViewById(R.id.et_verfy_code);
        newPasswordEt = (EditText)findViewById(R.id.et_new_password);
        // One watcher serves both fields, so an edit in either one rechecks both.
        verfyCodeEt.addTextChangedListener(textWatcher);
        newPasswordEt.addTextChangedListener(textWatcher);
        repeatGetCodebtn = (Button)findViewById(R.id.btn_repeat_verfy_code);
        repeatGetCodebtn.setOnClickListener(this);
        mDoneBtn = (Button)findViewById(R.id.btn_confirm);
        mDoneBtn.setOnClickListener(this);
        // Starts disabled; only the watcher's EABLE_TITLE_RIGHT message turns it on.
        mDoneBtn.setEnabled(false);
    }

    private void initData() {
        mobileNumber = getIntent().getStringExtra(KEY_RESET_PASSWORD);
        // Builds HTML from a prefix resource, the mobile number wrapped in a font colour tag, and
        // a suffix resource; Html.fromHtml turns the tag into a coloured span.
        sendMsgVerify.setText(Html.fromHtml( getResources()
                .getString(R.string.send_msg_verify0)
                + "<font color=\"#495486\">"+mobileNumber+"</font>"
                + getResources()
                .getString(R.string.send_msg_verify2)));
        // Shows the count "(59)" at once, then the immediate UPDATE_SECONDS message starts the
        // ticking that keeps resending locked.
        formatCountSecounds(true);
        if (myHandler != null) {
            myHandler.sendEmptyMessageDelayed(UPDATE_SECONDS, 0);
        }
    }

    /**
     * Asks the passport URL to send a new SMS code to account, showing the get_verfy_code_content
     * progress text while the request runs.
     */
    private void repeatGetVerfyCode(String account)
    {
        logD("重新获取验证码");
        AsyncTasks task = new AsyncTasks(UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_BAIKU_PASSPORT_URL),
                GetInterfaceParams.getVerifyCodeParams(account), getResources().getString(
                        R.string.get_verfy_code_content), this, true, true);
        task.setListenerResult(new AsyncTasks.ListenerResult() {
            @Override
            public void getResluts(String reslut) {
                LogUtil.d("onSuccess" + reslut);
                // Restarts the countdown on any server reply, whatever its status, so the resend
                // button locks again for 59 seconds. A transport failure goes to the failure
                // listener instead and does not restart it.
                if (myHandler != null) {
                    myHandler.sendEmptyMessageDelayed(UPDATE_SECONDS, 0);
                }

                JSONObject json = null;
                try
                {
                    json = new JSONObject(reslut);
                    if (json != null)
                    {
                        // Status "0" shows the SMS-sent toast, "-408" and "-452" map to fixed
                        // string resources, and any other status shows the server's own message
                        // field.
                        if ("0".equals(json.optString("status")))
                        {
                            CommonUtil.showToast(R.string.sms_has_been_sended, ResetPasswordTwoStepActivity.this);
                            logD("Toast:系统已下发短信，请注意查收");
                        }
                        else if ("-408".equals(json.optString("status")))
                        {
                            CommonUtil.showToast(getString(R.string.register_second_send_msg_fail));
                            logD("Toast:发送短信失败，请稍候重试");
                        }
                        else if("-452".equals(json.optString("status"))){
                            CommonUtil.showToast(getString(R.string.register_send_sms_frequently));
                            logD("Toast:操作频繁，请稍后再试");
                        }
                        else
                        {
                            CommonUtil.showToast(json.optString("message"));
                            logD("Toast:"+json.optString("message"));
                        }
                    }
                }
                catch (Exception e)
                {
                    logE("重新下发验证码接口异常",e);
                }
            }
        });
        task.setListenerFaliureResult(new AsyncTasks.ListenerFaliureResult() {
            @Override
            public void getResluts(String msg, boolean alerted) {
                logD("onFaliure" + msg);
                // When alerted is true, AsyncTasks has already reported the failure, so no second
                // toast is shown; the reset and login requests follow the same pattern.
                if (!alerted) {
                    CommonUtil.showToast(getString(R.string.reset_password_authentication_code_interface_exception));
                    logD("Toast:重新下发验证码接口失败");
                }
            }
        });
        task.exeuteTask();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            logD("按下返回键");
            if(TextUtils.isEmpty(verfyCodeEt.getText().toString().trim())
                    && TextUtils.isEmpty(newPasswordEt.getText().toString().trim())){
                ResetPasswordTwoStepActivity.this.finish();
            }else{
                showBackDialog();
            }
            // Returning true consumes the key, so the default back handling never finishes the
            // screen behind the dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void resetPassword(String password)
    {
        logD("修改密码");
        // Code and new password are read from the fields as typed, without trimming, at the moment
        // of the call.
        String verificationCode = verfyCodeEt.getText().toString();
        String newPwd = newPasswordEt.getText().toString();
        AsyncTasks task = new AsyncTasks(UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_BAIKU_PASSPORT_URL),
                GetInterfaceParams.getResetPasswordUrl(mobileNumber,verificationCode,newPwd),
                getResources().getString(R.string.reset_password_content), this,
                true, true);
        task.setListenerResult(new AsyncTasks.ListenerResult() {
            @Override
            public void getResluts(String reslut) {
                LogUtil.d("onSuccess" + reslut);
                JSONObject json = null;
                try
                {
                    json = new JSONObject(reslut);
                    if (json != null)
                    {
                        if ("0".equals(json.optString("status")))
                        {
                            CommonUtil.showToast(R.string.reset_password_success, ResetPasswordTwoStepActivity.this);
                            logD("Toast:重置密码成功");
                            MobclickAgent.onEvent(ResetPasswordTwoStepActivity.this, UmengEventConstant.EVENT_RESETPASSWORD_SUCCESS);
                            // On success the number becomes the stored login number and the new
                            // password is saved before autoLogining runs, because autoLogining
                            // reads LOGIN_PASSWORD back from preferences to build its login
                            // request.
                            NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.LOGIN_NUMBER_CHANGE, CommonUtil.testChangeLoginNumber(mobileNumber));
                            NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.BEFORE_LOGIN_NUMBER,mobileNumber);
                            NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER,mobileNumber);
                            NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.LOGIN_PASSWORD, newPasswordEt.getText().toString());
                            autoLogining(true);
                        } else if("-437".equals(json.optString("status"))){
                            CommonUtil.showToast(getString(R.string.reset_password_fail));
                            logD("Toast:重置密码失败");
                        }
                        else
                        {
                            CommonUtil.showToast(json.optString("message"));
                            logD("Toast:"+json.optString("message"));
                        }

                    }
                }
                catch (Exception e)
                {
                    logE("重置密码异常",e);
                }

            }
        });
        task.setListenerFaliureResult(new AsyncTasks.ListenerFaliureResult() {
            @Override
            public void getResluts(String msg, boolean alerted) {
                logD("onFaliure" + msg);
                if (!alerted) {
                    CommonUtil.showToast(getResources().getString(R.string.reset_password_interface_exception));
                    logD("Toast:重置密码接口失败");
                }
            }
        });
        task.exeuteTask();
    }

    /**
     * Logs in with mobileNumber and the stored password. On status "0" it stores the account data
     * from the response's user object and starts the self-info fetch. With isSkip true it then
     * moves on to the main screen; with false it only stores.
     */
    private void autoLogining(final boolean isSkip){
        String password = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_PASSWORD, "");
        AsyncTasks task = new AsyncTasks(UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_LOGIN_SERVICE_URL),
                GetInterfaceParams.getLoginUrl(mobileNumber,password),
                getResources().getString(R.string.login_wait_content), this,
                true, true);

        task.setListenerResult(new AsyncTasks.ListenerResult() {
            @Override
            public void getResluts(String reslut) {
                // 响应中含有accessToken，不写入日志
                LogUtil.d("onSuccess");
                JSONObject json = null;
                try
                {
                    json = new JSONObject(reslut);
                    if (json != null)
                    {
                        if ("0".equals(json.optString("status")))
                        {
                            if ( json.optString("user") != null )
                            {
                                JSONObject user = new JSONObject(json.optString("user"));
                                String nubeNumber = user.optString("nubeNumber");
                                String accessToken = user.optString("accessToken");
                                String mobile = user.optString("mobile");
                                // Here the stored login numbers come from the response's
                                // nubeNumber rather than the mobile number that resetPassword
                                // saved, so these keys end up holding the account's own number.
                                NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.LOGIN_NUMBER_CHANGE, CommonUtil.testChangeLoginNumber(nubeNumber));
                                NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.BEFORE_LOGIN_NUMBER,nubeNumber);
                                NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER,nubeNumber);
                                NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.LOGIN_MOBILE,mobile);
                                NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.LOGIN_ACCESSTOKENID, accessToken);
                                NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.LOGIN_PASSWORD, newPasswordEt.getText().toString());
                                GetSelfInfo.getUserInfoDataThread();
                                LogUtil.d("登录成功");

                                // Finishing the earlier login and first reset screens through
                                // their static instance fields, and clearing those fields, removes
                                // them from the back stack, so back from the main screen does not
                                // lead into the reset flow again.
                                if(isSkip){
                                    if(LoginActivity.instance != null)
                                    {
                                        LoginActivity.instance.finish();
                                        LoginActivity.instance = null;
                                    }
                                    if(ResetPasswordActivity.instance != null)
                                    {
                                        ResetPasswordActivity.instance.finish();
                                        ResetPasswordActivity.instance = null;
                                    }
                                    Intent intent = new Intent(ResetPasswordTwoStepActivity.this, MainFragmentActivity.class);
                                    startActivity(intent);
                                    logD("startActivity MainFragmentActivity");
                                    // Stops the countdown before finishing so no tick is delivered
                                    // after the activity is gone.
                                    if (myHandler != null) {
                                        myHandler.removeMessages(UPDATE_SECONDS);
                                    }
                                    ResetPasswordTwoStepActivity.this.finish();
                                }
                            }
                        }
                        else if("-111".equals(json.optString("status")) ){
                            CommonUtil.showToast(R.string.login_faliure, ResetPasswordTwoStepActivity.this);
                            logD("Toast:此账户不能在手机上登录");
                        }
                        else
                        {
                            CommonUtil.showToast(json.optString("message"));
                            logD("Toast:"+json.optString("message"));
                        }

                    }
                }catch(Exception e){
                    logE("ResetPassword登录接口异常",e);
                }

            }
        });
        task.setListenerFaliureResult(new AsyncTasks.ListenerFaliureResult(){
            @Override
            public void getResluts(String msg, boolean alerted) {
                logD("onFaliure"+msg);
                if(!alerted){
                    CommonUtil.showToast("登录接口失败");
                    logD("Toast:登录接口失败");

                }

            }

        });
        task.exeuteTask();
    }

    /**
     * Created on the UI thread with the default constructor, so it runs on the main looper and may
     * touch views. It handles the countdown tick and the two confirm-button codes.
     */
    private Handler myHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case UPDATE_SECONDS:
                {
                    // Trace: seconds starts at 59. Each tick shows the current value, schedules
                    // the next tick 1000 ms later and then decrements, so the button shows 59 down
                    // to 1. The tick that finds 0 resets seconds to 59, makes the button clickable
                    // and shows the idle resend text. A value above 59 takes the same reset
                    // branch.
                    if (seconds < 1 || seconds > 59)
                    {
                        seconds = 59;
                        repeatGetCodebtn.setClickable(true);
                        formatCountSecounds(false);
                    }
                    else
                    {
                        repeatGetCodebtn.setClickable(false);
                        formatCountSecounds(true);
                        if (seconds > 0)
                        {
                            myHandler.sendEmptyMessageDelayed(UPDATE_SECONDS, 1000);
                            seconds--;
                        }
                    }
                }
                    break;
                case UN_EABLE_TITLE_RIGHT:
                    mDoneBtn.setEnabled(false);
                    break;
                case EABLE_TITLE_RIGHT:
                    mDoneBtn.setEnabled(true);
                    break;
            };

        }
    };

    /**
     * With isClicked true it shows the reacquire text with the current seconds in brackets, for
     * example "(59)", in one colour. With false it shows the plain reacquire_code text in another
     * colour.
     */
    private void formatCountSecounds(boolean isClicked)
    {
        if (isClicked)
        {
            repeatGetCodebtn.setText(Html.fromHtml("<font color=\"#a4aabb\">"
                    + getResources().getString(R.string.reacquire) + "(" + seconds + ")</font>"));
        }
        else
        {
            repeatGetCodebtn.setText(Html.fromHtml("<font color=\"#3abcc4\">"
                    + getResources().getString(R.string.reacquire_code) + "</font>"));
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_repeat_verfy_code://重新获取验证码
                // Hides the keyboard before requesting. No double-tap guard is needed here because
                // the countdown makes the button unclickable.
                CommonUtil.hideSoftInputFromWindow(this);
                repeatGetVerfyCode(mobileNumber);
                break;
            case R.id.btn_confirm:
                // Unlike the text watcher, these values are not trimmed: " 123456" enables the
                // button but fails the digit check below.
                String password = newPasswordEt.getText().toString();
                String verfyCode = verfyCodeEt.getText().toString();
                // The checks run in order and stop at the first failure, each with its own toast.
                // String.matches must match the whole string, so the code must be exactly six
                // digits: "123456" passes, while "12345" and "1234567" fail.
                if (TextUtils.isEmpty(verfyCode))
                {
                    CommonUtil.showToast(R.string.reset_password_please_verfy_code, this);
                    logD("Toast:请输入验证码");
                    return ;
                }
                if (!verfyCode.matches("^[0-9]{6}"))
                {
                    CommonUtil.showToast(R.string.verfy_code_error, this);
                    logD("Toast:验证码有误，请重新填写");
                    return ;
                }

                if (TextUtils.isEmpty(password))
                {
                    CommonUtil.showToast(R.string.password_can_not_be_empty, this);
                    logD("Toast:密码不能为空");
                    return ;
                }

                // A 5-character password gets the too-short toast. Anything of 6 or more
                // characters that is not 6 to 18 letters or digits, such as "abcdef!" or a
                // 19-character string, gets the illegal-character toast.
                if (password.length() < 6)
                {
                    CommonUtil.showToast(R.string.password_length_less_than_6, this);
                    logD("Toast:密码不能少于6位");
                    return ;
                }

                if (!password.matches("^[a-zA-Z0-9]{6,18}$"))
                {
                    CommonUtil.showToast(R.string.password_contains_illeage_char, this);
                    logD("Toast:密码含有非法字符");
                    return ;
                }


                // Ignores a rapid second tap so the reset request is not sent twice.
                if (CommonUtil.isFastDoubleClick())
                {
                    return;
                }
                CommonUtil.hideSoftInputFromWindow(this);

                resetPassword(password);
                break;
        }

    }


    /**
     * afterTextChanged sends a Handler message instead of setting mDoneBtn directly, so enabling
     * and disabling go through the same Handler path as the title bar's initial disable.
     */
    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            String verfyCode = verfyCodeEt.getText().toString().trim();
            String password = newPasswordEt.getText().toString().trim();
            // Whitespace-only input counts as empty, so confirm stays disabled until both fields
            // hold visible text.
            if (TextUtils.isEmpty(verfyCode)
                    ||TextUtils.isEmpty(password))
            {
                myHandler.sendEmptyMessage(UN_EABLE_TITLE_RIGHT);
            }
            else
            {
                myHandler.sendEmptyMessage(EABLE_TITLE_RIGHT);
            }

        }
    };


}
