package com.valmezo.netphone.ui.activity;

import com.valmezo.netphone.component.CommonDialog;

/**
 * 拨号盘界面；主框架回到前台时关闭其清除对话框
 */
public class DialpadFragment extends BaseFragment {

	/** 清除记录对话框 */
	public static CommonDialog dialogClear = null;
}
