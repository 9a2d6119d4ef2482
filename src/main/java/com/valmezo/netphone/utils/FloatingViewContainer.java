/*
 * Shows a caller-supplied view in a non-focusable popup over the current Activity and closes it
 * automatically after three seconds. Callers get the shared instance from getInstance, set the
 * content, gravity and offsets, then call show. Each show tears down any open popup, wraps the
 * content in a new dark LinearLayout inside a new PopupWindow anchored to the Activity's root
 * view, and restarts the delayed close message. That message calls close, which dismisses the
 * popup and drops the content. Placement is read only when the popup is built, so the setters must
 * run before show.
 */
package com.valmezo.netphone.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Process-wide single instance. The Activity from the latest getInstance call is kept in a static
 * field and used for every later popup.
 */
public class FloatingViewContainer  extends View{

	private static final String TAG = "FloatingViewContainer";
	/**
	 * Created lazily by the first getInstance call and kept for the life of the process.
	 */
	private static FloatingViewContainer floatViewContainer = null;
	/**
	 * showPopWin reads this for both resources and the anchor view, so it must be a live Activity
	 * with its content set when show runs.
	 */
	private static Activity mContext;

	private WindowManager mWindowManager;
	private LinearLayout mFloatLayout;
	private WindowManager.LayoutParams wmParams;	
	private View contentView = null;
	private boolean movable = false;
	/**
	 * Together with offsetX and offsetY, this is passed to showAtLocation; the defaults place the
	 * popup at the top-left with no offset.
	 */
	private int gravity = Gravity.LEFT | Gravity.TOP;
	private int offsetX = 0;
	private int offsetY = 0;

	/**
	 * Non-null only while a popup is on screen; dismmisPopWin sets it back to null.
	 */
	private PopupWindow popWin = null;
	/**
	 * This is a message code, not a delay; the 3000 ms delay is given when the message is sent.
	 */
	private final int MSG_DISMISS_DELAY = 1000;	

	/**
	 * Handler() binds to the Looper of the thread that builds the instance, so the first
	 * getInstance call must run on a thread with a Looper, such as the main thread; close also
	 * runs on that thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DISMISS_DELAY:
				close();
				break;
			}
		}
	};

	public FloatingViewContainer(Activity context) {
		super(context);
		mContext = context;
	}

	/**
	 * Later calls get the same instance, now holding the Activity passed in the latest call.
	 */
	public static FloatingViewContainer getInstance(Activity context){
		if(floatViewContainer == null){
			floatViewContainer = new FloatingViewContainer(context);
		}
		mContext = context;
		return floatViewContainer;
	}

	/**
	 * The view gets a new parent on each show, so it must have no parent when show first runs.
	 */
	public void setContentView(View view){
		this.contentView = view;
	}

	public void setMovable(boolean enable){
		this.movable = enable;
	}	

	public void setGravity(int gravity){
		this.gravity = gravity;
	}

	public void setOffsetXY(int x, int y){
		this.offsetX = x;
		this.offsetY = y;
	}

	/**
	 * Does nothing when there is no content, including after a timed or explicit close.
	 */
	public void show(){		
		if(contentView!=null){
			// Dismissing first calls removeAllViews on the previous layout, which detaches
			// contentView so the new layout can add it without the view already having a parent.
			dismmisPopWin();
			showPopWin();
			// 3秒后自动关闭
			handler.removeMessages(MSG_DISMISS_DELAY);
			handler.sendEmptyMessageDelayed(MSG_DISMISS_DELAY, 3000);
		}
	}

	/**
	 * Clearing contentView makes later show calls do nothing until setContentView is called again;
	 * a second close does nothing.
	 */
	public void close(){
		if(contentView!=null){
			dismmisPopWin();
			contentView = null;
		}
	}

	private void showPopWin(){	
		mFloatLayout = new LinearLayout(mContext.getApplicationContext());
		mFloatLayout.setBackgroundColor(mContext.getResources().getColor(android.R.color.background_dark));
		mFloatLayout.setGravity(Gravity.CENTER);
		mFloatLayout.addView(contentView);
		
		// WRAP_CONTENT sizes the popup to the wrapper layout, which in turn sizes to the content.
		popWin = new PopupWindow(mFloatLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		popWin.setFocusable(false);//不影响界面正常点击
		// With the popup also non-focusable, touches outside it go to the Activity and do not
		// dismiss the popup.
		popWin.setOutsideTouchable(false);
		// The root view only supplies the window; the position comes from gravity and the offsets
		// within that window.
		View v = mContext.findViewById(android.R.id.content).getRootView();
		popWin.showAtLocation(v, gravity, offsetX, offsetY);
	}

	/**
	 * The null guard lets repeated calls do nothing; mFloatLayout is kept but emptied.
	 */
	private void dismmisPopWin(){
		if(popWin!=null){
			popWin.dismiss();
			popWin = null;
			if(mFloatLayout!=null){
				mFloatLayout.removeAllViews();
			}
		}
	}
	
	private void removeView() {
		LogUtil.d("FloatingViewContainer removeView()");
		if (mFloatLayout != null) {
			mFloatLayout.removeAllViews();
			if (mWindowManager != null) {
				mWindowManager.removeView(mFloatLayout);
			}
		}
		mFloatLayout = null;
		mWindowManager = null;
	}
	
	@SuppressLint("ResourceAsColor")
	private void createFloatView() {
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		
		final Display display = mWindowManager.getDefaultDisplay();
		
		Log.i(TAG, "mWindowManager3--->" + mWindowManager);
		// 设置window type
		wmParams.type = LayoutParams.TYPE_PHONE; 
		wmParams.format = PixelFormat.RGBA_8888;
		
		/* 
		 *注意，flags属性：
		*  LayoutParams.FLAG_NOT_FOCUSABLE  不可聚焦 ,这样全屏时候也能通过menu键
		*/
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		
		wmParams.gravity = gravity;
		// 设置x、y初始值
		wmParams.x = offsetX;
		wmParams.y = offsetY;
		
		wmParams.width = LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;

		
		mFloatLayout = new LinearLayout(mContext.getApplicationContext());
		mFloatLayout.setBackgroundColor(mContext.getResources().getColor(android.R.color.black));
		mFloatLayout.setGravity(Gravity.CENTER);
		mWindowManager.addView(mFloatLayout, wmParams);//把添加的View放进window中
		mFloatLayout.addView(contentView);

		// 设置float ball监听
		if(movable){
			mFloatLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					LogUtil.d("FloatingViewContainer setOnTouchListener()");
					float currX = event.getRawX();//获得触摸位置
					float currY = event.getRawY()-25;
					Log.d(TAG, "currPcurrX" + currX + "====currY" + currY);
					wmParams.x = (int) (display.getWidth() - currX - mFloatLayout.getWidth() / 2);
					wmParams.y = (int) (currY - mFloatLayout.getHeight()/2);
					mWindowManager.updateViewLayout(mFloatLayout, wmParams);//更新悬浮球位置
					return false;
				}
			});
		}
		
	}
}
