/*
 * Full-screen activity for a video call in progress. It shows the remote video with the local
 * preview layered on top, plus floating control buttons, a call timer, a network-quality icon and
 * a drag-to-change call volume overlay. Call events arrive as package-prefixed broadcasts to
 * mCallReceiver, which is registered in onCreate and unregistered in onDestroy; user actions and
 * call state go out as ordered broadcasts through sendBroadcase. Timed work runs on the handler:
 * the per-second duration tick, button auto-hide, self-view resizing, the 10-second hang-up
 * fallback and invite-dialog dismissal. Call state is shared through the static CallingData, and
 * b_active_finish records that this activity has already handled the end of the call, so that
 * onPause and onDestroy skip the notification and the hangup. X1 monitoring mode forces landscape,
 * starts muted, shrinks the local preview and swaps in a mute-switch panel with a close button.
 */
package com.galnefen.p2p.standard.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnefen.connectevent.base.CallingData;
import com.galnefen.connectevent.component.CommonDialog;
import com.galnefen.connectevent.utils.BaseVideoActivity;
import com.galnefen.connectevent.utils.CallAudioPlayer;
import com.galnefen.connectevent.utils.CommonUtil;
import com.galnefen.connectevent.utils.SpeakerUtil;
import com.galnefen.p2p.standard.test.utils.CommonWaitDialog;
import com.galnefen.p2p.standard.utils.CommonAlertDialog;
import com.galnefen.p2p.standard.utils.LogUtil;
import com.galnefen.p2p.standard.utils.NotificationUtil;
import com.galnefen.p2p.standard.utils.OutCallUtil;
import com.galnefen.p2p.standard.utils.ResourceUtil;
import com.galnefen.p2p.standard.utils.SystemManger;
import com.galnefen.p2p.standard.view.mobile.QnSwitch;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener so that vertical drags on allView change the call volume; allView
 * carries both this touch listener and the tap listener set in initControl.
 */
