/*
 * Builds dialogs from a shared layout and keeps a static list of the ones being shown, keyed by
 * page name and dialog id. Callers set the title, the message or custom content, and the buttons
 * before showDialog; both buttons stay hidden until their setter is called. showDialog registers
 * the dialog and closes any other registered one with the same id and page name, so only one copy
 * shows. Entries leave the list through dismiss, the dismiss listener or clearStkByActivityName,
 * each under a lock on the list.
 */
package com.valmezo.netphone.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 通用对话框：标题、提示文字（或自定义内容）、确定与取消按钮；同一界面同一id的对话框只显示一个
 */
public class CommonDialog {

	/** 正在显示的对话框 */
	private static final List<CommonDialog> dialogStk = new ArrayList<CommonDialog>();

	private final Activity mActivity;
	private final String activityName;
	private final int dialogId;
	private final Dialog dialog;
	private final TextView titleTxt;
	private final TextView messageTxt;
	private final ViewGroup contentLayout;
	private final Button positiveBtn;
	private final Button cancleBtn;
	/**
	 * Null until addView or addSpecialView supplies custom content.
	 */
	private View contentView = null;

	public interface BtnClickedListener {
		void onBtnClicked();
	}

	public CommonDialog(Activity activity, String activityLocalName, int id) {
		mActivity = activity;
		activityName = activityLocalName;
		dialogId = id;
		dialog = new Dialog(activity, R.style.CommonDialogStyle);
		dialog.setContentView(R.layout.common_dialog_layout);
		titleTxt = (TextView) dialog.findViewById(R.id.tv_title);
		messageTxt = (TextView) dialog.findViewById(R.id.tv_message);
		contentLayout = (ViewGroup) dialog.findViewById(R.id.dialog_content);
		positiveBtn = (Button) dialog.findViewById(R.id.btn_dialog_ok);
		cancleBtn = (Button) dialog.findViewById(R.id.btn_dialog_cancle);
		positiveBtn.setVisibility(View.GONE);
		cancleBtn.setVisibility(View.GONE);
		// Also covers closes not made through dismiss, such as a back-key cancel, so a closed
		// dialog does not stay in the list.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				synchronized (dialogStk) {
					dialogStk.remove(CommonDialog.this);
				}
			}
		});
	}

	/**
	 * 关闭并忘记某界面的所有对话框
	 */
	public static void clearStkByActivityName(String activityLocalName) {
		// Dismissing inside the loop would remove from the list while it is being iterated, so
		// matches are removed with the iterator and dismissed after the lock is released.
		List<CommonDialog> found = new ArrayList<CommonDialog>();
		synchronized (dialogStk) {
			Iterator<CommonDialog> it = dialogStk.iterator();
			while (it.hasNext()) {
				CommonDialog d = it.next();
				// An entry with a null page name never matches here, even when activityLocalName
				// is null.
				if (d.activityName != null && d.activityName.equals(activityLocalName)) {
					it.remove();
					found.add(d);
				}
			}
		}
		for (CommonDialog d : found) {
			d.dismiss();
		}
	}

	public void setTitle(int resId) {
		setTitle(mActivity.getString(resId));
	}

	public void setTitle(String title) {
		titleTxt.setText(title);
		// An empty or null title hides the title view instead of leaving a blank line.
		titleTxt.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	public void setMessage(int resId) {
		setMessage(mActivity.getString(resId));
	}

	public void setMessage(String message) {
		messageTxt.setText(message);
		// The message view is shown even for an empty string.
		messageTxt.setVisibility(View.VISIBLE);
	}

	public void setPositiveButton(BtnClickedListener listener, int resId) {
		setPositiveButton(listener, mActivity.getString(resId));
	}

	public void setPositiveButton(final BtnClickedListener listener, String text) {
		setButton(positiveBtn, listener, text);
	}

	public void setCancleButton(BtnClickedListener listener, int resId) {
		setCancleButton(listener, mActivity.getString(resId));
	}

	public void setCancleButton(final BtnClickedListener listener, String text) {
		setButton(cancleBtn, listener, text);
	}

	private void setButton(Button btn, final BtnClickedListener listener, String text) {
		btn.setText(text);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each configured button closes the dialog before its listener runs; a null
				// listener makes it a plain close button.
				dismiss();
				if (listener != null) {
					listener.onBtnClicked();
				}
			}
		});
	}

	/**
	 * 以布局替换提示文字
	 */
	public void addView(int layoutId) {
		addSpecialView(LayoutInflater.from(mActivity).inflate(layoutId, contentLayout, false));
	}

	public void addSpecialView(View view) {
		// Any earlier custom view is removed, so only the last one added shows, and the message
		// text is hidden.
		contentLayout.removeAllViews();
		contentLayout.addView(view);
		contentLayout.setVisibility(View.VISIBLE);
		messageTxt.setVisibility(View.GONE);
		contentView = view;
	}

	public View getContentView() {
		return contentView;
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		dialog.setOnCancelListener(listener);
	}

	public void showDialog() {
		// When the activity is finishing the dialog is neither shown nor registered.
		if (mActivity.isFinishing()) {
			LogUtil.d("界面已关闭，不显示对话框 " + activityName + " " + dialogId);
			return;
		}
		CommonDialog old = null;
		synchronized (dialogStk) {
			for (CommonDialog d : dialogStk) {
				// Matching uses TextUtils.equals, so two null page names match here, unlike in
				// clearStkByActivityName.
				if (d != this && d.dialogId == dialogId && TextUtils.equals(d.activityName, activityName)) {
					old = d;
					break;
				}
			}
			// Calling showDialog again on the same dialog adds no second entry.
			if (!dialogStk.contains(this)) {
				dialogStk.add(this);
			}
		}
		if (old != null) {
			// For example, with dialog A (id 3, page "Main") showing, showing B with id 3 on
			// "Main" finds A, adds B, then closes A, leaving only B in the list.
			old.dismiss();
		}
		dialog.show();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		synchronized (dialogStk) {
			// The entry is removed first, so it leaves the list even if the dialog was never shown
			// or is already closed.
			dialogStk.remove(this);
		}
		if (dialog.isShowing()) {
			try {
				// dismiss can throw once the owning window is gone; the error is logged and
				// swallowed.
				dialog.dismiss();
			} catch (Exception e) {
				LogUtil.e("关闭对话框异常", e);
			}
		}
	}
}
