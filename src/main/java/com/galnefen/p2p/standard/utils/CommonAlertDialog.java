/*
 * Wraps an AlertDialog.Builder: the message, cancelability and positive button only configure the
 * builder, so they take effect only when set before showDialog.
 */
package com.galnefen.p2p.standard.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with one button.
 */
public class CommonAlertDialog {

	public interface BtnClickedListener {
		void onBtnClicked();
	}

	private final AlertDialog.Builder builder;

	/** tag and id name the dialog in the log. */
	public CommonAlertDialog(Context context, String tag, int id) {
		builder = new AlertDialog.Builder(context);
		LogUtil.d("dialog " + tag + " " + id);
	}

	public void setMessage(int id) {
		builder.setMessage(id);
	}

	public void setCancelable(boolean cancelable) {
		builder.setCancelable(cancelable);
	}

	/**
	 * A null listener still adds the button; clicking it then only closes the dialog.
	 */
	public void setPositiveButton(final BtnClickedListener listener, String text) {
		builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				if (listener != null) {
					listener.onBtnClicked();
				}
			}
		});
	}

	public void showDialog() {
		builder.show();
	}
}
