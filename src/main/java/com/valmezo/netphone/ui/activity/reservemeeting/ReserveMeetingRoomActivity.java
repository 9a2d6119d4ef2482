/*
 * Books a reserved meeting. The user sets a topic, a start date and time, and a list of invitee
 * numbers, then submits through createReservationMeet. The reply arrives as a broadcast on the
 * action given by MeetingBroadcastSender, and mReceiver keeps only those whose contextid equals
 * TAG. On success it builds a BookMeetingExInfo from the stored preferences, the returned meeting
 * number, mTopic and mBeginTime. It then messages the invitees, opens ReserveSuccessActivity and
 * closes with RESULT_OK. mBeginTime and mInvitees are shared by the pickers, the invitee result
 * and the receiver.
 */
package com.valmezo.netphone.ui.activity.reservemeeting;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.bean.BookMeetingExInfo;
import com.valmezo.netphone.bean.MeetingItemInfo;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.ui.activity.BaseActivity;
import com.valmezo.netphone.ui.activity.SelectLinkManActivity;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.DateUtil;
import com.valmezo.qnbutel.R;
import com.valmezo.sdk.GalnefenMeetingManager;
import com.valmezo.sdk.MeetingBroadcastSender;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 预约会议：填写主题、开始时间并选择参会人，预约成功后向参会人发送会议预约消息并显示预约详情
 */
