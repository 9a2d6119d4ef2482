/*
 * Manages a full-screen overlay window that is added straight to the WindowManager as a system
 * alert, not as part of an activity. The constructor inflates the layout once and wires its button
 * to cancel(). show() and cancel() attach and detach that same layout, and mIsShow records whether
 * it is attached so that repeated calls do nothing. show() also broadcasts an action each time the
 * overlay is actually attached. setCount updates a count text inside the layout at any time.
 */
package com.valmezo.netphone.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmezo.qnbutel.R;

public class MaskLayerView {
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams wmParams;
	private LinearLayout mFloatLayout;
	private TextView mFriendCount;
	private Button mButton;
	
	private Context mContext;
	
	
	/**
	 * True only between a successful show() and the next cancel(); it stops the same view from
	 * being added or removed twice.
	 */
	private boolean mIsShow; 
	
	
	
	public MaskLayerView(Context context){
		this.mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		this.wmParams = this.initParams();
		
		this.mContext = context;
		this.mFloatLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.mask_layer_layout, null);
		this.mFriendCount = (TextView)this.mFloatLayout.findViewById(R.id.friend_count_text);
		this.mFriendCount.setVisibility(View.INVISIBLE);
		
		this.mButton = (Button) mFloatLayout.findViewById(R.id.btn_i_know);
		mButton.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				cancel();
			}
		}) ;
		
		mIsShow = false;
		
	
		
	}
	
	private WindowManager.LayoutParams initParams(){
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        // A system-alert window type lets the overlay sit above other apps, which requires the
        // overlay-window permission.
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT ; //设置window type  
        wmParams.format = PixelFormat.RGBA_8888;   //设置图片格式，效果为背景透明  
        //设置浮动窗口不可聚焦
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        
        wmParams.gravity = Gravity.CENTER;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        
        return wmParams;
	}
	
	
	/**
	 * For example, setCount(3) shows "3", while 0 or any negative value hides the text but keeps
	 * its space in the layout.
	 */
	public void setCount(int Count){
		if(Count>0){
			mFriendCount.setText(""+Count);
			mFriendCount.setVisibility(View.VISIBLE);
		}else{
			mFriendCount.setVisibility(View.INVISIBLE);
		}
	}
	
	
	public boolean isShow(){
		return mIsShow;
	}
	
	
	public void show(){
		if(this.mWindowManager!=null)
		{
			if(mIsShow == false){
				mIsShow = true;
				this.mWindowManager.addView(this.mFloatLayout, this.wmParams);
				// Sent only on the call that actually adds the view, never on repeated show()
				// calls.
				mContext.sendBroadcast(new Intent("ACTION_SHOW_I_KNOW_TO_FIRST"));
			}
		}
	}
	
	
	
	public void cancel(){
		// Does nothing when the overlay is not showing, so the button and outside callers can both
		// call it safely.
		if(this.mWindowManager!=null&& mIsShow)
		{
			mIsShow = false;
			this.mWindowManager.removeView(this.mFloatLayout);
		}
	}
	
	
}
