/*
 * Shows a non-cancelable wait dialog with a spinning icon as soon as it is built, unless the
 * activity is finishing; clearAnimation stops the spin and closes it. Back-key presses are passed
 * to the activity instead of closing the dialog.
 */
package com.valmezo.netphone.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;

/**
 * 等待对话框：创建即显示，转动的图标和提示文字；返回键交给所在界面处理；clearAnimation 关闭
 */
public class CommonWaitDialog {

	private final Dialog dialog;
	private final ImageView waitIcon;

	public CommonWaitDialog(final Activity activity, String msg) {
		dialog = new Dialog(activity, R.style.CommonDialogStyle);
		dialog.setContentView(R.layout.common_wait_dialog);
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				// Only back-key down events reach activity.onKeyDown, and the dialog consumes the
				// key only when the activity handles it; other keys take the normal dialog path.
				return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
						&& activity.onKeyDown(keyCode, event);
			}
		});
		waitIcon = (ImageView) dialog.findViewById(R.id.wait_icon);
		((TextView) dialog.findViewById(R.id.wait_text)).setText(msg);
		if (!activity.isFinishing()) {
			dialog.show();
		}
		// Runs even when the dialog was not shown.
		startAnimation();
	}

	public void startAnimation() {
		// One full turn per 1000 ms about the icon's centre, at constant speed and repeated
		// without end.
		RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		waitIcon.startAnimation(rotate);
	}

	/**
	 * 停止动画并关闭
	 */
	public void clearAnimation() {
		waitIcon.clearAnimation();
		if (dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				LogUtil.e("关闭等待框异常", e);
			}
		}
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}
}
