/*
 * Holds one bottom-menu button: its background resource id, label text and the
 * BottomMenuWindow.MenuClickedListener to call when clicked.
 */
package com.valmezo.netphone.bean;

import com.valmezo.netphone.component.BottomMenuWindow;

/**
 * 底部菜单项的bean类
 */
public class BottomMenuItem {

	/** 按钮背景图片资源 */
	private int btnRes;
	
	/** 按钮文本 */
	private String btnText;
	
	/** 按钮的点击监听器 */
	private BottomMenuWindow.MenuClickedListener clickListener;
	
	/**
	 * Leaves btnRes at 0 and the text and listener null until the setters fill them; the
	 * three-argument constructor sets all at once.
	 */
	public BottomMenuItem(){}

	public BottomMenuItem(int btnRes, String btnText, BottomMenuWindow.MenuClickedListener menuClickedListener) {
		super();
		this.btnRes = btnRes;
		this.btnText = btnText;
		this.clickListener = menuClickedListener;
	}
	
	
	public int getBtnRes() {
		return btnRes;
	}

	public void setBtnRes(int btnRes) {
		this.btnRes = btnRes;
	}

	public String getBtnText() {
		return btnText;
	}

	public void setBtnText(String btnText) {
		this.btnText = btnText;
	}

	public BottomMenuWindow.MenuClickedListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(BottomMenuWindow.MenuClickedListener clickListener) {
		this.clickListener = clickListener;
	}

}
