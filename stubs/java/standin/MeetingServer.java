package standin;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN, not the product's code: the meeting server's services on /meeting that the meeting SDK (JMeetingAgent)
 * calls with the user's accessToken. getNowMeetings lists the meetings the user created or was invited to;
 * createMeeting makes an instant (meetingType 1) or booked (2, start yyBeginTime in epoch seconds) meeting with a new
 * 8-digit id and its invitees. The meetings are the ones of MeetingManage (so getMeetingInfomation finds a created
 * one by id), plus those seeded from standin/meetserver.json.
 */
class MeetingServer {

	private static final Random random = new Random();

	static void register(final StandInServer s) throws Exception {
		final JSONArray meetings = MeetingManage.meetings;
		JSONArray seed = new JSONObject(StandInServer.resource("meetserver.json")).getJSONArray("meetings");
		for (int i = 0; i < seed.length(); i++) {
			meetings.put(seed.getJSONObject(i));
		}
		s.service(MeetingManage.PATH, "getNowMeetings", req -> {
			JSONObject user = s.accountByToken(req.param("accessToken"));
			if (user == null) {
				return StandInServer.Response.json(StandInServer.status(-402, "invalid accessToken"));
			}
			String nube = user.optString("nubeNumber");
			JSONArray list = new JSONArray();
			synchronized (meetings) {
				for (int i = 0; i < meetings.length(); i++) {
					JSONObject m = meetings.getJSONObject(i);
					if (nube.equals(m.optString("creatorId")) || contains(m.optJSONArray("invitees"), nube)) {
						int type = m.optInt("meetingType", 1);
						list.put(new JSONObject().put("meetingId", m.optString("meetingId"))
								.put("creatorId", m.optString("creatorId")).put("creatorName", m.optString("creatorName"))
								.put("createTime", type == 2 ? m.optString("yyBeginTime") : m.optString("createTime"))
								.put("meetingType", type).put("topic", m.optString("topic")));
					}
				}
			}
			return StandInServer.Response.json(StandInServer.status(0, "ok").put("meetings", list));
		});
		s.service(MeetingManage.PATH, "createMeeting", req -> {
			JSONObject user = s.accountByToken(req.param("accessToken"));
			if (user == null) {
				return StandInServer.Response.json(StandInServer.status(-402, "invalid accessToken"));
			}
			JSONObject p = req.params();
			int type = p.optInt("meetingType", 1);
			if ((type != 1 && type != 2) || (type == 2 && p.optLong("yyBeginTime", 0) <= 0)) {
				return StandInServer.Response.json(StandInServer.status(-1, "bad meeting type or start time"));
			}
			JSONObject m = new JSONObject();
			synchronized (meetings) {
				String id;
				do {
					id = String.valueOf(10000000 + random.nextInt(90000000));
				} while (MeetingManage.find(id) != null);
				m.put("meetingId", id).put("meetingType", type).put("topic", p.optString("topic"))
						.put("creatorId", user.optString("nubeNumber")).put("creatorName", user.optString("nickName"))
						.put("createTime", String.valueOf(System.currentTimeMillis() / 1000))
						.put("yyBeginTime", type == 2 ? p.optString("yyBeginTime") : "")
						.put("invitees", p.optJSONArray("invitees") == null ? new JSONArray() : p.getJSONArray("invitees"));
				meetings.put(m);
			}
			return StandInServer.Response.json(StandInServer.status(0, "ok").put("meetingId", m.getString("meetingId"))
					.put("creatorId", m.getString("creatorId")));
		});
	}

	private static boolean contains(JSONArray a, String v) {
		for (int i = 0; a != null && i < a.length(); i++) {
			if (v.equals(a.optString(i))) {
				return true;
			}
		}
		return false;
	}
}
