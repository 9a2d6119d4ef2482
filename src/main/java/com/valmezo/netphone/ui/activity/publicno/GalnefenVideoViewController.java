/*
 * Overlays a GalnefenVideoView with play and fullscreen switches, a seek bar, time labels, a wait
 * spinner, a poster image and two top buttons, and keeps them in step with playback. setVideoView
 * registers this view as the video's listener, so the reset, prepare, buffering, progress,
 * completion and error callbacks below drive the widgets. User input (switch toggles, clicks,
 * touches, seek drags, media keys) becomes calls on the video and onInfo codes sent to an
 * OnVideoViewControllerListener. A Handler hides the controls five seconds after each show and
 * refreshes the total time once, one second after prepare. The flags showStart, canHideController,
 * isTimeBarEnable, mDoFastForward and isDoError are shared by these paths, and most actions do
 * nothing until a video and a listener have been set.
 */
package com.valmezo.netphone.ui.activity.publicno;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valmezo.netphone.component.SwitchButton;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;

public class GalnefenVideoViewController extends RelativeLayout implements  SeekBar.OnSeekBarChangeListener, SwitchButton.OnCheckedChangeListener, View.OnTouchListener, View.OnClickListener,GalnefenVideoView.OnVideoViewListener{
	/**
	 * Codes passed as the what argument of OnVideoViewControllerListener.onInfo. The listener's
	 * return matters only for CLICK_TOP_RIGHT, where true pauses playback, and FIRST_CLICK_PLAY,
	 * where true cancels the start or pause and only resyncs the buttons.
	 */
	public static final int GALNEFEN_VIDEO_VIEW_FULLSCREEN = 10000;
	public static final int GALNEFEN_VIDEO_VIEW_SMALLSCREEN = 10001;
	public static final int GALNEFEN_VIDEO_VIEW_CLICK_TOP_LEFT = 10002;
	public static final int GALNEFEN_VIDEO_VIEW_CLICK_TOP_RIGHT = 10003;
	public static final int GALNEFEN_VIDEO_VIEW_FIRST_CLICK_PLAY = 10004; //第一次点击播放按钮
	public static final int GALNEFEN_VIDEO_VIEW_CANNOT_FAST_FORWARD = 10005; //无法快进
	
	private Context mContext;
	private RelativeLayout mVideoViewController;
	//head
	private RelativeLayout mVideoTopBtns;
	private ImageView mTopLeftBtn;
	private ImageView mTopRightBtn;

	//bottom
	private RelativeLayout mVideoBottomBtns;
	private ImageView mVideoImage;
	private ProgressBar mWaitBar;
	private SwitchButton mPlay;
	private SwitchButton mcenterPlay;
	private SwitchButton mFullScreen;
	private TextView mPlayTime;
	private TextView mTotalTime;
	private SeekBar mTimeBar;
	
	private GalnefenVideoView mVideo;
	private OnVideoViewControllerListener mVideoControllerListener;

	private String videoImagePath = "";
	/**
	 * setType writes this from the media type: false for live media (type 1), true otherwise.
	 */
	private boolean isTimeBarEnable = true; //为false时，不更新进度条，拖动后进度归零
	private boolean mDoFastForward = true; //为false时，拖动结束后通知无法快进
	/**
	 * Lets onError forward only the first error to the listener until a play click or onReset
	 * clears it.
	 */
	private boolean isDoError = false;
	/**
	 * Last progress value set by code rather than by the user; a drag that cannot seek snaps the
	 * bar back to it.
	 */
	private int mSeekBarProgress = 0;
	/**
	 * True from onReset until onPrepared, onCompletion or onError. While it is true, the play
	 * switches show as playing and doPause leaves the video untouched.
	 */
	private boolean showStart = false;
	/**
	 * Stays false until the first onReset, so neither the auto-hide timer nor taps can hide the
	 * controls before a video has been reset.
	 */
	private boolean canHideController = false;

