package standin;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * STAND-IN, not the product's code: the address server (NPS, /nps). getServiceParameters answers the address of
 * every service the app uses, all on this server (paths from standin/nps.json made absolute with this server's
 * port), the query interval in hours, and serves the static pages named there.
 */
class AddressServer {

	static final String PATH = "/nps/parameter/getServiceParameters";

	static void register(final StandInServer s) throws Exception {
		final JSONObject seed = new JSONObject(StandInServer.resource("nps.json"));
		s.service(PATH, "getServiceParameters", req -> {
			JSONObject services = seed.getJSONObject("serviceParameters");
			JSONObject answer = new JSONObject();
			for (Iterator<String> it = services.keys(); it.hasNext();) {
				String name = it.next();
				String value = services.getString(name);
				answer.put(name, value.startsWith("/") ? s.url(value) : value);
			}
			JSONObject o = StandInServer.status(0, "ok");
			o.put("interval", seed.optString("interval"));
			o.put("serviceParameters", answer);
			return StandInServer.Response.json(o);
		});
		JSONObject pages = seed.getJSONObject("pages");
		for (Iterator<String> it = pages.keys(); it.hasNext();) {
			String path = it.next();
			final byte[] page = pages.getString(path).getBytes(StandardCharsets.UTF_8);
			s.route(path, req -> StandInServer.Response.bytes("text/html; charset=utf-8", page));
		}
	}
}
