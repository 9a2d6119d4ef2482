/*
 * Hosts six stacked video surfaces for two microphone slots inside a nested FrameLayout: per slot,
 * one plain SurfaceView for the send picture and two OpenGL ES 2 GLSurfaceViews, one for the
 * received stream and one for a shared document. init must run first: it builds the containers,
 * adds every surface at 1x1 pixel and hooks callbacks that report each creation to a Handler,
 * which tells the listener once six creations are counted. The four renderers pass surface
 * creation, resizing and drawing to SipSdkJni with a view index from 1 to 4, drawing only after
 * setInitMediaPlayStatus(true). changeMode sizes the mic1 and mic2 groups through two shared
 * LayoutParams, the visibility methods pick which surface of each group shows, and release shrinks
 * and detaches them all.
 */
package cn.obvolor.butelopensdk.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.obvolor.log.CustomLog;

import com.valmezo.sipsdk.SipSdkJni;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 远程媒体播放管理类
 *
 */
@SuppressLint("DefaultLocale")
public class MediaView extends FrameLayout {
	private final String TAG = getClass().getName();
	/**
	 * Set in init and called by the Handler without a null check; init assigns it before
	 * registering any surface callback, so it is in place before the first creation message can
	 * arrive.
	 */
	private MediaViewListener mMediaViewListener;
	/**
	 * Both callbacks run on the Handler's thread. onSurfaceCreated fires once per send SurfaceView
	 * creation, so twice in a normal start. onSurfaceViewInited fires once, when the sixth
	 * creation is counted.
	 */
	public interface MediaViewListener{
		/**
		 * surfaceView创建完成回调
		 */
		public void onSurfaceCreated();
		
		/**
		 * 初始化媒体view 完成
		 */
		public void onSurfaceViewInited();
	}

	//surfaceView创建次数，为6时表示mediaView初始化完成
	private int surfaceViewCreatedCount = 0;
	/**
	 * Values from init. Every renderer passes these, not the real surface size, to SurfaceCreated
	 * and OpenGLRenderInit; the real size only arrives later through onSurfaceChanged.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * Gates the JNI resize and draw calls in all four renderers, and refreshViewSize. The JNI
	 * calls made when a GL surface is created do not check it.
	 */
	private boolean mIsInited = false;
	private Context mContext;
	//支持1v1、1v2
	private SurfaceView mMic1SendSurfaceView;//mic1Send使用的view
	private SurfaceView mMic2SendSurfaceView;//mic2Send使用的view
	private GLSurfaceView mMic1RecGLSurfaceView;//mic1Rec使用的view
	private GLSurfaceView mMic2RecGLSurfaceView;//mic2Rec使用的view
	private GLSurfaceView mMic1ShareDocGLSurfaceView;//mic1ShareDoc使用的view
	private GLSurfaceView mMic2ShareDocGLSurfaceView;//mic2ShareDoc使用的view
	/**
	 * One 1x1 instance shared by all six surfaces when init adds them, so each starts attached but
	 * effectively hidden until changeMode or resetSurfaceView gives it surfaceLeftLP or
	 * surfaceRightLP.
	 */
	private FrameLayout.LayoutParams zeroParentLP = new LayoutParams(1, 1);;	//最小面积参数(消失)
	/**
	 * One instance shared by the three mic1 views, and the next one by the three mic2 views.
	 * Changing its fields and calling setLayoutParams on each view gives the whole group identical
	 * geometry.
	 */
	FrameLayout.LayoutParams surfaceLeftLP = new LayoutParams(1, 1);;//mic1显示的LayoutParams
	FrameLayout.LayoutParams surfaceRightLP = new LayoutParams(1, 1);;//mic2显示的LayoutParams
	
