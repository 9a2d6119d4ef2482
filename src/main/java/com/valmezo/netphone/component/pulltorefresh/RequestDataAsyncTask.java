/*
 * Runs one page request. execute hands the page number and a fresh helper to the listener, which
 * reports its result through updateView. The result is posted to the main looper and delivered to
 * the grid's onPageLoaded there, whatever thread reported it.
 */
package com.valmezo.netphone.component.pulltorefresh;

import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.valmezo.netphone.utils.LogUtil;

/**
 * 请求一页数据：交给 ICommViewListener.doInBackGround(页码, helper) 发起请求，
 * 请求方取得结果后调用 helper.updateView 回报，结果在主线程交还给 TotiPotentGridView
 */
public class RequestDataAsyncTask {

	/** 请求方回报一页的结果 */
	public class RequestWebDataHelpr {
		private boolean done = false;

		/**
		 * @param isSuccess 是否成功
		 * @param list 到本页为止的全部数据
		 * @param totalCount 数据总条数
		 */
		public void updateView(final boolean isSuccess, final List<Object> list, final int totalCount) {
			// Only the first report from a helper is delivered and later calls are ignored, so one
			// request cannot deliver its page twice.
			if (done) {
				return;
			}
			done = true;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mGridView.onPageLoaded(page, isSuccess, list, totalCount);
				}
			});
		}
	}

	private final int page;
	private final TotiPotentGridView mGridView;
	private final TotiPotentGridView.ICommViewListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public RequestDataAsyncTask(int page, TotiPotentGridView gridView, TotiPotentGridView.ICommViewListener listener) {
		this.page = page;
		this.mGridView = gridView;
		this.mListener = listener;
	}

	public void execute() {
		LogUtil.d("请求第" + page + "页");
		mListener.doInBackGround(page, new RequestWebDataHelpr());
	}
}
