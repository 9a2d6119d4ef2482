package standin;


import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN, not the product's code: the meeting-management server (/meeting). getMeetingInfomation answers the type
 * and booked start time (epoch seconds) of a meeting by its id, -906 for an unknown id. Meetings are seeded from
 * standin/meeting.json.
 */
class MeetingManage {

	static final String PATH = "/meeting";

	/** the meetings by id, shared with the meeting server part (MeetingServer) */
	static JSONArray meetings;

	static void register(StandInServer s) throws Exception {
		final JSONArray meetings = MeetingManage.meetings = new JSONObject(StandInServer.resource("meeting.json")).getJSONArray("meetings");
		s.service(PATH, "getMeetingInfomation", req -> {
			String id = req.params().optString("meetingId");
			synchronized (meetings) {
				for (int i = 0; i < meetings.length(); i++) {
					JSONObject m = meetings.getJSONObject(i);
					if (id.equals(m.optString("meetingId"))) {
						JSONObject o = StandInServer.status(0, "ok");
						o.put("meetingId", id);
						o.put("meetingType", m.optInt("meetingType", 1));
						o.put("yyBeginTime", m.optString("yyBeginTime"));
						return StandInServer.Response.json(o);
					}
				}
			}
			return StandInServer.Response.json(StandInServer.status(-906, "no such meeting"));
		});
	}
}
