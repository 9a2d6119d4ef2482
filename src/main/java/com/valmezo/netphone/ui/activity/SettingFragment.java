/*
 * Exposes one static CommonDialog field, initially null, shared process-wide.
 */
package com.valmezo.netphone.ui.activity;

import com.valmezo.netphone.component.CommonDialog;

/**
 * 设置界面；主框架回到前台时关闭其对话框
 */
public class SettingFragment extends BaseFragment {

	public static CommonDialog dialog = null;
}
