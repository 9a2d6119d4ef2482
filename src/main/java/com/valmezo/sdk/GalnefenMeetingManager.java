/*
 * Wraps a meeting SDK agent in a lazily created singleton. Callers use it to initialise the SDK
 * and to create, join, invite to and list meetings. The agent's callbacks become broadcasts,
 * toasts, analytics events and meeting-history updates. The agent sits in a static field, and most
 * public methods first check that it is non-null, returning EXCEPTION_CODE when it is not. Flows
 * that start a meeting or an incoming call also check the P2P engine and the system phone state,
 * and on success turn on the P2P engine's auto-refusal of incoming calls; the agent's failure
 * callbacks turn it off again. release drops the agent and the instance, so the next getInstance
 * builds both anew.
 */
package com.valmezo.sdk;

import static com.valmezo.netphone.utils.LogUtil.testD_JMeetingManager;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.obvolor.jmeetingsdk.InviteeItem;
import cn.obvolor.jmeetingsdk.JMeetingAgent;
import cn.obvolor.jmeetingsdk.MeetingAgentContext;
import cn.obvolor.jmeetingsdk.MeetingInfo;
import cn.obvolor.jmeetingsdk.MeetingItem;

import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.agent.AppAuthManager;
import com.valmezo.netphone.agent.AppP2PAgentManager;
import com.valmezo.netphone.bean.BookMeetingExInfo;
import com.valmezo.netphone.bean.GalnefenMeetingExInfo;
import com.valmezo.netphone.bean.MeetingItemInfo;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.dao.MeetHistoryDao;
import com.valmezo.netphone.dao.NoticesDao;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.ui.activity.ShowNameUtil;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.netphone.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalnefenMeetingManager {

	/**
	 * Returned by joinMeeting, incomingCall and createMeeting instead of an agent result when
	 * preHandleP2PStatus reports that the P2P engine or the system phone is busy.
	 */
	public static final int P2P_BUSY_STATE = -10000;
	public static final String JMEETING_INVITE_URL = "http://meeting.example/admin/download/"; // 邀请链接

	/**
	 * Static, so it outlives any one instance; it is null only before the first constructor call
	 * or after release, which preHandleJMeetingAgent tests for.
	 */
	private static JMeetingAgent mAgent;

	private static Context mContext;

	private static GalnefenMeetingManager mInstance;

	/**
	 * Reused by every getNowMeeting request; the create methods build their own context per call
	 * instead.
	 */
	private static MeetingAgentContext agentContext = new MeetingAgentContext();

	/**
	 * Maps a caller's context id to the invitee list of a meeting created successfully.
	 * onCreatMeeting reads it to attach the list to its broadcast, and cancelCreateMeeting removes
	 * the entry.
	 */
	private static Map<String, ArrayList<String>> mCreateMeetMap = new HashMap<String, ArrayList<String>>(); // 保存创建会议时发送邀请的人

	/**
	 * Created on first use by addJoinMeetingMap; an entry is dropped when a join fails or after
	 * event 1615 has reported its code.
	 */
	private static Map<String, String> mJoinMeetMap;// 保存需要携带的event code信息，用于上报对应的umeng event code

	private MeetHistoryDao mMeetHisDao;

	private static final String NPS_ADDRESS = "http://203.0.113.1:8088/nps_x1/";

	private static final String FORMAT_NET_ERROR = "服务器连接异常，请稍后再试！(%s)";

	/**
	 * Passed alongside the on/off flag each time the P2P engine's auto-refuse setting is changed.
	 */
	private static final int MEET_CODE = 9000;

	/**
	 * Default result when the agent is missing, the stored token or user id is empty, or no
	 * context can be found.
	 */
	public static final int EXCEPTION_CODE = -9999;

	/**
	 * Set at the start of each getNowMeeting and cleared once the request is accepted (0 or -2) or
	 * onNowMeetings succeeds. While it stays set, a successful onInit fetches the list again.
	 */
	private boolean needFreshData = false; // init成功后是否需要重新获取正在召开的会议列表

	/**
	 * Set only after a successful incomingCall; while true, recoveryMeetingStatus leaves
	 * auto-refusal on. It is cleared by a failed onIncomingCall and by events 1201 to 1203.
	 */
	private boolean isComingCall = false; // 保存是否有外呼回调

	private String fromMessageLink; // 从聊天消息中带有的link，例：com.valmezo.qnbutel://xxxxzzz

	/**
	 * The agent is built only when the static field is empty, so its callbacks read and write the
	 * fields of the instance that created it.
	 */
	private GalnefenMeetingManager() {
		if (mAgent == null) {
			mAgent = new JMeetingAgent() {

				@Override
				protected void onQuitMeeting(String meetID, int code) {
					testD_JMeetingManager("code : " + code);
				}

				@Override
				protected void onNowMeetings(List<MeetingItem> list, int code,
						MeetingAgentContext meetingContext) {
					testD_JMeetingManager("code: " + code);

					// A failure still reaches the broadcast below, just with an empty list.
					if (code != 0) {
						CommonUtil.showToast(String.format(FORMAT_NET_ERROR,
								code));
					}
					ArrayList<MeetingItemInfo> datalist = new ArrayList<MeetingItemInfo>();
					String log = "";
					switch (code) {
					case 0:// 成功

						// Clearing the flag here stops a later successful onInit from fetching the
						// list a second time.
						needFreshData = false;
						if (list != null) {
							log = String.format("list.size = %s;code = %s",
									list.size(), code);
						} else {
							log = String.format("list==null;code = %s", code);
						}
						testD_JMeetingManager(log);
						if (list != null) {
							for (MeetingItem item : list) {
								MeetingItemInfo itemInfo = new MeetingItemInfo(
										item);
								testD_JMeetingManager(itemInfo.toString());
								datalist.add(itemInfo);
							}
						}

						break;
					default:
						break;
					}
					// Sent for every code; the list is filled only when the code is 0 and the SDK
					// gave a non-null list.
					MeetingBroadcastSender.sendOnNowMeeting(mContext, code,
							datalist);
				}

				@Override
				protected void onJoinMeeting(String meetingid, int code) {
					testD_JMeetingManager("code: " + code + "   meetid: "
							+ meetingid);

					// The broadcast goes out for every code. Any non-zero code then turns
					// auto-refusal off and drops the event code cached for that meeting.
					MeetingBroadcastSender.sendOnjoinMeeting(mContext, code,
							meetingid);
					switch (code) {
					case 0:// 成功
						break;
					case -1: // 会议号无效
						setP2PAutoRefuseComingCall(false);
						removeMeetingMap(meetingid);
						CommonUtil.showToast("会议号无效");
						break;

					case -2:
						setP2PAutoRefuseComingCall(false);
						removeMeetingMap(meetingid);
						CommonUtil.showToast("网络不给力，请稍后再试！");
						break;
					default:
						setP2PAutoRefuseComingCall(false);
						removeMeetingMap(meetingid);
						CommonUtil.showToast("网络不给力，请稍后再试！");
						break;
					}

				}

				@Override
				protected void onInit(String userId, int code) {
					testD_JMeetingManager("code: " + code + "needFreshData: "
							+ needFreshData);

					// A successful init broadcasts nothing and only re-fetches the meeting list
					// when a getNowMeeting request is still pending; a failed init shows a toast
					// and broadcasts the code.
					if (code == 0) {
						if (needFreshData) {
							getNowMeeting();
						}
					} else {
						CommonUtil.showToast(String.format(FORMAT_NET_ERROR,
								code));
						MeetingBroadcastSender.sendOnInit(mContext, code);
					}

				}

				@Override
				protected void onIncomingCall(String callerid, int code) {
					testD_JMeetingManager("code: " + code);
					// Failure here leaves no call in progress, so the flag and auto-refusal are
					// both reset.
					if (code != 0) {
						isComingCall = false;
						setP2PAutoRefuseComingCall(false);
						CommonUtil.showToast("会议外呼页面弹出失败");
					}

				}

				@Override
				protected void onEvent(int code, Object param) {
					testD_JMeetingManager("code: " + code);

					// Most listed codes switch auto-refusal off, some after a toast. 1201 and 1202
					// also clear isComingCall, 1203 clears only the flag, and 1601 to 1614 each
					// report one analytics event id. Unlisted codes are ignored.
					switch (code) {
					case 1001:
					case 1002:
					case 1003:
					case 1004:
					case 1009:
					case 1010:
					case 1011:
						setP2PAutoRefuseComingCall(false);
						break;
					case 1005:
						CommonUtil.showToast("网络不给力，请重试！");
						setP2PAutoRefuseComingCall(false);
						break;
					case 1006: // 会议已锁定
						CommonUtil.showToast("会议已锁定！");
						setP2PAutoRefuseComingCall(false);
						break;
					case 1008: // 会议已结束
						CommonUtil.showToast("会议已结束！");
						setP2PAutoRefuseComingCall(false);
						break;
					case 1007:
					case 1099:
					case 1500:
						CommonUtil.showToast("服务器连接异常，请稍后再试！");
						setP2PAutoRefuseComingCall(false);
						break;
					case 1100:
						// For this code the param is cast to a String and only logged.
						String userid = (String) param;
						testD_JMeetingManager("meetingid: " + userid);
						break;
					case 1201:
					case 1202:
						isComingCall = false;
						setP2PAutoRefuseComingCall(false);
						break;
					case 1203:
						isComingCall = false;
						break;

					case 1300:
						// The param is an InviteeItem; its single invitee is forwarded through
						// inviteMeeting, which sends the invitation as a notice.
						InviteeItem item = (InviteeItem) param;
						testD_JMeetingManager("InviteeItem: "
								+ item.inviteeId + " ;meetingid: "
								+ item.meetingId);
						ArrayList<String> inviteList = new ArrayList<String>();
						inviteList.add(item.inviteeId);
						inviteMeeting(inviteList, item.meetingId);
						break;
					case 1400:
						CommonUtil.showToast("服务器连接异常，请稍后再试！（1400）");
						// The param is cast to the token string and handed to
						// AppAuthManager.invalidToken.
						String token = (String) param;
						AppAuthManager.invalidToken(token, 0, false);
						break;
					case 1601:
						MobclickAgent.onEvent(mContext, "30005");
						break;
					case 1602:
						MobclickAgent.onEvent(mContext, "30006");
						break;
					case 1603:
						MobclickAgent.onEvent(mContext, "30007");
						break;
					case 1604:
						MobclickAgent.onEvent(mContext, "30008");
						break;
					case 1605:
						MobclickAgent.onEvent(mContext, "30009");
						break;
					case 1606:
						MobclickAgent.onEvent(mContext, "30011");
						break;
					case 1607:
						MobclickAgent.onEvent(mContext, "30012");
						break;
					case 1608:
						MobclickAgent.onEvent(mContext, "30013");
						break;
					case 1609:
						MobclickAgent.onEvent(mContext, "30014");
						break;
					case 1610:
						MobclickAgent.onEvent(mContext, "30015");
						break;
					case 1611:
						MobclickAgent.onEvent(mContext, "30016");
						break;
					case 1612:
						MobclickAgent.onEvent(mContext, "30017");
						break;
					case 1613:
						MobclickAgent.onEvent(mContext, "30018");
						break;
					case 1614:
						MobclickAgent.onEvent(mContext, "30010");
						break;
					case 1615:// 更新当前会议的历史记录状态，并上报入会时缓存的event code
						// Needs the agent to read the active meeting id. The history DAO is
						// created on first use from the stored context; the row is set to status 1
						// and the event code cached by addJoinMeetingMap is reported and then
						// removed.
						if (preHandleJMeetingAgent()) {
							if (mMeetHisDao == null) {
								mMeetHisDao = new MeetHistoryDao(mContext);
							}
							String meetid = mAgent.getActiveMeetingId();
							if (!TextUtils.isEmpty(meetid)) {
								mMeetHisDao.updateMeetHistoryStatus(meetid, 1);
								if (mJoinMeetMap != null) {
									String eventCode = mJoinMeetMap
											.get(meetid);
									MobclickAgent.onEvent(mContext, eventCode);
									removeMeetingMap(meetid);
								}
							}

						}

						break;

					default:
						break;
					}

				}

				@Override
				protected void onCreatMeeting(int code, MeetingInfo meetingInfo,
						MeetingAgentContext agentContext) {
					testD_JMeetingManager("code: " + code);

					// This agentContext is the callback's parameter, not the static field. The
					// list is null when no successful create stored one, and the entry is not
					// removed here.
					String contextid = agentContext.getContextId();
					ArrayList<String> userlist = mCreateMeetMap.get(contextid);
					MeetingBroadcastSender.sendOnCreateMeeting(mContext, code,
							contextid, new MeetingItemInfo(meetingInfo),
							userlist);

					// Any failure turns auto-refusal off; -100 gets its own toast and other codes
					// the formatted server message. Success reports an analytics event.
					if (code != 0) {
						setP2PAutoRefuseComingCall(false);
						switch (code) {
						case -100:// 无网络
							CommonUtil.showToast("网络不给力，请检查网络！");
							break;
						default:
							CommonUtil.showToast(String.format(
									FORMAT_NET_ERROR, code));
						}
					} else {
						MobclickAgent.onEvent(mContext, "30001");
					}
				}

			};
		}
	}

	/**
	 * Creates the instance on the first call or after release has cleared it; the constructor then
	 * builds the agent if it is missing.
	 */
	public static GalnefenMeetingManager getInstance() {
		if (mInstance == null) {
			mInstance = new GalnefenMeetingManager();
		}
		return mInstance;
	}

	/**
	 * Passing null, as resumeMeeting does, clears the stored link.
	 */
	public void setFromMessageLink(String msgLink) {
		fromMessageLink = msgLink;
		testD_JMeetingManager("linkMeetid : " + getFromMsgLinkMeetid());
	}

	public String getFromMsgLinkMeetid() {
		// The id is the link with the scheme prefix removed: the prefix followed by 8001 gives
		// 8001. A link lacking the prefix comes back unchanged, and with no link the result is
		// null.
		String meetid = null;
		if (fromMessageLink != null) {
			meetid = fromMessageLink.replace(
					"com.valmezo.qnbutel://", "");
		}
		return meetid;
	}

	/**
	 * Turns auto-refusal off when there is no agent, or when no incoming call is pending and the
	 * agent has no active meeting; otherwise it leaves the setting as it is.
	 */
	public void recoveryMeetingStatus() {
		testD_JMeetingManager("start");
		if (preHandleJMeetingAgent()) {
			testD_JMeetingManager("isComingCall: " + isComingCall);

			if (isComingCall) {
				return;
			} else {
				String meetid = mAgent.getActiveMeetingId();
				testD_JMeetingManager("getActiveMeetingId : " + meetid);
				if (TextUtils.isEmpty(meetid)) {
					setP2PAutoRefuseComingCall(false);
				}
			}
		} else {
			setP2PAutoRefuseComingCall(false);
		}
		testD_JMeetingManager("end");
	}

	/**
	 * The context is stored before the agent check so that later calls can use it even when init
	 * fails.
	 */
	public int init(Context context) {
		testD_JMeetingManager("start");
		int ret = EXCEPTION_CODE;
		mContext = context;
		if (preHandleJMeetingAgent()) {
			DaoPreference dao = DaoPreference.getInstance(context);
			String token = dao.getKeyValue(
					DaoPreference.PrefType.LOGIN_ACCESSTOKENID, "");
			String userID = dao.getKeyValue(
					DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
			String userName = dao.getKeyValue(
					DaoPreference.PrefType.USER_NICKNAME, "");

			testD_JMeetingManager(String.format(
					"userID=%s,userName=%s", userID, userName));

			// Without a token or user id the agent is never called and EXCEPTION_CODE is returned.
			if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userID)) {
				ret = EXCEPTION_CODE;
			} else {
				// The configured server URL falls back to the built-in address when empty, and the
				// same value is passed for both server arguments.
				String nps = UrlConstant
						.getCommUrl(DaoPreference.PrefType.KEY_JMEET_URL);
				if (TextUtils.isEmpty(nps)) {
					nps = NPS_ADDRESS;
				}
				testD_JMeetingManager("nps: " + nps);
				ret = mAgent.init(context, token, userID, userName, nps, nps);
				// -1 is treated as an already initialised agent, so only the current user is
				// refreshed; init still returns -1, which getNowMeeting handles like 0.
				if (ret == -1) {
					int result = mAgent.setCurrentUser(userID, userName, token);
					testD_JMeetingManager("init already done, update current result : "
							+ result);
				}
			}
		}
		testD_JMeetingManager("end = " + ret);
		return ret;
	}

	/**
	 * Takes the token and user id from preferences and only the display name from the caller, then
	 * delegates to the three-argument overload.
	 */
	public int setCurrentUser(String username) {
		int ret = EXCEPTION_CODE;
		if (preHandleJMeetingAgent()) {
			DaoPreference dao = DaoPreference.getInstance(mContext);
			String token = dao.getKeyValue(
					DaoPreference.PrefType.LOGIN_ACCESSTOKENID, "");
			String userID = dao.getKeyValue(
					DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
			ret = setCurrentUser(userID, username, token);
		}
		return ret;
	}

	public int setCurrentUser(String userID, String username, String token) {
		testD_JMeetingManager(String.format("userID = %s, userName= %s",
				userID, username));
		int ret = EXCEPTION_CODE;
		if (preHandleJMeetingAgent()) {
			ret = mAgent.setCurrentUser(userID, username, token);
		}
		testD_JMeetingManager("ret: " + ret);
		return ret;
	}

	/**
	 * Returns the agent's code, or EXCEPTION_CODE without an agent.
	 */
	private int updateToken(String token) {
		testD_JMeetingManager("start");
		int ret = EXCEPTION_CODE;
		if (preHandleJMeetingAgent()) {
			ret = mAgent.updateToken(token);
		}
		testD_JMeetingManager("end ret: " + ret);
		return ret;
	}

	/**
	 * 唤醒会议SDK状态
	 */
	public void resumeMeeting() {
		testD_JMeetingManager("start");
		if (preHandleJMeetingAgent()) {
			String meetid = mAgent.getActiveMeetingId();
			String msgMeetid = getFromMsgLinkMeetid();
			testD_JMeetingManager("getActiveMeetingId : " + meetid);
			testD_JMeetingManager("msgLinkMeetid : " + msgMeetid);
			// A meeting id from a message link wins over the agent's active meeting; with neither,
			// auto-refusal is turned off. The join result is not checked.
			if (TextUtils.isEmpty(meetid) && TextUtils.isEmpty(msgMeetid)) {
				setP2PAutoRefuseComingCall(false);
			} else {
				if (TextUtils.isEmpty(msgMeetid)) {
					mAgent.joinMeeting(meetid);
				} else {
					mAgent.joinMeeting(msgMeetid);
				}
			}
			// Clearing here means a link is used for at most one resume.
			setFromMessageLink(null);// 唤醒会议后，清空link链接内容
		}
		testD_JMeetingManager("end");
	}

	/**
	 * The meeting list itself arrives later through onNowMeetings; the return value only reflects
	 * whether the request was accepted.
	 */
	public int getNowMeeting() {
		testD_JMeetingManager("start");
		needFreshData = true;
		int ret = EXCEPTION_CODE;
		if (preHandleJMeetingAgent()) {
			ret = mAgent.getNowMeetings(agentContext);
			testD_JMeetingManager("getNowMeeting ret : " + ret);
			switch (ret) {
			case 0:
				needFreshData = false;
				ret = 0;
				break;
			// -1 means the agent needs init. With a context restored from the application if
			// needed, init is run: 0 or -1 retries the request, -2 is reported as 0, and anything
			// else becomes EXCEPTION_CODE.
			case -1:
				if (mContext == null) {
					testD_JMeetingManager("exception--------------context null,reInit it");
					mContext = NetPhoneApplication.getContext()
							.getApplicationContext();
				}
				if (mContext == null) {
					ret = EXCEPTION_CODE;
					break;
				}
				ret = init(mContext);
				switch (ret) {
				case -1:
				case 0: // 更新初始化参数成功,再次获取会议
					ret = getNowMeeting();
					break;
				case -2:
					ret = 0;
					break;
				default: // 程序异常
					ret = EXCEPTION_CODE;
					break;
				}
				break;
			// -2 is reported to callers as success and no refresh is left pending.
			case -2:
				needFreshData = false;
				ret = 0;
				break;
			// Other codes are returned unchanged with needFreshData still set, so a later
			// successful onInit fetches the list again.
			default:
				break;
			}
		}
		testD_JMeetingManager("end: " + ret);
		return ret;
	}

	/**
	 * A second code for the same meeting id replaces the first.
	 */
	public void addJoinMeetingMap(String meetid, String eventcode) {
		if (mJoinMeetMap == null) {
			mJoinMeetMap = new HashMap<String, String>();
		}
		mJoinMeetMap.put(meetid, eventcode);
	}

	private void removeMeetingMap(String meetid) {
		if (mJoinMeetMap != null) {
			mJoinMeetMap.remove(meetid);
		}
	}

	/**
	 * 加入会议
	 * 
	 * @param number
	 *            会议ID
	 */
	public int joinMeeting(String number) {
		testD_JMeetingManager("start  number: " + number);
		int ret = EXCEPTION_CODE;

		// The P2P check comes first; when the agent is missing, ret stays EXCEPTION_CODE and takes
		// the default branch, which shows the server error toast.
		if (!preHandleP2PStatus()) {
			ret = P2P_BUSY_STATE;
		} else {
			if (preHandleJMeetingAgent()) {
				ret = mAgent.joinMeeting(number);
			}
			switch (ret) {
			case -6:
				removeMeetingMap(number);
				CommonUtil.showToast("网络连接不可用，请稍后重试!");
				break;
			// Both 0 and -2 keep the join going, so incoming calls are auto-refused until a
			// callback or recovery turns this off.
			case 0:// 成功
			case -2:
				setP2PAutoRefuseComingCall(true);
				break;

			default:
				removeMeetingMap(number);
				CommonUtil.showToast("服务器连接异常，请稍后再试！");
				break;
			}
		}

		testD_JMeetingManager("end: " + ret);
		return ret;
	}

	/**
	 * The shown name comes from ShowNameUtil; only a result of 0 marks a call as pending and turns
	 * auto-refusal on.
	 */
	public int incomingCall(String userid, String usernick, String meetingid,
			String headurl) {
		testD_JMeetingManager(String.format(
				"inviterId: %s, inviterName: %s,meetingId : %s,headUrl: %s",
				userid, usernick, meetingid, headurl));
		int ret = EXCEPTION_CODE;
		if (!preHandleP2PStatus()) {
			ret = P2P_BUSY_STATE;
		} else {
			if (preHandleJMeetingAgent()) {
				ret = mAgent.incomingCall(userid,
						ShowNameUtil.getIncomingCallName(userid, usernick),
						meetingid, headurl);
				if (ret == 0) {
					isComingCall = true;
					setP2PAutoRefuseComingCall(true);
				}
			}

		}

		testD_JMeetingManager("end: " + ret);
		return ret;
	}

	/**
	 * 资源邀请入会
	 * 
	 * @param nubelist
	 * @param meetingid
	 */
	public int inviteMeeting(ArrayList<String> nubelist, String meetingid) {
		testD_JMeetingManager("nubelist: "
				+ StringUtil.list2String(nubelist, ';') + "   meetid: "
				+ meetingid);
		int ret = EXCEPTION_CODE;
		// Returns EXCEPTION_CODE for a null or empty list or an empty meeting id. Otherwise it
		// returns 0 once the notices are queued, whatever their delivery, and it does not need the
		// agent.
		if (nubelist == null || nubelist.size() <= 0 || TextUtils.isEmpty(meetingid)) {
			return ret;
		}
		DaoPreference dao = NetPhoneApplication.getPreference();
		NoticesDao noticesdao = new NoticesDao(mContext);
		String number = dao.getKeyValue(
				DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
		String nickname = dao.getKeyValue(
				DaoPreference.PrefType.USER_NICKNAME, "");
		String headurl = dao.getKeyValue(
				DaoPreference.PrefType.USER_HEAD_ICON_URL, "");
		String meetingUrl = JMEETING_INVITE_URL;
		// The same inviter and meeting details go to every recipient.
		GalnefenMeetingExInfo info = new GalnefenMeetingExInfo();
		info.setInviterId(number);
		info.setInviterName(nickname);
		info.setInviterHeadUrl(headurl);
		info.setMeetingRoom(meetingid);
		info.setMeetingUrl(meetingUrl);
		info.setShowMeeting(true);
		// 只有一个接收方且其id长度大于11时，单独处理
		if (nubelist.size() == 1
				&& nubelist.get(0).length() > 11) {
			String uuid = noticesdao.createSendFileNotice(number,
					nubelist.get(0), null, "会议邀请",
					11,
					"", nubelist.get(0), info);
			NetPhoneApplication.getFileTaskManager().addTask(uuid, null);
		} else {
			// Each recipient gets its own notice, queued as a separate file task by its uuid.
			for (int i = 0; i < nubelist.size(); i++) {
				String uuid = noticesdao
						.createSendFileNotice(number, nubelist
								.get(i), null,
								"会议邀请", 11,
								"", "", info);
				NetPhoneApplication.getFileTaskManager().addTask(uuid, null);
			}
		}
		ret = 0;
		return ret;
	}

	// 发送会议预约消息
	public void sendBookMeetingMsgs(BookMeetingExInfo exInfo,
			ArrayList<String> groupList, String groupId) {
		// A null exInfo sends nothing. A non-empty groupId sends one notice to that group and
		// ignores groupList; otherwise one notice goes to each entry of groupList, which must then
		// be non-null.
		if (exInfo != null) {
			NoticesDao noticesdao = new NoticesDao(mContext);
			String sender = NetPhoneApplication.getPreference().getKeyValue(
					DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
			if(!TextUtils.isEmpty(groupId)){
				String uuid = noticesdao.createSendFileNotice(sender, groupId, null,
						"会议预约",
						12,
						"", groupId, exInfo);
				NetPhoneApplication.getFileTaskManager().addTask(uuid, null);
			}else{
				for (int i = 0; i < groupList.size(); i++) {			
					
					String uuid = noticesdao.createSendFileNotice(sender, groupList.get(i), null,
							"会议预约",
							12,
							"", "", exInfo);
					NetPhoneApplication.getFileTaskManager().addTask(uuid, null);
				}
			}

		}
	}

	/**
	 * 设置是否允许2G，3G，4G等移动网络加入会议
	 * 
	 * @param isAllow
	 */
	public int setIsAllowNetJoinMeeting(boolean isAllow) {
		// Returns the agent's code, or EXCEPTION_CODE without an agent.
		int ret = EXCEPTION_CODE;
		if (preHandleJMeetingAgent()) {
			ret = mAgent.setisAllowMobileNet(isAllow);
		}
		return ret;
	}

	/**
	 * 创建会议取消，contextid在创建会议前传入
	 * 
	 * @param contextid
	 */
	public int cancelCreateMeeting(String contextid) {
		// The agent cancels without the context id; the cached invitees are removed only when it
		// returns 0.
		testD_JMeetingManager("start  contextID: " + contextid);
		int ret = EXCEPTION_CODE;
		if (preHandleJMeetingAgent()) {
			ret = mAgent.cancelCreatMeeting();
			if (ret == 0) {
				mCreateMeetMap.remove(contextid);
				
			}
		}
		testD_JMeetingManager("end : " + ret);
		return ret;
	}

	/**
	 * 创建快速会议
	 * 
	 * @param list
	 */
	public int createMeeting(String contextid, ArrayList<String> list) {
		testD_JMeetingManager("contextid : " + contextid);
		// A fresh context carrying the caller's id lets onCreatMeeting find the invitee list
		// stored under that id.
		MeetingAgentContext agentContext = new MeetingAgentContext();
		agentContext.setContextId(contextid);
		return createMeeting(agentContext, list);
	}

	/**
	 * 创建预约会议
	 * 
	 * @param list
	 *            邀请人列表
	 * @param name
	 *            会议名字
	 * @param time
	 *            预约开始时间
	 */
	public int createReservationMeet(String contextid,
			ArrayList<String> list, String name, String time) {
		testD_JMeetingManager("contextid : " + contextid);
		MeetingAgentContext agentContext = new MeetingAgentContext();
		agentContext.setContextId(contextid);
		// Unlike createMeeting, there is no P2P or phone-state check and auto-refusal is not
		// turned on; the name, time and the value 2 go to the agent.
		if (mCreateMeetMap == null) {
			mCreateMeetMap = new HashMap<String, ArrayList<String>>();
		}
		int ret = EXCEPTION_CODE;
		if (preHandleJMeetingAgent()) {
			ret = mAgent.createMeeting(list, name,
					2, time, agentContext);
			// 若预约会议创建成功，缓存邀请人名单
			if (ret == 0) {
				mCreateMeetMap.put(agentContext.getContextId(), list);
			}
		}
		testD_JMeetingManager("end: " + ret);
		return ret;
	}

	/**
	 * Creates with the value 1 and an empty name and time. On success it turns auto-refusal on and
	 * caches the invitee list under the context id for onCreatMeeting.
	 */
	public int createMeeting(MeetingAgentContext context,
			ArrayList<String> list) {
		testD_JMeetingManager("start");

		if (mCreateMeetMap == null) {
			mCreateMeetMap = new HashMap<String, ArrayList<String>>();
		}
		int ret = EXCEPTION_CODE;

		if (!preHandleP2PStatus()) {
			ret = P2P_BUSY_STATE;
		} else {
			if (preHandleJMeetingAgent()) {
				ret = mAgent.createMeeting(list, "",
						1, "", context);
				if (ret == 0) {
					setP2PAutoRefuseComingCall(true);
					mCreateMeetMap.put(context.getContextId(), list);
				}
			}

		}
		testD_JMeetingManager("end: " + ret);
		return ret;
	}

	/*
	 * 释放会议SDK，释放后需重新获取实例。
	 */
	public void release() {
		// After this, methods called on an old reference find no agent and return EXCEPTION_CODE;
		// getInstance builds a fresh instance and agent.
		testD_JMeetingManager("start");
		if (preHandleJMeetingAgent()) {
			mAgent.release();
			mAgent = null;
		}
		mContext = null;
		mInstance = null;
		testD_JMeetingManager("end");
	}

	public void p2pLogout() {
		testD_JMeetingManager("start");
		if (preHandleJMeetingAgent()) {
			// The quit result is only logged; the static agent is kept.
			int ret = mAgent.quitMeeting();
			testD_JMeetingManager("quitMeeting ret : " + ret);
		}
		testD_JMeetingManager("end");
	}

	/**
	 * 打开/关闭p2p引擎自动拒绝接入会议功能
	 * 
	 * @param status
	 * @return true=成功
	 */
	private boolean setP2PAutoRefuseComingCall(boolean status) {
		// Returns true only when the P2P engine reports 0; every caller in this class ignores the
		// result.
		boolean ret = false;
		if (AppP2PAgentManager.getInstance().EnableAutoRefuseIncomingCall(status,
				MEET_CODE) == 0) {
			ret = true;
		} else {
			ret = false;
		}
		testD_JMeetingManager(String.format("status = %s,ret = %s", status, ret));
		return ret;
	}


	/**
	 * 会议sdk初始化
	 * 
	 * @return true=已初始化
	 */
	private boolean preHandleJMeetingAgent() {
		// Only checks that the agent exists; it does not initialise it.
		boolean ret = true;
		if (mAgent == null) {
			testD_JMeetingManager("mAgnet== null : exception");
			ret = false;
		}
		return ret;
	}

	private boolean preHandleP2PStatus() {
		// A meeting may start only when the P2P engine allows a meeting call and the system phone
		// is neither ringing nor off-hook.
		boolean ret = AppP2PAgentManager.getInstance().canMakeMeetingCall();
		testD_JMeetingManager("ret :" + ret);
		return ret && preHandleSystemPhoneStatus();
	}

	private boolean preHandleSystemPhoneStatus() {
		boolean ret = true;
		// Falls back to the application context; if there is still none, the check fails and false
		// is returned.
		if (mContext == null) {
			mContext = NetPhoneApplication.getContext();
		}
		if (mContext != null) {
			TelephonyManager phoneManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			int state = phoneManager.getCallState();
			if (TelephonyManager.CALL_STATE_OFFHOOK == state
					|| TelephonyManager.CALL_STATE_RINGING == state) {
				LogUtil.d("系统电话在振铃/通话时 不弹会议邀请页面");
				ret = false;
			}
		} else {
			testD_JMeetingManager("context null-----error");
			ret = false;
		}
		return ret;
	}
}
