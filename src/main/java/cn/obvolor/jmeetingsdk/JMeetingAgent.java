/*
 * Client side of the meeting SDK. After init it holds the user, token and server address. It runs
 * the now-meetings and create requests as inner MeetingRequest objects whose callbacks clear their
 * own slot. It works with MeetingRoomActivity through the static sAgent and the package-private
 * hooks roomCreated, incomingShown, answer, joined, joinFailed and left. mActiveMeetingId and
 * mIncomingMeetingId together allow at most one meeting or one pending invitation at a time.
 * Creator ids taken from server replies are cached in mCreators and passed to the room as host
 * when it joins. init must succeed before the other calls.
 */
package cn.obvolor.jmeetingsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.obvolor.datacenter.DataCenterRequest;
import cn.obvolor.datacenter.config.ConstConfig;
import cn.obvolor.log.CustomLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议SDK接口：初始化、获取正在召开的会议、创建即时/预约会议（会议服务器，带accessToken）、加入会议和会议邀请
 * （会议页面MeetingRoomActivity，经GalnefenOpenSDK入会）。结果都通过抽象回调在主线程返回。
 * <p>
 * 返回值：0 成功；-1 未初始化（init为已初始化）；-2 同一请求/会议已在进行；-3 参数错误或已有创建请求；
 * -5 已在其他会议或邀请中；-6 网络不可用或不允许使用移动网络。
 * </p>
 * 事件(onEvent)：1001 离开会议；1201 拒绝邀请；1203 接受邀请；1615 入会成功（参数为会议号）。
 */
public abstract class JMeetingAgent {

	private static final String TAG = "JMeetingAgent";

	private static final String PREF_NAME = "jmeetingsdk";

	private static final String PREF_ALLOW_MOBILE_NET = "allowMobileNet";

	/** 会议页面回报结果的对象（最近一次初始化的） */
	static JMeetingAgent sAgent;

	/**
	 * Bound to the main looper, so onInit runs on the main thread, and only after init has already
	 * returned 0.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private Context mContext;

	private boolean mInited = false;

	String mToken;

	String mUserId;

	String mUserName;

	String mMeetingUrl;

	/**
	 * Non-null while a fetch is outstanding. Both callbacks set it back to null, which lets the
	 * next getNowMeetings proceed.
	 */
	private MeetingRequest mNowMeetingsRequest;

	/**
	 * Non-null while a create is outstanding. It is cleared by its callbacks or by
	 * cancelCreatMeeting.
	 */
	private MeetingRequest mCreateRequest;

	private String mActiveMeetingId;

	private String mIncomingMeetingId;

	private MeetingRoomActivity mRoom;

	/** 会议号 -> 创建者id，入会时作为主持人 */
	private final Map<String, String> mCreators = new HashMap<String, String>();

	protected abstract void onInit(String userId, int code);

	protected abstract void onNowMeetings(List<MeetingItem> list, int code, MeetingAgentContext agentContext);

	protected abstract void onCreatMeeting(int code, MeetingInfo meetingInfo, MeetingAgentContext agentContext);

	protected abstract void onJoinMeeting(String meetingId, int code);

	protected abstract void onQuitMeeting(String meetID, int code);

	protected abstract void onIncomingCall(String callerId, int code);

	protected abstract void onEvent(int code, Object param);

