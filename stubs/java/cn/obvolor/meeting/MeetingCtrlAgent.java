package cn.obvolor.meeting;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.obvolor.log.CustomLog;

/**
 * STAND-IN for the native meeting-control agent and the meeting server behind it (not available here). Start opens one
 * agent endpoint per client: a UDP socket on 127.0.0.1 whose port it returns, taking the client's JSON commands
 * (cmdID 7001 join ... 8097 live) and answering each with cmdID+1 (status 0, or -1 when refused). All endpoints share
 * one meeting server in memory: meetings with their members, host (the adminId of the first join, else the first
 * member), mic 1 and 2, lock, mode (meetingStyle 1 free, 2 host-led: only the host may take a mic or interject),
 * cameras, live and the interjection (episode). What changes is pushed with the ids MeetingControl handles: 8019/8021
 * start/stop speaking to the speaker, 8025/8027 speaker on/off line to the others; to the other members 8039 lock,
 * 8073/8077 episode, 8083 camera, 8087 mode, 8099 live, 9015/9017 join/exit; to the host 8095 raise hand and 9019
 * asks to speak; 7005 when the account joins from another client. A join is refused when the meeting-server stand-in
 * (standin.MeetingManage), while it runs, does not hold the meeting. A member leaves on the exit command (7003), or
 * when its client goes away: Stop closes the endpoints whose client has closed its port, each once it has handled what
 * the client sent before, and the members still on it leave.
 */
public class MeetingCtrlAgent {

	private static final String TAG = "MeetingCtrlAgent";

	private static final String LOOPBACK = "127.0.0.1";

	private static final int OK = 0;

	private static final int REFUSED = -1;

	private static final Map<Integer, Meeting> meetings = new HashMap<Integer, Meeting>();

	private static final List<Endpoint> endpoints = new ArrayList<Endpoint>();

	/** whether the meeting server holds a meeting id; set by the meeting-server stand-in while it runs, else null */
	public static volatile IntPredicate meetingServer;

	public static void SetInitParam(String cfgPath, String logFileOutPath) {
	}

	/** @return the UDP port on 127.0.0.1 the client sends its commands to, -1 on failure */
	public static synchronized int Start(String rcUrl, String agentIp, int agentPort, String clientIp, int clientPort,
			String localIp, int rcPort) {
		if (clientPort <= 0) {
			return -1;
		}
		try {
			Endpoint e = new Endpoint(InetAddress.getByName(clientIp), clientPort);
			endpoints.add(e);
			e.start();
			return e.socket.getLocalPort();
		} catch (IOException ex) {
			CustomLog.e(TAG, "Start: " + ex.getMessage());
			return -1;
		}
	}

	public static synchronized void Stop() {
		for (Endpoint e : endpoints) {
			e.closing = true;
		}
	}

	/** the port the media engine reports drop-outs to: the newest endpoint's */
	public static synchronized int GetMCAgentChipInPort() {
		return endpoints.isEmpty() ? -1 : endpoints.get(endpoints.size() - 1).socket.getLocalPort();
	}

	/** where the media engine receives interjection data */
	public static int SetChipInParam(String ip, int port) {
		return ip != null && port > 0 ? 0 : -1;
	}

