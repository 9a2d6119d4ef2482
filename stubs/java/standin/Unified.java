package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN, not the product's code: the unified service (/unified). SearchAccount looks up the shared accounts by
 * account name or mobile ("accounts") or by number ("nubeNumbers") and answers one user per account found.
 */
class Unified {

	static final String PATH = "/unified";

	static void register(final StandInServer s) {
		s.service(PATH, "SearchAccount", req -> {
			JSONObject p = req.params();
			JSONArray keys = p.has("nubeNumbers") ? p.getJSONArray("nubeNumbers") : p.optJSONArray("accounts");
			JSONArray users = new JSONArray();
			for (int i = 0; keys != null && i < keys.length(); i++) {
				JSONObject a = s.findAccount(keys.optString(i));
				if (a != null) {
					users.put(user(a));
				}
			}
			JSONObject o = StandInServer.status(0, "ok");
			o.put("response", new JSONObject().put("users", users));
			return StandInServer.Response.json(o);
		});
	}

	static JSONObject user(JSONObject a) throws Exception {
		JSONObject u = new JSONObject();
		for (String key : new String[] { "nubeNumber", "uid", "mobile", "nickName", "realName", "headUrl", "gender",
				"productId" }) {
			u.put(key, a.optString(key));
		}
		return u;
	}
}
