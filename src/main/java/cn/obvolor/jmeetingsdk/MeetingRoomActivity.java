/*
 * One screen serves both an invitation and a meeting. The intent extras choose the mode, the agent
 * comes from JMeetingAgent.sAgent, and every outcome goes back through the agent's hooks. In
 * meeting mode, join builds a MediaView and a GalnefenOpenSDK, starts the join, and then redraws
 * from the SDK's state after each notification or operation result. mJoined and mLeft guard the
 * callbacks: close runs once, and join results that arrive after leaving are ignored.
 */
package cn.obvolor.jmeetingsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONArray;

import cn.obvolor.butelopensdk.GalnefenOpenSDK;
import cn.obvolor.butelopensdk.media.MediaView;
import cn.obvolor.butelopensdk.vo.Cmd;
import cn.obvolor.log.CustomLog;

import com.valmezo.qnbutel.R;

/**
 * 会议页面：邀请模式下显示邀请人和会议号（接受/拒绝）；会议模式下持有MediaView，经GalnefenOpenSDK入会，
 * 提供发言、摄像头和退出。结果报给JMeetingAgent。
 */
public class MeetingRoomActivity extends Activity implements View.OnClickListener,
		GalnefenOpenSDK.GalnefenOpenSDKNotifyListener {

	private static final String TAG = "MeetingRoomActivity";

	static final String EXTRA_MEETING_ID = "meetingId";
	static final String EXTRA_INVITER_ID = "inviterId";
	static final String EXTRA_INVITER_NAME = "inviterName";
	static final String EXTRA_HEAD_URL = "headUrl";

	private JMeetingAgent mAgent;

	private GalnefenOpenSDK mSdk;

	private String mMeetingId;

	private boolean mInvite = false;

	private boolean mJoined = false;

	private boolean mLeft = false;

	private boolean mCameraOn = true;

	private TextView mInfoTv;

	private Button mSpeakBtn;

	private Button mCameraBtn;

	private GalnefenOpenSDK.GalnefenOpenSDKOperationListener mJoinListener = new GalnefenOpenSDK.GalnefenOpenSDKOperationListener() {

		public void onOperationSuc(Object object) {
			// Reports a join only once, and only if the page has not already closed. refresh still
			// runs but returns early once the page has left.
			if (!mJoined && !mLeft) {
				mJoined = true;
				mAgent.joined(mMeetingId);
			}
			refresh();
		}

		public void onOperationFail(Object object) {
			if (!mJoined && !mLeft) {
				// 会控拒绝入会（状态-1）为会议号无效，其它失败为网络问题
				mAgent.joinFailed(mMeetingId, object instanceof Cmd && ((Cmd) object).getStatus() == -1 ? -1 : -2);
				// mJoined is still false here, so close makes the agent report no quit.
				close();
			}
		}
	};

	private GalnefenOpenSDK.GalnefenOpenSDKOperationListener mRefreshListener = new GalnefenOpenSDK.GalnefenOpenSDKOperationListener() {

		public void onOperationSuc(Object object) {
			refresh();
		}

		public void onOperationFail(Object object) {
			refresh();
		}
	};

	private GalnefenOpenSDK.GalnefenOpenSDKOperationListener mCameraListener = new GalnefenOpenSDK.GalnefenOpenSDKOperationListener() {

		public void onOperationSuc(Object object) {
			// The flag flips only after the SDK confirms, so a failed request leaves the camera
			// button as it was.
			mCameraOn = !mCameraOn;
			refresh();
		}

		public void onOperationFail(Object object) {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAgent = JMeetingAgent.sAgent;
		mMeetingId = getIntent().getStringExtra(EXTRA_MEETING_ID);
		// Without an agent or a meeting id the page finishes at once and nothing is reported.
		// onDestroy then skips leave because mAgent is null.
		if (mAgent == null || mMeetingId == null) {
			finish();
			return;
		}
		setContentView(R.layout.jmeetingsdk_meeting_room);
		mInfoTv = (TextView) findViewById(R.id.meeting_room_info);
		mSpeakBtn = (Button) findViewById(R.id.meeting_room_speak_btn);
		mCameraBtn = (Button) findViewById(R.id.meeting_room_camera_btn);
		mSpeakBtn.setOnClickListener(this);
		mCameraBtn.setOnClickListener(this);
		findViewById(R.id.meeting_room_exit_btn).setOnClickListener(this);
		findViewById(R.id.meeting_room_accept_btn).setOnClickListener(this);
		findViewById(R.id.meeting_room_refuse_btn).setOnClickListener(this);
		// Registered before either mode starts, so quitMeeting can reach this page even during an
		// invitation.
		mAgent.roomCreated(this);

		String inviterId = getIntent().getStringExtra(EXTRA_INVITER_ID);
		// An inviter id alone selects invitation mode. An empty or missing display name falls back
		// to that id in the text.
		if (inviterId != null) {
			mInvite = true;
			String name = getIntent().getStringExtra(EXTRA_INVITER_NAME);
			((TextView) findViewById(R.id.meeting_room_invite_tv)).setText(getString(R.string.meeting_room_invite,
					name == null || name.length() == 0 ? inviterId : name, mMeetingId));
			findViewById(R.id.meeting_room_invite_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.meeting_room_control_layout).setVisibility(View.GONE);
			mAgent.incomingShown(inviterId);
		} else {
			join();
		}
	}

	private void join() {
		findViewById(R.id.meeting_room_invite_layout).setVisibility(View.GONE);
		findViewById(R.id.meeting_room_control_layout).setVisibility(View.VISIBLE);
		int id;
		try {
			// The SDK takes a numeric meeting id. A non-numeric id fails with -1, the same code
			// the join listener uses for a refused meeting.
			id = Integer.parseInt(mMeetingId);
		} catch (NumberFormatException e) {
			mAgent.joinFailed(mMeetingId, -1);
			close();
			return;
		}
		MediaView mediaView = new MediaView(this);
		((FrameLayout) findViewById(R.id.meeting_room_media)).addView(mediaView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mSdk = new GalnefenOpenSDK(mAgent.mUserId, mAgent.mUserName, id, this, mediaView, 0, "", "",
				mAgent.mMeetingUrl, 0, 0, "phone", R.drawable.meeting_room_close_camera);
		mSdk.addGalnefenOpenSDKNotifyListener(this);
		// Short-circuit: joinMeeting is not called when init returns non-zero. Either failure
		// reports -2.
		if (mSdk.init() != 0 || mSdk.joinMeeting(mJoinListener, mAgent.mToken, mAgent.getCreator(mMeetingId)) != 0) {
			CustomLog.e(TAG, "join " + mMeetingId + " failed to start");
			mAgent.joinFailed(mMeetingId, -2);
			close();
			return;
		}
		refresh();
	}

	private void refresh() {
		// There is nothing to draw before the SDK exists or after the page has closed.
		if (mSdk == null || mLeft) {
			return;
		}
		JSONArray members = mSdk.getParticipatorList();
		mInfoTv.setText(getString(R.string.meeting_room_info, mMeetingId, members == null ? 0 : members.length()));
		boolean speaking = mSdk.isSpeaking();
		mSpeakBtn.setText(speaking ? R.string.meeting_room_stop_speak : R.string.meeting_room_speak);
		// The camera control is enabled only while speaking.
		mCameraBtn.setEnabled(speaking);
		mCameraBtn.setText(mCameraOn ? R.string.meeting_room_camera_off : R.string.meeting_room_camera_on);
	}

	public void onNotify(int what, Object object) {
		CustomLog.d(TAG, "onNotify " + what);
		switch (what) {
		case 4: // 帐号在别处入会
		case 8: // 重新入会失败
			leave();
			break;
		case 20:
		case 24:
			mCameraOn = true;
			refresh();
			break;
		default:
			refresh();
			break;
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.meeting_room_speak_btn) {
			// Toggles by the SDK's current speaking state. The label changes only when
			// mRefreshListener later calls refresh.
			if (mSdk.isSpeaking()) {
				mSdk.askForStopSpeak(mRefreshListener);
			} else {
				mSdk.askForSpeak(mRefreshListener, 0);
			}
		} else if (id == R.id.meeting_room_camera_btn) {
			if (mCameraOn) {
				mSdk.askForCloseCamera(mCameraListener);
			} else {
				mSdk.askForOpenCamera(mCameraListener);
			}
		} else if (id == R.id.meeting_room_exit_btn || id == R.id.meeting_room_refuse_btn) {
			leave();
		} else if (id == R.id.meeting_room_accept_btn) {
			// Cleared before answering, so a later leave (back key or onDestroy) does not send a
			// second, refusing answer.
			mInvite = false;
			if (mAgent.answer(mMeetingId, true) == 0) {
				join();
			} else {
				close();
			}
		}
	}

	@Override
	public void onBackPressed() {
		leave();
	}

	/** 退出会议（邀请模式下为拒绝邀请）并关闭页面 */
	void leave() {
		// leave can come from the back key, the buttons, notifications, quitMeeting and onDestroy;
		// only the first call acts.
		if (mLeft) {
			return;
		}
		// In invitation mode, leaving means refusing: answer(false) frees the invitation and
		// raises event 1201.
		if (mInvite) {
			mInvite = false;
			mAgent.answer(mMeetingId, false);
		}
		close();
	}

	private void close() {
		if (mLeft) {
			return;
		}
		mLeft = true;
		// The listener is removed first, so no notification triggers refresh or leave during
		// teardown. mSdk is cleared either way.
		if (mSdk != null) {
			mSdk.removeGalnefenOpenSDKNotifyListener(this);
			if (mSdk.exitMeeting() != 1) {
				mSdk.release();
			}
			mSdk = null;
		}
		// mJoined tells the agent whether to report a quit.
		mAgent.left(this, mMeetingId, mJoined);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The system destroying the page also counts as leaving. After close has run, mLeft makes
		// this a no-op.
		if (mAgent != null) {
			leave();
		}
	}
}
