/*
 * Settings screen with three controls: a switch that allows meetings over 2G/3G/4G networks, a row
 * that opens audio detection, and a row that clears the cache. The switch writes "1" or "0" to a
 * preference and tells GalnefenMeetingManager at the same time. onResume re-reads that preference
 * and the audio-detection result every time the screen returns. The activity registers as a
 * WipeCacheManger listener in onCreate and removes itself in onDestroy. Cache callbacks are turned
 * into Messages on mHandler, which updates the size text and the wait dialog. Clearing runs tap,
 * confirm dialog, wipeCache, onWipeBegin, then onWipeEnd.
 */
package com.valmezo.netphone.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.component.CommonDialog;
import com.valmezo.netphone.component.CommonWaitDialog;
import com.valmezo.netphone.component.SwitchButton;
import com.valmezo.netphone.component.TitleBar;
import com.valmezo.netphone.constant.CommonConstant;
import com.valmezo.netphone.constant.UmengEventConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.ui.activity.recorder.AudioDetectActivity;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.netphone.utils.WipeCacheManger;
import com.valmezo.qnbutel.R;
import com.valmezo.sdk.GalnefenMeetingManager;
import com.umeng.analytics.MobclickAgent;

public class GalnefenSettingSetActivity extends BaseActivity implements
		WipeCacheManger.CacheListener {

	/**
	 * Stored under KEY_ALLOWED_CALL_2G3G4G. Only "1" turns the switch on, so the default "0", or
	 * any other value, shows it off.
	 */
	public static final String ALLOWED_234G_CALL_ON = "1"; // 允许4g及以下网络连接会议
	public static final String ALLOWED_234G_CALL_OFF = "0"; // 不允许4g及以下网络连接会议
	public static final String ALLOWED_234G_CALL_DEFAULT = "0"; // 4g及以下网络类型连接会议的默认值

	/**
	 * Same text that onResume and onCalculateArrived pass to FormatFileSize as their second
	 * argument. runWipeCache compares the displayed text with it exactly.
	 */
	private static final String ZERO = "0 K";

	/**
	 * Message codes for mHandler; each is handled by its own case in handleMessage.
	 */
	private static final int CACULATE_SIZE = 1000;
	private static final int WIPE_BEGIN = 1001;
	private static final int WIPE_END = 1002;
	private static final String CALCULATE_SIZE_VALUE = "calculate.size.value";

	private DaoPreference daoPre = null;
	
	private TextView showCache; // 显示缓存大小
	private RelativeLayout wipeCache_layout; // 缓存一栏
	private RelativeLayout audioDetect_layout; // 语音检测一档
	private SwitchButton netSwitchBtn; // 使用2g3g4g网络开关按钮
	private TextView detectState; // 语音检测状态
	CommonWaitDialog waitDialog = null; //等待对话框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galnefen_setting_set_layout);
		daoPre = NetPhoneApplication.getPreference();
		initTitlebar();
		initWidget(); // 初始化组件
		initWidgetClick(); // 初始化事件
		// Paired with removeCacheListener in onDestroy, so the manager does not keep calling a
		// destroyed activity.
		WipeCacheManger.getInstance().addCacheListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 选中2g3g4g网络开关
		if (daoPre.getKeyValue(DaoPreference.PrefType.KEY_ALLOWED_CALL_2G3G4G,
				ALLOWED_234G_CALL_DEFAULT).equals(ALLOWED_234G_CALL_ON)) {
			netSwitchBtn.setChecked(true);
		} else {
			netSwitchBtn.setChecked(false);
		}
		// 选中语音检测状态
		if (daoPre.getKeyValue(DaoPreference.PrefType.HAS_AUDIO_DETECTED_OK, "")
				.equals("1")) {
			detectState.setText("");
		} else {
			detectState
					.setText(R.string.galnefen_setting_set_dectect_nok);
		}
		// Shows the size returned right now; a later onCalculateArrived overwrites it through
		// mHandler.
		showCache.setText(WipeCacheManger.FormatFileSize(WipeCacheManger.getInstance().getCacheSize(),"0 K"));
    }
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		WipeCacheManger.getInstance().removeCacheListener(this);
	}
	
	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		LogUtil.d(msg);
	}

	private void initWidget() {
		showCache = (TextView) findViewById(R.id.cache_size);
		netSwitchBtn = (SwitchButton) findViewById(R.id.net_switchBtn);
		audioDetect_layout = (RelativeLayout) findViewById(R.id.detect_layout);
		detectState = (TextView) findViewById(R.id.detect_state);
		netSwitchBtn.setOnBackgroundResource(R.drawable.switch_on);
		netSwitchBtn.setOffBackgroundResource(R.drawable.switch_off);
		wipeCache_layout = (RelativeLayout) findViewById(R.id.wipe_cache_layout);
	}
	
	private void initWidgetClick() {
		//允许非Wifi网络连接
		netSwitchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton view, boolean isChecked) {
				if (isChecked) {
					MobclickAgent.onEvent(GalnefenSettingSetActivity.this,UmengEventConstant.EVENT_SETTING_OPEN234G);
					// 手动开启网络接入
					GalnefenMeetingManager.getInstance().setIsAllowNetJoinMeeting(true);
					daoPre.setKeyValue(
							DaoPreference.PrefType.KEY_ALLOWED_CALL_2G3G4G,
							ALLOWED_234G_CALL_ON);
				} else {
					GalnefenMeetingManager.getInstance().setIsAllowNetJoinMeeting(false);
					daoPre.setKeyValue(
							DaoPreference.PrefType.KEY_ALLOWED_CALL_2G3G4G,
							ALLOWED_234G_CALL_OFF);
				}
			}
		});
		//语音检测点击进入
		audioDetect_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(GalnefenSettingSetActivity.this,UmengEventConstant.EVENT_SETTING_AUDIODETECT);
				Intent audioDetectIntent = new Intent(GalnefenSettingSetActivity.this,
						AudioDetectActivity.class);
				audioDetectIntent.putExtra(CommonConstant.ToAudioDetectKEY,
						"SettingFragment");
				startActivity(audioDetectIntent);
			}
		});
		//清除缓存
		wipeCache_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runWipeCache();
			}
		});
	}
	
	private void runWipeCache(){
		LogUtil.d("点击“清除缓存”一栏");
		// The decision rests on the label text, not on a size value. While the label reads exactly
		// "0 K", a toast is shown and no dialog opens.
		if(showCache.getText().toString().equals(ZERO)){//为零时无需清除缓存
			showToast("缓存空间已为空");
		}else{														
			wipeCacheDialog();
		}
	}

	/**
	 * Static, so it outlives this activity. It is cleared by either button or by a back-key
	 * cancel.
	 */
	public static CommonDialog dialog = null;
	private void wipeCacheDialog() {
		LogUtil.d("显示清除缓存对话框");
		// The dialog is built with the activity's local class name and the code 301 as passed
		// here.
		dialog = new CommonDialog(GalnefenSettingSetActivity.this, this.getLocalClassName(), 
				301);
		dialog.setTitle(R.string.commomdialog_title);
		dialog.setMessage("清除后，图片、视频等消息查看时需要重新下载。确定清除？");
		dialog.setPositiveButton(new CommonDialog.BtnClickedListener() {
			@Override
			public void onBtnClicked() {
				// The static reference is cleared before wiping starts; progress then arrives
				// through the listener callbacks.
				dialog = null;
				WipeCacheManger.getInstance().wipeCache(getApplicationContext());
			}

		},"确定");
		dialog.setCancleButton(new CommonDialog.BtnClickedListener() {
			@Override
			public void onBtnClicked() {
				dialog = null;
			}
		},"取消");
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface arg0) {
				//点击返回键取消，对按钮不进行操作
				dialog = null;
			}
		});
		dialog.showDialog();
	}

	@Override
	public void onCalculateArrived(long cacheSize) {
		// The size is formatted here and carried in a Bundle under CALCULATE_SIZE_VALUE.
		// handleMessage then sets the TextView on mHandler's thread.
		String msg = WipeCacheManger.FormatFileSize(cacheSize,"0 K");
		LogUtil.d(msg);
		Message msg_send = new Message();
		msg_send.what = CACULATE_SIZE;
		Bundle bundle = new Bundle();
		bundle.putString(CALCULATE_SIZE_VALUE, msg);
		msg_send.setData(bundle);
		mHandler.sendMessage(msg_send);
	}

	@Override
	public void onWipeBegin() {
		LogUtil.d("");
		mHandler.sendEmptyMessage(WIPE_BEGIN);
	}

	@Override
	public void onWipeEnd() {
		LogUtil.d("");
		// Delays the end handling by 3000 ms, so the wait dialog stays up at least that long after
		// the wipe reports completion.
		mHandler.sendEmptyMessageDelayed(WIPE_END, 3000);
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so it handles messages
	 * on that thread's looper. That is the thread that may touch the views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CACULATE_SIZE:
				showCache.setText(msg.getData().getString
						(CALCULATE_SIZE_VALUE));
				break;
			case WIPE_BEGIN:
				startWaitDilog("正在清除缓存...");
				// Glide's in-memory image cache is cleared here, on the handler's thread, in
				// addition to the wipe done by WipeCacheManger.
				Glide.get(GalnefenSettingSetActivity.this).clearMemory();
				break;
			case WIPE_END:
				closeWaitDilog();
				showToast("成功清除缓存");
				showCache.setText(ZERO);
				// Sets the label to ZERO first, then calls getCacheSize again without using the
				// returned value.
				WipeCacheManger.getInstance().getCacheSize();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 开始等待框
	 * @param msg 显示提示框信息
	 */
	private void startWaitDilog(String msg) {
		LogUtil.d("");
		// Creates at most one wait dialog; a second WIPE_BEGIN while one exists does nothing.
		if (waitDialog == null) {
			waitDialog = new CommonWaitDialog(this,msg);
		}
	}
	private void closeWaitDilog() {
		LogUtil.d("");
		if (waitDialog != null) {
			// Clears the dialog's animation and drops the reference, so the next startWaitDilog
			// builds a new dialog.
			waitDialog.clearAnimation();
			waitDialog = null;
		}
	}
	
	private void initTitlebar(){
		TitleBar tb = getTitleBar();		
		tb.enableBack();
		tb.setTitle(getResources().getString(R.string.setting_set_str));	
	}
}