	public GalnefenVideoViewController(Context context,AttributeSet attrs) {
		super(context, attrs);
		initBtn( context);
	}

	public GalnefenVideoViewController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBtn(context);
	}

	public GalnefenVideoViewController(Context context) {
		super(context, null);
		initBtn(context);
	}

	/**
	 * The views must be found before listeners are attached. mHandler is a field initializer, so
	 * it already exists when showControlView arms the hide timer here. With mVideo still null,
	 * resetUpdateView leaves every switch unchecked and the poster visible.
	 */
	private void initBtn(Context context) {
		LogUtil.begin("");
		mContext = context;
		initView();
		initListener();
		canHideController = false;
		showControlView();
		resetUpdateView();
		
		LogUtil.end("");
	}
	
	private void initView(){
		LogUtil.begin("");
		// Inflating with this as the root attaches the layout to this view, so the child lookups
		// below search inside it.
		View v = inflate(mContext, R.layout.galnefen_video_view_controller, this);
		mVideoViewController = (RelativeLayout) v.findViewById(R.id.galnefen_video_view_controller);
		mVideoTopBtns = (RelativeLayout) v.findViewById(R.id.galnefen_video_top_btns_layout);
		mTopLeftBtn = (ImageView) v.findViewById(R.id.galnefen_video_view_left_btn);
		mTopRightBtn = (ImageView) v.findViewById(R.id.galnefen_video_view_right_btn);
		mVideoBottomBtns = (RelativeLayout) v.findViewById(R.id.galnefen_video_bottom_btns_layout);
		mPlay = (SwitchButton) v.findViewById(R.id.galnefen_video_view_play_btn);
		mPlay.setOnBackgroundResource(R.drawable.galnefen_video_view_controller_play_on_selector);
		mPlay.setOffBackgroundResource(R.drawable.galnefen_video_view_controller_play_off_selector);
		mcenterPlay = (SwitchButton) v.findViewById(R.id.galnefen_video_view_center_play_btn);
		mcenterPlay.setOnBackgroundResource(R.drawable.galnefen_video_view_controller_center_play_on_selector);
		mcenterPlay.setOffBackgroundResource(R.drawable.galnefen_video_view_controller_center_play_off_selector);
		mFullScreen = (SwitchButton) v.findViewById(R.id.galnefen_video_view_full_screen_btn);
		mFullScreen.setOnBackgroundResource(R.drawable.galnefen_video_view_controller_fullscreen_on_selector);
		mFullScreen.setOffBackgroundResource(R.drawable.galnefen_video_view_controller_fullscreen_off_selector);

		mPlayTime = (TextView) v.findViewById(R.id.galnefen_video_view_play_time);
		mTotalTime = (TextView) v.findViewById(R.id.galnefen_video_view_total_time);
		mTimeBar = (SeekBar) v.findViewById(R.id.galnefen_video_view_seekbar);
		mWaitBar = (ProgressBar) v.findViewById(R.id.galnefen_wait_progress);
		mVideoImage = (ImageView) v.findViewById(R.id.galnefen_video_bg_image);
		LogUtil.end("");
	}
	
	private void initListener(){
		LogUtil.begin("");
		mVideoViewController.setOnTouchListener(this);
		mTopLeftBtn.setOnClickListener(this);
		mTopRightBtn.setOnClickListener(this);
		mPlay.setOnCheckedChangeListener(this);
		mcenterPlay.setOnCheckedChangeListener(this);
		mFullScreen.setOnCheckedChangeListener(this);
		mTimeBar.setOnSeekBarChangeListener(this);
		mVideoImage.setOnClickListener(this);
		LogUtil.end("");
	}

	public void setVideoImagePath(String videoImagePath){
		LogUtil.begin("");
		this.videoImagePath = videoImagePath;
		loadImage();
		LogUtil.end("");
	}

	private void loadImage(){
		Glide.with(getContext())
				.load(videoImagePath)
				.placeholder(R.drawable.publicno_empty_img_l)
				.error(R.drawable.publicno_empty_img_l)
				.centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.crossFade()
				.into(mVideoImage);
	}
	
	/**
	 * Returns the widgets to a start state: switches from the current video state, 00:00 elapsed,
	 * total from the duration, both bar progresses at zero, spinner hidden, layout chosen by media
	 * type and the poster reloaded.
	 */
	private void resetUpdateView(){
		LogUtil.begin("");
		doUpdateButtonView();
		mPlayTime.setText(formatTime(0));
		setTotalTime();
		mTimeBar.setProgress(0);
		mTimeBar.setSecondaryProgress(0);
		setWaitbarVisibility(View.GONE);
		setType();
		setVideoImageVisibility();
		loadImage();
		LogUtil.end("");
	}
	
		
	/**
	 * Live media hides the seek bar and both time labels, disables seeking and uses the center
	 * play switch. Any other type shows the bar and the bottom play switch.
	 */
	private void setType(){
		if(isLive()){
			setTimesSeekBarVisibility(View.GONE);
			setSeekBarEnable(false);
			mPlay.setVisibility(View.GONE);
			mcenterPlay.setVisibility(View.VISIBLE);
		}else{
			setTimesSeekBarVisibility(View.VISIBLE);
			setSeekBarEnable(true);
			mPlay.setVisibility(View.VISIBLE);
			mcenterPlay.setVisibility(View.GONE);
		}
	}
	
	private void setTimesSeekBarVisibility(int visible){
		LogUtil.begin("visible="+visible);
		if(mTimeBar!=null){
			mTimeBar.setVisibility(visible);
			mTotalTime.setVisibility(visible);
			mPlayTime.setVisibility(visible);
		}
		LogUtil.end("");
	}
	
	private void setSeekBarEnable(boolean enable){
		LogUtil.begin("enable="+enable);
		isTimeBarEnable = enable;
		LogUtil.end("");
	}
	
	/**
	 * From here on the video's callbacks arrive in the On... methods below.
	 */
	public void setVideoView(GalnefenVideoView v){
		LogUtil.begin("");
		mVideo = v;
		mVideo.setOnVideoViewListener(this);
		mVideoViewController.setOnTouchListener(this);
		LogUtil.end("");
	}
	
	public void setOnVideoViewControllerListener(OnVideoViewControllerListener l){
		LogUtil.begin("");
		mVideoControllerListener = l;
		LogUtil.end("");
	}
	
	//==================================================View点击
	//OnTouch Listener
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Each finger-down toggles the controls. Returning false leaves the touch unconsumed.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			showOrHideControlView();
		}
		return false;
	}
	


	//OnClick Listener
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.galnefen_video_bg_image:
			showOrHideControlView();
			break;
		// 点击返回
		case R.id.galnefen_video_view_left_btn:
			if(CommonUtil.isFastDoubleClick()){
				return;
			}
			doBack();
			break;

		// 点击右上角按钮
		case R.id.galnefen_video_view_right_btn:
			if(CommonUtil.isFastDoubleClick()){
				return;
			}
			if(mVideo!=null && mVideoControllerListener!=null){
				// A true result from the listener pauses playback.
				if(mVideoControllerListener.onInfo(mVideo, GALNEFEN_VIDEO_VIEW_CLICK_TOP_RIGHT)){
					doPause();
				}
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Leaves fullscreen when it is on and reports SMALLSCREEN; otherwise it reports
	 * CLICK_TOP_LEFT. It returns true whenever both a video and a listener are set, which lets
	 * onKeyDown consume BACK; without them BACK is not handled.
	 */
	public boolean doBack(){
		LogUtil.begin("");
		boolean isDo = false;
		if(mVideo!=null && mVideoControllerListener!=null){
			if(mVideo.isFullScreen()){
				mFullScreen.setChecked(false);
				mVideo.setFullScreen(false);
				mVideoControllerListener.onInfo(mVideo, GALNEFEN_VIDEO_VIEW_SMALLSCREEN);
			}else{
				mVideoControllerListener.onInfo(mVideo, GALNEFEN_VIDEO_VIEW_CLICK_TOP_LEFT);
			}
			isDo = true;
		}
		LogUtil.end(""+isDo);
		return isDo;
	}


	//==================================================按钮选择触发
	//OnBackgroundCheckedChange Listener
	@Override
	public void onCheckedChanged(SwitchButton button, boolean isChecked) {
		switch (button.getId()) {
		// 开始/暂停
		case R.id.galnefen_video_view_center_play_btn:
		case R.id.galnefen_video_view_play_btn:
			onClickPlay(isChecked);
			break;

		// 点击全屏
		case R.id.galnefen_video_view_full_screen_btn:
			onClickFullScreen(isChecked);
			break;

		default:
			break;
		}
	}

	/**
	 * Clearing isDoError lets the next error reach the listener again. Every toggle first asks the
	 * listener with FIRST_CLICK_PLAY. A true answer skips start or pause, and the switches snap
	 * back to the real video state.
	 */
	private void onClickPlay(boolean isChecked) {
		LogUtil.d(isChecked+"");
		isDoError = false;
		if(mVideoControllerListener!=null && mVideoControllerListener.onInfo(mVideo, GALNEFEN_VIDEO_VIEW_FIRST_CLICK_PLAY)){
			doUpdateButtonView();
		}else{
			if(isChecked){// 开始
				doStart();
			}else{ // 暂停
				doPause();
			}
		}
	}
	
	/**
	 * While showStart is true the video is still preparing, so only the switches are resynced.
	 * Live streams are released rather than paused, and doStart reloads them.
	 */
	private void doPause(){
		if(!showStart){
			if(isLive()){ // 直播 停止
				LogUtil.d("直播直接停止");
				if(mVideo!=null)mVideo.release();
			}else{
				LogUtil.d("直播暂停");
				if(mVideo!=null)mVideo.pause();
			}
			setWaitbarVisibility(View.GONE);
		}
		doUpdateButtonView();
	}
	
	private void doStart(){
		LogUtil.d("");
		if(isLive()){ //直播 开始
			if(mVideo!=null)mVideo.reLoad();
		}else{
			if(mVideo!=null)mVideo.start();
		}
		doUpdateButtonView();
	}

	/**
	 * Switch states come from the video rather than from the click, so an action that did not take
	 * effect snaps the switch back. The poster is updated in the same pass.
	 */
	private void doUpdateButtonView(){
		if(mVideo==null){
			mPlay.setChecked(false);
			mcenterPlay.setChecked(false);
			mFullScreen.setChecked(false);
		}else{
			if(showStart){ //准备状态
				mPlay.setChecked(true);
				mcenterPlay.setChecked(true);
			}else{
				mPlay.setChecked(mVideo.isPlaying());
				mcenterPlay.setChecked(mVideo.isPlaying());
			}
			mFullScreen.setChecked(mVideo.isFullScreen());
		}
		setVideoImageVisibility();
	}
	
	private void onClickFullScreen(boolean isChecked){
		LogUtil.d(isChecked+"");
		if(mVideoControllerListener == null || mVideo==null){
			return;
		}
		mVideo.setFullScreen(isChecked);
		if(isChecked){
			mVideoControllerListener.onInfo(mVideo, GALNEFEN_VIDEO_VIEW_FULLSCREEN);
		}else{
			mVideoControllerListener.onInfo(mVideo, GALNEFEN_VIDEO_VIEW_SMALLSCREEN);
		}
	}



	//==================================================VideoView控制control
	private void showOrHideControlView(){
		LogUtil.begin("");
		// The bottom bar's visibility stands for the whole control set.
		if(mVideoBottomBtns.getVisibility()==View.VISIBLE){
			hideControlView();
		}else{
			showControlView();
		}
		LogUtil.end("");
	}
	
	// 媒体类型 1 为直播
	private boolean isLive(){
		return (mVideo!=null&&mVideo.getMediaType()==1);
	}
	
	private void hideControlView(){
		LogUtil.d("");
		hideControlView(canHideController);
	}
	
	/**
	 * Does nothing when hide is false, so before the first onReset the timer and taps leave the
	 * controls up. For on-demand media the center switch is already GONE from setType.
	 */
	private void hideControlView(boolean hide){
		if(hide){
			mHandler.removeMessages(UPDATE_HIDE_CONTROL);
			if(isLive()){
				mcenterPlay.setVisibility(View.GONE);
			}
			mVideoBottomBtns.setVisibility(View.GONE);
			mVideoTopBtns.setVisibility(View.GONE);
		}
	}
	
	private void showControlView(){
		LogUtil.d("");
		// Removing the pending message first restarts the five-second countdown, so only the
		// latest show schedules a hide.
		mHandler.removeMessages(UPDATE_HIDE_CONTROL);
		mHandler.sendEmptyMessageDelayed(UPDATE_HIDE_CONTROL, 5000);
		if(isLive()){
			mcenterPlay.setVisibility(View.VISIBLE);
		}
		mVideoBottomBtns.setVisibility(View.VISIBLE);
		mVideoTopBtns.setVisibility(View.VISIBLE);
		setTotalTime();
	}
	
	private void setTotalTime(){
		int totalTime = 0;
		if(mVideo!=null){
			totalTime = mVideo.getDuration();
		}
		mTotalTime.setText("/"+formatTime(totalTime));
	}
	
	/**
	 * The input is in milliseconds. For example, 75000 gives 75 s and 1 min, so "01:15". 3725000
	 * gives 62 min, hence hour 1, minute 2 and 3725-3600-120=5 s, so "01:02:05". Zero or negative
	 * input gives "00:00", and 100 hours or more is capped at "99:59:59".
	 */
	private String  formatTime(long time){
		String timeStr = "00:00";
		int secondtime = (int)time/1000; 
	    if(time > 0){  
	    	int minute = secondtime / 60; 
	        if(minute <60 ){
	            secondtime = secondtime%60;
	            timeStr = unitFormat(minute)+":"+unitFormat(secondtime);
	        }else{
	        	int hour = minute/60; 
	        	if(hour>99){
	        		timeStr = "99:59:59";
	        	}else{
	        		minute = minute % 60;  
		            secondtime = secondtime - hour*3600 - minute*60;
		            timeStr = unitFormat(hour)+":"+unitFormat(minute)+":"+unitFormat(secondtime);
	        	}     
	        }  
	    }  
	    return timeStr;
	}
	
	/**
	 * Pads 0 to 9 to two digits; larger values are returned as they are.
	 */
	private String unitFormat(int i){  
	    String retStr;  
	    if(i>=0&&i<10){
	        retStr = "0"+Integer.toString(i);  
	    }else{
	        retStr = ""+i;  
	    }
	    return retStr;  
	}

	//==================================================键盘监听
	@Override
	public boolean onKeyDown(GalnefenVideoView video, int keyCode, KeyEvent event) {
		// Handles keys only when a video is set. Headset hook and play/pause toggle by the actual
		// playing state. STOP counts as handled only if something was playing. BACK is handled
		// only when doBack acts.
		LogUtil.begin("keyCode="+keyCode);
		boolean result = false;
		if(mVideo!=null){
			switch (keyCode) {
				case KeyEvent.KEYCODE_HEADSETHOOK:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					if (mVideo.isPlaying()) {
						doPause();
					} else {
						doStart();
					}
					result = true;
					break;
				case KeyEvent.KEYCODE_MEDIA_STOP:
					if (mVideo.isPlaying()) {
						doPause();
						result = true;
					}
					break;
				//返回
				case KeyEvent.KEYCODE_BACK:
					result = doBack();
					break;
				default:
					break;
			}
		}
		return result;
	}


	//==================================================VideoView状态
	@Override
	public void onReset(GalnefenVideoView video) {
		// A new load is beginning. showStart marks the preparing phase, and canHideController
		// enables hiding from now on, so the controls hide at once. The spinner is shown after
		// resetUpdateView because that method hides it.
		LogUtil.begin("");
		isDoError = false;
		showStart = true;
		canHideController = true;
		resetUpdateView();
		hideControlView(canHideController);
		setWaitbarVisibility(View.VISIBLE);
		mVideoImage.setVisibility(View.VISIBLE);
		LogUtil.end("");
	}

	@Override
	public void onStart(GalnefenVideoView video) {
		// Hides only once canHideController has been set by onReset.
		doUpdateButtonView();
		hideControlView();
	}

	@Override
	public void onReleased(GalnefenVideoView video) {
	}

	@Override
	public void onPaused(GalnefenVideoView video) {
		// Shows the controls, which restarts the auto-hide timer.
		doUpdateButtonView();
		showControlView();
		setWaitbarVisibility(View.GONE);
	}

	@Override
	public void onPrepared(GalnefenVideoView video) {
		// showStart is cleared first so later button updates follow the real playing state.
		// Playback then starts without a click, and one total-time refresh is scheduled a second
		// later.
		LogUtil.begin("");
		showStart = false;
		setTotalTime();
		mHandler.sendEmptyMessageDelayed(UPDATE_TOTAL_TIME, 1000);
		mVideo.requestFocus();
		mVideo.start();
		mPlay.setChecked(true);
		mcenterPlay.setChecked(true);
		setWaitbarVisibility(View.GONE);
		setVideoImageVisibility();
		LogUtil.end("");
	}

	@Override
	public void onCompletion(GalnefenVideoView video) {
		LogUtil.begin("");
		showStart = false;
		mPlay.setChecked(false);
		mcenterPlay.setChecked(false);
		setWaitbarVisibility(View.GONE);
		setVideoImageVisibility();
		if(isTimeBarEnable){
			mTimeBar.setProgress(100);
			mPlayTime.setText(formatTime(mVideo.getDuration()));
		}
		LogUtil.end("");
	}

	@Override
	public boolean onError(GalnefenVideoView video, int what, int extra) {
		// Only the first error since the last play click or reset goes to the listener, whose
		// answer becomes the result; any later error returns true without telling the listener.
		boolean result = true;
		LogUtil.begin("what="+what+"extra="+extra);
		showStart = false;
		setWaitbarVisibility(View.GONE);
		setVideoImageVisibility();

		if(mVideoControllerListener!=null && !isDoError){
			isDoError = true;
			result = mVideoControllerListener.onError(video,what,extra);
		}
		
		return result;
	}

	@Override
	public void onBufferingUpdate(GalnefenVideoView video, int percent) {
		// Buffered percentage is shown as secondary progress on the same 0 to 100 scale.
		LogUtil.d("percent="+percent);
		mTimeBar.setSecondaryProgress(percent);
	}

	@Override
	public boolean onInfo(GalnefenVideoView video, int what, int extra) {
		LogUtil.begin("what="+what+"extra="+extra);
		if(what==701){ // 开始缓冲
			setWaitbarVisibility(View.VISIBLE);
			setVideoImageVisibility();
		}else if(what==702){ // 缓冲结束
			setWaitbarVisibility(View.GONE);
			setVideoImageVisibility();
		}
		return true;
	}
	
	private void setWaitbarVisibility(int barVisibility){
		// The comparison skips redundant setVisibility calls.
		if(mWaitBar.getVisibility()!=barVisibility){
			mWaitBar.setVisibility(barVisibility);
		}
	}


	/**
	 * The poster shows whenever there is no video or it is not playing, covering the surface
	 * during prepare, pause, completion and error.
	 */
	private void setVideoImageVisibility(){
		int visibility = View.VISIBLE;
		if(mVideo!=null && mVideo.isPlaying()){
			visibility = View.GONE;
		}
		if(mVideoImage.getVisibility() != visibility){
			mVideoImage.setVisibility(visibility);
		}
	}

	@Override
	public boolean onMediaTypeChanged(GalnefenVideoView video, int type) {
		setType();
		return false;
	}

	@Override
	public void onCompletedProgress(GalnefenVideoView video, int percent, long progress) {
		if(isTimeBarEnable){
			LogUtil.d("percent="+percent);
			mTimeBar.setProgress(percent);
		}
		mPlayTime.setText(formatTime(progress));
		if(mVideoBottomBtns.getVisibility()==View.VISIBLE){
			setTotalTime();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		showControlView();
		if(!mDoFastForward && mVideoControllerListener!=null){
			mVideoControllerListener.onInfo(mVideo, GALNEFEN_VIDEO_VIEW_CANNOT_FAST_FORWARD);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mDoFastForward = true;
		mHandler.removeMessages(UPDATE_HIDE_CONTROL);
	}


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if(fromUser){
			if(isTimeBarEnable){
				if(mVideo.getDuration()>0){
					int time = mVideo.getDuration()*progress/100;
	            	mVideo.seekTo(time);
				}else{
					mDoFastForward = false;
					mTimeBar.setProgress(mSeekBarProgress);
				}
			}else{
				mTimeBar.setProgress(0);
			}
		}else{
			mSeekBarProgress = progress;
		}
		
	}


	//============================================ Handler
	private static final int UPDATE_HIDE_CONTROL = 200;
	private static final int UPDATE_TOTAL_TIME = 100;
	/**
	 * A Handler built without a Looper binds to the constructing thread's Looper, so these
	 * messages run on that thread and can touch the widgets.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case UPDATE_TOTAL_TIME:
				setTotalTime();
				break;
			case UPDATE_HIDE_CONTROL:
				hideControlView();
				break;
			default:
				break;
			}
		}
	};

	//============================================ Listener
	public interface OnVideoViewControllerListener{
		/**
		 * 非播放错误
		 * @param video 播放控件
		 * @param what what值说明
         * @param which 说明
		 * @return 返回值作为控制器 onError 的结果
		 */
		public boolean onError(GalnefenVideoView video, int what, int which);

		/**
		 *
		 * @param what   GALNEFEN_VIDEO_VIEW_FULLSCREEN   由小屏状态->全屏状态
		 * 				GALNEFEN_VIDEO_VIEW_SMALLSCREEN  从全屏状态->小屏状态
		 * 				GALNEFEN_VIDEO_VIEW_CLICK_TOP_LEFT 点击返回键
		 * 				GALNEFEN_VIDEO_VIEW_CLICK_TOP_RIGHT 点击右上角按钮
		 * 				GALNEFEN_VIDEO_VIEW_FIRST_CLICK_PLAY 点击播放
		 * 				GALNEFEN_VIDEO_VIEW_CANNOT_FAST_FORWARD 无法快进
		 */
		public boolean onInfo(GalnefenVideoView video, int what);
	}

	public void setRightTopBgLocal(int resourseId){
		mTopRightBtn.setImageResource(resourseId);
	}

	/**
	 * A null or empty url keeps the current image. Otherwise the current drawable serves as
	 * placeholder and error image, so a failed load leaves it shown.
	 */
	public void setRightTopBgPath(String url){
		if(!TextUtils.isEmpty(url)){
			Glide.with(mContext)
					.load(url)
					.placeholder(mTopRightBtn.getDrawable())
					.error(mTopRightBtn.getDrawable())
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.crossFade()
					.into(mTopRightBtn);
		}
	}
}
