package standin;

import org.json.JSONObject;

/**
 * STAND-IN, not the product's code: getAllUserInfo of the user centre (/passport): the mail, nickname, gender, head
 * URL and mobile of the account that the accessToken belongs to.
 */
class UserInfoServer {

	static void register(final StandInServer s) {
		s.service(UserCenter.PATH, "getAllUserInfo", req -> {
			JSONObject a = s.accountByToken(req.param("accessToken"));
			if (a == null) {
				return StandInServer.Response.json(StandInServer.status(-402, "invalid accessToken"));
			}
			JSONObject info = new JSONObject();
			synchronized (s) {
				info.put("mail", a.optString("mail"));
				info.put("nickname", a.optString("nickName"));
				info.put("gender", a.optString("gender"));
				info.put("headUrl", a.optString("headUrl"));
				info.put("mobile", a.optString("mobile"));
			}
			JSONObject o = StandInServer.status(0, "ok");
			o.put("userInfo", info);
			return StandInServer.Response.json(o);
		});
	}
}
