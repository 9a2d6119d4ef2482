/*
 * Category screen that reads a catalog id, a name and a public number from the intent. It builds
 * parallel tab name and id lists that always start with "全部" carrying the catalog's own id. Extra
 * tabs come first from a cached "getcatalogs" result, then from the network reply. When the reply
 * arrives, bindClassifyData removes the old fragments and sets up a fresh
 * PublicClassifyPlayAdapter with one PublicClassifyFregment per tab, bound to a second tab
 * indicator.
 */
package com.valmezo.netphone.ui.activity.publicno;

import a_vcard.android.text.TextUtils;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmezo.netphone.bean.PublicNOCacheBean;
import com.valmezo.netphone.component.TabPageIndicator;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.dao.PublicNOCacheDao;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.ui.activity.BaseFragmentActivity;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共号码 【分类查询】首页
 * 
 * 
 */
public class PublicClassifyPalyActivity extends BaseFragmentActivity {
	/**
	 * Intent extra keys that callers use to pass the catalog id, title and public number.
	 */
	public static final String PUBLIC_CALALOG_ID = "public_calalog_id";
	public static final String PUBLIC_CALALOG_NAME = "public_calalog_name";
	public static final String PUBLIC_NO_ID = "public_no_id";
	private ViewPager pager;
	private PublicClassifyPlayAdapter adapter;
	private TabPageIndicator indicator;
	private LinearLayout classifuLayout;
	private View line;
	private TextView emptyView;
	private TabPageIndicator indicatorSe;
	private RelativeLayout indicatorLayout;
	private TextView hideViw;
	/**
	 * Display width in pixels; compared with the tab strip's measured width to decide whether
	 * hideViw shows.
	 */
	private int screenLength;
	private EpgInterfaceManager epg;
	private PublicNOCacheDao mPublicNOCacheDao;
	private int calalogId;
	private String clalaogName;
	/**
	 * Parallel to clasifyIdList: index i holds the title of the tab whose id is at index i, and
	 * index 0 is always "全部".
	 */
	private List<String> clasifyNameList = new ArrayList<String>();
	private List<String> clasifyIdList = new ArrayList<String>();
	/**
	 * Defaults to 1 when the intent lacks PUBLIC_NO_ID; passed on to every tab fragment.
	 */
	public int publicNo = 1;
	/**
	 * Cached catalog entry; a non-null value turns off the network toast.
	 */
	private PublicNOCacheBean bean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.begin("");
		setContentView(R.layout.classify_paly_layout);
		mPublicNOCacheDao = new PublicNOCacheDao(this);
		// Defaults to 0 when the extra is missing; it becomes the id of the "全部" tab.
		calalogId = this.getIntent().getIntExtra(
				PublicClassifyPalyActivity.PUBLIC_CALALOG_ID, 0);
		clalaogName = getIntent().getStringExtra(
				PublicClassifyPalyActivity.PUBLIC_CALALOG_NAME);
		publicNo = this.getIntent().getIntExtra(
				PublicClassifyPalyActivity.PUBLIC_NO_ID, 1);
		WindowManager wm = this.getWindowManager();
		this.screenLength = wm.getDefaultDisplay().getWidth();
		initTitleBar();
		initView();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicatorfi);
		emptyView = (TextView) findViewById(R.id.empty_classi_tv);
		hideViw = (TextView) findViewById(R.id.empty_hide_btn);
		classifuLayout = (LinearLayout) findViewById(R.id.viewpager_layout);
		indicatorLayout = (RelativeLayout) findViewById(R.id.indicatorsecond_layout);
		line = findViewById(R.id.line);
		// This first adapter has empty lists, so it shows no pages until bindClassifyData replaces
		// it.
		adapter = new PublicClassifyPlayAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		// Order matters: "全部" goes first, cached categories are appended after it, and only then
		// is the network asked.
		clasifyNameList.add("全部");
		clasifyIdList.add(calalogId + "");
		queryLocalData();
		queryData();

	}

	private void initTitleBar() {
		getTitleBar().setTitle(clalaogName);
		getTitleBar().enableBack();
	}

	/**
	 * 请求公共号码分组
	 */
	public void queryData() {
		// 调用Epg接口
		epg = new EpgInterfaceManager(PublicClassifyPalyActivity.this,
				new EpgInterfaceManager.EpgInterfaceListener() {
					@Override
					public void onResult(String _interfaceName,
							boolean isSuccess, String result) {
						LogUtil.d("PublicClassifyPalyActivity _interfaceName "
								+ _interfaceName + " result: " + result
								+ " isSuccess" + isSuccess);
						if (isSuccess) {
							try {
								// The result field is a JSON array string. It is cached raw under
								// the getcatalogs URL and calalogId after the old entry for that
								// URL and params is deleted.
								JSONObject bodyObj = new JSONObject(result);
								String obyResult = bodyObj
										.optString("result");
								JSONArray array = new JSONArray(obyResult);
								PublicNOCacheBean cacheBean = new PublicNOCacheBean();
								cacheBean
										.setUrl(UrlConstant
												.getCommUrl(
														DaoPreference.PrefType.KEY_V_CHANNEL_URL,
														"getcatalogs"));
								cacheBean.setParams(calalogId + "");
								cacheBean.setResult(obyResult);
								mPublicNOCacheDao
										.deleteCacheById(cacheBean
												.getUrl(), cacheBean
												.getParams());
								mPublicNOCacheDao.insertCache(cacheBean);
								// The lists are rebuilt only for a non-empty array, so an empty
								// reply keeps the cached tabs.
								if (array != null && array.length() > 0) {
									clasifyNameList.clear();
									clasifyIdList.clear();
									clasifyNameList.add("全部");
									clasifyIdList.add(calalogId + "");
									for (int i = 0; i < array.length(); i++) {
										JSONObject rowObj = array
												.optJSONObject(i);
										clasifyIdList.add(rowObj
												.optString("id"));
										clasifyNameList.add(rowObj
												.optString("name"));
									}
								}

							} catch (JSONException e) {
								LogUtil.e("解析数据出错", e);
							}
						}
						// Runs for failures too, so the cached tabs still get bound when the
						// request fails.
						bindClassifyData();
					}
				});
		// The wait dialog always shows; bindClassifyData hides it again.
		epg.setShowWaitDailog(true, "正在加载数据");
		epg.setShowToast(bean == null);
		epg.getCatalogs(calalogId + "");
		epg.run();
	}

	/**
	 * 查询本地缓存数据
	 */
	public void queryLocalData() {
		bean = mPublicNOCacheDao.queryCache(UrlConstant.getCommUrl(
				DaoPreference.PrefType.KEY_V_CHANNEL_URL, "getcatalogs"), calalogId + "");
		if (null != bean && !TextUtils.isEmpty(bean.getResult())) {
			LogUtil.d("PublicClassifyPalyActivity queryLocalData " + bean.getResult());
			try {
				// The cached string is the bare array, unlike the content cache, which wraps its
				// rows.
				JSONArray array = new JSONArray(bean.getResult());
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject rowObj = array.optJSONObject(i);
						clasifyIdList.add(rowObj.optString("id"));
						clasifyNameList.add(rowObj.optString("name"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void bindClassifyData() {
		LogUtil.d("clasifyNameList: " + clasifyNameList.size() + " clasifyIdList: " + clasifyIdList.size());
		epg.setShowWaitDailog(false, "正在加载数据");
		if (clasifyNameList.size() >= 1) {
			if (adapter != null) {
				// Drops the fragments made by the old adapter so the new one builds fresh
				// fragments for the new ids.
				adapter.clearFragmentsByTags();
				indicator.setVisibility(View.GONE);
				// With only "全部" there is one page, so the divider and the second tab strip are
				// hidden.
				if (clasifyNameList.size() == 1) {
					line.setVisibility(View.GONE);
					indicatorLayout.setVisibility(View.GONE);

				} else {
					line.setVisibility(View.VISIBLE);
					indicatorLayout.setVisibility(View.VISIBLE);
				}
				indicatorSe = (TabPageIndicator) findViewById(R.id.indicatorsecond);
			}

			adapter = new PublicClassifyPlayAdapter(getSupportFragmentManager());
			adapter.setData(clasifyNameList, clasifyIdList, publicNo);
			pager.setAdapter(adapter);
			// Keeps at most 4 pages alive on each side: with 7 tabs the limit is 4, with 3 tabs it
			// is 3.
			if (clasifyNameList.size() > 4) {
				pager.setOffscreenPageLimit(4);
			} else {
				pager.setOffscreenPageLimit(clasifyNameList.size());
			}
			indicatorSe.setViewPager(pager);
			// Posted so the tab strip is measured before its width is compared with the screen
			// width.
			indicatorSe.post(new Runnable() {
				@Override
				public void run() {
					if (indicatorSe.getLayoutParam().getMeasuredWidth() > screenLength) {
						hideViw.setVisibility(View.VISIBLE);
					} else {
						hideViw.setVisibility(View.GONE);
					}
				}
			});
		} else {
			emptyView.setVisibility(View.VISIBLE);
			classifuLayout.setVisibility(View.GONE);
		}

	}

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
