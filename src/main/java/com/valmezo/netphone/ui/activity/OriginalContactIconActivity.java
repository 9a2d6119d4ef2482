/*
 * Shows one contact's avatar full screen and closes when the root layout is tapped. The image
 * comes from a URL extra, with a default picture chosen from the sex extra.
 */
package com.valmezo.netphone.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.qnbutel.R;

/**
 * 联系人头像大图，点击关闭
 */
public class OriginalContactIconActivity extends BaseActivity {
	public static final String CURRENT_HEAD_URL = "current_head_url";
	public static final String CURRENT_SEX = "current_sex";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, or Android throws, so it comes
		// first in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.original_contact_icon_layout);
		String headUrl = getIntent().getStringExtra(CURRENT_HEAD_URL);
		// This one default resource is shown when there is no URL, and it also serves as Glide's
		// placeholder and error image, so a failed load still shows a picture.
		int defaultResId = CommonUtil.getHeadIdBySex(getIntent().getStringExtra(CURRENT_SEX));
		ImageView iconView = (ImageView) findViewById(R.id.original_contact_icon);
		if (TextUtils.isEmpty(headUrl)) {
			iconView.setImageResource(defaultResId);
		} else {
			Glide.with(this).load(headUrl).placeholder(defaultResId).error(defaultResId).fitCenter()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iconView);
		}
		findViewById(R.id.original_contact_icon_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
