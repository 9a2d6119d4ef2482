/*
 * First step of password reset: the user types an account, and the next button becomes enabled
 * once the trimmed text is non-blank. A tap on it sends a verification-code request through
 * AsyncTasks. On status "0" the activity opens the second step with the account, while other
 * status codes show matching toasts. The static instance points at the newest created screen;
 * onDestroy clears it only while it still refers to this object.
 */
package com.valmezo.netphone.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valmezo.netphone.asyncTask.AsyncTasks;
import com.valmezo.netphone.component.TitleBar;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;

import org.json.JSONObject;

/**
 *重置密码第一步：输入帐号，获取验证码
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener
{

    /* 重置成功自动登录后由第二步关闭*/
    public static ResetPasswordActivity instance = null;

    /* 帐号输入框*/
    private EditText accountEt;

    /* 获取验证码*/
    private Button mNextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        logBegin();
        // Set before the layout is built; a newer instance overwrites it.
        instance = this;
        setContentView(R.layout.resetpassword_first_step_activity);
        initTopTitle();
        initWidget();
        logEnd();
    }

    /**
     * 初始化顶部导航栏
     */
    private void initTopTitle() {
        TitleBar titleBar = getTitleBar();
        titleBar.setTitle("找回密码");
        titleBar.enableBack();
    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        accountEt = (EditText)findViewById(R.id.et_account);
        mNextBtn = (Button)findViewById(R.id.btn_next);
        mNextBtn.setOnClickListener(this);
        // Starts disabled because the field starts empty; the watcher below turns it on.
        mNextBtn.setEnabled(false);
        accountEt.addTextChangedListener(new TextWatcher()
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
                // Trimming means an account of only spaces keeps the button disabled.
                mNextBtn.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_next:
                String account = accountEt.getText().toString().trim();
                if (TextUtils.isEmpty(account))
                {
                    CommonUtil.showToast(R.string.reset_password_account_empty, this);
                    logD("Toast:请输入帐号");
                    return ;
                }
                // This check runs after the empty test, so an empty account always gets its toast.
                if (CommonUtil.isFastDoubleClick())
                {
                    return;
                }
                // Hides the keyboard before the request starts.
                CommonUtil.hideSoftInputFromWindow(this);
                getVerfyCode(account);
                break;
        }
    }

    private void getVerfyCode(final String account)
    {
        logD("获取验证码");
        // The request URL is the passport address that SaveResult stores under
        // KEY_BAIKU_PASSPORT_URL; the string argument is the progress text shown for the request.
        AsyncTasks task = new AsyncTasks(UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_BAIKU_PASSPORT_URL),
                GetInterfaceParams.getVerifyCodeParams(account), getResources().getString(
                        R.string.get_verfy_code_content), this, true, true);
        task.setListenerResult(new AsyncTasks.ListenerResult() {
            @Override
            public void getResluts(String reslut) {
                LogUtil.d("onSuccess" + reslut);
                try
                {
                    JSONObject json = new JSONObject(reslut);
                    // optString gives "" for a missing status, which falls through to the last
                    // branch and shows the server's message, possibly empty.
                    String status = json.optString("status");
                    // "0" means the SMS was sent, and the screen moves to step two, carrying the
                    // account in the intent.
                    if ("0".equals(status))
                    {
                        CommonUtil.showToast(R.string.sms_has_been_sended, ResetPasswordActivity.this);
                        logD("Toast:系统已下发短信，请注意查收");
                        Intent intent = new Intent(ResetPasswordActivity.this, ResetPasswordTwoStepActivity.class);
                        intent.putExtra(ResetPasswordTwoStepActivity.KEY_RESET_PASSWORD, account);
                        startActivity(intent);
                    }
                    else if ("-408".equals(status))
                    {
                        CommonUtil.showToast(getString(R.string.register_second_send_msg_fail));
                        logD("Toast:发送短信失败，请稍候重试");
                    }
                    else if ("-452".equals(status))
                    {
                        CommonUtil.showToast(getString(R.string.register_send_sms_frequently));
                        logD("Toast:操作频繁，请稍后再试");
                    }
                    else
                    {
                        CommonUtil.showToast(json.optString("message"));
                        logD("Toast:" + json.optString("message"));
                    }
                }
                catch (Exception e)
                {
                    logE("下发验证码接口异常", e);
                    CommonUtil.showToast(getString(R.string.reset_password_authentication_code_interface_exception));
                }
            }
        });
        task.setListenerFaliureResult(new AsyncTasks.ListenerFaliureResult() {
            @Override
            public void getResluts(String msg, boolean alerted) {
                logD("onFaliure" + msg);
                // The toast is shown only when alerted is false.
                if (!alerted) {
                    CommonUtil.showToast(getString(R.string.reset_password_authentication_code_interface_exception));
                    logD("Toast:下发验证码接口失败");
                }
            }
        });
        task.exeuteTask();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The identity check keeps an older instance being destroyed from clearing a newer one's
        // reference.
        if (instance == this)
        {
            instance = null;
        }
    }
}