	private static synchronized void handle(Endpoint from, JSONObject req) throws JSONException {
		int cmdId = req.optInt("cmdID");
		int meetingId = req.optInt("meetingId");
		String accountId = req.optString("accountId");
		if (cmdId == 7001) {
			join(from, req, meetingId, accountId);
			return;
		}
		Meeting m = meetings.get(meetingId);
		Member me = m == null ? null : m.members.get(accountId);
		if (me == null || me.endpoint != from) {
			from.send(msg(cmdId + 1, REFUSED, meetingId));
			return;
		}
		boolean master = accountId.equals(m.masterId);
		int mic = m.micOf(accountId);
		Member target = m.members.get(req.optString("beSpeakedUserId"));
		int status = OK;
		switch (cmdId) {
		case 7003:
			from.send(msg(7004, OK, meetingId));
			leave(m, me);
			return;
		case 9013:
			JSONArray list = new JSONArray();
			for (Member p : m.members.values()) {
				list.put(new JSONObject().put("accountId", p.accountId).put("userName", p.userName)
						.put("userType", p.accountId.equals(m.masterId) ? 2 : 1).put("micId", m.micOf(p.accountId)));
			}
			from.send(msg(9014, OK, meetingId).put("paticipators", list));
			return;
		case 8007:
			int want = req.optInt("micId");
			int free = want == 1 || want == 2 ? (m.mics[want] == null ? want : 0) : m.freeMic();
			if (mic != 0 || free == 0 || (m.style == 2 && !master)) {
				from.send(msg(8008, REFUSED, meetingId));
				if (mic == 0 && !master && m.members.containsKey(m.masterId)) {
					m.members.get(m.masterId).endpoint.send(about(9019, m, me));
				}
				return;
			}
			from.send(msg(8008, OK, meetingId));
			startSpeak(m, me, free);
			return;
		case 8031:
			from.send(msg(8032, mic == 0 ? REFUSED : OK, meetingId));
			if (mic != 0) {
				stopSpeak(m, me, mic);
			}
			return;
		case 8035:
			if (mic == 0 || target == null || m.micOf(target.accountId) != 0) {
				from.send(msg(8036, REFUSED, meetingId));
				return;
			}
			from.send(msg(8036, OK, meetingId));
			stopSpeak(m, me, mic);
			startSpeak(m, target, mic);
			return;
		case 8037:
			if (!master) {
				status = REFUSED;
				break;
			}
			m.lockInfo = req.optInt("lockInfo");
			from.send(msg(8038, OK, meetingId));
			pushAll(m, null, msg(8039, OK, meetingId).put("lockInfo", m.lockInfo).put("accountId", accountId));
			return;
		case 8071:
			if ((m.episodeId != null && !m.episodeId.equals(accountId)) || (m.style == 2 && !master)) {
				status = REFUSED;
				break;
			}
			m.episodeId = accountId;
			from.send(msg(8072, OK, meetingId));
			pushAll(m, me, about(8073, m, me));
			return;
		case 8075:
			if (!accountId.equals(m.episodeId)) {
				status = REFUSED;
				break;
			}
			m.episodeId = null;
			from.send(msg(8076, OK, meetingId));
			pushAll(m, me, about(8077, m, me));
			return;
		case 8081:
			int operatorId = req.optInt("operatorId");
			if (mic == 0 || (operatorId != 1 && operatorId != 2)) {
				status = REFUSED;
				break;
			}
			me.camStatus = operatorId;
			from.send(msg(8082, OK, meetingId).put("operatorId", operatorId));
			pushAll(m, me, about(8083, m, me).put("operatorId", operatorId).put("micId", mic));
			return;
		case 8085:
			int style = req.optInt("meetingStyle");
			if (!master || (style != 1 && style != 2)) {
				status = REFUSED;
				break;
			}
			m.style = style;
			from.send(msg(8086, OK, meetingId));
			pushAll(m, me, msg(8087, OK, meetingId).put("meetingStyle", style));
			return;
		case 8089:
			int onMic = req.optInt("micId");
			if (!master || target == null || m.micOf(target.accountId) != 0 || (onMic != 1 && onMic != 2)
					|| m.mics[onMic] != null) {
				status = REFUSED;
				break;
			}
			from.send(msg(8090, OK, meetingId));
			startSpeak(m, target, onMic);
			return;
		case 8091:
			int offMic = target == null ? 0 : m.micOf(target.accountId);
			if (!master || offMic == 0) {
				status = REFUSED;
				break;
			}
			from.send(msg(8092, OK, meetingId));
			stopSpeak(m, target, offMic);
			return;
		case 8093:
			Member host = m.members.get(m.masterId);
			if (master) {
				status = REFUSED;
				break;
			}
			from.send(msg(8094, OK, meetingId));
			if (host != null) {
				host.endpoint.send(about(8095, m, me));
			}
			return;
		case 8097:
			if (!master || m.liveStatus == 1) {
				status = REFUSED;
				break;
			}
			m.liveStatus = 1;
			from.send(msg(8098, OK, meetingId));
			pushAll(m, me, msg(8099, OK, meetingId).put("liveStatus", 1).put("liveName", req.optString("liveName")));
			return;
		default:
			CustomLog.e(TAG, "unknown command " + req);
			return;
		}
		from.send(msg(cmdId + 1, status, meetingId));
	}

