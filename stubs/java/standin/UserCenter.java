package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * STAND-IN, not the product's code: the user centre (/passport) for the sign-in library and the app. authorize checks
 * the account (account name, number or mobile) and the MD5 of its password, refuses (-111) an account bound to another
 * device (its boundImei) and answers a new token and the user's fields; setAccountAttr changes the nickname, gender and head URL of the account that the accessToken belongs to.
 */
class UserCenter {

	static final String PATH = "/passport";

	static void register(final StandInServer s) {
		s.service(PATH, "authorize", req -> {
			JSONObject p = req.params();
			JSONObject a = s.findAccount(p.optString("account", null));
			if (a == null || !(a.has("passwordMd5") ? a.optString("passwordMd5") : md5(a.optString("password")))
					.equalsIgnoreCase(p.optString("password"))) {
				return StandInServer.Response.json(StandInServer.status(-401, "account or password is wrong"));
			}
			if (a.has("boundImei") && !a.getString("boundImei").equals(p.optString("imei"))) {
				return StandInServer.Response.json(StandInServer.status(-111, "account is bound to another device"));
			}
			JSONObject user = new JSONObject();
			user.put("accessToken", s.issueToken(a));
			user.put("uid", a.optString("uid"));
			user.put("nubeNumber", a.optString("nubeNumber"));
			user.put("mobile", a.optString("mobile"));
			user.put("nickName", a.optString("nickName"));
			user.put("name", a.optString("realName"));
			user.put("headUrl", a.optString("headUrl"));
			user.put("appType", a.optString("appType"));
			user.put("serviceType", a.optString("serviceType"));
			user.put("productId", a.optString("productId"));
			user.put("imei", p.optString("imei"));
			user.put("deviceType", p.optString("deviceType"));
			for (String flag : new String[] { "isEnableMeeting", "isEnableQueue", "isEnableCharMessage",
					"isEnableShortVideo", "isEnablePicture", "isEnableCard" }) {
				user.put(flag, a.optInt(flag, 1));
			}
			JSONObject o = StandInServer.status(0, "ok");
			o.put("user", user);
			return StandInServer.Response.json(o);
		});
		s.service(PATH, "setAccountAttr", req -> {
			JSONObject a = s.accountByToken(req.param("accessToken"));
			if (a == null) {
				return StandInServer.Response.json(StandInServer.status(-402, "invalid accessToken"));
			}
			JSONObject p = req.params();
			synchronized (s) {
				for (String key : new String[] { "nickName", "gender", "headUrl" }) {
					if (p.has(key)) {
						a.put(key, p.getString(key));
					}
				}
			}
			return StandInServer.Response.json(StandInServer.status(0, "ok"));
		});
	}

	static String md5(String text) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}
}
