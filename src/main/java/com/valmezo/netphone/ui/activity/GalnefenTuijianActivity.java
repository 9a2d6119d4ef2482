/*
 * Shows a recommend screen whose button shares a fixed text through the system share sheet.
 */
package com.valmezo.netphone.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valmezo.qnbutel.R;

/**
 * 推荐与评价：把本软件推荐给朋友
 */
public class GalnefenTuijianActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galnefen_tuijian_activity);
		getTitleBar().setTitle(getString(R.string.setting_tuijian));
		getTitleBar().enableBack();
		findViewById(R.id.tuijian_share_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A plain-text ACTION_SEND wrapped in a chooser lets the user pick any app that
				// accepts shared text.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.tuijian_content));
				startActivity(Intent.createChooser(intent, getString(R.string.tuijian_share)));
			}
		});
	}
}
