package standin;


import org.json.JSONArray;
import org.json.JSONObject;

import cn.obvolor.meeting.MeetingCtrlAgent;

/**
 * STAND-IN, not the product's code: the meeting-management server (/meeting). getMeetingInfomation answers the type
 * and booked start time (epoch seconds) of a meeting by its id, -906 for an unknown id. Meetings are seeded from
 * standin/meeting.json. While it runs, the meeting-control stand-in (MeetingCtrlAgent) asks it whether it holds a
 * meeting that a client joins.
 */
class MeetingManage {

	static final String PATH = "/meeting";

	/** the meetings by id, shared with the meeting server part (MeetingServer) */
	static JSONArray meetings;

	static void register(StandInServer s) throws Exception {
		meetings = new JSONObject(StandInServer.resource("meeting.json")).getJSONArray("meetings");
		MeetingCtrlAgent.meetingServer = id -> find(String.valueOf(id)) != null;
		s.service(PATH, "getMeetingInfomation", req -> {
			String id = req.params().optString("meetingId");
			JSONObject m = find(id);
			if (m != null) {
				JSONObject o = StandInServer.status(0, "ok");
				o.put("meetingId", id);
				o.put("meetingType", m.optInt("meetingType", 1));
				o.put("yyBeginTime", m.optString("yyBeginTime"));
				return StandInServer.Response.json(o);
			}
			return StandInServer.Response.json(StandInServer.status(-906, "no such meeting"));
		});
	}

	/** the meeting of this id, or null */
	static JSONObject find(String id) {
		synchronized (meetings) {
			for (int i = 0; i < meetings.length(); i++) {
				if (id.equals(meetings.optJSONObject(i).optString("meetingId"))) {
					return meetings.optJSONObject(i);
				}
			}
			return null;
		}
	}
}
