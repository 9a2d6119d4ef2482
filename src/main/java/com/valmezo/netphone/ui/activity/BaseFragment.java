/*
 * Base fragment that builds its title bar from the fragment's own view on demand and routes the
 * LogInterface calls to LogUtil, tagged with the concrete subclass's simple name.
 */
package com.valmezo.netphone.ui.activity;

import android.support.v4.app.Fragment;

import com.valmezo.netphone.commom.LogInterface;
import com.valmezo.netphone.component.TitleBar;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;

/**
 * Fragment基类：标题栏（Fragment布局中的title_bar）及日志
 */
public class BaseFragment extends Fragment implements LogInterface {

	private TitleBar titleBar = null;

	//获得Tag标记
	protected String getLogTag() {
		return this.getClass().getSimpleName();
	}

	//获取标题栏对象
	public TitleBar getTitleBar() {
		if (titleBar == null) {
			// Built from getView(), so it may first be called only after onCreateView has returned
			// a view.
			titleBar = new TitleBar(getActivity(), getView());
		}
		return titleBar;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropped with the view so a recreated view gets a new TitleBar instead of one bound to
		// the old views.
		titleBar = null;
	}

	/************************LogInterface*******************/
	@Override
	public void logD(String message) {
		// Each log call passes a fresh Exception and its own label to CommonUtil.getMethodName
		// along with the message.
		LogUtil.d(getLogTag(), CommonUtil.getMethodName(new Exception(), "logD"), message);
	}

	@Override
	public void logE(String message, Throwable e) {
		LogUtil.e(getLogTag(), CommonUtil.getMethodName(new Exception(), "logE"), message, e);
	}

	@Override
	public void logBegin(String message) {
		LogUtil.i(getLogTag(), CommonUtil.getMethodName(new Exception(), "logBegin"), "#", "begin", message);
	}

	@Override
	public void logEnd(String message) {
		LogUtil.i(getLogTag(), CommonUtil.getMethodName(new Exception(), "logEnd"), "#", "end", message);
	}

	@Override
	public void logBegin() {
		LogUtil.i(getLogTag(), CommonUtil.getMethodName(new Exception(), "logBegin2"), "#", "begin", "");
	}

	@Override
	public void logEnd() {
		LogUtil.i(getLogTag(), CommonUtil.getMethodName(new Exception(), "logEnd2"), "#", "end", "");
	}
}
