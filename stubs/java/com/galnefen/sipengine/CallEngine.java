package com.galnefen.sipengine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN, not the product's code: the native SIP and media engine that the call service
 * (com.galnefen.p2p.standard.service.P2PService) drives, with the servers behind it (registration, calls, messages,
 * groups, call-centre seats), which can't be had here. One CallEngine is one device; the devices of this process
 * share the servers' state, kept in memory. Accounts (nubeNumber, password) come from standin/data.json; remote
 * numbers that answer, are busy or are offline, and the call-centre seats, from standin/callengine.json.
 * Calls return at once; their outcome, and what reaches a device, comes later and in order, on the servers' thread,
 * through Listener.onEvent(name, data): name is the tail of the call service's broadcast ("on_login", "on_connect"
 * ...), data the text it carries. No media: camera and microphone are states only.
 */
public class CallEngine {

	public interface Listener {
		void onEvent(String event, String data);
	}

	public static final int OK = 0;
	public static final int NOT_LOGIN = -1;
	public static final int BUSY = -2;
	public static final int NO_CALL = -3;
	public static final int BAD_ARGUMENT = -4;
	public static final int NO_GROUP = -5;
	public static final int LOGIN_NO_ACCOUNT = -1001;
	public static final int LOGIN_BAD_PASSWORD = -1002;
	public static final int LOGIN_BAD_TOKEN = -3001;
	/** Disconnect reasons, as SIP gives them. */
	public static final int REASON_OFFLINE = 480;
	public static final int REASON_BUSY = 486;
	/** Result of a short message or online notice to a number that is not online. */
	public static final int RESULT_NO_SIGNAL = 2;

	/** Group operations, as reported in subOperateId. */
	public static final int GROUP_CREATE = 1, GROUP_UPDATE = 2, GROUP_ADD = 3, GROUP_DEL = 4, GROUP_QUIT = 5,
			GROUP_DELETE = 6, GROUP_DETAIL = 7, GROUP_ALL = 8;

