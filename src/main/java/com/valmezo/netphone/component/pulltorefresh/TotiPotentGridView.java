/*
 * A vertical layout holding a GridView, a no-data message and a loading footer. It fetches data
 * page by page through ICommViewListener. loadPage sets isLoading and starts a
 * RequestDataAsyncTask. onPageLoaded clears the flag, records the page, the total and the list
 * size, and hands the list to callBackListData. The isLoading flag keeps at most one request
 * running at a time.
 */
package com.valmezo.netphone.component.pulltorefresh;

import java.util.List;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmezo.netphone.utils.AndroidUtil;
import com.valmezo.netphone.utils.LogUtil;

/**
 * 分页加载的网格：initData 请求第1页，滚动到底部且未取完（已取条数 &lt; 总条数）时请求下一页；
 * 第1页无数据时显示无数据提示；允许下拉刷新时，在顶部下拉后松开重新请求第1页
 */
public class TotiPotentGridView extends LinearLayout implements AbsListView.OnScrollListener {

	/** 数据请求与结果回调 */
	public interface ICommViewListener {
		/** 请求第page页（从1开始），取得结果后调用 helper.updateView */
		void doInBackGround(int page, RequestDataAsyncTask.RequestWebDataHelpr helper);

		/** 加载成功后的全部数据 */
		void callBackListData(List<Object> list);

		/** 下拉刷新开始前 */
		void onHeadRefresh();
	}

	/** 显示无数据界面 */
	public interface IShowNoDataViewListener {
		void showNoDataView();
	}

	private static final int PULL_DISTANCE_DP = 60;

	private final GridView mGridView;
	private final TextView mNoDataView;
	private final TextView mFooterView;
	private ICommViewListener mCommViewListener;
	private IShowNoDataViewListener mNoDataViewListener;
	private boolean pullToRefreshEnable = true;
	private boolean noDataShowLayout = false;
	/**
	 * Used only to tag log lines.
	 */
	private String key = "";

	private int currentPage = 0;
	private int totalCount = 0;
	/**
	 * Size of the last delivered list. hasMore compares it with totalCount, so each delivered list
	 * is expected to hold every item loaded so far.
	 */
	private int loadedCount = 0;
	private boolean isLoading = false;
	/**
	 * Y of the touch-down when the press began with the grid at its top, otherwise -1.
	 */
	private float downY = -1;

	public TotiPotentGridView(Context context) {
		this(context, null);
	}

	public TotiPotentGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int numColumns = 3;
		if (attrs != null) {
			// Reads the standard android:numColumns attribute from the layout and falls back to 3.
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.numColumns });
			numColumns = a.getInt(0, 3);
			a.recycle();
		}
		int spacing = AndroidUtil.dp2px(context, 8);
		mGridView = new GridView(context);
		mGridView.setNumColumns(numColumns);
		mGridView.setHorizontalSpacing(spacing);
		mGridView.setVerticalSpacing(spacing);
		mGridView.setPadding(spacing, spacing, spacing, spacing);
		mGridView.setOnScrollListener(this);
		mGridView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onGridTouch(event);
			}
		});
		// Height 0 with weight 1 lets the grid take the height left over by the other children.
		addView(mGridView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		mNoDataView = new TextView(context);
		mNoDataView.setGravity(Gravity.CENTER);
		mNoDataView.setVisibility(GONE);
		addView(mNoDataView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, spacing, 0, spacing);
		mFooterView.setText("正在加载...");
		mFooterView.setVisibility(GONE);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public GridView getGridView() {
		return mGridView;
	}

	public void setCommViewListener(ICommViewListener listener) {
		mCommViewListener = listener;
	}

	public void setIShowNoDataViewListener(IShowNoDataViewListener listener) {
		mNoDataViewListener = listener;
	}

	public void setPullToreshareEnable(boolean enable) {
		pullToRefreshEnable = enable;
	}

	/** 第1页无数据时是否显示无数据界面 */
	public void setNoDataShowLayout(boolean show) {
		noDataShowLayout = show;
	}

	public void setNodateMsg(String msg) {
		mNoDataView.setText(msg);
	}

	/**
	 * 开始加载第1页
	 * @param context
	 * @param key 本网格数据的标识（用于日志）
	 */
	public void initData(Context context, String key) {
		this.key = key;
		// Resetting isLoading lets a fresh start go ahead even while an earlier request has not
		// yet reported back.
		currentPage = 0;
		totalCount = 0;
		loadedCount = 0;
		isLoading = false;
		loadPage(1);
	}

	private void loadPage(int page) {
		// Without a listener, or while a request is running, the call is dropped rather than
		// queued.
		if (mCommViewListener == null || isLoading) {
			return;
		}
		LogUtil.d(key + " 加载第" + page + "页");
		isLoading = true;
		if (page > 1) {
			mFooterView.setVisibility(VISIBLE);
		}
		new RequestDataAsyncTask(page, this, mCommViewListener).execute();
	}

	void onPageLoaded(int page, boolean isSuccess, List<Object> list, int total) {
		isLoading = false;
		mFooterView.setVisibility(GONE);
		// On failure the counters keep their old values, so the next scroll to the bottom asks for
		// the same page again.
		if (!isSuccess) {
			LogUtil.d(key + " 第" + page + "页加载失败");
			return;
		}
		currentPage = page;
		totalCount = total;
		loadedCount = list == null ? 0 : list.size();
		mCommViewListener.callBackListData(list);
		// Example: page 1 returns an empty list and noDataShowLayout is set. The listener's view
		// is shown if one is set, otherwise the built-in message.
		if (page == 1 && loadedCount == 0 && noDataShowLayout) {
			if (mNoDataViewListener != null) {
				mNoDataViewListener.showNoDataView();
			} else {
				mNoDataView.setVisibility(VISIBLE);
			}
		} else {
			mNoDataView.setVisibility(GONE);
		}
	}

	/** 是否还有下一页 */
	public boolean hasMore() {
		// currentPage 0 means nothing has loaded yet. Example: after a page with 40 of 55 items,
		// 40 < 55 so another page may load; at 55 of 55 loading stops.
		return currentPage > 0 && loadedCount < totalCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires on every scroll callback while the last item is visible. isLoading in loadPage
		// stops repeats until the page arrives.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && hasMore()) {
			loadPage(currentPage + 1);
		}
	}

	private boolean onGridTouch(MotionEvent event) {
		if (!pullToRefreshEnable || mCommViewListener == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull counts only if the grid is empty or its first item is at the top, measured
			// against the grid's top padding.
			boolean atTop = mGridView.getChildCount() == 0
					|| (mGridView.getFirstVisiblePosition() == 0 && mGridView.getChildAt(0).getTop() >= mGridView.getPaddingTop());
			downY = atTop ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// The finger must move down more than PULL_DISTANCE_DP, converted by dp2px, while no
			// request runs. A press that began away from the top keeps downY at -1 and never
			// refreshes.
			if (downY >= 0 && event.getY() - downY > AndroidUtil.dp2px(getContext(), PULL_DISTANCE_DP) && !isLoading) {
				mCommViewListener.onHeadRefresh();
				// Clearing currentPage makes hasMore false until page 1 arrives.
				currentPage = 0;
				loadPage(1);
			}
			downY = -1;
			break;
		default:
			break;
		}
		// Always returns false, leaving the GridView's own scrolling and item clicks working.
		return false;
	}
}
