package standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN, not the product's code: the contact sync server (/sync), one friend list per account, seeded from
 * standin/sync.json. uploadContactsData stores the uploaded friends with a new timestamp ("1"); when a friend already
 * stored carries another timestamp than the uploaded one, nothing is stored and the stored versions come back
 * ("-1003"). A new friend whose number the account already holds (not deleted) makes no second contact: the one held
 * gets a new timestamp, so that the uploader's next download brings it. downloadContactsData answers the friends
 * changed after the timestamp given.
 */
class ContactSync {

	static final String PATH = "/sync";

	private static long clock = 0;

	static void register(final StandInServer s) throws Exception {
		JSONObject seed = new JSONObject(StandInServer.resource("sync.json")).getJSONObject("contacts");
		final Map<String, Map<String, JSONObject>> lists = new HashMap<String, Map<String, JSONObject>>();
		for (java.util.Iterator<String> it = seed.keys(); it.hasNext();) {
			String nube = it.next();
			JSONArray a = seed.getJSONArray(nube);
			for (int i = 0; i < a.length(); i++) {
				list(lists, nube).put(a.getJSONObject(i).getString("contactId"), a.getJSONObject(i));
			}
		}
		s.service(PATH, "uploadContactsData", req -> {
			JSONObject account = s.accountByToken(req.param("accessToken"));
			if (account == null) {
				return StandInServer.Response.json(StandInServer.status(-402, "invalid accessToken"));
			}
			JSONArray up = req.params().optJSONArray("contacts");
			synchronized (lists) {
				Map<String, JSONObject> list = list(lists, account.getString("nubeNumber"));
				JSONArray conflicts = new JSONArray();
				for (int i = 0; up != null && i < up.length(); i++) {
					JSONObject old = list.get(up.getJSONObject(i).optString("contactId"));
					if (old != null && old.optLong("timestamp") != up.getJSONObject(i).optLong("timestamp")) {
						conflicts.put(old);
					}
				}
				if (conflicts.length() > 0) {
					return StandInServer.Response.json(StandInServer.status(-1003, "conflict").put("contacts", conflicts));
				}
				for (int i = 0; up != null && i < up.length(); i++) {
					JSONObject c = up.getJSONObject(i);
					JSONObject held = list.containsKey(c.getString("contactId")) ? null : held(list, c.optString("nubeNumber"));
					if (held != null) {
						held.put("timestamp", tick());
						continue;
					}
					c.put("timestamp", tick());
					list.put(c.getString("contactId"), c);
				}
			}
			return StandInServer.Response.json(StandInServer.status(1, "ok"));
		});
		s.service(PATH, "downloadContactsData", req -> {
			JSONObject account = s.accountByToken(req.param("accessToken"));
			if (account == null) {
				return StandInServer.Response.json(StandInServer.status(-402, "invalid accessToken"));
			}
			long since = req.params().optLong("timestamp");
			JSONArray out = new JSONArray();
			synchronized (lists) {
				for (JSONObject c : list(lists, account.getString("nubeNumber")).values()) {
					if (c.optLong("timestamp") > since) {
						out.put(c);
					}
				}
			}
			return StandInServer.Response.json(StandInServer.status(1, "ok").put("contacts", out));
		});
	}

	private static Map<String, JSONObject> list(Map<String, Map<String, JSONObject>> lists, String nube) {
		Map<String, JSONObject> list = lists.get(nube);
		if (list == null) {
			list = new LinkedHashMap<String, JSONObject>();
			lists.put(nube, list);
		}
		return list;
	}

	/** The friend of this number that the list holds and has not deleted, or null. */
	private static JSONObject held(Map<String, JSONObject> list, String nube) {
		for (JSONObject c : list.values()) {
			if (nube.length() > 0 && nube.equals(c.optString("nubeNumber")) && c.optInt("isDeleted") == 0) {
				return c;
			}
		}
		return null;
	}

	/** A timestamp later than every one given before (milliseconds). */
	private static synchronized long tick() {
		clock = Math.max(clock + 1, System.currentTimeMillis());
		return clock;
	}
}