	/**
	 * Created in createView and holds only the six surfaces, so release can clear them with a
	 * single removeAllViews.
	 */
	private FrameLayout mSurfaceBg;//surfaceView背景容器
	@SuppressLint("NewApi")
	public MediaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.d(TAG, "MediaView构造");
		this.mContext = context;
		// This screen size is only a starting value; changeMode reads the display again on every
		// call, so a rotation or display change is picked up there.
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		mScreenWidth = size.x;
		mScreenHeight = size.y;
		CustomLog.d(TAG, "mScreenWidth = " + mScreenWidth);
		CustomLog.d(TAG, "mScreenHeight = " + mScreenHeight);
	}

	/**
	 * Needs init to have run, since mSurfaceBg and the send views are created there. micid 1
	 * selects the mic1 send view; any other value selects mic2. The view is detached and added
	 * back with its group's current params, which also puts it last in mSurfaceBg's child list.
	 * Clearing the background removes the black fill set in init. The holder callback stays
	 * registered, so if the re-attach creates a new surface it posts another message:
	 * onSurfaceCreated fires again, while the counter passes six and onSurfaceViewInited does not.
	 */
	public void resetSurfaceView(int micid){
		if (1 == micid) {
			MediaView.this.mSurfaceBg.removeView(mMic1SendSurfaceView);
			MediaView.this.mSurfaceBg.addView(mMic1SendSurfaceView, surfaceLeftLP);
			MediaView.this.mMic1SendSurfaceView.setBackgroundDrawable(null);
		}else{
			MediaView.this.mSurfaceBg.removeView(mMic2SendSurfaceView);
			MediaView.this.mSurfaceBg.addView(mMic2SendSurfaceView, surfaceRightLP);
			MediaView.this.mMic2SendSurfaceView.setBackgroundDrawable(null);
		}
	}
	public MediaView(Context context) {
		this(context, null);
	}

	public MediaView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Builds two levels: a full-size outer container added to this view, and mSurfaceBg,
	 * vertically centred inside it. init calls this each time it runs, so a second init adds
	 * another pair of containers.
	 */
	@SuppressLint("DefaultLocale")
	private void createView() {
		FrameLayout mediaViewBg = new FrameLayout(mContext);
		FrameLayout.LayoutParams mediaViewBgLP = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(mediaViewBg, mediaViewBgLP);
		
		//surface都加入此容器，便于判断是否全部创建完成
		mSurfaceBg = new FrameLayout(mContext);
		FrameLayout.LayoutParams mediaViewSurfaceBgLP = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mediaViewSurfaceBgLP.gravity = Gravity.CENTER_VERTICAL;
		mediaViewBg.addView(mSurfaceBg, mediaViewSurfaceBgLP);
	}
	
	/**
	 * 创建MediaView
	 * @param mediaViewListener surface创建并且初始化结束后的通知
	 * @param surfaceWidth
	 * @param surfaceHeight
	 */
	public void init(MediaViewListener mediaViewListener, int surfaceWidth, int surfaceHeight) {
		// Must come first, because every addView below targets mSurfaceBg.
		createView();
		this.mWidth = surfaceWidth;
		this.mHeight = surfaceHeight;
		
		/*********************初始化1v1之mic1发送使用的SurfaceView********************/
		mMic1SendSurfaceView = new SurfaceView(mContext);
		// The send views start with a black background; resetSurfaceView is the only code here
		// that clears it.
		mMic1SendSurfaceView.setBackgroundColor(Color.parseColor("#000000"));
		// All six surfaces start as 1x1 children. Nothing gets a visible size until changeMode
		// runs.
		mSurfaceBg.addView(mMic1SendSurfaceView, zeroParentLP);

		/*********************初始化1v1之mic1接收使用的GLSurfaceView********************/
		mMic1RecGLSurfaceView = new GLSurfaceView(mContext);
		mSurfaceBg.addView(mMic1RecGLSurfaceView, zeroParentLP);

		/*********************初始化1v2之mic2发送使用的SurfaceView********************/
		mMic2SendSurfaceView = new SurfaceView(mContext);
		mMic2SendSurfaceView.setBackgroundColor(Color.parseColor("#000000"));
		mSurfaceBg.addView(mMic2SendSurfaceView, zeroParentLP);

		/*********************初始化1v2之mic2接收使用的GLSurfaceView********************/
		mMic2RecGLSurfaceView = new GLSurfaceView(mContext);
		mSurfaceBg.addView(mMic2RecGLSurfaceView, zeroParentLP);

		/*********************初始化mic1文档分享使用的GLSurfaceView********************/
		mMic1ShareDocGLSurfaceView = new GLSurfaceView(mContext);
		mSurfaceBg.addView(mMic1ShareDocGLSurfaceView, zeroParentLP);

		/*********************初始化mic2文档分享使用的GLSurfaceView********************/
		mMic2ShareDocGLSurfaceView = new GLSurfaceView(mContext);
		mSurfaceBg.addView(mMic2ShareDocGLSurfaceView, zeroParentLP);
		/************************************************************/
		mMediaViewListener = mediaViewListener;
		/*********************对surfaceView加监听********************/
		mMic1SendSurfaceView.getHolder().addCallback(mSurfaceViewCallBack);
		// One callback object serves both send views, and each creation posts one message with
		// arg1 = 1.
		mMic2SendSurfaceView.getHolder().addCallback(mSurfaceViewCallBack);
		/************************************************************/

		/*********************对mic1使用的GLSurfaceView加监听********************/
		mMic1RecGLSurfaceView.setEGLContextClientVersion(2);
		// GLSurfaceView requires setEGLContextClientVersion before setRenderer and setRenderMode
		// after it. setRenderer also starts the view's GL thread, and every callback of this
		// renderer runs on that thread.
		mMic1RecGLSurfaceView.setRenderer(mMic1GLSurfaceViewRenderer);
		// In this mode onDrawFrame runs only after requestRender is called, or when the surface is
		// created or resized.
		mMic1RecGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);		//设置GLSurfaceView为被动渲染模式

		/*********************对mic2使用的GLSurfaceView加监听********************/
		mMic2RecGLSurfaceView.setEGLContextClientVersion(2);
		// Same setup as mic1; this renderer passes index 2 to SipSdkJni.
		mMic2RecGLSurfaceView.setRenderer(mMic2GLSurfaceViewRenderer);
		mMic2RecGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);		//设置GLSurfaceView为被动渲染模式

		/*********************对mic1使用的ShareDocGLSurfaceView加监听********************/
		mMic1ShareDocGLSurfaceView.setEGLContextClientVersion(2);
		// The document-share views follow the same pattern, with index 3 for mic1 and index 4 for
		// mic2 in their renderers.
		mMic1ShareDocGLSurfaceView.setRenderer(mMic1ShareDocGLSurfaceViewRenderer);
		mMic1ShareDocGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);		//设置GLSurfaceView为被动渲染模式

		/*********************对mic2使用的ShareDocGLSurfaceView加监听********************/
		mMic2ShareDocGLSurfaceView.setEGLContextClientVersion(2);
		mMic2ShareDocGLSurfaceView.setRenderer(mMic2ShareDocGLSurfaceViewRenderer);
		mMic2ShareDocGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);		//设置GLSurfaceView为被动渲染模式
	}
	
	/**
	 * 标记SDK是否初始化成功
	 * @param isInited
	 */
	public void setInitMediaPlayStatus(boolean isInited) {
		// Until this is set to true, the renderers skip SurfaceChanged and DrawFrame, and
		// refreshViewSize does nothing.
		mIsInited = isInited;
	}
	
	/**
	 * 刷新媒体view尺寸
	 */
	public void refreshViewSize() {
		// Re-applies the stored mode, which also re-reads the screen size, so the layout follows
		// the current display dimensions.
		if (mIsInited == true) { 
			changeMode(mMode);
		}
	}

	/**
	 * surfaceView创建完成后的通知
	 */
	private Handler mSurfaceViewCreatedNotifyHandler = new Handler()
	{
		// The no-argument Handler binds to the looper of the thread that constructs this view, so
		// messages posted from the GL threads are handled there. The counter and the listener are
		// only touched on that thread. Each init expects six messages: two from the send
		// SurfaceViews and four from the GL renderers.
		@Override
		public void handleMessage(Message msg)
		{
			surfaceViewCreatedCount++;
			CustomLog.d(TAG, "surfaceViewCreatedCount = " + surfaceViewCreatedCount);
			// Only messages from the send surfaces carry arg1 = 1. Renderer messages come from
			// sendEmptyMessage, so their arg1 is 0 and they are only counted.
			if(msg.arg1==1){ //通知，业务层可以准备渲染
				
				CustomLog.d(TAG, "通知MediaPlaySDK onSurfaceCreated 完成");
				mMediaViewListener.onSurfaceCreated();
			}
			// Exact comparison: the callback fires once, on the sixth message. Any later messages
			// push the count past six without firing it again until release resets the counter.
			if (surfaceViewCreatedCount == 6) {
				CustomLog.d(TAG, "通知MediaPlaySDK初始化MediaView完成");
				mMediaViewListener.onSurfaceViewInited();
			}
		}
	};

	//SurfaceView事件监听
	private SurfaceHolder.Callback mSurfaceViewCallBack = new SurfaceHolder.Callback() {
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			CustomLog.d(TAG, "surfaceViewCallBack surfaceCreated!!!");
			// A new Message has arg1 0, so setting it to 1 is what marks this as coming from a
			// send surface. The handler never reads what.
			Message msg = new Message();
			msg.what = 0;

			msg.arg1 = 1;
			mSurfaceViewCreatedNotifyHandler.sendMessage(msg);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		}
	};

	/****************************************mic1liscener*******************************************/
	//GLSurfaceView的回调 - mic1
	private GLSurfaceView.Renderer mMic1GLSurfaceViewRenderer = new GLSurfaceView.Renderer() {
		@Override
		public void onSurfaceChanged(GL10 gl10, int width, int height) {
			// Reports the real surface size, but only once the SDK is marked as initialised;
			// resizes before that are not passed on. The call carries no view index.
			CustomLog.d(TAG, "mMic1GLSurfaceViewRenderer changed! width = " + width + " height = " + height);
			if (mIsInited == true) { 
				SipSdkJni.SurfaceChanged(width, height);			
			}
			CustomLog.d(TAG, "mMic1GLSurfaceViewRenderer ! end");
		}

		@Override
		public void onDrawFrame(GL10 gl10) {
			if (mIsInited == true) { 
				// Index 1 matches the OpenGLRenderInit call made when this surface was created.
				SipSdkJni.DrawFrame(1);
			}
		}

		@Override
		public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
			CustomLog.d(TAG, "mic1Renderer onSurfaceCreated!!!");
			// Runs on this view's GL thread, so the count is posted to the Handler instead of
			// being updated here. The two JNI calls below run whether or not the SDK is marked
			// initialised, and they use init's width and height.
			mSurfaceViewCreatedNotifyHandler.sendEmptyMessage(0);
			SipSdkJni.SurfaceCreated(mWidth, mHeight);
			SipSdkJni.OpenGLRenderInit(mWidth, mHeight, 1);
		}
	};
	//GLSurfaceView的回调 - mic2
	private GLSurfaceView.Renderer mMic2GLSurfaceViewRenderer = new GLSurfaceView.Renderer() {
		// Mirrors the mic1 renderer, using index 2 for OpenGLRenderInit and DrawFrame.
		@Override
		public void onSurfaceChanged(GL10 gl10, int width, int height) {
			CustomLog.d(TAG, "mMic2GLSurfaceViewRenderer changed! width = " + width + " height = " + height);
			if (mIsInited == true) { 
				SipSdkJni.SurfaceChanged(width, height);					
			}
			CustomLog.d(TAG, "mMic2GLSurfaceViewRenderer end!");
		}

		@Override
		public void onDrawFrame(GL10 gl10) {
			if (mIsInited == true) { 
				SipSdkJni.DrawFrame(2);
			}
		}

		@Override
		public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
			CustomLog.d(TAG, "mic2Renderer onSurfaceCreated!!!");
			mSurfaceViewCreatedNotifyHandler.sendEmptyMessage(0);
			SipSdkJni.SurfaceCreated(mWidth, mHeight);
			SipSdkJni.OpenGLRenderInit(mWidth, mHeight, 2);
		}
	};
	
	/**
	 * Renderer for the mic1 document-share view; it uses index 3 for OpenGLRenderInit and
	 * DrawFrame.
	 */
	private GLSurfaceView.Renderer mMic1ShareDocGLSurfaceViewRenderer = new GLSurfaceView.Renderer() {
		@Override
		public void onSurfaceChanged(GL10 gl10, int width, int height) {
			CustomLog.d(TAG, "mMic1GLSurfaceViewRenderer changed! width = " + width + " height = " + height);
			if (mIsInited == true) {
				SipSdkJni.SurfaceChanged(width, height);			
			}
			CustomLog.d(TAG, "mMic1GLSurfaceViewRenderer ! end");
		}

		@Override
		public void onDrawFrame(GL10 gl10) {
			if (mIsInited == true) {
				SipSdkJni.DrawFrame(3);
			}
		}

		@Override
		public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
			CustomLog.d(TAG, "mic1Renderer onSurfaceCreated!!!");
			mSurfaceViewCreatedNotifyHandler.sendEmptyMessage(0);
			SipSdkJni.SurfaceCreated(mWidth, mHeight);
			SipSdkJni.OpenGLRenderInit(mWidth, mHeight, 3);
		}
	};
	
	/**
	 * Renderer for the mic2 document-share view; it uses index 4 for OpenGLRenderInit and
	 * DrawFrame.
	 */
	private GLSurfaceView.Renderer mMic2ShareDocGLSurfaceViewRenderer = new GLSurfaceView.Renderer() {
		@Override
		public void onSurfaceChanged(GL10 gl10, int width, int height) {
			CustomLog.d(TAG, "mMic2GLSurfaceViewRenderer changed! width = " + width + " height = " + height);
			if (mIsInited == true) { 
				SipSdkJni.SurfaceChanged(width, height);					
			}
			CustomLog.d(TAG, "mMic2GLSurfaceViewRenderer end!");
		}

		@Override
		public void onDrawFrame(GL10 gl10) {
			if (mIsInited == true) { 
				SipSdkJni.DrawFrame(4);
			} 
		}

		@Override
		public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
			CustomLog.d(TAG, "mic2Renderer onSurfaceCreated!!!");
			mSurfaceViewCreatedNotifyHandler.sendEmptyMessage(0);
			SipSdkJni.SurfaceCreated(mWidth, mHeight);
			SipSdkJni.OpenGLRenderInit(mWidth, mHeight, 4);
		}
	};
	
	/**
	 * 0	不显示
	 * 1	mic1接收大尺寸
	 * 2	mic2接收大尺寸
	 * 3	mic1发送、接收等大尺寸显示
	 * 4	mic2发送、接收等大尺寸显示
	 * 5	mic1mic2接收等大尺寸显示
	 */
	private int mMode = 0;							//显示模式(默认不显示)

	/**
	 * Screen size in pixels from the default display. The full-size modes use it directly; mode 5
	 * derives both halves from the width alone.
	 */
	private int mScreenWidth;
	private int mScreenHeight;

	/**
	 * 改变显示模式
	 * @param mode 显示模式
	 */
	public void changeMode(int mode) {
		// Stored before the layout work so refreshViewSize can re-apply it. A value outside 0 to 5
		// is still stored but matches no case, leaving the layout unchanged. Needs init to have
		// run, since every case sets params on all six views.
		mMode = mode;
		CustomLog.d(TAG, "RemoteMediaplayService::changeShowMode() 改变显示模式为： " + mode);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		mScreenWidth = size.x;
		mScreenHeight = size.y;

		// Each case writes the shared params and then re-applies them to all three views of a
		// group. A 1x1 size keeps a view attached while effectively hidden.
		switch (mode){
		case 0: //均隐藏
		{
			CustomLog.e(TAG, "MODE_NO_SPEAKER");
			surfaceLeftLP.width = 1;
			surfaceLeftLP.height = 1;
			surfaceLeftLP.leftMargin = 0;
			surfaceLeftLP.topMargin = 0;
			mMic1RecGLSurfaceView.setLayoutParams(surfaceLeftLP);
			mMic1SendSurfaceView.setLayoutParams(surfaceLeftLP);
			mMic1ShareDocGLSurfaceView.setLayoutParams(surfaceLeftLP);

			surfaceRightLP.width = 1;
			surfaceRightLP.height = 1;
			surfaceRightLP.leftMargin = 0;
			surfaceRightLP.topMargin = 0;
			mMic2RecGLSurfaceView.setLayoutParams(surfaceRightLP);
			mMic2SendSurfaceView.setLayoutParams(surfaceRightLP);
			mMic2ShareDocGLSurfaceView.setLayoutParams(surfaceRightLP);
			break;
		}
		// Cases 1 and 3 produce the same layout, and so do cases 2 and 4; only their log tags
		// differ.
		case 1: //mic1接收大尺寸
		{
			CustomLog.d(TAG, "MODE_MIC_1_ORDER_ALONE");
			surfaceLeftLP.width = mScreenWidth;
			surfaceLeftLP.height = mScreenHeight;
			surfaceLeftLP.leftMargin = 0;
			surfaceLeftLP.topMargin = 0;
			mMic1RecGLSurfaceView.setLayoutParams(surfaceLeftLP);
			mMic1SendSurfaceView.setLayoutParams(surfaceLeftLP);
			mMic1ShareDocGLSurfaceView.setLayoutParams(surfaceLeftLP);

			surfaceRightLP.width = 1;
			surfaceRightLP.height = 1;
			surfaceRightLP.leftMargin = 0;
			surfaceRightLP.topMargin = 0;
			mMic2RecGLSurfaceView.setLayoutParams(surfaceRightLP);
			mMic2SendSurfaceView.setLayoutParams(surfaceRightLP);
			mMic2ShareDocGLSurfaceView.setLayoutParams(surfaceRightLP);
			break;
		}
		case 2: //mic2接收大尺寸
		{
			CustomLog.d(TAG, "MODE_MIC_2_ORDER_ALONE");
			surfaceLeftLP.width = 1;
			surfaceLeftLP.height = 1;
			surfaceLeftLP.leftMargin = 0;
			surfaceLeftLP.topMargin = 0;
			mMic1RecGLSurfaceView.setLayoutParams(surfaceLeftLP);
			mMic1SendSurfaceView.setLayoutParams(surfaceLeftLP);
			mMic1ShareDocGLSurfaceView.setLayoutParams(surfaceLeftLP);

			surfaceRightLP.width = mScreenWidth;
			surfaceRightLP.height = mScreenHeight;
			surfaceRightLP.leftMargin = 0;
			surfaceRightLP.topMargin = 0;
			mMic2RecGLSurfaceView.setLayoutParams(surfaceRightLP);
			mMic2SendSurfaceView.setLayoutParams(surfaceRightLP);
			mMic2ShareDocGLSurfaceView.setLayoutParams(surfaceRightLP);
			break;
		}
		case 3: //mic1发送、接收等大尺寸显示
		{
			CustomLog.d(TAG, "MODE_MIC_1_ALONE");
			surfaceLeftLP.width = mScreenWidth;
			surfaceLeftLP.height = mScreenHeight;
			surfaceLeftLP.leftMargin = 0;
			surfaceLeftLP.topMargin = 0;
			mMic1RecGLSurfaceView.setLayoutParams(surfaceLeftLP);
			mMic1SendSurfaceView.setLayoutParams(surfaceLeftLP);
			mMic1ShareDocGLSurfaceView.setLayoutParams(surfaceLeftLP);

			surfaceRightLP.width = 1;
			surfaceRightLP.height = 1;
			surfaceRightLP.leftMargin = 0;
			surfaceRightLP.topMargin = 0;
			mMic2RecGLSurfaceView.setLayoutParams(surfaceRightLP);
			mMic2SendSurfaceView.setLayoutParams(surfaceRightLP);
			mMic2ShareDocGLSurfaceView.setLayoutParams(surfaceRightLP);
			break;
		}
		case 4: //mic2发送、接收等大尺寸显示
		{
			CustomLog.d(TAG, "MODE_MIC_2_ALONE");
			surfaceLeftLP.width = 1;
			surfaceLeftLP.height = 1;
			surfaceLeftLP.leftMargin = 0;
			surfaceLeftLP.topMargin = 0;
			mMic1RecGLSurfaceView.setLayoutParams(surfaceLeftLP);
			mMic1SendSurfaceView.setLayoutParams(surfaceLeftLP);
			mMic1ShareDocGLSurfaceView.setLayoutParams(surfaceLeftLP);

			surfaceRightLP.width = mScreenWidth;
			surfaceRightLP.height = mScreenHeight;
			surfaceRightLP.leftMargin = 0;
			surfaceRightLP.topMargin = 0;
			mMic2RecGLSurfaceView.setLayoutParams(surfaceRightLP);
			mMic2SendSurfaceView.setLayoutParams(surfaceRightLP);
			mMic2ShareDocGLSurfaceView.setLayoutParams(surfaceRightLP);
			break;
		}
		case 5: //mic1mic2接收等尺寸显示
		{
			CustomLog.d(TAG, "MODE_EQUAL_SIZE");
			// Worked example: a width of 1920 gives each half 960 wide and 960 * 9 / 16 = 540
			// high, with mic2 shifted right by 960. The expression is evaluated left to right in
			// integer arithmetic, so a width of 1081 gives 540, then 4860 / 16 = 303.
			surfaceLeftLP.width = mScreenWidth / 2;
			surfaceLeftLP.height = mScreenWidth / 2 * 9 / 16;
			surfaceLeftLP.leftMargin = 0;
			surfaceLeftLP.topMargin = 0;
			// Only this case sets gravity. Later modes reuse the same params objects and keep
			// CENTER_VERTICAL, because no other case resets it.
			surfaceLeftLP.gravity = Gravity.CENTER_VERTICAL;
			mMic1SendSurfaceView.setLayoutParams(surfaceLeftLP);
			mMic1RecGLSurfaceView.setLayoutParams(surfaceLeftLP);
			mMic1ShareDocGLSurfaceView.setLayoutParams(surfaceLeftLP);

			surfaceRightLP.width = mScreenWidth / 2;
			surfaceRightLP.height = mScreenWidth / 2 * 9 / 16;
			surfaceRightLP.leftMargin = mScreenWidth / 2;
			surfaceRightLP.topMargin = 0;
			surfaceRightLP.gravity = Gravity.CENTER_VERTICAL;
			mMic2SendSurfaceView.setLayoutParams(surfaceRightLP);
			mMic2RecGLSurfaceView.setLayoutParams(surfaceRightLP);
			mMic2ShareDocGLSurfaceView.setLayoutParams(surfaceRightLP);
			break;
		}
		}
	}
	/**
	 * 发送端渲染mic1Rec，接收端渲染mic2Rec
	 */
	public void mic1RecAndMic2Rec() {
		// Each visibility method leaves exactly one view per slot VISIBLE. The other views become
		// INVISIBLE, so they keep their place in the layout. Geometry still comes from changeMode;
		// these methods only choose which view of each group shows.
		mMic1RecGLSurfaceView.setVisibility(View.VISIBLE);
		mMic1SendSurfaceView.setVisibility(View.INVISIBLE);
		mMic2RecGLSurfaceView.setVisibility(View.VISIBLE);
		mMic2SendSurfaceView.setVisibility(View.INVISIBLE);
		mMic1ShareDocGLSurfaceView.setVisibility(View.INVISIBLE);
		mMic2ShareDocGLSurfaceView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 发送端渲染mic1Send，接收端渲染mic2Rec
	 */
	public void mic1SendAndMic2Rec() {
		mMic1RecGLSurfaceView.setVisibility(View.INVISIBLE);
		mMic1SendSurfaceView.setVisibility(View.VISIBLE);
		mMic2RecGLSurfaceView.setVisibility(View.VISIBLE);
		mMic2SendSurfaceView.setVisibility(View.INVISIBLE);
		mMic1ShareDocGLSurfaceView.setVisibility(View.INVISIBLE);
		mMic2ShareDocGLSurfaceView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 发送端渲染mic1Rec，接收端渲染mic2Send
	 */
	public void mic1RecAndMic2Send() {
		mMic1RecGLSurfaceView.setVisibility(View.VISIBLE);
		mMic1SendSurfaceView.setVisibility(View.INVISIBLE);
		mMic2RecGLSurfaceView.setVisibility(View.INVISIBLE);
		mMic2SendSurfaceView.setVisibility(View.VISIBLE);
		mMic1ShareDocGLSurfaceView.setVisibility(View.INVISIBLE);
		mMic2ShareDocGLSurfaceView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 发送端渲染mic1ShareDoc，接收端渲染mic2Rec
	 */
	public void mic1ShareDoc() {
		// Shows mic1's document view beside the mic2 receive view; mic2ShareDoc is the mirror
		// image.
		mMic1RecGLSurfaceView.setVisibility(View.INVISIBLE);
		mMic1SendSurfaceView.setVisibility(View.INVISIBLE);
		mMic2RecGLSurfaceView.setVisibility(View.VISIBLE);
		mMic2SendSurfaceView.setVisibility(View.INVISIBLE);
		mMic1ShareDocGLSurfaceView.setVisibility(View.VISIBLE);
		mMic2ShareDocGLSurfaceView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 发送端渲染mic1Rec，接收端渲染mic2ShareDoc
	 */
	public void mic2ShareDoc() {
		mMic1RecGLSurfaceView.setVisibility(View.VISIBLE);
		mMic1SendSurfaceView.setVisibility(View.INVISIBLE);
		mMic2RecGLSurfaceView.setVisibility(View.INVISIBLE);
		mMic2SendSurfaceView.setVisibility(View.INVISIBLE);
		mMic1ShareDocGLSurfaceView.setVisibility(View.INVISIBLE);
		mMic2ShareDocGLSurfaceView.setVisibility(View.VISIBLE);
	}
	
	


	/**
	 * 获取mic1Send图像渲染的SurfaceView
	 * @return
	 */
	public SurfaceView getMic1SendSurfaceView() {
		// These getters return null until init has run.
		return mMic1SendSurfaceView;
	}

	/**
	 * 获取mic2Send图像渲染的SurfaceView
	 * @return
	 */
	public SurfaceView getMic2SendSurfaceView() {
		return mMic2SendSurfaceView;
	}

	/**
	 * 获取mic1Rec图像渲染的GLSurfaceView
	 * @return
	 */
	public GLSurfaceView getMic1RecGLSurfaceView() {
		return mMic1RecGLSurfaceView;
	}

	/**
	 * 获取mic2Rec图像渲染的GLSurfaceView
	 * @return
	 */
	public GLSurfaceView getMic2RecGLSurfaceView() {
		return mMic2RecGLSurfaceView;
	}
	
	/**
	 * 获取mic1ShareDoc图像渲染的GLSurfaceView
	 * @return
	 */
	public GLSurfaceView getMic1ShareDocGLSurfaceView() {
		return mMic1ShareDocGLSurfaceView;
	}
	
	/**
	 * 获取mic2ShareDoc图像渲染的GLSurfaceView
	 * @return
	 */
	public GLSurfaceView getMic2ShareDocGLSurfaceView() {
		return mMic2ShareDocGLSurfaceView;
	}
	
	
	public void release() {
		// Shrinks all six views to 1x1 first. changeMode dereferences every view, so init must
		// have run before release.
		changeMode(0);
		// Resetting the counter lets a later init count six creations again and fire
		// onSurfaceViewInited.
		surfaceViewCreatedCount = 0;
		if (mMic1SendSurfaceView != null) {
			// Removing the callback stops these send views from posting further creation messages.
			mMic1SendSurfaceView.getHolder().removeCallback(mSurfaceViewCallBack);
		}
		if (mMic2SendSurfaceView != null) {
			mMic2SendSurfaceView.getHolder().removeCallback(mSurfaceViewCallBack);
		}
		if (mSurfaceBg != null) {
			// Detaches all six surfaces. The two containers built by createView stay attached to
			// this view.
			mSurfaceBg.removeAllViews();
		}
	}
}
