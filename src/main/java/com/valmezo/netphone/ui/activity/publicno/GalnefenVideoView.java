/*
 * Wraps one MediaPlayer at a time on this view's surface. openVideo releases any previous player,
 * then builds a new one whose callbacks forward to the listener, and prepares it asynchronously.
 * isPrepared blocks start, pause, seek and duration until onPrepared fires. A main-looper Handler
 * reports progress once per second while playing. Surface callbacks attach or detach the display,
 * so the player can be created before or after the surface exists.
 */
package com.valmezo.netphone.ui.activity.publicno;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.valmezo.netphone.utils.LogUtil;

/**
 * 视频播放控件：SurfaceView 上的 MediaPlayer。setVideoPath 打开一个直播（1）或点播（3）地址，
 * 准备好后由监听者决定何时 start；播放中每秒回报一次进度。状态变化都通知 OnVideoViewListener。
 */
public class GalnefenVideoView extends SurfaceView implements SurfaceHolder.Callback {

	public interface OnVideoViewListener {
		boolean onKeyDown(GalnefenVideoView video, int keyCode, KeyEvent event);

		void onReset(GalnefenVideoView video);

		void onStart(GalnefenVideoView video);

		void onReleased(GalnefenVideoView video);

		void onPaused(GalnefenVideoView video);

		void onPrepared(GalnefenVideoView video);

		void onCompletion(GalnefenVideoView video);

		boolean onError(GalnefenVideoView video, int what, int extra);

		void onBufferingUpdate(GalnefenVideoView video, int percent);

		boolean onInfo(GalnefenVideoView video, int what, int extra);

		boolean onMediaTypeChanged(GalnefenVideoView video, int type);

		void onCompletedProgress(GalnefenVideoView video, int percent, long progress);
	}

	private static final int PROGRESS_INTERVAL = 1000;

