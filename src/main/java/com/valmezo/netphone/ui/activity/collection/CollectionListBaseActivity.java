/*
 * Abstract list screen for collections. onCreate lets the subclass set the title, binds the
 * adapter and registers an observer on the collection URI, so every change to that data reruns
 * refreshData. refreshData queries CollectionManager and passes the result through the subclass's
 * filterData. The class answers the adapter's tap and long-press callbacks and the download
 * manager's progress callbacks. The download manager is fetched on the first file tap and detached
 * in onDestroy.
 */
package com.valmezo.netphone.ui.activity.collection;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.netphone.bean.CollectionBean;
import com.valmezo.netphone.bean.GalnefenFileInfo;
import com.valmezo.netphone.component.CommonDialog;
import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.ui.activity.BaseActivity;
import com.valmezo.netphone.ui.activity.collection.download.GalnefenDownLoadManager;
import com.valmezo.qnbutel.R;

import java.util.List;

/**
 * 收藏列表界面：本地库中的收藏（随库变化刷新），空列表提示，搜索入口；点击打开链接、播放语音、下载文件，长按删除
 */
public abstract class CollectionListBaseActivity extends BaseActivity implements View.OnClickListener,
		CollectionListAdapter.CollectionDataListCallBack, GalnefenDownLoadManager.OnDownLoadListener {

	protected View noDataLayout;
	protected View dataListLayout;
	protected CollectionListAdapter mAdapter;
	private TextView downloadTxt;
	private GalnefenDownLoadManager mDownLoadManager = null;

	/**
	 * The Handler is created on the thread that builds the activity, so onChange, and the adapter
	 * update it triggers, run on that thread.
	 */
	private ContentObserver mObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			refreshData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_list_layout);
		initTitlebar();
		noDataLayout = findViewById(R.id.collection_no_data_layout);
		dataListLayout = findViewById(R.id.collection_data_layout);
		downloadTxt = (TextView) findViewById(R.id.collection_download_txt);
		findViewById(R.id.query_collection_record_rl).setOnClickListener(this);
		mAdapter = new CollectionListAdapter(this, this);
		((ListView) findViewById(R.id.collection_listview)).setAdapter(mAdapter);
		// The true flag also matches changes to URIs below the collection URI; the observer is
		// registered before the first load.
		getContentResolver().registerContentObserver(ProviderConstant.NETPHONE_COLLECTION_URI, true, mObserver);
		// First load; the query runs on the main thread.
		refreshData();
	}

	/**
	 * Runs after setContentView, so subclasses can find their title views.
	 */
	protected abstract void initTitlebar();

	/**
	 * 列表显示的收藏，子类可筛选
	 */
	protected List<CollectionBean> filterData(List<CollectionBean> list) {
		return list;
	}

	protected void refreshData() {
		// filterData receives the full list, which the adapter then shows.
		mAdapter.setData(filterData(CollectionManager.getInstance().queryCollections(this)));
	}

	@Override
	protected void onDestroy() {
		// Removing the listener stops the application-wide download manager from calling back into
		// this destroyed activity.
		getContentResolver().unregisterContentObserver(mObserver);
		if (mDownLoadManager != null) {
			mDownLoadManager.removeOnDownLoadProgressListener(this);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.query_collection_record_rl) {
			CollectionManager.getInstance().goToQueryCollectionActivity(this, false);
		}
	}

	@Override
	public void onShortClick(CollectionBean bean) {
		// Types 2, 3 and 21 download their file, and 21 is the type CollectionManager gives local
		// file collections. Type 7 plays audio, and other types do nothing on a tap.
		switch (bean.getType()) {
		case 2:
		case 3:
		case 21:
			downloadFile(bean);
			break;
		case 7:
			CollectionManager.getInstance().playAudio(bean, mAdapter);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLongClick(final CollectionBean bean) {
		CommonDialog dialog = new CommonDialog(this, getLocalClassName(), 416);
		dialog.setMessage("确定删除该收藏？");
		dialog.setCancleButton(null, R.string.cancel_message);
		dialog.setPositiveButton(new CommonDialog.BtnClickedListener() {
			@Override
			public void onBtnClicked() {
				// Deletion runs in the background; the list updates when the resulting provider
				// notification reaches the observer.
				CollectionManager.getInstance().deleteCollection(bean.getId());
			}
		}, R.string.confirm_message);
		dialog.showDialog();
	}

	@Override
	public void onShortClickUrl(String url, CollectionBean bean) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.startsWith("www.") ? "http://" + url : url)));
		} catch (ActivityNotFoundException e) {
			logE("无法打开链接:" + url, e);
		}
	}

	@Override
	public void onLongClickUrl(String url, CollectionBean bean) {
		onLongClick(bean);
	}

	@Override
	public void onAudioClick(CollectionBean bean, View icon) {
		CollectionManager.getInstance().playAudio(bean, mAdapter);
	}

	@Override
	public void onDataSizeChanged(int total) {
		// Any total of 0 or less shows the empty layout and hides the list.
		noDataLayout.setVisibility(total <= 0 ? View.VISIBLE : View.GONE);
		dataListLayout.setVisibility(total <= 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * 下载收藏的（第一个）文件；已下载过的直接回调成功
	 */
	private void downloadFile(CollectionBean bean) {
		String url = GalnefenFileInfo.parseJsonStr(bean.getBody(), true).getRemoteUrl();
		// An empty remote URL means there is nothing to download.
		if (url.length() == 0) {
			return;
		}
		// Fetched and registered once; later taps reuse the same manager and listener.
		if (mDownLoadManager == null) {
			mDownLoadManager = GalnefenDownLoadManager.getInstance(getApplicationContext());
			mDownLoadManager.addOnDownLoadProgressListener(this);
		}
		mDownLoadManager.startDownLoad(url);
	}

	@Override
	public void onProgress(String requestUri, int progress) {
		// Progress for any request URI updates the single status line.
		downloadTxt.setVisibility(View.VISIBLE);
		downloadTxt.setText("正在下载 " + progress + "%");
	}

	@Override
	public void onSuccess(String requestUri, String filePath) {
		downloadTxt.setVisibility(View.GONE);
		Toast.makeText(this, "文件已下载：" + filePath, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailure(String requestUri) {
		downloadTxt.setVisibility(View.GONE);
		Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
	}
}
