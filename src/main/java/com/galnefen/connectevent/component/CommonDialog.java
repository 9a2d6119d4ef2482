/*
 * Wraps an AlertDialog.Builder. The setters configure the builder, and showDialog builds and shows
 * the dialog and keeps it for dismiss. Button listeners are adapted through click, which accepts a
 * null listener.
 */
package com.galnefen.connectevent.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog with a title, a message and two buttons.
 */
public class CommonDialog {

	public interface BtnClickedListener {
		void onBtnClicked();
	}

	private final Context context;
	private final AlertDialog.Builder builder;
	private AlertDialog dialog;

	public CommonDialog(Context context, String tag, int id) {
		this.context = context;
		builder = new AlertDialog.Builder(context);
	}

	public void setTitle(int id) {
		builder.setTitle(id);
	}

	public void setMessage(int id) {
		builder.setMessage(id);
	}

	public void setPositiveButton(BtnClickedListener listener, int textId) {
		builder.setPositiveButton(context.getString(textId), click(listener));
	}

	public void setCancleButton(BtnClickedListener listener, int textId) {
		builder.setNegativeButton(context.getString(textId), click(listener));
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		builder.setOnCancelListener(listener);
	}

	public void showDialog() {
		// Setters called after this only affect a later showDialog, which shows a new dialog and
		// replaces the kept one.
		dialog = builder.show();
	}

	public void dismiss() {
		// Calling dismiss before showDialog does nothing.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private static DialogInterface.OnClickListener click(final BtnClickedListener listener) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				// With a null listener the button does nothing extra; AlertDialog still closes the
				// dialog when it is pressed.
				if (listener != null) {
					listener.onBtnClicked();
				}
			}
		};
	}
}
