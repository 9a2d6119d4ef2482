/*
 * Signs the user in: the button sends account and password to the login service through
 * AsyncTasks, and a reply with status "0" has its user fields stored in preferences, starts the
 * self-info fetch and replaces this screen with the main screen. Other statuses, unparsable
 * replies and request failures end in a toast and leave the screen open.
 */
package com.valmezo.netphone.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valmezo.biz.work.GetSelfInfo;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.asyncTask.AsyncTasks;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.qnbutel.R;

import org.json.JSONObject;

/**
 * 登录界面：帐号（手机号或视讯号）和密码，经统一认证的 authorize 接口登录后进入主界面
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Static handle to the live login screen, set in onCreate and cleared in onDestroy.
	 */
	public static LoginActivity instance = null;

	private EditText accountEt;
	private EditText passwordEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSubClassName(SUBCLASS_LOGINACTIVITY_NAME);
		instance = this;
		setContentView(R.layout.login_activity);
		getTitleBar().setTitle(getString(R.string.login_title));
		accountEt = (EditText) findViewById(R.id.login_account_et);
		passwordEt = (EditText) findViewById(R.id.login_password_et);
		// Prefills the account with the number saved by the last successful login.
		accountEt.setText(NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.BEFORE_LOGIN_NUMBER, ""));
		findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated quick taps are dropped so one press sends one request.
				if (CommonUtil.isFastDoubleClick()) {
					return;
				}
				login();
			}
		});
		findViewById(R.id.login_forget_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ResetPasswordActivity.class));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears only while it still points at this screen, so destroying an older instance does
		// not wipe a newer one.
		if (instance == this) {
			instance = null;
		}
	}

	private void login() {
		final String account = accountEt.getText().toString().trim();
		// The account is trimmed but the password is used exactly as typed, spaces included.
		final String password = passwordEt.getText().toString();
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			CommonUtil.showToast(R.string.login_account_empty, this);
			return;
		}
		logD("登录 account:" + account);
		AsyncTasks task = new AsyncTasks(UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_LOGIN_SERVICE_URL),
				GetInterfaceParams.getLoginUrl(account, password), getString(R.string.login_wait_content), this, true,
				true);
		task.setListenerResult(new AsyncTasks.ListenerResult() {
			@Override
			public void getResluts(String reslut) {
				try {
					JSONObject json = new JSONObject(reslut);
					String status = json.optString("status");
					// Status "0" is success, "-111" gets its own toast, and any other status shows
					// the server's message, or the generic fail text when that message is empty. A
					// reply that is not JSON or lacks a user object throws into the catch below.
					if ("0".equals(status)) {
						onLoginSuccess(json.getJSONObject("user"), password);
					} else if ("-111".equals(status)) {
						logD("登录失败，该帐号已经跟终端设备绑定");
						CommonUtil.showToast(R.string.login_faliure, LoginActivity.this);
					} else {
						logD("登录失败:" + json.optString("message"));
						CommonUtil.showToast(TextUtils.isEmpty(json.optString("message"))
								? getString(R.string.login_fail) : json.optString("message"));
					}
				} catch (Exception e) {
					logE("登录接口返回异常", e);
					CommonUtil.showToast(getString(R.string.login_fail));
				}
			}
		});
		task.setListenerFaliureResult(new AsyncTasks.ListenerFaliureResult() {
			@Override
			public void getResluts(String msg, boolean alerted) {
				logD("登录接口失败:" + msg);
				// The no-network toast shows only when alerted is false.
				if (!alerted) {
					CommonUtil.showToast(getString(R.string.forbidden_login_by_no_internet));
				}
			}
		});
		task.exeuteTask();
	}

	private void onLoginSuccess(JSONObject user, String password) {
		String nubeNumber = user.optString("nubeNumber");
		DaoPreference daoPre = NetPhoneApplication.getPreference();
		// Written first, while the stored number keys still hold the previous login's values.
		daoPre.setKeyValue(DaoPreference.PrefType.LOGIN_NUMBER_CHANGE, CommonUtil.testChangeLoginNumber(nubeNumber));
		daoPre.setKeyValue(DaoPreference.PrefType.BEFORE_LOGIN_NUMBER, nubeNumber);
		daoPre.setKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, nubeNumber);
		daoPre.setKeyValue(DaoPreference.PrefType.LOGIN_MOBILE, user.optString("mobile"));
		daoPre.setKeyValue(DaoPreference.PrefType.LOGIN_USER_UUID, user.optString("uid"));
		daoPre.setKeyValue(DaoPreference.PrefType.USER_NICKNAME, user.optString("nickName"));
		// The password is stored as typed; together with the token and number it makes
		// GuidePageActivity treat the user as logged in on a later start.
		daoPre.setKeyValue(DaoPreference.PrefType.LOGIN_PASSWORD, password);
		daoPre.setKeyValue(DaoPreference.PrefType.LOGIN_ACCESSTOKENID, user.optString("accessToken"));
		GetSelfInfo.getUserInfoDataThread();
		logD("登录成功，进入主界面");
		startActivity(new Intent(this, MainFragmentActivity.class));
		// Finishing keeps back from the main screen from returning to login.
		finish();
	}
}
