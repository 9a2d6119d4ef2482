package standin;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN, not the product's code: the activity server, seeded from standin/activity.json.
 * /activity: queryActivityList answers the promotions; participateActivity takes the caller part once ("1"), then
 * answers "重复参与活动"; an unknown activity is "活动已经过期".
 * /activity/houseKeeping: queryHKRelation answers the devices linked to the caller.
 * /activity/tvFamilyNumber: queryFamilyNumber answers the caller's family numbers; queryReverseFamilyNumber answers the
 * accounts whose family numbers hold the number or phone given.
 */
class ActivityServer {

	static final String PATH = "/activity";

	static void register(final StandInServer s) throws Exception {
		final JSONObject seed = new JSONObject(StandInServer.resource("activity.json"));
		final JSONArray activities = seed.getJSONArray("activities");
		final JSONObject devices = seed.getJSONObject("devices");
		final JSONObject families = seed.getJSONObject("familyNumbers");
		final Set<String> taken = new HashSet<String>();
		s.service(PATH, "queryActivityList", req -> {
			if (s.accountByToken(req.param("accessToken")) == null) {
				return StandInServer.Response.json(StandInServer.status(-402, "invalid accessToken"));
			}
			return StandInServer.Response.json(StandInServer.status(0, "ok").put("activitytList", activities));
		});
		s.service(PATH, "participateActivity", req -> {
			JSONObject account = s.accountByToken(req.param("accessToken"));
			if (account == null) {
				return StandInServer.Response.json(StandInServer.status(-402, "invalid accessToken"));
			}
			String id = req.params().optString("activityId");
			boolean known = false;
			for (int i = 0; i < activities.length(); i++) {
				known |= id.equals(activities.getJSONObject(i).optString("activityId"));
			}
			if (!known) {
				return StandInServer.Response.json(StandInServer.status(2, "活动已经过期"));
			}
			synchronized (taken) {
				if (!taken.add(account.getString("nubeNumber") + "/" + id)) {
					return StandInServer.Response.json(StandInServer.status(2, "重复参与活动"));
				}
			}
			return StandInServer.Response.json(StandInServer.status(1, "参与成功"));
		});
		s.service(PATH + "/houseKeeping", "queryHKRelation", req -> {
			JSONObject account = s.accountByToken(req.param("accessToken"));
			if (account == null) {
				return StandInServer.Response.json(StandInServer.status(-402, "invalid accessToken"));
			}
			JSONArray data = devices.optJSONArray(account.getString("nubeNumber"));
			return StandInServer.Response.json(StandInServer.status(0, "ok").put("data", data == null ? new JSONArray() : data));
		});
		s.service(PATH + "/tvFamilyNumber", "queryFamilyNumber", req -> {
			if (s.accountByToken(req.param("accessToken")) == null) {
				return StandInServer.Response.json(StandInServer.status(-402, "invalid accessToken"));
			}
			JSONArray data = families.optJSONArray(String.valueOf(req.param("nubeNumber")));
			return StandInServer.Response.json(StandInServer.status(0, "ok").put("data", data == null ? new JSONArray() : data));
		});
		s.service(PATH + "/tvFamilyNumber", "queryReverseFamilyNumber", req -> {
			if (s.accountByToken(req.param("accessToken")) == null) {
				return StandInServer.Response.json(StandInServer.status(-402, "invalid accessToken"));
			}
			String nube = req.param("fnNubeNumber");
			String phone = req.param("fnPhone");
			JSONArray data = new JSONArray();
			for (java.util.Iterator<String> it = families.keys(); it.hasNext();) {
				String owner = it.next();
				JSONArray list = families.getJSONArray(owner);
				for (int i = 0; i < list.length(); i++) {
					JSONObject f = list.getJSONObject(i);
					if (!isEmpty(nube) && nube.equals(f.optString("nubeNumber")) || !isEmpty(phone) && phone.equals(f.optString("phone"))) {
						JSONObject a = s.findAccount(owner);
						data.put(new JSONObject().put("nubeNumber", owner).put("phone", a == null ? "" : a.optString("mobile"))
								.put("status", f.optInt("status")));
						break;
					}
				}
			}
			return StandInServer.Response.json(StandInServer.status(0, "ok").put("data", data));
		});
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
