package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN, not the product's code: the version service (/version) and the APK download (/files/qnbutel_<version>.apk).
 * For each soft named in softVerList it answers the latest release of standin/version.json: version, whether the
 * upgrade is forced, what it brings, the download URL and the SHA-1 of the package, which is a small file made for the
 * release. POST /version/release (softName, softVerNum, forceUpgrade, upgradeContent) publishes another release.
 */
class VersionServer {

	static final String PATH = "/version";

	static void register(final StandInServer s) throws Exception {
		final JSONArray releases = new JSONObject(StandInServer.resource("version.json")).getJSONArray("releases");
		for (int i = 0; i < releases.length(); i++) {
			publish(s, releases.getJSONObject(i));
		}
		s.route(PATH, req -> {
			JSONArray asked = new JSONArray(req.params().optString("softVerList", "[]"));
			JSONArray list = new JSONArray();
			synchronized (releases) {
				for (int i = 0; i < asked.length(); i++) {
					String name = asked.getJSONObject(i).optString("softName");
					for (int j = 0; j < releases.length(); j++) {
						JSONObject r = releases.getJSONObject(j);
						if (name.equals(r.optString("softName"))) {
							list.put(new JSONObject(r.toString()).put("downloadUrl", s.url(apkPath(r)))
									.put("sha1", sha1(apk(r))));
						}
					}
				}
			}
			JSONObject o = StandInServer.status(0, "ok");
			o.put("softVerList", list);
			return StandInServer.Response.json(o);
		});
		s.route(PATH + "/release", req -> {
			JSONObject r = new JSONObject();
			r.put("softName", req.param("softName"));
			r.put("softVerNum", req.param("softVerNum"));
			r.put("forceUpgrade", Boolean.parseBoolean(req.param("forceUpgrade")));
			r.put("upgradeContent", req.param("upgradeContent") == null ? "" : req.param("upgradeContent"));
			synchronized (releases) {
				for (int j = 0; j < releases.length(); j++) {
					if (r.getString("softName").equals(releases.getJSONObject(j).optString("softName"))) {
						releases.remove(j);
						break;
					}
				}
				releases.put(r);
			}
			publish(s, r);
			return StandInServer.Response.json(StandInServer.status(0, "ok"));
		});
	}

	private static void publish(StandInServer s, JSONObject release) {
		final byte[] apk = apk(release);
		s.route(apkPath(release), req -> StandInServer.Response.bytes("application/vnd.android.package-archive", apk));
	}

	private static String apkPath(JSONObject release) {
		return "/files/qnbutel_" + release.optString("softVerNum") + ".apk";
	}

	private static byte[] apk(JSONObject release) {
		return ("stand-in package " + release.optString("softName") + " " + release.optString("softVerNum"))
				.getBytes(StandardCharsets.UTF_8);
	}

	static String sha1(byte[] b) throws Exception {
		return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(b)));
	}
}