	private static void join(Endpoint from, JSONObject req, int meetingId, String accountId) throws JSONException {
		Meeting m = meetings.get(meetingId);
		IntPredicate server = meetingServer;
		if (m == null && server != null && !server.test(meetingId)) {
			from.send(msg(7002, REFUSED, meetingId));
			return;
		}
		if (m == null) {
			String adminId = req.optString("adminId");
			m = new Meeting(meetingId, adminId.length() > 0 ? adminId : accountId);
			meetings.put(meetingId, m);
		}
		Member me = m.members.get(accountId);
		if (me == null && m.lockInfo == 1 && !accountId.equals(m.masterId)) {
			from.send(msg(7002, REFUSED, meetingId));
			return;
		}
		boolean isNew = me == null;
		if (isNew) {
			me = new Member(accountId);
			m.members.put(accountId, me);
		} else if (me.endpoint != from) {
			me.endpoint.send(msg(7005, OK, meetingId).put("accountId", accountId));
		}
		me.endpoint = from;
		me.userName = req.optString("userName");
		Member master = m.members.get(m.masterId);
		JSONObject resp = msg(7002, OK, meetingId).put("meetingState", 2).put("accountId", accountId)
				.put("userType", accountId.equals(m.masterId) ? 2 : 1).put("meetingStyle", m.style)
				.put("lockInfo", m.lockInfo).put("liveStatus", m.liveStatus).put("masterId", m.masterId)
				.put("masterName", master == null ? "" : master.userName);
		for (int i = 1; i <= 2; i++) {
			Member speaker = m.mics[i] == null ? null : m.members.get(m.mics[i]);
			resp.put("Mic" + i + "UserID", speaker == null ? "" : speaker.accountId)
					.put("Mic" + i + "UserName", speaker == null ? "" : speaker.userName)
					.put("Mic" + i + "CamStaus", speaker == null ? 0 : speaker.camStatus);
		}
		from.send(resp);
		if (isNew) {
			pushAll(m, me, about(9015, m, me));
		}
	}

	private static void leave(Meeting m, Member me) throws JSONException {
		int mic = m.micOf(me.accountId);
		if (mic != 0) {
			stopSpeak(m, me, mic);
		}
		if (me.accountId.equals(m.episodeId)) {
			m.episodeId = null;
			pushAll(m, me, about(8077, m, me));
		}
		m.members.remove(me.accountId);
		pushAll(m, null, about(9017, m, me));
		if (m.members.isEmpty()) {
			meetings.remove(m.id);
		}
	}

	/** an endpoint whose client has closed its port closes, and the members still on it leave */
	private static synchronized void closeIfGone(Endpoint e) {
		if (e.clientBound()) {
			return;
		}
		endpoints.remove(e);
		try {
			for (Meeting m : new ArrayList<Meeting>(meetings.values())) {
				for (Member p : new ArrayList<Member>(m.members.values())) {
					if (p.endpoint == e) {
						leave(m, p);
					}
				}
			}
		} catch (JSONException ex) {
			CustomLog.e(TAG, "closeIfGone: " + ex.getMessage());
		}
		e.socket.close();
	}

