package standin;

import java.security.SecureRandom;

import org.json.JSONObject;

/**
 * STAND-IN, not the product's code: the user centre's password reset (/passport), where the real one would send the
 * code by SMS. sendCodeForResetPwd makes a six-digit code and keeps it, with the time it was made, in the account
 * ("resetCode", "resetCodeTime"); a new code is refused with -452 within RESEND_MS of the last one. resetPassword
 * checks the code (-437 when wrong) and sets the account's password to the MD5 it is given ("passwordMd5"), which
 * authorize then checks.
 */
class ResetPassword {

	/** Shorter than the app's 59 s re-send countdown. */
	static final long RESEND_MS = 50 * 1000L;

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(final StandInServer s) {
		s.service(UserCenter.PATH, "sendCodeForResetPwd", req -> {
			JSONObject a = s.findAccount(req.params().optString("account", null));
			if (a == null) {
				return StandInServer.Response.json(StandInServer.status(-404, "account does not exist"));
			}
			synchronized (s) {
				long now = System.currentTimeMillis();
				if (a.has("resetCode") && now - a.getLong("resetCodeTime") < RESEND_MS) {
					return StandInServer.Response.json(StandInServer.status(-452, "code asked for too often"));
				}
				a.put("resetCode", String.format("%06d", RANDOM.nextInt(1000000)));
				a.put("resetCodeTime", now);
			}
			return StandInServer.Response.json(StandInServer.status(0, "ok"));
		});
		s.service(UserCenter.PATH, "resetPassword", req -> {
			JSONObject p = req.params();
			JSONObject a = s.findAccount(p.optString("account", null));
			if (a == null) {
				return StandInServer.Response.json(StandInServer.status(-404, "account does not exist"));
			}
			synchronized (s) {
				if (!a.has("resetCode") || !a.getString("resetCode").equals(p.optString("verificationCode"))) {
					return StandInServer.Response.json(StandInServer.status(-437, "wrong verification code"));
				}
				a.put("passwordMd5", p.getString("newPassword").toLowerCase());
				a.remove("resetCode");
				a.remove("resetCodeTime");
			}
			return StandInServer.Response.json(StandInServer.status(0, "ok"));
		});
	}
}