	private static final Object LOCK = new Object();
	/** How long a seeded answering remote rings before it answers. */
	private static final long RING_MS = 500;
	private static final ScheduledExecutorService SERVERS = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "call-servers");
		t.setDaemon(true);
		return t;
	});
	private static final AtomicInteger SEQ = new AtomicInteger(1);
	private static final Map<String, String> PASSWORDS = new HashMap<String, String>();
	private static final Map<String, JSONObject> REMOTES = new HashMap<String, JSONObject>();
	private static final Map<String, List<String>> SEATS = new HashMap<String, List<String>>();
	private static final Map<String, String> OCCUPIED = new HashMap<String, String>();
	private static final Map<String, CallEngine> ONLINE = new HashMap<String, CallEngine>();
	/** What reached a number while it was not online: {event, data}, handed over by checkMsg. */
	private static final Map<String, List<String[]>> OFFLINE = new HashMap<String, List<String[]>>();
	private static final Map<String, Group> GROUPS = new LinkedHashMap<String, Group>();

	static {
		try {
			JSONArray a = read("/standin/data.json").getJSONArray("accounts");
			for (int i = 0; i < a.length(); i++) {
				PASSWORDS.put(a.getJSONObject(i).getString("nubeNumber"), a.getJSONObject(i).getString("password"));
			}
			JSONObject seed = read("/standin/callengine.json");
			JSONArray r = seed.getJSONArray("remotes");
			for (int i = 0; i < r.length(); i++) {
				REMOTES.put(r.getJSONObject(i).getString("number"), r.getJSONObject(i));
			}
			JSONObject s = seed.getJSONObject("seats");
			for (Iterator<String> it = s.keys(); it.hasNext();) {
				String access = it.next();
				List<String> seats = new ArrayList<String>();
				for (int i = 0; i < s.getJSONArray(access).length(); i++) {
					seats.add(s.getJSONArray(access).getString(i));
				}
				SEATS.put(access, seats);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private final Listener listener;
	private boolean released;
	private String number;
	private String nickName;
	private Call call;
	private boolean autoRefuse;
	private int refuseReason;
	private boolean mute;
	private boolean cameraOn = true;
	private boolean frontCamera = true;

	public CallEngine(Listener listener) {
		this.listener = listener;
	}

	/** Reports "on_inti" "0" once the engine runs. */
	public void init() {
		emit("on_inti", "0");
	}

	/** The device goes away: its call ends and it leaves the servers, with no more events. */
	public void release() {
		synchronized (LOCK) {
			released = true;
			if (call != null) {
				call.end(0);
			}
			unregister();
		}
	}

	/** Answers "on_login_token" {reason, token}: 0, or LOGIN_BAD_TOKEN for an empty token. */
	public int loginWithToken(String nube, String token, String nick) {
		return login(nube, token == null ? "" : token, null, nick);
	}

	/** Answers "on_login" with the reason: 0, LOGIN_NO_ACCOUNT or LOGIN_BAD_PASSWORD. */
	public int login(String nube, String password, String nick) {
		return login(nube, null, password, nick);
	}

	private int login(final String nube, final String token, final String password, final String nick) {
		if (nube == null || nube.length() == 0) {
			return BAD_ARGUMENT;
		}
		SERVERS.execute(() -> {
			int reason;
			synchronized (LOCK) {
				String pw = PASSWORDS.get(nube);
				if (pw == null) {
					reason = LOGIN_NO_ACCOUNT;
				} else if (token != null) {
					reason = token.length() > 0 ? OK : LOGIN_BAD_TOKEN;
				} else {
					reason = pw.equals(password) ? OK : LOGIN_BAD_PASSWORD;
				}
				if (reason == OK) {
					unregister();
					number = nube;
					nickName = nick;
					ONLINE.put(nube, this);
				}
			}
			emit(token != null ? "on_login_token" : "on_login",
					token != null ? json("reason", reason, "token", token) : reason);
		});
		return OK;
	}

	public int logout() {
		synchronized (LOCK) {
			if (number == null) {
				return NOT_LOGIN;
			}
			if (call != null) {
				call.end(0);
			}
			unregister();
		}
		emit("on_logout", OK);
		return OK;
	}

	private void unregister() {
		if (number != null && ONLINE.get(number) == this) {
			ONLINE.remove(number);
		}
		number = null;
	}

	/** {"callStatus": 0 none, 1 calling or ringing, 2 connected; "connStatus": 0 offline, 3 online, 4 online in a call}. */
	public String status() {
		synchronized (LOCK) {
			int callStatus = call == null ? 0 : call.connected ? 2 : 1;
			return json("callStatus", callStatus, "connStatus", number == null ? 0 : call == null ? 3 : 4).toString();
		}
	}

	/** Echo tail, GPS, forced media: with no media there is nothing they change. */
	public int set(String name, Object value) {
		return OK;
	}

	/**
	 * Calls dst (callType 0 audio, 1 video, 2 both). An online number rings ("on_newcall", or
	 * "on_new_monitorcall"); a busy or refusing one, a number that is not online and the seeded remotes end the call
	 * with "on_cdrnotify" and "on_disconnect" {nReason, Sid}; a seeded answering remote rings ("on_ring") and answers
	 * ("on_connect").
	 */
	public int makeCall(String dst, int callType, String cad, boolean monitor) {
		synchronized (LOCK) {
			if (number == null) {
				return NOT_LOGIN;
			}
			if (dst == null || dst.length() == 0 || dst.equals(number)) {
				return BAD_ARGUMENT;
			}
			if (call != null) {
				return BUSY;
			}
			final Call c = new Call(this, dst, callType);
			CallEngine peer = ONLINE.get(dst);
			JSONObject remote = REMOTES.get(dst);
			if (peer != null && !peer.autoRefuse && peer.call == null) {
				c.callee = peer;
				peer.call = c;
				peer.mute = false;
				peer.cameraOn = true;
				emit("on_ring", json("Sid", c.sid));
				peer.emit(monitor ? "on_new_monitorcall" : "on_newcall", json("szCallerNum", number,
						"szCallerNickname", nickName, "Sid", c.sid, "CallType", callType, "szExtendSignalInfo", cad));
			} else if (peer != null) {
				c.end(peer.autoRefuse ? peer.refuseReason : REASON_BUSY);
			} else if (remote != null && "answer".equals(remote.optString("state"))) {
				emit("on_ring", json("Sid", c.sid));
				SERVERS.schedule(() -> {
					synchronized (LOCK) {
						if (call == c) {
							c.connect();
						}
					}
				}, RING_MS, TimeUnit.MILLISECONDS);
			} else {
				c.end(remote != null && "busy".equals(remote.optString("state")) ? REASON_BUSY : REASON_OFFLINE);
			}
			return OK;
		}
	}

	/** Answers the call ringing here: both sides get "on_connect". */
	public int answer(boolean closeCamera) {
		synchronized (LOCK) {
			if (call == null || call.callee != this || call.connected) {
				return NO_CALL;
			}
			if (closeCamera) {
				cameraOn = false;
			}
			call.connect();
			return OK;
		}
	}

	/** Ends the call: both sides get "on_cdrnotify" and "on_disconnect" with this reason. */
	public int hangup(int reason) {
		synchronized (LOCK) {
			if (call == null) {
				return NO_CALL;
			}
			call.end(reason);
			return OK;
		}
	}

	public int enableAutoRefuse(boolean on, int reason) {
		synchronized (LOCK) {
			autoRefuse = on;
			refuseReason = reason;
			return OK;
		}
	}

	public int autoRefuseStatus() {
		synchronized (LOCK) {
			return autoRefuse ? 1 : 0;
		}
	}

	/** The far side of a connected call gets "on_remotecameraenabled" "1" or "0" when this changes. */
	public int enableCamera(boolean on) {
		synchronized (LOCK) {
			if (cameraOn != on) {
				cameraOn = on;
				CallEngine peer = call == null ? null : call.other(this);
				if (peer != null && call.connected) {
					peer.emit("on_remotecameraenabled", on ? "1" : "0");
				}
			}
			return OK;
		}
	}

	public boolean isCameraOn() {
		synchronized (LOCK) {
			return cameraOn;
		}
	}

	/** 2 leaves the front camera for the back one, 1 goes back to the front one. */
	public int switchCamera(int which) {
		synchronized (LOCK) {
			frontCamera = which != 2;
			return OK;
		}
	}

	public boolean isFrontCamera() {
		synchronized (LOCK) {
			return frontCamera;
		}
	}

	public int enableMute(boolean on) {
		synchronized (LOCK) {
			mute = on;
			return OK;
		}
	}

	public boolean isMute() {
		synchronized (LOCK) {
			return mute;
		}
	}

	/** dst gets "on_newonlinenotify" {sender, msg}; here "on_sendonlinenotify" {reason, seqId}. Returns seqId. */
	public int sendOnlineNotify(String dst, String info) {
		return notice(dst, info, "on_newonlinenotify", "on_sendonlinenotify", "reason");
	}

	/** dst gets "on_newshortmsgarrive" {sender, msg}; here "on_sendshortmsg" {seqId, result}. Returns seqId. */
	public int sendShortMsg(String dst, String msg) {
		return notice(dst, msg, "on_newshortmsgarrive", "on_sendshortmsg", "result");
	}

	private int notice(String dst, String text, String arrive, String sent, String resultKey) {
		synchronized (LOCK) {
			if (number == null) {
				return NOT_LOGIN;
			}
			int seq = SEQ.getAndIncrement();
			CallEngine peer = ONLINE.get(dst);
			if (peer != null) {
				peer.emit(arrive, json("sender", number, "msg", text));
			}
			emit(sent, json(resultKey, peer != null ? OK : RESULT_NO_SIGNAL, "seqId", seq));
			return seq;
		}
	}

	/**
	 * Each receiver (numbers joined with ";") gets "on_newmessage", or gets it from checkMsg when it next looks;
	 * here "on_sendmessage" {msgid, result, servertime}, or "on_sendmessagecomb" when a file goes with it (its URL
	 * as thumUrl). Returns the message id, or an error code.
	 */
	public String sendMessage(String msgType, String title, String recvs, String text, String thumUrl,
			int durationSec, String appExtendInfo, String filePath) {
		synchronized (LOCK) {
			if (number == null) {
				return String.valueOf(NOT_LOGIN);
			}
			String url = filePath == null ? thumUrl : fileUrl(filePath);
			if (url == null || recvs == null || recvs.length() == 0) {
				return String.valueOf(BAD_ARGUMENT);
			}
			String msgId = newId();
			long time = System.currentTimeMillis();
			JSONObject m = newMessage(msgType, title, number, msgId, text, url, nickName, time, appExtendInfo, durationSec);
			for (String to : split(recvs)) {
				deliver(to, "on_newmessage", m.toString());
			}
			emit(filePath == null ? "on_sendmessage" : "on_sendmessagecomb",
					json("msgid", msgId, "result", OK, "servertime", time));
			return msgId;
		}
	}

	/**
	 * The message server's word of a message it queued for a number: a device online here as that number gets
	 * "on_newmessage" (as sendMessage gives, with no file); none does when the number is not online.
	 */
	public static void messageQueued(String to, String msgId, String msgType, String title, String sender,
			String nickName, String text, long sendTime) {
		synchronized (LOCK) {
			CallEngine device = ONLINE.get(to);
			if (device != null) {
				device.emit("on_newmessage", newMessage(msgType, title, sender, msgId, text, "", nickName, sendTime, "", 0));
			}
		}
	}

	/** The data of "on_newmessage". */
	private static JSONObject newMessage(String msgType, String title, String sender, String msgId, String text,
			String thumUrl, String nickName, long time, String appExtendInfo, int durationSec) {
		return json("msgType", msgType, "title", title, "sender", sender, "msgId", msgId, "text", text, "thumUrl",
				thumUrl, "nickName", nickName, "sendTime", String.valueOf(time), "appExtendInfo", appExtendInfo,
				"durationSec", durationSec, "serverTime", time);
	}

	/** Hands over, as their events, what reached this number while it was not online. */
	public int checkMsg() {
		synchronized (LOCK) {
			if (number == null) {
				return NOT_LOGIN;
			}
			List<String[]> waiting = OFFLINE.remove(number);
			for (int i = 0; waiting != null && i < waiting.size(); i++) {
				emit(waiting.get(i)[0], waiting.get(i)[1]);
			}
			return OK;
		}
	}

	/** "on_uploadfileprocess" {seqid, percent} and "on_uploadfile" {seqid, urlJson}. Returns seqid. */
	public String upload(String filePath) {
		synchronized (LOCK) {
			if (number == null) {
				return String.valueOf(NOT_LOGIN);
			}
			String url = fileUrl(filePath);
			if (url == null) {
				return String.valueOf(BAD_ARGUMENT);
			}
			String seqid = newId();
			emit("on_uploadfileprocess", json("seqid", seqid, "percent", 100));
			emit("on_uploadfile", json("seqid", seqid, "urlJson", json("url", url).toString()));
			return seqid;
		}
	}

	private static String fileUrl(String filePath) {
		File f = new File(filePath == null ? "" : filePath);
		return f.isFile() ? f.toURI().toString() : null;
	}

	/**
	 * A group operation (GROUP_CREATE ...; a, b, c are the operation's arguments). Here
	 * "on_group_operate_callback" {reason, subOperateId, cbJson, seqId}; the other members, before and after,
	 * "on_group_event_notify" {subEventID, eventJson, seqId}. Returns seqId.
	 */
	public int group(int op, String a, String b, String c) {
		synchronized (LOCK) {
			if (number == null) {
				return NOT_LOGIN;
			}
			int seq = SEQ.getAndIncrement();
			Group g = op == GROUP_CREATE ? new Group(a, b, number, c) : GROUPS.get(a);
			int reason = op == GROUP_ALL || g != null && g.members.contains(number) ? OK : NO_GROUP;
			if (reason == OK && (op == GROUP_UPDATE || op == GROUP_DEL || op == GROUP_DELETE) && !number.equals(g.owner)) {
				reason = NO_GROUP;
			}
			Set<String> told = new LinkedHashSet<String>();
			if (reason == OK && g != null) {
				told.addAll(g.members);
				if (op == GROUP_CREATE) {
					GROUPS.put(g.id, g);
				} else if (op == GROUP_UPDATE) {
					g.name = b;
					g.headUrl = c;
				} else if (op == GROUP_ADD) {
					g.members.addAll(split(b));
				} else if (op == GROUP_DEL) {
					g.members.removeAll(split(b));
				} else if (op == GROUP_QUIT) {
					g.members.remove(number);
					g.owner = b != null && g.members.contains(b) ? b : g.members.isEmpty() ? "" : g.members.iterator().next();
				}
				if (op == GROUP_DELETE || g.members.isEmpty()) {
					GROUPS.remove(g.id);
				}
				told.addAll(g.members);
			}
			String cb;
			if (op == GROUP_ALL) {
				JSONArray all = new JSONArray();
				for (Group each : GROUPS.values()) {
					if (each.members.contains(number)) {
						all.put(each.toJson());
					}
				}
				cb = json("groups", all).toString();
			} else {
				cb = reason == OK ? g.toJson().toString() : json("groupId", a).toString();
			}
			emit("on_group_operate_callback", json("reason", reason, "subOperateId", op, "cbJson", cb, "seqId", seq));
			if (op != GROUP_DETAIL && op != GROUP_ALL) {
				told.remove(number);
				String event = json("subEventID", op, "eventJson", cb, "seqId", seq).toString();
				for (String to : told) {
					deliver(to, "on_group_event_notify", event);
				}
			}
			return seq;
		}
	}

	/**
	 * The other members get "on_group_new_message_arrive"; here "on_group_mgr_sendmessage" {msgId, reason,
	 * serverTime}, or "on_group_mgr_sendmessage_comb" when a file goes with it. Returns the message id, or an error
	 * code.
	 */
	public String groupSendMsg(String msgType, String groupId, String text, String thumUrl, int durationSec,
			String appExtendInfo, String filePath) {
		synchronized (LOCK) {
			if (number == null) {
				return String.valueOf(NOT_LOGIN);
			}
			Group g = GROUPS.get(groupId);
			if (g == null || !g.members.contains(number)) {
				return String.valueOf(NO_GROUP);
			}
			String url = filePath == null ? thumUrl : fileUrl(filePath);
			if (url == null) {
				return String.valueOf(BAD_ARGUMENT);
			}
			String msgId = newId();
			long time = System.currentTimeMillis();
			String m = json("msgType", msgType, "sender", number, "msgId", msgId, "text", text, "thumUrl", url,
					"nickName", nickName, "sendTime", String.valueOf(time), "durationSec", durationSec, "groupId",
					groupId, "appExtendInfo", appExtendInfo, "serverTime", time).toString();
			for (String to : g.members) {
				if (!to.equals(number)) {
					deliver(to, "on_group_new_message_arrive", m);
				}
			}
			emit(filePath == null ? "on_group_mgr_sendmessage" : "on_group_mgr_sendmessage_comb",
					json("msgId", msgId, "reason", OK, "serverTime", time));
			return msgId;
		}
	}

	/** Takes a free seat of the access number: "on_occupyingagent" {guid, reason, agentNum}. Returns guid. */
	public String occupyingAgent(String accessNum) {
		synchronized (LOCK) {
			if (number == null) {
				return String.valueOf(NOT_LOGIN);
			}
			List<String> free = SEATS.get(accessNum);
			if (free == null) {
				return String.valueOf(BAD_ARGUMENT);
			}
			String guid = newId();
			String seat = free.isEmpty() ? "" : free.remove(0);
			if (seat.length() > 0) {
				OCCUPIED.put(guid, seat);
			}
			emit("on_occupyingagent", json("guid", guid, "reason", seat.length() > 0 ? OK : REASON_BUSY, "agentNum", seat));
			return guid;
		}
	}

	public int releaseAgent(String accessNum, String guid) {
		synchronized (LOCK) {
			List<String> free = SEATS.get(accessNum);
			String seat = OCCUPIED.get(guid);
			if (free == null || seat == null) {
				return BAD_ARGUMENT;
			}
			free.add(OCCUPIED.remove(guid));
			return OK;
		}
	}

	/** "on_detect_device" {deviceInfo}: the servers this engine reaches. */
	public int detectDevice(boolean detectBandwidth) {
		emit("on_detect_device", json("deviceInfo", new JSONArray(Arrays.asList("127.0.0.1")).toString()));
		return OK;
	}

	/** "on_forcedetectbw" {upBw, downBw}: with no media nothing flows, so 0 and 0. */
	public int forceDetectUpload(int detectBw) {
		emit("on_forcedetectbw", json("upBw", 0, "downBw", 0));
		return OK;
	}

	private void emit(final String event, Object data) {
		final String text = String.valueOf(data);
		SERVERS.execute(() -> {
			if (!released) {
				listener.onEvent(event, text);
			}
		});
	}

	private static void deliver(String to, String event, String data) {
		CallEngine device = ONLINE.get(to);
		if (device != null) {
			device.emit(event, data);
		} else {
			List<String[]> waiting = OFFLINE.get(to);
			if (waiting == null) {
				waiting = new ArrayList<String[]>();
				OFFLINE.put(to, waiting);
			}
			waiting.add(new String[] { event, data });
		}
	}

	private static List<String> split(String numbers) {
		List<String> list = new ArrayList<String>();
		for (String n : (numbers == null ? "" : numbers).split("[;,]")) {
			if (n.trim().length() > 0) {
				list.add(n.trim());
			}
		}
		return list;
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static JSONObject json(Object... keysAndValues) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				Object v = keysAndValues[i + 1];
				o.put((String) keysAndValues[i], v == null ? "" : v);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	private static JSONObject read(String resource) throws Exception {
		InputStream in = CallEngine.class.getResourceAsStream(resource);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
	}

	private static class Call {
		final String sid = newId();
		final CallEngine caller;
		final String callerNum;
		final String calleeNum;
		final int type;
		final long start = System.currentTimeMillis();
		CallEngine callee;
		boolean connected;
		long connectTime;

		Call(CallEngine caller, String calleeNum, int type) {
			this.caller = caller;
			this.callerNum = caller.number;
			this.calleeNum = calleeNum;
			this.type = type;
			caller.call = this;
			caller.mute = false;
			caller.cameraOn = true;
		}

		CallEngine other(CallEngine side) {
			return side == caller ? callee : caller;
		}

		List<CallEngine> sides() {
			List<CallEngine> list = new ArrayList<CallEngine>();
			for (CallEngine d : new CallEngine[] { caller, callee }) {
				if (d != null && d.call == this) {
					list.add(d);
				}
			}
			return list;
		}

		void connect() {
			connected = true;
			connectTime = System.currentTimeMillis();
			for (CallEngine d : sides()) {
				d.emit("on_connect", json("mediaFormat", type, "Sid", sid));
			}
		}

		/** The call record: sid|caller|callee|callType|0 out, 1 in|start|connected|end|seconds|reason. */
		void end(int reason) {
			long end = System.currentTimeMillis();
			long seconds = connected ? (end - connectTime) / 1000 : 0;
			for (CallEngine d : sides()) {
				d.call = null;
				d.emit("on_cdrnotify", sid + "|" + callerNum + "|" + calleeNum + "|" + type + "|" + (d == caller ? 0 : 1)
						+ "|" + start + "|" + connectTime + "|" + end + "|" + seconds + "|" + reason);
				d.emit("on_disconnect", json("nReason", reason, "Sid", sid));
			}
		}
	}

	private static class Group {
		final String id = newId();
		String name;
		String headUrl;
		String owner;
		final Set<String> members = new LinkedHashSet<String>();

		Group(String name, String headUrl, String owner, String users) {
			this.name = name;
			this.headUrl = headUrl;
			this.owner = owner;
			members.add(owner);
			members.addAll(split(users));
		}

		JSONObject toJson() {
			return json("groupId", id, "groupName", name, "headUrl", headUrl, "owner", owner, "members",
					new JSONArray(members));
		}
	}
}
