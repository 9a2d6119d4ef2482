/*
 * Collection list titled "我的收藏" whose right button opens GalnefenAddCollectionActivity; it asks
 * CollectionManager to sync on every resume.
 */
package com.valmezo.netphone.ui.activity.collection;

import android.content.Intent;
import android.view.View;

/**
 * 我的收藏（“我”页面进入）：打开时与收藏服务同步，可添加本地文件
 */
public class MyCollectionActivity extends CollectionListBaseActivity {

	@Override
	protected void initTitlebar() {
		getTitleBar().setTitle("我的收藏");
		getTitleBar().enableBack();
		getTitleBar().enableRightBtn("添加", 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyCollectionActivity.this, GalnefenAddCollectionActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, including on return from the add screen.
		CollectionManager.getInstance().startUpDateWork();
	}
}
