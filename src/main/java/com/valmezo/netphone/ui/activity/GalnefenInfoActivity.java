/*
 * Displays the signed-in user's profile read from stored preferences: nickname, sex, number,
 * mobile and head image.
 */
package com.valmezo.netphone.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.qnbutel.R;

/**
 * 个人信息：头像、昵称、性别、视讯号和手机号
 */
public class GalnefenInfoActivity extends BaseActivity {

	/** 启动模式，0为查看本人信息 */
	public static final String KEY_START_MODE = "GalnefenInfoActivity.start.mode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galnefen_info_activity);
		getTitleBar().setTitle(getString(R.string.info_title));
		getTitleBar().enableBack();
		// The start mode, 0 when absent, is only logged; it does not change what this screen
		// shows.
		logD("start mode:" + getIntent().getIntExtra(KEY_START_MODE, 0));
	}

	@Override
	protected void onResume() {
		// Fields are read on every resume, so values changed while this screen was hidden appear
		// when it returns.
		super.onResume();
		DaoPreference daoPre = NetPhoneApplication.getPreference();
		String sex = daoPre.getKeyValue(DaoPreference.PrefType.USER_SEX, "");
		// An empty nickname shows the default name string; sex shows woman for "2" or the
		// localized woman string and man for anything else, empty included.
		String nickname = daoPre.getKeyValue(DaoPreference.PrefType.USER_NICKNAME, "");
		((TextView) findViewById(R.id.info_nickname)).setText(
				TextUtils.isEmpty(nickname) ? getString(R.string.setting_name_default) : nickname);
		((TextView) findViewById(R.id.info_sex)).setText(
				"2".equals(sex) || getString(R.string.woman).equals(sex) ? R.string.woman : R.string.man);
		((TextView) findViewById(R.id.info_number)).setText(
				daoPre.getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, ""));
		((TextView) findViewById(R.id.info_mobile)).setText(daoPre.getKeyValue(DaoPreference.PrefType.LOGIN_MOBILE, ""));
		// The sex-based default head serves both as placeholder while loading and as the image
		// when the load fails.
		int head = CommonUtil.getHeadIdBySex(sex);
		Glide.with(this).load(daoPre.getKeyValue(DaoPreference.PrefType.USER_HEAD_ICON_URL, "")).placeholder(head)
				.error(head).into((ImageView) findViewById(R.id.info_head));
	}
}