public class VedioCallActivity extends BaseVideoActivity implements
		View.OnTouchListener {

	private RelativeLayout allView;
	private SystemManger mSystemManager;
	private LinearLayout buttonGroup = null;
	private ImageView initbgImg = null;
	private ImageView netQosSignalImg = null;

	private ImageButton openCameraBtn = null;
	private ImageButton muteBtn = null;
	private ImageButton closeBtn = null;
	private QnSwitch muteSw = null;
	private ImageView X1CloseBtn = null;
	private ImageButton switchCameraBtn = null;
	private TextView duration = null;

	public static final String T_TAG = "IPVideoConnected";
	/**
	 * Set once this activity has hung up, been disconnected or chosen to finish; while false,
	 * onPause posts an ongoing-call notification and onDestroy calls hangup itself.
	 */
	private boolean b_active_finish = false;
	/**
	 * Mirrors whether the floating buttons are currently shown, so a tap on allView can toggle
	 * them through floatView(!isShowBtns).
	 */
	private boolean isShowBtns = false;

	/**
	 * What codes for the handler below; each is posted with a delay and some are cancelled by
	 * removeMessages in onStop, onDestroy and OnDisconnect.
	 */
	private final int MSG_UPDATE_DURATION = 0x00;
	private final int MSG_SHOW_BUTTON = 0x01;
	private final int MSG_ADJUST_SELFVIEW = 0x02;
	private final int MSG_AUTO_HANGUP_DELAY = 0x03;
	private final int MSG_CANCLE_INVITE_DIALOG    = 0x04;
	private final int MSG_ADJUST_SELFVIEW_DIRECTION  = 0x05;
	private CommonWaitDialog waitDialog;
	/**
	 * Tracks which camera is active so the switch button can pick the argument for switchCamera
	 * and flip the flag afterwards.
	 */
	private boolean isFrontCamera = true;
	/**
	 * mCDR is cached from the cdr broadcast and read later by the disconnect branch, so it is only
	 * forwarded if that broadcast arrived first; mNickname comes from the launching intent and is
	 * used for the ongoing-call notification.
	 */
	private String mCDR = null, mNickname = null;

	/**
	 * Runs all delayed UI work on the main thread; it is set to null in onDestroy, which is why
	 * every sender checks it for null first.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			logD("video handleMessage Message:" + msg.what);
			switch (msg.what) {
			// Self-rescheduling tick: each run posts the next one 1000 ms later, so the label
			// keeps updating until the message is removed in onStop, onDestroy or OnDisconnect.
			case MSG_UPDATE_DURATION:
				if (duration != null) {
					// Elapsed whole seconds since connection, e.g. 125400 ms elapsed gives 125
					// seconds, which CommonUtil.secToTime formats for the label.
					int seconds = (int) ((System.currentTimeMillis() - CallingData
							.getConnectedtime()) / 1000);
					duration.setText(CommonUtil.secToTime(seconds));

					if (handler != null) {
						handler.sendEmptyMessageDelayed(MSG_UPDATE_DURATION,
								1000);
					}
				}
				break;

			case MSG_SHOW_BUTTON:
				floatView(false);
				break;
			// Resizes the self view, then lays it out for the current orientation; when the
			// orientation is neither landscape nor portrait, only the resize happens.
			case MSG_ADJUST_SELFVIEW:
				adjustSelfSurfaceSize(localVideoSurfaceview,false);
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					adjustLocalView(Configuration.ORIENTATION_LANDSCAPE);
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					adjustLocalView(Configuration.ORIENTATION_PORTRAIT);
				}
				break;

			// 挂断后延时到达，结束通话页面
			case MSG_AUTO_HANGUP_DELAY:
				// Fallback after a user hang-up: it only runs if no disconnect broadcast arrived
				// within the delay, because OnDisconnect and onDestroy remove this message.
				closeWaitDialog();
				b_active_finish = true;
				CallingData.setEndtime(System.currentTimeMillis());
				// A call whose status is not 2 while its type is 1 has its type changed to 2
				// before the state is reset.
				if (CallingData.getStatus() != 2
						&& CallingData.getType() == 1) {
				  CallingData.setType(2);
				}
				CallingData.isMonitorX1();
				// Status -1 and reset(true) clear the shared call state, and clearing
				// callPageInRunning lets IpCallActivity know no call page is open.
				CallingData.setStatus(-1);
				CallingData.reset(true);
				IpCallActivity.callPageInRunning = false;
				VedioCallActivity.this.finish();
				break;
			case MSG_CANCLE_INVITE_DIALOG:
				// Auto-dismisses the invite dialog 5 seconds after it was shown; if a button or
				// cancel already nulled the field, nothing happens.
				if(inviteDialog!=null){
					inviteDialog.dismiss();
				    inviteDialog = null;
				}
				logD("5秒延时到达");
				break;
			case MSG_ADJUST_SELFVIEW_DIRECTION:
				setCameraDisplayOrientation();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Dispatches on the action string, each built as the package name plus a fixed suffix,
	 * matching the filter built in bindCallBroadcast.
	 */
	private BroadcastReceiver mCallReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			LogUtil.d("action:" + intent.getAction());
			// Disconnect: parse the reason and session id, reset call state, forward the events
			// when the session is not IpCallActivity.mLastSid, then finish or first show a
			// permission dialog depending on the cached CDR.
			if (intent.getAction().equals(
					getPackageName()
							+ "."
							+ "app_galnefen_android_on_disconnect_finish_activity_action")) {// 断开连接
				// Declared outside the try so the forwarding step below can still use whatever was
				// read before a parse error.
				String data = null, sid = null;
				try {
					data = intent
							.getStringExtra("KEY_BROADCAST_INTENT_DATA");
					LogUtil.d("data:" + data);
					// Throws when data is null or not JSON, which sends control to the outer catch
					// and an OnDisconnect(0, "") call.
					JSONObject json = new JSONObject(data);
					try {
						int reason = json.getInt("nReason");
						sid = json.getString("Sid");
						OnDisconnect(reason, sid);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					LogUtil.e("e:", e);
					// Call state is still reset with reason 0 and an empty session id, so the
					// activity finishes even with unreadable data.
					OnDisconnect(0, "");
				}

				// Forwarding only happens with a non-empty session id that differs from
				// IpCallActivity.mLastSid; it rebroadcasts the raw disconnect data and the cached
				// CDR under the eventcb action names.
				if (!TextUtils.isEmpty(sid)) {
					if (!sid.equals(IpCallActivity.mLastSid)) {
						String disconnBrAction = getPackageName()
								+ "."
								+ "android.eventcb_galnefen_android_on_disconnect";
						Intent disconnBr = new Intent(disconnBrAction);
						disconnBr.putExtra(
								"KEY_BROADCAST_INTENT_DATA", data);
						sendBroadcast(disconnBr);

						String cdrBrAction = getPackageName() + "."
								+ "android.eventcb_galnefen_android_on_cdrnotify";
						Intent cdrBr = new Intent(cdrBrAction);
						cdrBr.putExtra("KEY_BROADCAST_INTENT_DATA",
								mCDR);
						sendBroadcast(cdrBr);
					}
				}
				// The CDR must split on "|" into exactly 10 fields; a null or malformed CDR
				// finishes the activity immediately.
				String[] info = mCDR == null ? new String[0] : mCDR.split("\\|");
				if (info.length != 10) {
					LogUtil.d("cdrInfo 数据格式不正确 " + mCDR);
					finish();
				} else {
					// When the last CDR field equals "-6100", a permission dialog is shown first
					// and the activity finishes only when its button is pressed; any other value
					// finishes at once.
					if ("-6100".equals(info[9])) {
						OutCallUtil.alertPermissionDialog(VedioCallActivity.this,new CommonAlertDialog.BtnClickedListener() {
							@Override
							public void onBtnClicked() {
							  finish();
							}
						}, null, getId("string", "permission_camera_hint1"));
					}else{
						finish();
					}
				}
			} else if (intent.getAction().equals(
					getPackageName()
							+ "."
							+ "app_galnefen_android_on_cdr_activity_action")) {
				// Cached for the disconnect branch above, which reads it later for forwarding and
				// for the permission check.
				mCDR = intent
						.getStringExtra("KEY_BROADCAST_INTENT_DATA");
				LogUtil.d("mCDR:" + mCDR);
			} else if (intent.getAction().equals(
					getPackageName() + "."
							+ "app_galnefen_android_on_remotecameraenabled")) {
				String val = intent
						.getStringExtra("KEY_BROADCAST_INTENT_DATA");
				// Only the exact strings "1" and "0" are acted on; any other value is ignored.
				if ("1".equals(val)) {
					handleRemoteCameraStatus(1);
				} else if ("0".equals(val)) {
					handleRemoteCameraStatus(0);
				}
			} else if (intent.getAction().equals(
					getPackageName() + "."
							+ "app_galnefen_android_on_first_i_frame_arrive")) {
				handleFristIFrame();
			} else if (intent.getAction().equals(
					getPackageName() + "."
							+ "app_galnefen_android_on_notification_makemute_action")) {
				handleNotificationMakemute(intent);
			} else if (intent.getAction().equals(
					getPackageName() + "."
							+ "app_galnefen_android_on_remote_rotate")) {
				String rotate = intent
						.getStringExtra("KEY_BROADCAST_INTENT_DATA");
				LogUtil.d("rotate:" + rotate);
				try {
					// A missing or non-numeric rotation is logged and ignored, leaving the stored
					// remote rotation unchanged.
					handleRemoteRotate(Integer.parseInt(rotate));
				} catch (NumberFormatException e) {
					LogUtil.e("NumberFormatException:", e);
				}
			} else if (intent.getAction().equals(
					getPackageName() + "."
							+ "app_galnefen_android_on_netqosnotify")) {
				String netQos = intent
						.getStringExtra("KEY_BROADCAST_INTENT_DATA");
				LogUtil.d("netQos:" + netQos);
				try {
					// The reason is read as a string with optString and then parsed, so a missing
					// key gives an empty string and a NumberFormatException that is logged and
					// ignored.
					JSONObject obj = new JSONObject(netQos);
					handleNetQosNotify(Integer.parseInt(obj
							.optString("reason")));
				} catch (NumberFormatException e1) {
					LogUtil.e("NumberFormatException:", e1);
				} catch (JSONException e) {
					LogUtil.e("JSONException:", e);
				} catch (Exception e) {
					LogUtil.e("Exception:", e);
				}
			}
		}
	};

	/**
	 * Order matters here: the receiver is registered before any view exists, orientation and
	 * window flags are set before setContentView, and initView must run before initControl because
	 * initControl uses allView and the buttons initView finds.
	 */
	protected void onCreate(Bundle savedInstanceStated) {
		super.onCreate(savedInstanceStated);
		LogUtil.d("onCreate in video activity");
		isCameraOpen = true;

		// Registered this early so disconnect and frame events sent while the layout is built are
		// not missed; unbindCallBroadcast in onDestroy removes it.
		bindCallBroadcast();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 防止屏幕锁屏
		int degree = -1;
		degree = CallingData.getRemoterotate();
		// A remote rotation of -1 or X1 monitoring forces landscape; otherwise the local rotation
		// decides: 0 or 180 gives landscape, 90 or 270 gives portrait, and any other value leaves
		// the default orientation.
		if (degree == -1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			logD("对方传递的角度值为-1或没有收到对方的角度值");
		} else if (CallingData.isMonitorX1()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			logD("X1监控，要求横屏");
		} else {
			degree = CallingData.getLocalrotate();
			logD("己方的角度值为：" + degree);

			if (degree == 0 || degree == 180) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			if (degree == 90 || degree == 270) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
		setContentView(getId("layout", "butelconnect_vedio_call_view"));

		// X1 monitoring always starts with the microphone muted.
		if (CallingData.isMonitorX1()) {
			enableMute(true);
		}

		initView();
		initControl();

		// 音量条控制
		maxCallVolume = SpeakerUtil.getMaxCallVolume(getBaseContext());
		// Integer pixels of vertical drag per volume step, e.g. a maximum call volume of 5 gives
		// 400 / 5 = 80 px per step.
		stepPerVolume = MAX_VOLUME_Y / maxCallVolume;
		allView.setOnTouchListener(this);
		// The volume overlay is inflated once, centred in allView and kept hidden until a drag in
		// onTouch shows it.
		if (volumnView == null) {
			volumnView = ((LayoutInflater) getBaseContext().getSystemService(
					LAYOUT_INFLATER_SERVICE)).inflate(
					getId("layout", "butelconnect_speaker_progress_layout"),
					null);
			volumePgTv = (TextView) volumnView.findViewById(getId("id",
					"volume_txt"));

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			volumnView.setLayoutParams(lp);
			allView.addView(volumnView);
			volumnView.setVisibility(View.GONE);
		}
		SpeakerUtil.getAndSaveCurrVolume(getBaseContext());
		mSystemManager = new SystemManger(this);
		mSystemManager.pauseMusic(true);

		// If the first I-frame arrived before this activity existed, the placeholder is hidden now
		// and the flag is cleared, since the broadcast for it was missed.
		if (CallingData.isRecieverdIFrame()) {// 如果收到了I_Frame
			if (isCameraOpen) {
				if (initbgImg != null) {
					initbgImg.setVisibility(View.GONE);
				}
				CallingData.setRecieverdIFrame(false);
			}
		}

		mNickname = getIntent().getStringExtra("nickname");
		LogUtil.d("mNickname:" + mNickname);

		String msg = getIntent().getStringExtra("msg");
		LogUtil.d("msg:" + msg);
		// Announces the connection with the message passed in by the launching intent.
		sendBroadcase(getPackageName() + "."
				+ "android.eventcb_galnefen_android_on_connect", msg);

		logD("onCreate over in video activity");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.d("onStart in video activity");

		// The surfaces are configured on every start, so returning to the foreground re-applies
		// visibility, sizing and rendering setup.
		initVedioSurface(localVideoSurfaceview,remoteVideoSurfaceview);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d("onResume in video activity");

		// 开始计时
		if (handler != null) {
			// Starts a duration tick chain; each send starts its own chain, and onStop removes
			// every pending tick.
			handler.sendEmptyMessageDelayed(MSG_UPDATE_DURATION, 1000);
		}

		// Without both surfaces video cannot be shown, so the call is hung up and marked as
		// handled.
		if (null == localVideoSurfaceview || null == remoteVideoSurfaceview) {
			logE("initVedioSurface() surfaceview is null, hangup call");

			hangup();
			b_active_finish = true;
		} else {
			LogUtil.d("getCurCallStatus:" + CallingData.getStatus());
			// If the call is no longer in status 2 by the time the page resumes, the activity
			// closes without hanging up.
			if (2 != CallingData.getStatus()) {
				b_active_finish = true;
				finish();
			} else {
				LogUtil.d("onResume END in video activity");
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Leaving the screen without having ended the call posts a notification so the user can
		// return to the ongoing call.
		if (!b_active_finish) {
			LogUtil.d("不是用户主动关闭的场合，push一条通知");
			OutCallUtil.pushNotifacationForCallOn(
					1, 102,
					CallingData.getStatus(), mNickname,
					CallingData.getNumber(), VedioCallActivity.class,
					isMute());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		logD("onStop in video activity");

		// An X1 monitoring call in status 2 is hung up as soon as the page is no longer visible.
		if (CallingData.isMonitorX1()
				&& 2 == CallingData.getStatus()) {
			hangup();
			b_active_finish = true;
		}
		endVolumeTip();

		// Stops the timer while hidden; onResume and onStart post the tick again.
		if (handler != null) {
			handler.removeMessages(MSG_UPDATE_DURATION);
		}

		closeWaitDialog();
		// Dismisses the invite dialog so it does not outlive the visible page.
		if(inviteDialog!=null){
			inviteDialog.dismiss();
		    inviteDialog = null;
		}
		
		logD("onStop in video activity");
	}

	protected void bindCallBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(getPackageName()
				+ "."
				+ "app_galnefen_android_on_disconnect_finish_activity_action");
		filter.addAction(getPackageName() + "."
				+ "app_galnefen_android_on_cdr_activity_action");
		filter.addAction(getPackageName()
				+ "."
				+ "app_galnefen_android_on_notification_makemute_action");
		filter.addAction(getPackageName() + "."
				+ "app_galnefen_android_on_remotecameraenabled");
		filter.addAction(getPackageName() + "."
				+ "app_galnefen_android_on_first_i_frame_arrive");
		filter.addAction(getPackageName() + "."
				+ "app_galnefen_android_on_remote_rotate");
		filter.addAction(getPackageName() + "."
				+ "app_galnefen_android_on_netqosnotify");
		// From API level 33 the receiver is registered as not exported, so only broadcasts from
		// within the app reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mCallReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mCallReceiver, filter);
		}
	}

	protected void unbindCallBroadcast() {
		// The field is nulled after unregistering, so a second call does nothing instead of
		// unregistering twice.
		if (mCallReceiver != null) {
			unregisterReceiver(mCallReceiver);
			mCallReceiver = null;
		}
	}

	@SuppressLint("NewApi")
	private void initVedioSurface(SurfaceView localVideoSurfaceview,SurfaceView remoteVideoSurfaceview) {

		// Same guard as onResume: a missing surface ends the call.
		if (null == localVideoSurfaceview || null == remoteVideoSurfaceview) {
			logD("initVedioSurface surfaceview is null, hangup call");
			hangup();
			b_active_finish = true;
		} else {
			localVideoSurfaceview.setVisibility(View.VISIBLE);
			remoteVideoSurfaceview.setVisibility(View.VISIBLE);

			// 对方
			SurfaceHolder remoteHolder = remoteVideoSurfaceview.getHolder();
			// 保持亮屏.
			remoteHolder.setKeepScreenOn(true);
			// Push buffers and layout-driven sizing let the remote surface follow whatever size
			// adjustRomoteSurfaceSizeByOrientation sets.
			remoteHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			remoteHolder.setSizeFromLayout();
			// 自己
			// 本地试图在对方视图图层上方
			localVideoSurfaceview.setZOrderMediaOverlay(true);

			// In X1 monitoring the local preview is shrunk to 1x1 and the camera is marked as
			// closed, leaving only remote video visible.
			if (CallingData.isMonitorX1()) {// 如果是X1监控
				adjustSurfaceSize(localVideoSurfaceview, 1, 1);
				isCameraOpen = false;
			} else {
				// The self view is sized immediately and then adjusted again after 2 seconds via
				// MSG_ADJUST_SELFVIEW.
				adjustSelfSurfaceSize(localVideoSurfaceview,true);
				if (handler != null) {
					handler.sendEmptyMessageDelayed(MSG_ADJUST_SELFVIEW, 2000);
				}
			}
			adjustRomoteSurfaceSizeByOrientation();

			// 开始计时
			if (handler != null) {
				handler.sendEmptyMessageDelayed(MSG_UPDATE_DURATION, 1000);
			}

			// Video is attached only after both surfaces have their visibility, z-order and size
			// set.
			initVideoSurface(localVideoSurfaceview, remoteVideoSurfaceview);
		}
	}

	/**
	 * 判断x、y、z哪个重力感应值大
	 * 
	 * @param x
	 * @param y
	 * @param z
	 * @return 0-x，1-y，2-z
	 */
	public static int getMaxDimenFactor(float x, float y, float z) {
		// Defaults to 2, so ties return 2, e.g. x = 5, y = 5, z = 1 has no strictly largest value
		// and yields 2.
		int directFactor = 2;
		if (Math.abs(x) > Math.abs(y) && Math.abs(x) > Math.abs(z)) {
			directFactor = 0;
		} else if (Math.abs(y) > Math.abs(x) && Math.abs(y) > Math.abs(z)) {
			directFactor = 1;
		} else if (Math.abs(z) > Math.abs(y) && Math.abs(z) > Math.abs(x)) {
			directFactor = 2;
		}
		return directFactor;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.d("onDestroy in video activity");

		// Unregistering first stops broadcasts from reaching this activity while it is being torn
		// down.
		unbindCallBroadcast();
		// Any exit that did not already end the call, such as the system destroying the page,
		// hangs up here.
		if (!b_active_finish) {
			hangup();
			b_active_finish = true;
		}

		// Pending auto-hang-up and timer messages are removed before the handler is dropped; later
		// callbacks see null and skip posting.
		if (handler != null) {
			handler.removeMessages(MSG_AUTO_HANGUP_DELAY);
			handler.removeMessages(MSG_UPDATE_DURATION);

			handler = null;
		}

		// Always true at this point, since the block above sets the flag; the call notifications
		// are cancelled and audio goes back to normal mode.
		if (b_active_finish) {
			NotificationUtil.cancelNotifacationById("10");
			NotificationUtil
					.cancelNotifacationById(String
							.valueOf(NotificationUtil.NOTIFY_AUDIOCALL_ID));
			CallAudioPlayer.getInstance().setAudioMode(AudioManager.MODE_NORMAL);
		}

		// Restores device state taken for the call: speaker off, wake locks released and music
		// playback resumed.
		SpeakerUtil.setSpeakerOnOrOff(getBaseContext(), false);
		mSystemManager.releaseScreenOffWakeLock();
		mSystemManager.releaseWakeLock();
		mSystemManager.pauseMusic(false);
		mSystemManager = null;
		logD("onDestroy in video activity");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handled keys return true, so the back key is swallowed and cannot leave the call page.
		boolean isConsume = true;
		boolean flag;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			flag = true;
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN: {
			endVolumeTip();
			// Clears leftover fractional drag so the next swipe starts from the volume just set by
			// the key.
			lastVolumeY = 0;
			SpeakerUtil.setCallVolume(getBaseContext(), false);
			flag = true;
			JSONObject xobj = new JSONObject();
			try {
				xobj.put("eventId", 2021);
				JSONObject data = new JSONObject();
				data.put("mediaType", 2);
				xobj.put("data", data.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			sendBroadcase(getPackageName() + "."
					+ "android.eventcb_galnefen_android_on_umeng_action",xobj.toString());
			break;
		}

		case KeyEvent.KEYCODE_VOLUME_UP: {
			endVolumeTip();
			lastVolumeY = 0;
			SpeakerUtil.setCallVolume(getBaseContext(), true);
			flag = true;
			JSONObject obj = new JSONObject();
			try {
				obj.put("eventId", 2021);
				JSONObject data = new JSONObject();
				data.put("mediaType", 2);
				obj.put("data", data.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sendBroadcase(getPackageName()
					+ "."
					+ "android.eventcb_galnefen_android_on_umeng_action",
					obj.toString());
			break;
		}

		case KeyEvent.KEYCODE_HEADSETHOOK: {
			endVolumeTip();
			// The headset button only hangs up a call in status 2, showing the wait dialog until
			// the disconnect arrives.
			if (CallingData.getStatus() == 2) {
				openWaitDialog();
				hangup();
				b_active_finish = true;
			}
			flag = true;
			break;
		}
		default:
			flag = false;
			break;
		}

		return flag ? isConsume : super.onKeyDown(keyCode, event);
	}

	// /////////////////////////////////////////////////////////////////////////////////////////
	// 音量条控制
	private View volumnView = null;
	/**
	 * Drag tuning: MAX_VOLUME_Y is the drag span in pixels for the full volume range, MIN_Y_MOVING
	 * is the dead zone before a drag changes volume, and VOLUME_Y_PERCENT converts leftover pixels
	 * into extra percent.
	 */
	private static final int MAX_VOLUME_Y = 400;
	private static final int MIN_Y_MOVING = 8;
	private static final int VOLUME_Y_PERCENT = 4;
	/**
	 * Greater than zero between ACTION_DOWN and endVolumeTip; ACTION_MOVE ignores events while it
	 * is zero.
	 */
	private int movingVolumeStatus = 0;
	private int currentVolume = 0;
	private int movedVolume = 0;
	private int down_y = 0;
	private int down_x = 0;
	private TextView volumePgTv = null;
	private int maxCallVolume = 0;
	/**
	 * Replaced in onCreate with MAX_VOLUME_Y divided by the device maximum.
	 */
	private int stepPerVolume = 80;
	private int lastVolumePoint = 0;
	/**
	 * Leftover pixels from the last gesture, restored by endVolumeTip and added to the next drag
	 * so partial steps are not lost; volume keys reset it.
	 */
	private int lastVolumeY = 0;
	private int lastDistance = 0;
	/**
	 * Percentage currently shown in the overlay; it also stops lastDistance growing past 0 or 100.
	 */
	private int volumePer = 0;
	private boolean startMovingVol = false;

	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true only on ACTION_UP when the overlay was visible, which consumes the release
		// so a volume drag does not also fire the tap listener that toggles the buttons.
		boolean isChange = false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			logD("MotionEvent.ACTION_DOWN");
			down_x = (int) event.getRawX();
			down_y = (int) event.getRawY();
			logD("MotionEvent.ACTION_DOWN down_y:" + down_y);
			// Reads the current volume as the base the drag offsets from.
			movingVolumeStatus++;
			currentVolume = SpeakerUtil.getCurrentVolume(getBaseContext());
			movedVolume = currentVolume;
			logD("MotionEvent.ACTION_DOWN currentVolume:" + currentVolume);
			break;
		}

		case MotionEvent.ACTION_MOVE:
			// Positions are updated on every move, so distanceY is the step since the last event
			// and is positive when the finger moves up, raising the volume.
			if (movingVolumeStatus > 0) {
				int current_x = (int) event.getRawX();
				int current_y = (int) event.getRawY();
				int distanceX = down_x - current_x;
				int distanceY = down_y - current_y;
				down_x = current_x;
				down_y = current_y;
				// Mostly horizontal moves are ignored.
				if (Math.abs(distanceX) <= Math.abs(distanceY)) {
					// lastDistance stops growing downward at 0% and upward at 100%, so dragging
					// past a limit does not have to be undone before the volume moves back.
					if (volumePer > 0 || distanceY >= 0) {
						if (volumePer < 100 || distanceY <= 0) {
							lastDistance += distanceY;
						}
					}
					// Nothing changes until the drag exceeds MIN_Y_MOVING pixels; the dead-zone
					// distance is then discarded so the volume starts changing from zero offset.
					if (!startMovingVol) {
						if (Math.abs(lastDistance) < MIN_Y_MOVING) {
							break;
						}
						startMovingVol = true;
						lastDistance = 0;
					}
					lastDistance += lastVolumeY;
					lastVolumeY = 0;
					// Whole steps from the drag, e.g. 100 px at 80 px per step gives 1 step, and
					// from a base of 2 that makes volume 3.
					int temp = lastDistance / stepPerVolume;
					int resultVolume = temp + currentVolume;
					logD("MotionEvent.ACTION_MOVE resultVolume:" + resultVolume
							+ "|lastDistance=" + lastDistance + "|lastVolumeY="
							+ lastVolumeY + "|distanceY=" + distanceY);
					// Clamped to 0 and the maximum; leftover pixels only count toward the percent
					// when they point back into the range.
					if (resultVolume >= maxCallVolume) {
						resultVolume = maxCallVolume;
						if (lastDistance < 0) {
							lastVolumePoint = lastDistance % stepPerVolume
									/ VOLUME_Y_PERCENT;
						} else {
							lastVolumePoint = 0;
						}
					} else if (resultVolume <= 0) {
						resultVolume = 0;
						if (lastDistance > 0) {
							lastVolumePoint = lastDistance % stepPerVolume
									/ VOLUME_Y_PERCENT;
						} else {
							lastVolumePoint = 0;
						}
					} else {
						lastVolumePoint = lastDistance % stepPerVolume
								/ VOLUME_Y_PERCENT;
					}
					// Continuing the example, with a maximum of 5 the leftover 100 % 80 = 20 px
					// adds 20 / 4 = 5, so 3 * 100 / 5 + 5 = 65%.
					volumePer = resultVolume * 100 / maxCallVolume
							+ lastVolumePoint;
					// Values of 1 or less are shown as "1%".
					if (volumePer <= 1) {
						volumePgTv.setText("1%");
					} else {
						volumePgTv.setText(String.valueOf(volumePer) + "%");
					}
					// The first visible update applies the volume directly so the overlay never
					// shows a value the device is not set to.
					if (volumnView.getVisibility() != View.VISIBLE) {
						volumnView.setVisibility(View.VISIBLE);
						SpeakerUtil.setCallVolume(getBaseContext(),
								resultVolume);
						movedVolume = resultVolume;
					}
					// Later updates touch the audio setting and report an analytics event only
					// when the whole-step volume actually changes.
					if (movedVolume != resultVolume) {
						SpeakerUtil.setCallVolume(getBaseContext(),
								resultVolume);
						movedVolume = resultVolume;
						JSONObject xobj = new JSONObject();
						try {
							xobj.put("eventId",
									2021);
							JSONObject data = new JSONObject();
							data.put("mediaType", 2);
							xobj.put("data", data.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						sendBroadcase(getPackageName()
								+ "."
								+ "android.eventcb_galnefen_android_on_umeng_action",
								xobj.toString());
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			logD("MotionEvent.ACTION_UP");
			isChange = endVolumeTip();
			break;
		default:
			break;
		}
		return isChange;
	}

	/**
	 * Resets drag state and keeps the fractional remainder in lastVolumeY for the next gesture;
	 * returns whether the overlay was visible, which onTouch uses to consume the release.
	 */
	private boolean endVolumeTip() {
		boolean isShow = false;
		movingVolumeStatus = 0;
		lastDistance = 0;
		startMovingVol = false;
		lastVolumeY = lastVolumePoint * VOLUME_Y_PERCENT;
		if (volumnView.getVisibility() == View.VISIBLE) {
			volumnView.setVisibility(View.GONE);
			isShow = true;
		}
		return isShow;
	}

	// ////////////////////////////////////////////////////////////////////////////

	private void initMonitorX1OpBtnView() {
		// Rebuilt on every show, so the switch state is re-read from isMute each time the panel
		// appears.
		if (buttonGroup != null) {
			buttonGroup.removeAllViews();
			// Passing buttonGroup as the root attaches the inflated layout to it, so the returned
			// view is the group itself.
			View view = LayoutInflater.from(this).inflate(
					getId("layout", "butelconnect_detect_x1_opt_layout"),
					buttonGroup);

			RelativeLayout rlayout = (RelativeLayout) view.findViewById(getId(
					"id", "mute_layout"));
			muteSw = (QnSwitch) view.findViewById(getId("id", "mute_sw"));
			if (isMute()) {
				muteSw.setChecked(true);
			} else {
				muteSw.setChecked(false);
			}

			// Any interaction with the panel restarts the 10-second timer that hides it.
			rlayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (handler != null) {
						handler.removeMessages(MSG_SHOW_BUTTON);
						handler.sendEmptyMessageDelayed(MSG_SHOW_BUTTON, 10000);
					}
				}
			});

			muteSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Checking mutes and unchecking unmutes; only the unmute path reports event
					// 2018.
					if (isChecked) {
						enableMute(true);
					} else {
						enableMute(false);
						JSONObject obj = new JSONObject();
						try {
							obj.put("eventId",2018);
							JSONObject data = new JSONObject();
							data.put("mediaType", 2);
							data.put("enable", isMute());
							obj.put("data", data.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

						sendBroadcase(
								getPackageName()
										+ "."
										+ "android.eventcb_galnefen_android_on_umeng_action",
								obj.toString());

					}

					if (handler != null) {
						handler.removeMessages(MSG_SHOW_BUTTON);
						handler.sendEmptyMessageDelayed(MSG_SHOW_BUTTON, 10000);
					}
				}
			});
		}
	}

	private void initOpBtnView() {
		// Any requested orientation other than landscape or reverse landscape, including
		// unspecified, gets the portrait button layout.
		int curr_orientation = getRequestedOrientation();

		if ((curr_orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				&& (curr_orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
			// 竖屏
			logD("竖屏 ");
			if (buttonGroup != null) {
				buttonGroup.removeAllViews();
				LayoutInflater.from(this).inflate(
						getId("layout", "butelconnect_vedio_call_opbtn_portrait"),
						buttonGroup);
			}
		} else {
			// 横屏
			logD("横屏 ");
			if (buttonGroup != null) {
				buttonGroup.removeAllViews();
				LayoutInflater.from(this).inflate(
						getId("layout", "butelconnect_vedio_call_opbtn_land"),
						buttonGroup);
			}
		}
	}

	// 底部透明功能按钮条
	private void initView() {
		// Every findViewById here assumes the layout contains these ids; the X1 close button,
		// surfaces and duration label are used without a null check.
		allView = (RelativeLayout) this.findViewById(getId("id",
				"rt_remote_video"));
		buttonGroup = (LinearLayout) this.findViewById(getId("id",
				"ipcall_button_group"));

		initbgImg = (ImageView) this.findViewById(getId("id", "init_bg"));
		netQosSignalImg = (ImageView) this.findViewById(getId("id",
				"net_signal_qos_icon"));
		X1CloseBtn = (ImageView) this.findViewById(getId("id",
				"x1_vedio_close_btn"));

		// The X1 close button reports the call duration, hangs up and finishes at once; it also
		// posts the 10-second hang-up message, which onDestroy then removes.
		if (CallingData.isMonitorX1()) { // X1检测，具有关闭按钮
			X1CloseBtn.setVisibility(View.VISIBLE);
			X1CloseBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					JSONObject obj = new JSONObject();
					try {
						obj.put("eventId", 2019);
						JSONObject data = new JSONObject();
						int seconds = (int) ((System.currentTimeMillis() - CallingData
								.getConnectedtime()) / 1000);
						data.put("duration", seconds);
						obj.put("data", data.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendBroadcase(getPackageName() + "."
							+ "android.eventcb_galnefen_android_on_umeng_action",
							obj.toString());

					if (handler != null) {
						handler.sendEmptyMessageDelayed(MSG_AUTO_HANGUP_DELAY,
								10000);
					}

					b_active_finish = true;
					hangup();
					VedioCallActivity.this.finish();
				}
			});

		} else { // 普通视频，不显示关闭按钮
			X1CloseBtn.setVisibility(View.GONE);
		}

		// Buttons found here are replaced by the ones floatView finds after it re-inflates the
		// layout.
		if (buttonGroup != null) {
			initOpBtnView();

			openCameraBtn = (ImageButton) buttonGroup.findViewById(getId("id",
					"open_camera_btn"));
			muteBtn = (ImageButton) buttonGroup.findViewById(getId("id",
					"mute_btn"));
			closeBtn = (ImageButton) buttonGroup.findViewById(getId("id",
					"end_vediocall_btn"));
			switchCameraBtn = (ImageButton) buttonGroup.findViewById(getId(
					"id", "switch_camera"));
		}

		remoteVideoSurfaceview = (SurfaceView) findViewById(getId("id",
				"remote_video_surfaceview"));
		localVideoSurfaceview = (SurfaceView) findViewById(getId("id",
				"local_video_surfaceview"));
		// Both surfaces must exist; onResume and initVedioSurface handle the case where they are
		// null.
		localVideoSurfaceview.setFocusable(true);
		remoteVideoSurfaceview.setFocusable(true);

		duration = (TextView) findViewById(getId("id", "video_call_time"));
		duration.setText("00:00");

		// The icon is set from the mute state here, though floatView re-inflates the buttons and
		// sets it again right after.
		if (isMute()) {
			muteBtn.setImageResource(getId("drawable",
					"butelconnect_connected_op_mac_pressed"));
		}

		// 按钮初次显示
		floatView(false);
	}

	@SuppressLint("NewApi")
	private boolean enableSwitchCamera() {
		// Switching is offered only when the device reports more than one camera.
		return Camera.getNumberOfCameras() > 1;
	}

	private void floatView(boolean isShowButton) {
		// Margins are recomputed on every toggle so the button bar fits the current screen shape.
		adjustButtonGruopSize();
		// X1 mode only toggles visibility of its panel and close button, using INVISIBLE so their
		// space in the layout is kept.
		if (CallingData.isMonitorX1()) { // 如果是X1，悬浮按钮
			if (isShowButton) {
				initMonitorX1OpBtnView();
				X1CloseBtn.setVisibility(View.VISIBLE);
				if (buttonGroup != null) {
					buttonGroup.setVisibility(View.VISIBLE);
				}

				isShowBtns = true;
				// Shown X1 controls hide themselves after 10 seconds unless an interaction
				// restarts the timer.
				if (handler != null) {
					handler.removeMessages(MSG_SHOW_BUTTON);
					handler.sendEmptyMessageDelayed(MSG_SHOW_BUTTON, 10000);
				}
			} else {
				X1CloseBtn.setVisibility(View.INVISIBLE);
				if (buttonGroup != null) {
					buttonGroup.setVisibility(View.INVISIBLE);
				}
				isShowBtns = false;
			}
		} else { // 不是X1，显示或者隐藏按钮

			// Normal mode re-inflates the button layout on every call, so the buttons are looked
			// up again, their icons restored from state and their listeners attached anew.
			initOpBtnView();

			if (buttonGroup != null) {
				openCameraBtn = (ImageButton) buttonGroup.findViewById(getId(
						"id", "open_camera_btn"));
				muteBtn = (ImageButton) buttonGroup.findViewById(getId("id",
						"mute_btn"));
				closeBtn = (ImageButton) buttonGroup.findViewById(getId("id",
						"end_vediocall_btn"));
				switchCameraBtn = (ImageButton) buttonGroup.findViewById(getId(
						"id", "switch_camera"));

				// The icons reflect isCameraOpen and isMute rather than the old views, which were
				// discarded by the re-inflation.
				if (isCameraOpen) {
					openCameraBtn
							.setImageResource(getId("drawable",
									"butelconnect_connected_op_camera_pressed"));
				} else {
					openCameraBtn.setImageResource(getId("drawable",
							"butelconnect_connected_op_camera"));
				}

				if (isMute()) {
					muteBtn.setImageResource(getId("drawable",
							"butelconnect_connected_op_mac_pressed"));
				} else {
					muteBtn.setImageResource(getId("drawable",
							"butelconnect_connected_op_mac"));
				}

				// Required after each inflation because the new views have no click listeners.
				initOpBtnListener();

				if (isShowButton) { // 显示按钮
					openCameraBtn.setVisibility(View.VISIBLE);
					openCameraBtn.setClickable(true);
					muteBtn.setVisibility(View.VISIBLE);
					closeBtn.setVisibility(View.VISIBLE);
					switchCameraBtn.setVisibility(View.VISIBLE);

					isShowBtns = true;
					// Shown buttons hide themselves after 5 seconds; showing again restarts the
					// timer.
					if (handler != null) {
						handler.removeMessages(MSG_SHOW_BUTTON);
						handler.sendEmptyMessageDelayed(MSG_SHOW_BUTTON, 5000);
					}

					logD("floatView true");

				} else { // 隐藏按钮
					openCameraBtn.setVisibility(View.GONE);
					muteBtn.setVisibility(View.GONE);
					closeBtn.setVisibility(View.GONE);
					switchCameraBtn.setVisibility(View.GONE);

					isShowBtns = false;

					logD("floatView false");
				}
			}
		}
	}

	// 控制事件
	private void initControl() {
		// 点击视频黑色区域时，显示悬浮按钮
		allView.setOnClickListener(new View.OnClickListener() {
			// A tap on the video area toggles the floating buttons; onTouch consumes the release
			// after a volume drag, so that tap does not fire.
			public void onClick(View v) {
				floatView(!isShowBtns);
			}
		});

		// Attaches listeners to the buttons initView found; floatView reattaches them after each
		// re-inflation.
		initOpBtnListener();
	}

	private void initOpBtnListener() {
		// In X1 mode none of these buttons are wired, since the X1 panel has its own switch and
		// close button.
		if (!CallingData.isMonitorX1()) {
			// 切换摄像头
			switchCameraBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Switching requires an open camera and at least two cameras; otherwise a
					// toast explains why nothing happened.
					if (!isCameraOpen) {
						tipToast(getId("string","butelconnect_ip_vedio_please_open_camera"));
					} else if (!enableSwitchCamera()) {
						tipToast(getId(
										"string",
										"butelconnect_ip_vedio_single_not_switch"));
					} else {
						// Passes 2 while the front flag is set and 1 otherwise, then flips the
						// flag and re-applies the display orientation.
						switchCamera((isFrontCamera ? 2 : 1));
						isFrontCamera = (isFrontCamera ? false : true); // 设置摄像头状态，默认是否是前置摄像头
						setCameraDisplayOrientation();
					    // The self view is resized again 2 seconds later, after the switched
					    // camera has started.
					    if (handler != null) {
						handler.sendEmptyMessageDelayed(MSG_ADJUST_SELFVIEW, 2000);
					    }
						JSONObject obj = new JSONObject();
						try {
							obj.put("eventId", 2000);
							JSONObject data = new JSONObject();
							data.put("mediaType", 2);
							obj.put("data", data.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						sendBroadcase(getPackageName()
								+ "."
								+ "android.eventcb_galnefen_android_on_umeng_action",
								obj.toString());
					}
				}
			});

			// 开启/关闭摄像头
			openCameraBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Clicks too close together only show a toast, so the camera state is not
					// toggled twice.
					if (CommonUtil.isFastDoubleClick(1)) {
						tipToast(getId(
										"string",
										"butelconnect_ip_vedio_frequently_change"));
					} else {
						// Each click flips the camera state and its icon; turning the camera on
						// also resizes the self view after 1 second.
						if (isCameraOpen) {
							enableCamera(false);
							isCameraOpen = false;
							openCameraBtn.setImageResource(getId("drawable",
									"butelconnect_connected_op_camera"));
							logD("UpdateLocalCamera(0)");
						} else {
							enableCamera(true);
							isCameraOpen = true;
							openCameraBtn.setImageResource(getId("drawable",
									"butelconnect_connected_op_camera_pressed"));
							logD("UpdateLocalCamera(1)");
							if (handler != null) {
								handler.sendEmptyMessageDelayed(MSG_ADJUST_SELFVIEW, 1000);
							}
						}
						JSONObject obj = new JSONObject();
						try {
							obj.put("eventId", 2001);
							JSONObject data = new JSONObject();
							data.put("mediaType", 2);
							data.put("enable", isCameraOpen);
							obj.put("data", data.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						sendBroadcase(getPackageName()+ "."+ "android.eventcb_galnefen_android_on_umeng_action",obj.toString());
					}
				}
			});

			// 开启／关闭麦克风
			muteBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Toggles mute and its icon, then reports event 2002 with the resulting mute
					// state.
					if (isMute()) {
						enableMute(false);
						muteBtn.setImageResource(getId("drawable",
								"butelconnect_connected_op_mac"));
					} else {
						enableMute(true);
						muteBtn.setImageResource(getId("drawable",
								"butelconnect_connected_op_mac_pressed"));
					}
					JSONObject obj = new JSONObject();
					try {
						obj.put("eventId",
								2002);
						JSONObject data = new JSONObject();
						data.put("mediaType", 2);
						data.put("enable", isMute());
						obj.put("data", data.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					sendBroadcase(getPackageName()
							+ "."
							+ "android.eventcb_galnefen_android_on_umeng_action",
							obj.toString());
				}
			});

			// 关闭视频电话
			closeBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Shows a wait dialog and arms the 10-second fallback; OnDisconnect cancels
					// the fallback when the disconnect broadcast arrives first.
					openWaitDialog();
					closeBtn.setImageResource(getId("drawable",
							"butelconnect_connected_op_end_pressed"));

					logD("--挂断 视频电话 发送10秒自动挂断消息 --");
					if (handler != null) {
						handler.sendEmptyMessageDelayed(MSG_AUTO_HANGUP_DELAY,
								10000);
					}
					hangup();
					// Marked as handled so onPause posts no notification and onDestroy does not
					// hang up again.
					b_active_finish = true;
					NotificationUtil.cancelNotifacationById("10");
				}
			});
		}
	}

	private void emulSelfAdaptionQVGA2Audio() {
	}

	/**
	 * Returns the self-preview width at index 0 and height at index 1, chosen from the shorter
	 * screen side and whether the video format is 2 or 8.
	 */
	public ArrayList<Integer> getSelfPreviewSize() {
		ArrayList<Integer> size = new ArrayList<Integer>();

		// The 250x188 pair is added first; each later add at index 0 and 1 inserts the chosen pair
		// in front of it, so get(0) and get(1) read the chosen values.
		size.add(0, 250);
		size.add(1, 188);
		boolean iscif = ((2 == CallingData
				.getVideoformat()) || (8 == CallingData
				.getVideoformat())) ? true : false;

		int w = CommonUtil.getScreenWidth(getBaseContext());
		int h = CommonUtil.getScreenHeight(getBaseContext());
		// The shorter side is used so the result is the same in either orientation, e.g. 1920x1080
		// gives 1080 and, with another format, 376x282.
		int real_w = w > h ? h : w;

		switch (real_w) {
		case 480:
			if (iscif) {
				size.add(0, 156);
				size.add(1, 128);
			} else {
				size.add(0, 166);
				size.add(1, 125);
			}
			break;

		case 1080:
			if (iscif) {
				size.add(0, 352);
				size.add(1, 288);
			} else {
				size.add(0, 376);
				size.add(1, 282);
			}
			break;

		case 540:
		case 720:
		case 768:
			if (iscif) { // cif
				size.add(0, 234);
				size.add(1, 191);
			} else { // qvga
				size.add(0, 250);
				size.add(1, 188);
			}
			break;

		case 1440:
			if (iscif) { // cif
				size.add(0, 468);
				size.add(1, 382);
			} else { // qvga
				size.add(0, 500);
				size.add(1, 376);
			}
			break;

		// Sizes without an exact case fall into ranges, e.g. 600 gives 250x188 (234x191 for
		// formats 2 and 8) and 1200 gives 376x282 (352x288).
		default:
			if (iscif) { // cif
				if (real_w < 480) {
					size.add(0, 156);
					size.add(1, 128);
				} else if (real_w > 480 && real_w < 1080) {
					size.add(0, 234);
					size.add(1, 191);
				} else {
					size.add(0, 352);
					size.add(1, 288);
				}
			} else { // qvga
				if (real_w < 480) {
					size.add(0, 166);
					size.add(1, 125);
				} else if (real_w > 480 && real_w < 1080) {
					size.add(0, 250);
					size.add(1, 188);
				} else {
					size.add(0, 376);
					size.add(1, 282);
				}
			}
			break;
		}
		logD("getSelfPreviewSize width="+String.valueOf(size.get(0))+" height="+String.valueOf(size.get(1)));
		return size;
	}

	public void adjustSurfaceSize(SurfaceView surfaceview, int w, int h) {
		logD("adjustSurfaceSize   w = "+w+" h ="+h);
		
		// Sizes are clamped to at least 1 pixel, so the X1 call with 1x1 produces the smallest
		// visible surface.
		int videoWidth=w>1?w:1;
		int videoHeight=h>1?h:1;
		if (surfaceview != null) {
			ViewGroup.LayoutParams params = surfaceview.getLayoutParams();
			params.width = videoWidth;
			params.height = videoHeight;
			surfaceview.setLayoutParams(params);
		}
		logD("adjustSurfaceSize end");
	}

	protected void adjustButtonGruopSize() {
		if (!CallingData.isMonitorX1()) {
			int w = CommonUtil.getScreenWidth(getBaseContext());
			int h = CommonUtil.getScreenHeight(getBaseContext());

			// Wider than tall counts as landscape: each side margin is a quarter of the width
			// minus height, e.g. 1920x1080 gives (840 / 2) / 2 = 210 px; portrait uses a fixed 20
			// px.
			if (w > h) {
				logD("横屏");
				int margin = ((w - h) / 2) / 2;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonGroup
						.getLayoutParams();
				params.leftMargin = margin;
				params.rightMargin = margin;
				buttonGroup.setLayoutParams(params);
			} else {
				logD("竖屏");
				int margin = 20 * 1;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonGroup
						.getLayoutParams();
				params.leftMargin = margin;
				params.rightMargin = margin;
				buttonGroup.setLayoutParams(params);
			}
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		logD("onConfigurationChanged");
		// Hides the volume overlay and resets drag state, since the screen coordinates of the drag
		// no longer match the new layout.
		endVolumeTip();
	}

	private void showTipVideoFormat() {
		// Only codes 2, 4, 8 and 16 show a toast; any other code shows nothing.
		switch (CallingData.getVideoformat()) {
		case 2:
			tipToast(getId("string","butelconnect_ip_vedio_format_qcif"));
			break;
		case 4:
			tipToast(getId("string","butelconnect_ip_vedio_format_qvga"));
			break;
		case 8:
			tipToast(getId("string","butelconnect_ip_vedio_format_cif"));
			break;
		case 16:
			tipToast(getId("string","butelconnect_ip_vedio_format_vga"));
			break;
		default:
			break;
		}
	}
    
	private CommonDialog inviteDialog = null;
    private void InviteDialog() {
		logD("显示视频邀请对话框");
		// The dialog field is nulled by either button and by cancel, which lets the delayed
		// dismissal and onStop skip a dialog that is already closed.
		inviteDialog = new CommonDialog(this, getLocalClassName(), 100);
		inviteDialog.setTitle(getId("string","butelconnect_ip_vedio_reinvite_dlg_title"));
		inviteDialog.setMessage(getId("string","butelconnect_ip_vedio_reinvite_dlg_content"));
		inviteDialog.setPositiveButton(new CommonDialog.BtnClickedListener() {
			public void onBtnClicked() {
				inviteDialog = null;
			}
		}, getId("string","butelconnect_ip_vedio_reinvite_dlg_btn_agree"));
		inviteDialog.setCancleButton(new CommonDialog.BtnClickedListener() {
			public void onBtnClicked() {
				inviteDialog = null;
			}
		}, getId("string","butelconnect_ip_vedio_reinvite_dlg_btn_refuse"));
		inviteDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				inviteDialog = null;
			}
		});
		inviteDialog.showDialog();
		// Auto-dismissal after 5 seconds via MSG_CANCLE_INVITE_DIALOG.
		if (handler != null) {
			handler.sendEmptyMessageDelayed(MSG_CANCLE_INVITE_DIALOG, 5000);
		}
		logD("显示视频邀请对话框");
	}

	private void tipToast(int res_id) {
		// Ids of zero or less are ignored, so no toast is shown for them.
		if (res_id > 0) {
			Toast.makeText(getBaseContext(), res_id, Toast.LENGTH_SHORT).show();
			logD("toast show:" + getString(res_id));
		}
	}

	// 关闭通话的等待对话框
	private void closeWaitDialog() {
		// Stops the animation and drops the reference.
		if (null != waitDialog) {
			waitDialog.clearAnimation();
			waitDialog = null;
		}
	}

	// 打开等待对话框
	private void openWaitDialog() {
		// Any existing dialog is closed first, so the null check always passes and a new dialog
		// replaces the old one.
		closeWaitDialog();
		if (null == waitDialog) {
			waitDialog = new CommonWaitDialog(this,
					getString(getId("string",
							"butelconnect_ip_call_please_waiting")));
			waitDialog.startAnimation();
		}
	}

	private void OnDisconnect(int reason, String sid) {
		LogUtil.d("OnDisconnect:" + reason + ", " + sid);
		try {
			NotificationUtil.cancelNotifacationById("10");
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		// Both the pending fallback hang-up and the timer are cancelled, since the call is already
		// over.
		if (handler != null) {
			handler.removeMessages(MSG_AUTO_HANGUP_DELAY);
			handler.removeMessages(MSG_UPDATE_DURATION);
		}

		// Vibrates only when a call in status 2 ends from the remote side: not ended by this
		// activity and not refused.
		if (CallingData.getStatus() == 2
				&& b_active_finish != true
				&& !CallingData.isRefuse()) {
			OutCallUtil.vibratorWhenEndCall();
		}
		// Marks the call as ended and resets shared state the same way MSG_AUTO_HANGUP_DELAY does;
		// finishing is left to the receiver that called this.
		CallingData.setEndtime(System.currentTimeMillis());
		closeWaitDialog();
		b_active_finish = true;
		CallingData.setStatus(-1);
		CallingData.reset(true);
		IpCallActivity.callPageInRunning = false;

	}

	private void handleRemoteCameraStatus(int reason) {
		// 0 shows the placeholder image with a toast that the remote side turned off video, 1
		// hides it, and other values change nothing.
		if (reason == 0) {
			initbgImg.setVisibility(View.VISIBLE);
			if (reason == 0) {
				tipToast(getId("string","butelconnect_ip_vedio_B_closeVedio"));
			} else {
				tipToast(getId("string","butelconnect_ip_vedio_netlow_cant_show_B_vedio"));
			}
		} else if (reason == 1) {
			initbgImg.setVisibility(View.INVISIBLE);
		}
	}

	private void handleRemoteRotate(int rotate) {
		LogUtil.d("handleRemoteRotate rotate= " + rotate);
		// Stores the new rotation before resizing, since adjustRomoteSurfaceSizeByOrientation
		// reads it from CallingData.
		CallingData.setRemoterotate(rotate);
		adjustRomoteSurfaceSizeByOrientation();
	}

	private void handleFristIFrame() {
		LogUtil.d("handleFristIFrame");
		// Hides the placeholder once the remote stream has a decodable frame.
		if (remoteVideoSurfaceview != null && initbgImg != null) {
		  initbgImg.setVisibility(View.GONE);
		}
	}

	private void handleNotificationMakemute(Intent intent) {
		// Only syncs the mute icon with the current mute state; the intent contents are not read.
		if (!isMute()) {
			muteBtn.setImageResource(getId("drawable","butelconnect_connected_op_mac"));
		} else {
			muteBtn.setImageResource(getId("drawable","butelconnect_connected_op_mac_pressed"));
		}
	}

	private void handleNetQosNotify(int netQos) {
		LogUtil.d("handleNetQosNotify:" + netQos);
		if (netQosSignalImg != null) {
			// 1 to 4 map to signal icons from very good to bad; other values keep the current
			// icon.
			switch (netQos) {
			case 1:
				netQosSignalImg.setImageResource(getId("drawable","butelconnect_net_signal_verygood"));
				break;
			case 2:
				netQosSignalImg.setImageResource(getId("drawable","butelconnect_net_signal_good"));
				break;
			case 3:
				netQosSignalImg.setImageResource(getId("drawable","butelconnect_net_signal_normal"));
				break;
			case 4:
				netQosSignalImg.setImageResource(getId("drawable","butelconnect_net_signal_bad"));
				break;

			default:
				break;
			}
		}
	}

	private void sendBroadcase(String actionStr, String data) {
		Intent intent = new Intent();
		intent.setAction(actionStr);

		if (data != null) {
			intent.putExtra("KEY_BROADCAST_INTENT_DATA", data);
		}
		// Sent as an ordered broadcast with no required permission; a null data argument leaves
		// out the data extra.
		sendOrderedBroadcast(intent, null);
	}

	private int getId(String typeName, String name) {
		// Resolves resources by type and name through ResourceUtil rather than the generated R
		// class.
		return ResourceUtil.getIdByName(this, typeName, name);
	}
}
