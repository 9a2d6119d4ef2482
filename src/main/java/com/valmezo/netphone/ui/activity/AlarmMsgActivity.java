/*
 * Shows the alarm messages stored for one device number taken from the launching intent, through
 * AlarmMsgDao and a cursor-backed adapter. queryRunnable is posted on every resume and whenever
 * the adapter asks for a refresh. It loads the device's messages, marks them read, switches
 * between the empty view and the title bar's clear button, and hands the new cursor to the
 * adapter. The clear button asks for confirmation, then deletes the device's messages on a
 * background thread.
 */
package com.valmezo.netphone.ui.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.galnefen.p2p.standard.utils.NotificationUtil;
import com.valmezo.netphone.component.CommonDialog;
import com.valmezo.netphone.component.TitleBar;
import com.valmezo.netphone.dao.AlarmMsgDao;
import com.valmezo.netphone.ui.adapter.AlarmMsgAdapter;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;
import com.umeng.analytics.MobclickAgent;

/***
 *  报警消息界面 首先指定一个根设备号  可以查看此根设备下的所有报警消息
*/
public class AlarmMsgActivity extends BaseActivity{
	public static final String TAG = "AlarmMsgActivity" ;

	private ListView alertMsgList ;
	private AlarmMsgAdapter adapter ;
	
	/** 选定的根设备号  加载报警消息 */
	private String deviceNumber = "" ;
	
	private View noAlarmView;
	
	private TitleBar titlebar ;
	/*** 确定清空所有报警消息提示框*/	
	public static CommonDialog dialogClear;
	
	/** 操作数据库 */
	private AlarmMsgDao dao = null ;
	
	private int alarmMsgCount ;
	
	/**
	 * A Handler built without a looper binds to the thread that creates the activity, so
	 * queryRunnable runs there and may touch views.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.alarm_msg_layout);
		
		noAlarmView = (View) findViewById(R.id.no_alarm);
        dao = new AlarmMsgDao(this);
		
		// 选定的设备号
		deviceNumber = getIntent().getStringExtra("device_nube_number");
		LogUtil.d("关联设备号：" + deviceNumber) ;
		alertMsgList = (ListView) findViewById(R.id.alert_list);
		// The adapter starts with no cursor and only gets one when queryRunnable runs after the
		// first resume.
		adapter = new AlarmMsgAdapter(this, null,dao);
		adapter.setUIChangeListener(new AlarmMsgAdapter.UIChangeListener() {
			@Override
			public void onRefreshProgress() {
				LogUtil.d("onRefreshProgress:");
				// Posting defers the re-query to a later message on the handler's thread instead
				// of running it inside the adapter's callback.
				mHandler.post(queryRunnable);
			}
		});
		alertMsgList.setAdapter(adapter);
		
		initTitleBar() ;
	}
	
	@Override
	protected void onResume() {
		LogUtil.begin("");
		super.onResume();
		if (mHandler != null) {
			mHandler.post (queryRunnable);	
        }
       
	}
	
	@Override
	public void onPause(){
	    super.onPause();
	    LogUtil.begin("");
	    if (adapter != null) {
	    	adapter.onDestoryView();
	    }
	};

	/** 初始化标题栏 */
	public void initTitleBar(){
		 titlebar = getTitleBar();
		if(titlebar != null){
			titlebar.setTitle(getResources().getString(R.string.x1_alert_info));
			titlebar.enableBack() ;
			titlebar.enableRightBtn(null, R.drawable.clear_all_alarm,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(getBaseContext(), "10099");

							showDeleteAllDialog();
						}
					});
		}
	}
	
	/*** 清空所有报警消息提示框 */
	public void showDeleteAllDialog(){
		 // The new dialog replaces whatever the static field held, and both button listeners set
		 // it back to null.
		 dialogClear = new CommonDialog(this, getLocalClassName(),201);
		 dialogClear.setMessage(getString(R.string.make_sure_clear_all));
		 dialogClear.setPositiveButton(new CommonDialog.BtnClickedListener() {
			 @Override
			public void onBtnClicked() {
				 // The delete runs off the main thread, and nothing in this listener re-queries
				 // the list afterwards.
				 new Thread(new Runnable() {
					@Override
					public void run() {
						 LogUtil.d("clear all alarm item <<< start...");
						 dao.deleteAllAlertMsg(deviceNumber);
						 LogUtil.d("clear all alarm item <<< end...");
					}
				}).start();
				 dialogClear = null;
			}
		},R.string.btn_ok);
		 dialogClear.setCancleButton(new CommonDialog.BtnClickedListener() {
			@Override
			public void onBtnClicked() {
				dialogClear = null;
			}
		},R.string.btn_cancle);
		dialogClear.showDialog();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.begin("");
	}
	

	
	private Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
        	LogUtil.d("queryRunnable");
        	Cursor cursor = dao.getAllAlertInfoByDeveiceNube(deviceNumber) ;
        	//将该设备的报警消息置为已读状态
        	dao.updateIsNewStatus(deviceNumber);

        	// A null cursor counts as zero messages, so the empty view shows and the clear button
        	// is hidden.
        	alarmMsgCount = cursor == null ? 0 : cursor.getCount() ;
        	if(alarmMsgCount == 0){	//显示无报警消息的背景图标
        		titlebar.setRightBtnVisibility(View.GONE);
        		noAlarmView.setVisibility(View.VISIBLE) ;
        	}else{
        		titlebar.setRightBtnVisibility(View.VISIBLE);
        		noAlarmView.setVisibility(View.GONE) ;
        	}
        	LogUtil.d("设备 " + deviceNumber + " 的报警消息共有 " + alarmMsgCount + " 条") ;
        	// With a null cursor the adapter keeps showing its previous cursor.
        	if(cursor != null && adapter != null){
        		adapter.changeCursor(cursor);
        	}
        	// queryAlarmNumber takes no device number, so the notification is cancelled only when
        	// that overall count reaches zero.
        	int count = dao.queryAlarmNumber();
        	LogUtil.d("报警消息表中所有未读消息：count="+count);
        	if(count <= 0){
        		NotificationUtil.cancelNewMsgNotifacation("90000000");
        	}
        }
    };
}