	private static void startSpeak(Meeting m, Member speaker, int mic) throws JSONException {
		m.mics[mic] = speaker.accountId;
		speaker.camStatus = 1;
		speaker.endpoint.send(about(8019, m, speaker).put("micId", mic));
		pushAll(m, speaker, about(8025, m, speaker).put("micId", mic));
	}

	private static void stopSpeak(Meeting m, Member speaker, int mic) throws JSONException {
		m.mics[mic] = null;
		speaker.endpoint.send(about(8021, m, speaker).put("micId", mic));
		pushAll(m, speaker, about(8027, m, speaker).put("micId", mic));
	}

	/** to every member of m but except (null: to all) */
	private static void pushAll(Meeting m, Member except, JSONObject push) {
		for (Member p : m.members.values()) {
			if (p != except) {
				p.endpoint.send(push);
			}
		}
	}

	private static JSONObject msg(int cmdId, int status, int meetingId) throws JSONException {
		return new JSONObject().put("cmdID", cmdId).put("status", status).put("meetingId", meetingId);
	}

	private static JSONObject about(int cmdId, Meeting m, Member who) throws JSONException {
		return msg(cmdId, OK, m.id).put("accountId", who.accountId).put("userName", who.userName);
	}

	private static class Meeting {
		final int id;
		final String masterId;
		final Map<String, Member> members = new LinkedHashMap<String, Member>();
		/** account on mic 1 and 2 (index 0 unused) */
		final String[] mics = new String[3];
		int lockInfo;
		int style = 1;
		/** 1 live, 2 not */
		int liveStatus = 2;
		String episodeId;

		Meeting(int id, String masterId) {
			this.id = id;
			this.masterId = masterId;
		}

		int micOf(String accountId) {
			return accountId.equals(mics[1]) ? 1 : accountId.equals(mics[2]) ? 2 : 0;
		}

		int freeMic() {
			return mics[1] == null ? 1 : mics[2] == null ? 2 : 0;
		}
	}

	private static class Member {
		final String accountId;
		String userName;
		Endpoint endpoint;
		/** 1 camera open, 2 closed */
		int camStatus = 1;

		Member(String accountId) {
			this.accountId = accountId;
		}
	}

	private static class Endpoint {
		final DatagramSocket socket;
		final InetAddress clientAddress;
		final int clientPort;
		volatile boolean closing;

		Endpoint(InetAddress clientAddress, int clientPort) throws IOException {
			this.clientAddress = clientAddress;
			this.clientPort = clientPort;
			socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(LOOPBACK), 0));
			socket.setSoTimeout(100);
		}

		void start() {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					byte[] buf = new byte[64 * 1024];
					while (!socket.isClosed()) {
						DatagramPacket packet = new DatagramPacket(buf, buf.length);
						try {
							socket.receive(packet);
							handle(Endpoint.this, new JSONObject(
									new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8)));
						} catch (JSONException e) {
							CustomLog.e(TAG, "bad command: " + e.getMessage());
						} catch (SocketTimeoutException e) {
							if (closing) {
								closing = false;
								closeIfGone(Endpoint.this);
							}
						} catch (IOException e) {
							break;
						}
					}
				}
			}, TAG + "-" + socket.getLocalPort());
			t.setDaemon(true);
			t.start();
		}

		void send(JSONObject o) {
			byte[] bytes = o.toString().getBytes(StandardCharsets.UTF_8);
			try {
				socket.send(new DatagramPacket(bytes, bytes.length, clientAddress, clientPort));
			} catch (IOException e) {
				CustomLog.e(TAG, "send to " + clientPort + ": " + e.getMessage());
			}
		}

		/** whether the client still holds its port (a bind to it fails) */
		boolean clientBound() {
			try {
				new DatagramSocket(new InetSocketAddress(clientAddress, clientPort)).close();
				return false;
			} catch (SocketException e) {
				return true;
			}
		}
	}
}