	private MediaPlayer mPlayer;
	private SurfaceHolder mHolder;
	private OnVideoViewListener mListener;
	private String mPath;
	/**
	 * Starts as on-demand, so opening an on-demand path first does not fire onMediaTypeChanged.
	 */
	private int mMediaType = GalnefenVideoBean.TYPE_ON_DEMAND;
	private boolean isPrepared = false;
	private boolean isFullScreen = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mProgressTask = new Runnable() {
		@Override
		public void run() {
			if (mPlayer != null && isPrepared && mPlayer.isPlaying()) {
				long pos = mPlayer.getCurrentPosition();
				int duration = getDuration();
				// Example: position 30000 ms of a 120000 ms video gives 25; a zero duration gives
				// 0.
				int percent = duration > 0 ? (int) (pos * 100 / duration) : 0;
				if (mListener != null) {
					mListener.onCompletedProgress(GalnefenVideoView.this, percent, pos);
				}
				// Reschedules only while still playing, so the loop ends by itself after a pause
				// or stop.
				mHandler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	public GalnefenVideoView(Context context) {
		this(context, null);
	}

	public GalnefenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setOnVideoViewListener(OnVideoViewListener l) {
		mListener = l;
	}

	/**
	 * 打开视频
	 * @param path 地址
	 * @param mediaType GalnefenVideoBean.TYPE_ON_LIVE 或 TYPE_ON_DEMAND
	 */
	public void setVideoPath(String path, int mediaType) {
		LogUtil.d("path=" + path + " type=" + mediaType);
		mPath = path;
		// The listener hears onMediaTypeChanged only when the type differs from the previous one.
		if (mediaType != mMediaType) {
			mMediaType = mediaType;
			if (mListener != null) {
				mListener.onMediaTypeChanged(this, mediaType);
			}
		}
		openVideo();
	}

	/** 重新打开当前视频 */
	public void reLoad() {
		openVideo();
	}

	private void openVideo() {
		if (mPath == null) {
			return;
		}
		// The earlier player is torn down and isPrepared reset before the listener is told to
		// reset.
		releasePlayer();
		if (mListener != null) {
			mListener.onReset(this);
		}
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					isPrepared = true;
					if (mListener != null) {
						mListener.onPrepared(GalnefenVideoView.this);
					}
				}
			});
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mHandler.removeCallbacks(mProgressTask);
					if (mListener != null) {
						mListener.onCompletion(GalnefenVideoView.this);
					}
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mHandler.removeCallbacks(mProgressTask);
					isPrepared = false;
					// With no listener the error counts as handled, so MediaPlayer does not go on
					// to call the completion listener; clearing isPrepared makes later calls skip
					// the player.
					return mListener == null || mListener.onError(GalnefenVideoView.this, what, extra);
				}
			});
			mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					// With no listener, info events are reported as unhandled.
					return mListener != null && mListener.onInfo(GalnefenVideoView.this, what, extra);
				}
			});
			mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					if (mListener != null) {
						mListener.onBufferingUpdate(GalnefenVideoView.this, percent);
					}
				}
			});
			// If the surface does not exist yet, surfaceCreated attaches it later.
			if (mHolder != null) {
				mPlayer.setDisplay(mHolder);
			}
			mPlayer.setScreenOnWhilePlaying(true);
			mPlayer.setDataSource(mPath);
			// Preparation is asynchronous; playback begins only when start is called after
			// onPrepared.
			mPlayer.prepareAsync();
		} catch (Exception e) {
			LogUtil.e("打开视频失败", e);
			if (mListener != null) {
				// Setup failures such as a bad path are reported as MEDIA_ERROR_UNKNOWN with extra
				// 0.
				mListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	public void start() {
		if (mPlayer == null) {
			// With no player, start only reopens the path; the caller must call start again after
			// onPrepared.
			openVideo();
			return;
		}
		if (isPrepared) {
			mPlayer.start();
			// Removed before posting, so repeated starts never run two progress loops.
			mHandler.removeCallbacks(mProgressTask);
			mHandler.post(mProgressTask);
			if (mListener != null) {
				mListener.onStart(this);
			}
		}
	}

	public void pause() {
		if (mPlayer != null && isPrepared && mPlayer.isPlaying()) {
			mPlayer.pause();
			mHandler.removeCallbacks(mProgressTask);
			if (mListener != null) {
				mListener.onPaused(this);
			}
		}
	}

	/** 停止并释放播放器 */
	public void release() {
		// onReleased fires only if a player existed.
		if (mPlayer != null) {
			releasePlayer();
			if (mListener != null) {
				mListener.onReleased(this);
			}
		}
	}

	private void releasePlayer() {
		mHandler.removeCallbacks(mProgressTask);
		if (mPlayer != null) {
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}
		isPrepared = false;
	}

	public boolean isPlaying() {
		return mPlayer != null && isPrepared && mPlayer.isPlaying();
	}

	/** 时长（毫秒），未准备好时为0 */
	public int getDuration() {
		if (mPlayer != null && isPrepared) {
			// MediaPlayer can report a negative duration when none is available, so the value is
			// clamped to 0.
			return Math.max(mPlayer.getDuration(), 0);
		}
		return 0;
	}

	public void seekTo(int msec) {
		if (mPlayer != null && isPrepared) {
			mPlayer.seekTo(msec);
		}
	}

	/** 媒体类型：1 直播，3 点播 */
	public int getMediaType() {
		return mMediaType;
	}

	public boolean isFullScreen() {
		return isFullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		isFullScreen = fullScreen;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The listener handles key presses first; keys it does not handle go to the SurfaceView
		// default.
		if (mListener != null && mListener.onKeyDown(this, keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		if (mPlayer != null) {
			mPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHolder = null;
		if (mPlayer != null) {
			// Detaches the display so the player stops drawing to the destroyed surface; the
			// player itself is not released.
			mPlayer.setDisplay(null);
		}
	}
}