public class ReserveMeetingRoomActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * TAG is sent as the context id with the request and compared in mReceiver, so broadcasts
	 * answering other callers are ignored.
	 */
	private static final String TAG = ReserveMeetingRoomActivity.class.getName();

	/**
	 * Request code that identifies the contact picker's result in onActivityResult.
	 */
	private static final int REQUEST_SELECT_LINK = 9528;

	private EditText mTopicEt;
	private Button mDateBtn;
	private Button mTimeBtn;
	private Button mInviteeBtn;
	private Button mSubmitBtn;

	/**
	 * Meeting start time. It is sent to the server in seconds and stored in the booking info in
	 * milliseconds.
	 */
	private Calendar mBeginTime = Calendar.getInstance();
	/**
	 * Invitee numbers. Both the intent extra and each picker result replace this list rather than
	 * merging into it.
	 */
	private ArrayList<String> mInvitees = new ArrayList<String>();
	/**
	 * The topic is captured at submit time, so text edited after submitting does not reach the
	 * booking info.
	 */
	private String mTopic;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!TAG.equals(intent.getStringExtra("contextid"))) {
				return;
			}
			// Any reply for this TAG re-enables submit, so a failed booking can be retried. A
			// non-zero code, or a missing one (read as -1), stops here.
			mSubmitBtn.setEnabled(true);
			if (intent.getIntExtra("code", -1) != 0) {
				return;
			}
			MeetingItemInfo info = (MeetingItemInfo) intent.getSerializableExtra("meetinfo");
			DaoPreference pre = NetPhoneApplication.getPreference();
			BookMeetingExInfo exInfo = new BookMeetingExInfo();
			exInfo.setBookName(pre.getKeyValue(DaoPreference.PrefType.USER_NICKNAME, ""));
			exInfo.setBookNube(pre.getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, ""));
			// The meeting number comes from the reply's meeting info.
			exInfo.setMeetingRoom(info.mMeetingNumber);
			exInfo.setMeetingTheme(mTopic);
			exInfo.setMeetingTime(mBeginTime.getTimeInMillis());
			exInfo.setMeetingUrl(GalnefenMeetingManager.JMEETING_INVITE_URL);
			// Messages go out only when there are invitees, but the success screen opens either
			// way.
			if (!mInvitees.isEmpty()) {
				GalnefenMeetingManager.getInstance().sendBookMeetingMsgs(exInfo, mInvitees, null);
			}
			Intent i = new Intent(ReserveMeetingRoomActivity.this, ReserveSuccessActivity.class);
			i.putExtra("book_meeting_exinfo", exInfo);
			startActivity(i);
			// RESULT_OK tells the calling screen that the booking succeeded before this screen
			// closes.
			ReserveMeetingRoomActivity.this.setResult(RESULT_OK);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reserve_meeting_room_activity);
		mTopicEt = (EditText) findViewById(R.id.reserve_topic_et);
		mDateBtn = (Button) findViewById(R.id.reserve_date_btn);
		mTimeBtn = (Button) findViewById(R.id.reserve_time_btn);
		mInviteeBtn = (Button) findViewById(R.id.reserve_invitee_btn);
		mSubmitBtn = (Button) findViewById(R.id.reserve_submit_btn);
		mDateBtn.setOnClickListener(this);
		mTimeBtn.setOnClickListener(this);
		mInviteeBtn.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
		// 默认预约为明天的整点
		mBeginTime.add(Calendar.DAY_OF_MONTH, 1);
		// After a day is added, minutes, seconds and milliseconds are zeroed; for example,
		// 14:37:12 today becomes 14:00:00 tomorrow.
		mBeginTime.set(Calendar.MINUTE, 0);
		mBeginTime.set(Calendar.SECOND, 0);
		mBeginTime.set(Calendar.MILLISECOND, 0);
		// Preselected invitees passed by the caller replace the empty list.
		if (getIntent().getStringArrayListExtra("key_selected_nubenumbers") != null) {
			mInvitees = getIntent().getStringArrayListExtra("key_selected_nubenumbers");
		}
		showTime();
		// The receiver stays registered for the whole life of the activity, until onDestroy, so a
		// reply is handled even while another screen is on top.
		registerReceiver(mReceiver, new IntentFilter(MeetingBroadcastSender.getOnCreateMeetingActionName(this)));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	private void showTime() {
		mDateBtn.setText(DateUtil.formatMs2String(mBeginTime.getTimeInMillis(), "yyyy/MM/dd"));
		mTimeBtn.setText(DateUtil.formatMs2String(mBeginTime.getTimeInMillis(), "HH:mm"));
		// Also refreshes the invitee count, so this is called after every time change and every
		// invitee change.
		mInviteeBtn.setText(getString(R.string.reserve_invitees, mInvitees.size()));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reserve_date_btn:
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// Only the date fields are set, and hour and minute are kept. The picker's
					// month is 0-based, the same as Calendar's.
					mBeginTime.set(year, month, day);
					showTime();
				}
			}, mBeginTime.get(Calendar.YEAR), mBeginTime.get(Calendar.MONTH),
					mBeginTime.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.reserve_time_btn:
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int hour, int minute) {
					// Only hour and minute change, and seconds stay at the zero set in onCreate.
					mBeginTime.set(Calendar.HOUR_OF_DAY, hour);
					mBeginTime.set(Calendar.MINUTE, minute);
					showTime();
				}
			}, mBeginTime.get(Calendar.HOUR_OF_DAY), mBeginTime.get(Calendar.MINUTE), true).show();
			break;
		case R.id.reserve_invitee_btn:
			Intent i = new Intent(this, SelectLinkManActivity.class);
			i.putExtra("key_is_signal_select", true);
			i.putExtra("activity_title", getString(R.string.reserve_pick_title));
			// The current invitees are passed along to the picker, whose result comes back under
			// "nubeNumbers".
			i.putStringArrayListExtra("key_selected_nubenumbers", mInvitees);
			startActivityForResult(i, REQUEST_SELECT_LINK);
			break;
		case R.id.reserve_submit_btn:
			// Fast repeated taps are dropped here before a second request can be sent.
			if (CommonUtil.isFastDoubleClick()) {
				return;
			}
			mTopic = mTopicEt.getText().toString().trim();
			// The start time is sent in whole seconds; for example, 90500 ms becomes "90".
			int ret = GalnefenMeetingManager.getInstance().createReservationMeet(TAG, mInvitees, mTopic,
					String.valueOf(mBeginTime.getTimeInMillis() / 1000));
			// A return of 0 means the request went out, and submit stays disabled until mReceiver
			// sees the reply. Any other value shows a connection error and leaves the button
			// enabled.
			if (ret == 0) {
				mSubmitBtn.setEnabled(false);
			} else {
				CommonUtil.showToast("服务器连接异常，请稍后再试！");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result, or one without data, keeps the current invitees.
		if (requestCode == REQUEST_SELECT_LINK && resultCode == Activity.RESULT_OK && data != null) {
			ArrayList<String> nubeNumbers = data.getStringArrayListExtra("nubeNumbers");
			if (nubeNumbers != null) {
				mInvitees = nubeNumbers;
				showTime();
			}
		}
	}
}
