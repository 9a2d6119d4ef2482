package com.galnefen.p2p.standard.test.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning wait dialog with a message, shown from startAnimation until clearAnimation.
 */
public class CommonWaitDialog {

	private final ProgressDialog dialog;

	public CommonWaitDialog(Context context, String message) {
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(false);
	}

	public void startAnimation() {
		dialog.show();
	}

	public void clearAnimation() {
		dialog.dismiss();
	}
}
