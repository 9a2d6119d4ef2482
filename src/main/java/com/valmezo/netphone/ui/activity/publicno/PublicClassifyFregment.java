/*
 * Shows one category's contents as a paged grid, keyed by parentid and publicNo. Those two values
 * come from setArgs or from saved state. It first fills the grid from a cached "getcontents"
 * response, then requests pages of 30 rows through EpgInterfaceManager whenever the grid asks for
 * a page. Each reply is parsed into PublicNoContent items that pile up in hisContentList and go
 * back to the grid with the total count. A first-page reply also replaces the cached entry, so the
 * next visit starts from the newest data.
 */
package com.valmezo.netphone.ui.activity.publicno;

import a_vcard.android.text.TextUtils;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.valmezo.netphone.bean.PublicNOCacheBean;
import com.valmezo.netphone.bean.PublicNoContent;
import com.valmezo.netphone.component.pulltorefresh.RequestDataAsyncTask;
import com.valmezo.netphone.component.pulltorefresh.TotiPotentGridView;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.dao.PublicNOCacheDao;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.ui.activity.BaseFragment;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共号码 分类查询
 * 
 * 
 */
public class PublicClassifyFregment extends BaseFragment implements
		TotiPotentGridView.ICommViewListener,
		TotiPotentGridView.IShowNoDataViewListener {
	private PublicNoGridViewAdapter indexAdapter;
	private GridView gridView = null;

	/**
	 * Item total from the server, or from the cache until the server answers; passed to updateView
	 * with every reply.
	 */
	public int totalCount = 0;
	/**
	 * Holds the items of all pages loaded so far; page 1 clears it, so later pages append to a
	 * fresh list.
	 */
	private final List<Object> hisContentList = new ArrayList<Object>();
	private TotiPotentGridView loadDataView = null;
	private String parentid;
	private PublicNOCacheDao publicNoCacheDao = null;
	/**
	 * Row id of the cache entry read in initLocalData; 0 means none was found, so nothing is
	 * deleted before the first-page insert.
	 */
	private int id = 0;
	/**
	 * Cache entry found at start; while it is non-null, network requests run without a toast or
	 * wait dialog.
	 */
	private PublicNOCacheBean publicNOCachebean = null;
	private View notDataView = null;
	private View contentView = null;
	private int publicNo;

	/**
	 * Needed for re-creation by the platform; the arguments then come back through onCreate from
	 * the saved state.
	 */
	public PublicClassifyFregment() {

	}

	/**
	 * Call this before the fragment is attached. Both values are kept in fields and written to
	 * the saved state.
	 */
	public void setArgs(int pubno, String id) {
		this.parentid = id;
		this.publicNo = pubno;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.d("onSaveInstanceState");
		// These keys must match the ones read in onCreate.
		outState.putString("parentid", parentid);
		outState.putInt("publicNo", publicNo);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only when the key is present, so values given through setArgs stay when the
		// bundle lacks them.
		if (savedInstanceState != null && savedInstanceState.containsKey("parentid")) {
			parentid = savedInstanceState.getString("parentid");
			publicNo = savedInstanceState.getInt("publicNo");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			LogUtil.d("onCreateView savedInstanceState != null");
		}
		// Kept in a field because onActivityCreated looks up the grid and the no-data view inside
		// it.
		contentView = inflater.inflate(R.layout.classify_item_layout,
				container, false);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadDataView = (TotiPotentGridView) contentView
				.findViewById(R.id.classify_gridview);
		notDataView = contentView.findViewById(R.id.no_data_view);
		// The no-data view starts hidden and is shown only once initLocalData finds no usable
		// cache.
		TextView noDataTxt = (TextView) notDataView
				.findViewById(R.id.tvNotDataTxt);
		noDataTxt.setText(getResources().getString(
				R.string.public_classify_no_data));
		notDataView.setVisibility(View.GONE);

		loadDataView.setIShowNoDataViewListener(this);
		loadDataView.setPullToreshareEnable(false);
		loadDataView.setNoDataShowLayout(true);
		loadDataView.setNodateMsg(getResources().getString(
				R.string.public_classify_no_data));
		loadDataView.setCommViewListener(this);
		gridView = loadDataView.getGridView();
		gridView.setVerticalScrollBarEnabled(false);

		// The adapter must exist before initLocalData, which may hand it the cached items at once.
		indexAdapter = new PublicNoGridViewAdapter(getActivity(), publicNo);
		gridView.setAdapter(indexAdapter);
		// 初始化本地数据
		initLocalData();
		// 请求后台
		loadDataView.initData(getActivity(), "all_content_public");	
	}

	/**
	 * Maps the page number to a row offset: page 3 asks for rows from (3-1)*30 = 60, 30 rows. The
	 * callback parses the reply and always ends by calling updateView, success or not.
	 */
	@Override
	public void doInBackGround(final int currentPage,
			final RequestDataAsyncTask.RequestWebDataHelpr requestWebDataHepr) {

		EpgInterfaceManager epg = new EpgInterfaceManager(getActivity(),
				new EpgInterfaceManager.EpgInterfaceListener() {
					@Override
					public void onResult(String _interfaceName,
							boolean isSuccess, String result) {
						LogUtil.d("PublicClassifyFregment _interfaceName "
								+ _interfaceName + " result: " + result
								+ " isSuccess" + isSuccess);
						if (isSuccess) {
							hideNoDataView();		
							try {
								JSONObject bodyObj = new JSONObject(result);
								if (bodyObj != null) {
									String pagingrows = bodyObj
											.optString("pagingrows");
									// pagingrows is itself a JSON object held as a string, with
									// totalcount and rows inside.
									JSONObject obj1 = new JSONObject(pagingrows);
									totalCount = Integer.parseInt(obj1
											.optString("totalcount"));
									String rows = obj1.optString("rows");
									JSONArray array = new JSONArray(rows);
									// On page 1 the raw pagingrows string is cached under the
									// getcontents URL and parentid; initLocalData later reads that
									// same shape back.
									if (1 == currentPage) {
										PublicNOCacheBean cacheBean = new PublicNOCacheBean();
										cacheBean
												.setUrl(UrlConstant
														.getCommUrl(
																DaoPreference.PrefType.KEY_V_CHANNEL_URL,
																"getcontents"));
										cacheBean.setParams(parentid + "");
										cacheBean.setResult(pagingrows);
										// The old row is deleted only when initLocalData found
										// one, so each parentid keeps a single cached entry.
										if (id > 0) {
											publicNoCacheDao
													.deleteCacheById(id);
										}
										publicNoCacheDao.insertCache(cacheBean);
										// Cleared before page 1 rows are added, so a reload does
										// not repeat items.
										hisContentList.clear();
									}
									// Each row gives id, imageurl, name and haslivemedia; missing
									// fields become 0, empty text or false.
									if (array != null && array.length() > 0) {

										for (int i = 0; i < array.length(); i++) {
											PublicNoContent pNoContent = new PublicNoContent();
											pNoContent.setId(array.optJSONObject(
													i).optInt("id"));
											pNoContent
													.setImageUrl(array
															.optJSONObject(i)
															.optString(
																	"imageurl"));
											pNoContent
													.setName(array
															.optJSONObject(i)
															.optString("name"));
											pNoContent
													.setHasLiveMedia(array
															.optJSONObject(i)
															.optBoolean(
																	"haslivemedia"));
											hisContentList.add(pNoContent);
										}
									}
								}

							} catch (JSONException e) {
								LogUtil.e("解析数据出错", e);
							}

						} else {
							LogUtil.d("查询分类内容失败");
						}
						Log.d("ClassifyFregment", "ClassifyFregment:onResult----"
								+ hisContentList.size()
								+ String.valueOf(hisContentList));
						// On failure this passes whatever the list already held, so earlier pages
						// stay on screen.
						requestWebDataHepr.updateView(isSuccess,
								hisContentList, totalCount);
					}
				});
		LogUtil.d("PublicClassifyFregment currentpage " + currentPage + " hisContentList size: "
				+ hisContentList.size() + hisContentList);

		epg.getContents(parentid, (currentPage - 1) * 30, 30);
		// Toast and wait dialog are set after getContents and before run, and only when no cache
		// was found.
		epg.setShowToast(publicNOCachebean == null);
		epg.setShowWaitDailog(publicNOCachebean == null, "正在加载数据");
		epg.run();
	}

	/**
	 * An empty list hides the grid; the adapter keeps its previous data in that case.
	 */
	@Override
	public void callBackListData(List<Object> list) {
		LogUtil.d("PublicClassifyFregment callBackListData  list size: " + list.size() + list);
		if (list == null || list.size() == 0) {
			loadDataView.setVisibility(View.GONE);
		} else {
			loadDataView.setVisibility(View.VISIBLE);
			indexAdapter.setData(list);
		}



	}

	@Override
	public void onHeadRefresh() {
		indexAdapter.clear();

	}

	/**
	 * Looks up the cache by the same URL and parentid that doInBackGround uses to store it. Cached
	 * rows go into a local list, not hisContentList, so the first server page still starts from a
	 * clear list.
	 */
	public void initLocalData() {
		final List<Object> contentList = new ArrayList<Object>();
		publicNoCacheDao = new PublicNOCacheDao(getActivity());
		// 本地数据
		publicNOCachebean = publicNoCacheDao.queryCache(
				UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_V_CHANNEL_URL,
						"getcontents"), parentid + "");
		if (publicNOCachebean != null
				&& !TextUtils.isEmpty(publicNOCachebean.getResult())) {
			LogUtil.d("ClassifyFregment initLocalData:----"
					+ publicNOCachebean.getResult()
					+ publicNOCachebean.getParams());

			LogUtil.d("bean.result=" + publicNOCachebean.getResult());
			// Saved so the first network page can delete this row before inserting its own.
			id = publicNOCachebean.getId();
			try {
				JSONObject bodyObj = new JSONObject(
						publicNOCachebean.getResult());
				// The cached string is the pagingrows object, so totalcount sits at its top level.
				totalCount = Integer.parseInt(bodyObj.optString("totalcount"));
				String rows = bodyObj.optString("rows");
				JSONArray array = new JSONArray(rows);
				if (array != null && array.length() > 0) {

					for (int i = 0; i < array.length(); i++) {
						PublicNoContent pNoContent = new PublicNoContent();
						pNoContent.setId(array.optJSONObject(i).optInt("id"));
						pNoContent.setImageUrl(array.optJSONObject(i)
								.optString("imageurl"));
						pNoContent.setName(array.optJSONObject(i).optString(
								"name"));
						pNoContent.setHasLiveMedia(array.optJSONObject(i)
								.optBoolean("haslivemedia"));
						contentList.add(pNoContent);
					}
				}

			} catch (JSONException e) {
				LogUtil.e("解析数据出错", e);
			}

			// A JSON error also lands here with an empty list, so broken cache shows the no-data
			// view.
			if (contentList.size() == 0) {
				loadDataView.setVisibility(View.GONE);
				showNoDataView();
			} else {
				loadDataView.setVisibility(View.VISIBLE);
				hideNoDataView();
				indexAdapter.setData(contentList);
			}
		} else {
			LogUtil.d("本地无缓存数据");
			showNoDataView();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		logBegin();
	}

	@Override
	public void onResume() {
		super.onResume();
		logBegin();
	}

	/**
	 * Shows the no-data view and hides the grid; hideNoDataView below does the reverse.
	 */
	@Override
	public void showNoDataView() {
		notDataView.setVisibility(View.VISIBLE);
		loadDataView.setVisibility(View.GONE);
	}

	public void hideNoDataView() {
		notDataView.setVisibility(View.GONE);
		loadDataView.setVisibility(View.VISIBLE);
	}

}
