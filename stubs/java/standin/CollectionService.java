package standin;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN, not the product's code: the collection service (/collection, form fields service, nubeNumber, token ...)
 * and the files it serves (/files/<name>). getItems answers the caller's collections changed after startTime (the
 * serverTime of an earlier answer; deleted ones with status 1), addItem stores a collection (data: type, body,
 * operatorNube) under the id the app gives it, deleteItem marks one deleted. The token must belong to nubeNumber.
 * Seeded from standin/collection.json (items per owner, files as text or base64), where {base} stands for this
 * server's address.
 */
class CollectionService {

	static final String PATH = "/collection";

	static void register(final StandInServer s) throws Exception {
		JSONObject seed = new JSONObject(StandInServer.resource("collection.json").replace("{base}", s.url("")));
		final List<JSONObject> items = new ArrayList<JSONObject>();
		final long[] clock = { 0 };
		JSONArray a = seed.getJSONArray("items");
		for (int i = 0; i < a.length(); i++) {
			JSONObject item = a.getJSONObject(i);
			item.put("body", item.get("body").toString());
			item.put("status", 0);
			item.put("changed", ++clock[0]);
			items.add(item);
		}
		JSONObject files = seed.getJSONObject("files");
		for (Iterator<String> it = files.keys(); it.hasNext();) {
			String name = it.next();
			final JSONObject f = files.getJSONObject(name);
			final byte[] b = f.has("base64") ? Base64.getDecoder().decode(f.getString("base64"))
					: f.getString("text").getBytes(StandardCharsets.UTF_8);
			s.route("/files/" + name, req -> StandInServer.Response.bytes(f.getString("type"), b));
		}
		s.service(PATH, "getItems", req -> {
			if (!owns(s, req)) {
				return StandInServer.Response.json(StandInServer.status(-1, "token invalid"));
			}
			String start = req.param("startTime");
			long since = start == null || start.length() == 0 ? 0 : Long.parseLong(start);
			JSONObject o = StandInServer.status(0, "ok");
			JSONArray out = new JSONArray();
			synchronized (items) {
				for (JSONObject item : items) {
					if (item.getString("owner").equals(req.param("nubeNumber")) && item.getLong("changed") > since) {
						out.put(item);
					}
				}
				o.put("serverTime", String.valueOf(clock[0]));
			}
			o.put("items", out);
			return StandInServer.Response.json(o);
		});
		s.service(PATH, "addItem", req -> {
			String id = req.param("id");
			if (!owns(s, req)) {
				return StandInServer.Response.json(StandInServer.status(-1, "token invalid"));
			} else if (id == null || id.length() == 0) {
				return StandInServer.Response.json(StandInServer.status(-2, "no id"));
			}
			JSONObject data = new JSONObject(req.param("data"));
			JSONObject item = new JSONObject();
			item.put("id", id);
			item.put("owner", req.param("nubeNumber"));
			item.put("type", data.getInt("type"));
			item.put("body", data.getString("body"));
			item.put("operatorNube", data.optString("operatorNube", req.param("nubeNumber")));
			item.put("operateTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			item.put("status", 0);
			synchronized (items) {
				item.put("changed", ++clock[0]);
				items.add(item);
			}
			JSONObject o = StandInServer.status(0, "ok");
			o.put("operateTime", item.getString("operateTime"));
			return StandInServer.Response.json(o);
		});
		s.service(PATH, "deleteItem", req -> {
			if (!owns(s, req)) {
				return StandInServer.Response.json(StandInServer.status(-1, "token invalid"));
			}
			synchronized (items) {
				for (JSONObject item : items) {
					if (item.getString("owner").equals(req.param("nubeNumber")) && item.getString("id").equals(req.param("id"))
							&& item.getInt("status") == 0) {
						item.put("status", 1);
						item.put("changed", ++clock[0]);
						return StandInServer.Response.json(StandInServer.status(0, "ok"));
					}
				}
			}
			return StandInServer.Response.json(StandInServer.status(-2, "no such item"));
		});
	}

	private static boolean owns(StandInServer s, StandInServer.Request req) {
		JSONObject a = s.accountByToken(req.param("token"));
		return a != null && a.optString("nubeNumber").equals(req.param("nubeNumber"));
	}
}