	/**
	 * 初始化：保存用户、token和会议服务器地址，结果通过onInit回调
	 */
	public int init(Context context, String token, final String userId, String userName, String meetingUrl,
			String meetingUrl2) {
		CustomLog.d(TAG, "init userId " + userId + " url " + meetingUrl);
		if (mInited) {
			return -1;
		}
		if (context == null || TextUtils.isEmpty(meetingUrl)) {
			return -3;
		}
		// The application context is kept rather than the caller's. Because it is not an Activity,
		// startRoom must add FLAG_ACTIVITY_NEW_TASK.
		mContext = context.getApplicationContext();
		mToken = token;
		mUserId = userId;
		mUserName = userName;
		mMeetingUrl = meetingUrl;
		// Also writes the global meeting server domain read by other datacenter classes.
		ConstConfig.meetingManageWebDomain = meetingUrl;
		mInited = true;
		// The latest successful init wins: a room opened afterwards reports to this agent.
		sAgent = this;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onInit(userId, 0);
			}
		});
		return 0;
	}

	/**
	 * Values are stored without checks; null is kept as given.
	 */
	public int setCurrentUser(String userId, String userName, String token) {
		if (!mInited) {
			return -1;
		}
		mUserId = userId;
		mUserName = userName;
		mToken = token;
		return 0;
	}

	public int updateToken(String token) {
		if (!mInited) {
			return -1;
		}
		mToken = token;
		return 0;
	}

	/**
	 * 是否允许在2G/3G/4G等移动网络下入会，保存在SDK自己的配置中
	 */
	public int setisAllowMobileNet(boolean isAllow) {
		// Checks mContext rather than mInited. It works after release, which keeps the context,
		// but returns -1 before the first init.
		if (mContext == null) {
			return -1;
		}
		// Stored under the same key that isNetworkAllowed reads, defaulting to false there.
		mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(PREF_ALLOW_MOBILE_NET, isAllow).commit();
		return 0;
	}

	/**
	 * 获取当前用户正在召开的会议，结果通过onNowMeetings回调
	 */
	public int getNowMeetings(final MeetingAgentContext agentContext) {
		if (!mInited) {
			return -1;
		}
		if (mNowMeetingsRequest != null) {
			return -2;
		}
		mNowMeetingsRequest = new MeetingRequest() {
			@Override
			protected void onResponse(JSONObject response) {
				mNowMeetingsRequest = null;
				List<MeetingItem> list = new ArrayList<MeetingItem>();
				JSONArray meetings = response.optJSONArray("meetings");
				// A missing meetings array yields an empty list, still reported with code 0.
				for (int i = 0; meetings != null && i < meetings.length(); i++) {
					JSONObject m = meetings.optJSONObject(i);
					MeetingItem item = new MeetingItem();
					item.meetingId = m.optString("meetingId");
					item.creatorId = m.optString("creatorId");
					item.creatorName = m.optString("creatorName");
					item.createTime = m.optString("createTime");
					item.meetingType = m.optInt("meetingType");
					item.topic = m.optString("topic");
					// Caching the creator lets a later join pass it as host through getCreator.
					mCreators.put(item.meetingId, item.creatorId);
					list.add(item);
				}
				onNowMeetings(list, 0, agentContext);
			}

			@Override
			protected void onError(int status, String message) {
				mNowMeetingsRequest = null;
				onNowMeetings(null, status, agentContext);
			}
		};
		return mNowMeetingsRequest.send("getNowMeetings", new JSONObject());
	}

	/**
	 * 创建会议，type 1 即时会议，2 预约会议（time为开始时间，秒）；结果通过onCreatMeeting回调
	 */
	public int createMeeting(ArrayList<String> invitees, String topic, int type, String time,
			final MeetingAgentContext agentContext) {
		CustomLog.d(TAG, "createMeeting type " + type + " time " + time);
		if (!mInited) {
			return -1;
		}
		// Only one create may be pending; this case returns -3, not -2 as in getNowMeetings.
		if (mCreateRequest != null) {
			return -3;
		}
		// Only instant meetings (type 1) are checked against the network rules here. Scheduled
		// ones are sent without that check.
		if (type == 1 && !isNetworkAllowed()) {
			return -6;
		}
		JSONObject params = new JSONObject();
		try {
			// Null topic, time or invitees become an empty string or empty array, so every key is
			// always present in the body.
			params.put("topic", topic == null ? "" : topic);
			params.put("meetingType", type);
			params.put("yyBeginTime", time == null ? "" : time);
			params.put("invitees", new JSONArray(invitees == null ? new ArrayList<String>() : invitees));
		} catch (JSONException e) {
			return -3;
		}
		mCreateRequest = new MeetingRequest() {
			@Override
			protected void onResponse(JSONObject response) {
				mCreateRequest = null;
				MeetingInfo info = new MeetingInfo();
				info.meetingId = response.optString("meetingId");
				info.creatorId = response.optString("creatorId");
				mCreators.put(info.meetingId, info.creatorId);
				onCreatMeeting(0, info, agentContext);
			}

			@Override
			protected void onError(int status, String message) {
				mCreateRequest = null;
				onCreatMeeting(status, null, agentContext);
			}
		};
		return mCreateRequest.send("createMeeting", params);
	}

	/**
	 * 取消正在进行的创建会议，取消后不再回调onCreatMeeting
	 */
	public int cancelCreatMeeting() {
		if (mCreateRequest == null) {
			return -1;
		}
		// Clearing the slot here, as well as in the callbacks, allows a new createMeeting right
		// away.
		mCreateRequest.cancel();
		mCreateRequest = null;
		return 0;
	}

	/**
	 * 加入会议：打开会议页面入会，结果通过onJoinMeeting回调；已在该会议中时回到会议页面并返回-2
	 */
	public int joinMeeting(String meetingId) {
		CustomLog.d(TAG, "joinMeeting " + meetingId);
		if (!mInited) {
			return -1;
		}
		if (TextUtils.isEmpty(meetingId)) {
			return -3;
		}
		// Already in a meeting. For the same id the existing page is brought to the front and -2
		// is returned. For a different id, -5 is returned and nothing else happens.
		if (mActiveMeetingId != null) {
			if (!mActiveMeetingId.equals(meetingId)) {
				return -5;
			}
			startRoom(new Intent().addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			return -2;
		}
		// A pending invitation also blocks joining, with -5.
		if (mIncomingMeetingId != null) {
			return -5;
		}
		// enter marks the meeting active before the page opens, so a second join while the page is
		// still starting already sees it.
		int ret = enter(meetingId);
		if (ret == 0) {
			startRoom(new Intent().putExtra(MeetingRoomActivity.EXTRA_MEETING_ID, meetingId));
		}
		return ret;
	}

	/**
	 * 收到会议邀请：打开邀请页面，页面显示后回调onIncomingCall
	 */
	public int incomingCall(String userId, String displayName, String meetingId, String headUrl) {
		CustomLog.d(TAG, "incomingCall " + userId + " meeting " + meetingId);
		if (!mInited) {
			return -1;
		}
		// Refused with -5 while in a meeting or while another invitation is pending. The slot
		// stays set until the page calls answer.
		if (mActiveMeetingId != null || mIncomingMeetingId != null) {
			return -5;
		}
		mIncomingMeetingId = meetingId;
		startRoom(new Intent().putExtra(MeetingRoomActivity.EXTRA_MEETING_ID, meetingId)
				.putExtra(MeetingRoomActivity.EXTRA_INVITER_ID, userId)
				.putExtra(MeetingRoomActivity.EXTRA_INVITER_NAME, displayName)
				.putExtra(MeetingRoomActivity.EXTRA_HEAD_URL, headUrl));
		return 0;
	}

	public String getActiveMeetingId() {
		return mActiveMeetingId;
	}

	/**
	 * 离开当前会议（或拒绝正在显示的邀请）
	 */
	public int quitMeeting() {
		// mRoom is set only once the page's onCreate has run, so this returns -1 before then. In
		// invitation mode, leave amounts to refusing.
		if (mRoom == null) {
			return -1;
		}
		mRoom.leave();
		return 0;
	}

	public int release() {
		// Leaves any room before cancelling requests. Clearing mInited lets init run again.
		quitMeeting();
		if (mNowMeetingsRequest != null) {
			mNowMeetingsRequest.cancel();
			mNowMeetingsRequest = null;
		}
		cancelCreatMeeting();
		mInited = false;
		// Cleared only if it still points here, so releasing an older agent does not detach a
		// newer one.
		if (sAgent == this) {
			sAgent = null;
		}
		return 0;
	}

	String getCreator(String meetingId) {
		String creator = mCreators.get(meetingId);
		// Unknown meetings give an empty creator rather than null.
		return creator == null ? "" : creator;
	}

	/** 入会前检查网络，通过后记为当前会议 */
	int enter(String meetingId) {
		// Returns -6 without changing any state when the network is not usable.
		if (!isNetworkAllowed()) {
			return -6;
		}
		mActiveMeetingId = meetingId;
		return 0;
	}

	void roomCreated(MeetingRoomActivity room) {
		mRoom = room;
	}

	void incomingShown(String callerId) {
		onIncomingCall(callerId, 0);
	}

	/** 邀请页面的结果：接受则进入会议，否则结束邀请 */
	int answer(String meetingId, boolean accept) {
		// The invitation slot is freed whatever the answer, so a later invitation or join can
		// proceed.
		mIncomingMeetingId = null;
		if (!accept) {
			onEvent(1201, meetingId);
			return -1;
		}
		onEvent(1203, meetingId);
		int ret = enter(meetingId);
		// Accepted but the network check failed: onJoinMeeting gets -6, and the non-zero return
		// makes the page close.
		if (ret != 0) {
			onJoinMeeting(meetingId, ret);
		}
		return ret;
	}

	void joined(String meetingId) {
		onJoinMeeting(meetingId, 0);
		onEvent(1615, meetingId);
	}

	void joinFailed(String meetingId, int code) {
		// Freeing the active slot lets the next join or invitation through.
		mActiveMeetingId = null;
		onJoinMeeting(meetingId, code);
	}

	void left(MeetingRoomActivity room, String meetingId, boolean joined) {
		// Cleared only when it is this room, so an older page closing late does not drop a newer
		// one.
		if (mRoom == room) {
			mRoom = null;
		}
		// The quit callback and event 1001 fire only for a meeting that was actually joined. A
		// refused invitation or a failed join reports nothing here.
		if (joined) {
			mActiveMeetingId = null;
			onQuitMeeting(meetingId, 0);
			onEvent(1001, meetingId);
		}
	}

	private void startRoom(Intent intent) {
		intent.setClass(mContext, MeetingRoomActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	private boolean isNetworkAllowed() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No connectivity service or no connected network means false. Wi-Fi and Ethernet always
		// pass. Any other connected type passes only if setisAllowMobileNet(true) was stored.
		if (info == null || !info.isConnected()) {
			return false;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
			return true;
		}
		SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(PREF_ALLOW_MOBILE_NET, false);
	}

	/** 会议服务器请求，带当前用户的accessToken */
	private abstract class MeetingRequest extends DataCenterRequest {

		int send(String service, JSONObject params) {
			// mMeetingUrl and mToken are read at send time, so a token set by updateToken applies
			// to later requests only.
			return postAsync(mMeetingUrl, service, params.toString(), mToken);
		}
	}
}
