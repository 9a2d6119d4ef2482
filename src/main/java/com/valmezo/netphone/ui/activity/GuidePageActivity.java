/*
 * Pages through guide texts from a string array, one inflated TextView per page, and on the start
 * button records that the guide was shown and opens either the main screen or the login screen.
 */
package com.valmezo.netphone.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.qnbutel.R;

/**
 * 引导页：首次安装或升级后显示一次（KEY_FRIST_GUIDE 置为"1"），之后进入登录界面或主界面
 */
public class GuidePageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_page_activity);
		final String[] pages = getResources().getStringArray(R.array.guide_pages);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = (TextView) LayoutInflater.from(GuidePageActivity.this).inflate(
						R.layout.guide_page_item, container, false);
				page.setText(pages[position]);
				// The pager expects the page to be attached here; destroyItem removes the same
				// view.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		findViewById(R.id.guide_start_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goNext();
			}
		});
	}

	private void goNext() {
		DaoPreference daoPre = NetPhoneApplication.getPreference();
		daoPre.setKeyValue(DaoPreference.PrefType.KEY_FRIST_GUIDE, "1");
		// Counts as logged in only when access token, number and password are all non-empty; these
		// are keys LoginActivity writes on success, and any one empty leads to the login screen.
		boolean logined = !TextUtils.isEmpty(daoPre.getKeyValue(DaoPreference.PrefType.LOGIN_ACCESSTOKENID, ""))
				&& !TextUtils.isEmpty(daoPre.getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, ""))
				&& !TextUtils.isEmpty(daoPre.getKeyValue(DaoPreference.PrefType.LOGIN_PASSWORD, ""));
		logD("引导页结束，进入" + (logined ? "主界面" : "登录界面"));
		startActivity(new Intent(this, logined ? MainFragmentActivity.class : LoginActivity.class));
		// Finishing removes the guide from the back stack, so back from the next screen does not
		// return here.
		finish();
	}
}
