package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN, not the product's code: the V-channel EPG server (/epg/<interface>). Channels (public numbers), their
 * catalogs and contents come from standin/epg.json; subscriptions are kept in memory. Answers are
 * {"state":{"rc":...,"msg":...}, ...}: details and lists under "result", paged lists under
 * "pagingrows":{"totalcount","rows"} with startindex an item offset. Contents play the short video served at
 * /files/epg_sample.mp4; images are /files/epg_cover.png.
 */
class Epg {

	static final String PATH = "/epg/";
	static final String VIDEO = "/files/epg_sample.mp4";
	static final String IMAGE = "/files/epg_cover.png";

	private final StandInServer server;
	private final JSONArray publicnos;
	private final JSONArray catalogs;
	private final JSONArray contents;

	private Epg(StandInServer server, JSONObject seed) throws Exception {
		this.server = server;
		publicnos = seed.getJSONArray("publicnos");
		catalogs = seed.getJSONArray("catalogs");
		contents = seed.getJSONArray("contents");
	}

	static void register(StandInServer s) throws Exception {
		final Epg epg = new Epg(s, new JSONObject(StandInServer.resource("epg.json")));
		s.route(PATH + "getpublicnodetails", req -> epg.details(req.param("publicnoid"), req.param("userno")));
		s.route(PATH + "subscribepublicno", req -> epg.subscribe(new JSONObject(new String(req.body, StandardCharsets.UTF_8)), true));
		s.route(PATH + "cancelsubscribepublicno", req -> epg.subscribe(new JSONObject(new String(req.body, StandardCharsets.UTF_8)), false));
		s.route(PATH + "getsubscribepublicno", req -> epg.subscribed(req.param("userno"), req.param("startindex"), req.param("pagecount")));
		s.route(PATH + "getcatalogs", req -> epg.catalogs(req.param("parentid")));
		s.route(PATH + "getcontents", req -> epg.contents(req.param("parentid"), req.param("startindex"), req.param("pagecount")));
		s.route(PATH + "getpreviewcontents", req -> epg.preview(req.param("publicnoid"), req.param("count")));
		s.route(PATH + "getcontentdetails", req -> epg.contentDetails(req.param("contentid")));
		file(s, VIDEO, "epg_sample.mp4", "video/mp4");
		file(s, IMAGE, "epg_cover.png", "image/png");
		file(s, "/files/epg_help.html", "epg_help.html", "text/html; charset=utf-8");
	}

	private static void file(StandInServer s, String path, String name, String type) throws Exception {
		final byte[] bytes = StandInServer.readAll(StandInServer.class.getResourceAsStream(name));
		s.route(path, req -> StandInServer.Response.bytes(type, bytes));
	}

	private static JSONObject answer(int rc, String msg) throws Exception {
		JSONObject state = new JSONObject();
		state.put("rc", rc);
		state.put("msg", msg);
		return new JSONObject().put("state", state);
	}

	private static StandInServer.Response fail(int rc, String msg) throws Exception {
		return StandInServer.Response.json(answer(rc, msg));
	}

	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static JSONObject find(JSONArray a, int id) {
		for (int i = 0; i < a.length(); i++) {
			if (a.optJSONObject(i).optInt("id") == id) {
				return a.optJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject paging(List<JSONObject> all, String startindex, String pagecount) throws Exception {
		int start = Math.max(toInt(startindex, 0), 0);
		int count = toInt(pagecount, all.size());
		JSONArray rows = new JSONArray();
		for (int i = start; i < all.size() && i < start + count; i++) {
			rows.put(all.get(i));
		}
		return new JSONObject().put("totalcount", all.size()).put("rows", rows);
	}

	/** A value starting with "/" is a path on this server. */
	private String absolute(String value) {
		return value.startsWith("/") ? server.url(value) : value;
	}

	private synchronized boolean isSubscribed(JSONObject publicno, String userno) {
		JSONArray subs = publicno.optJSONArray("subscribers");
		for (int i = 0; subs != null && i < subs.length(); i++) {
			if (subs.optString(i).equals(userno)) {
				return true;
			}
		}
		return false;
	}

	private String customerno(JSONObject publicno) throws Exception {
		String cs = publicno.optString("customerno");
		if (cs.startsWith("{")) {
			JSONObject o = new JSONObject(cs);
			o.put("value", absolute(o.optString("value")));
			return o.toString();
		}
		return cs;
	}

	private StandInServer.Response details(String publicnoid, String userno) throws Exception {
		JSONObject p = find(publicnos, toInt(publicnoid, -1));
		if (p == null) {
			return fail(-1, "no such public number");
		}
		JSONObject r = new JSONObject();
		for (String k : new String[] { "id", "name", "description", "enterprisename", "videono" }) {
			r.put(k, p.opt(k));
		}
		r.put("customerno", customerno(p));
		r.put("logourl", server.url(IMAGE));
		r.put("isSubscribed", isSubscribed(p, userno));
		return StandInServer.Response.json(answer(0, "ok").put("result", r));
	}

	private synchronized StandInServer.Response subscribe(JSONObject body, boolean on) throws Exception {
		String userno = body.optString("userno");
		JSONArray ids = body.optJSONArray("publicnoids");
		if (userno.length() == 0 || ids == null || ids.length() == 0) {
			return fail(-2, "publicnoids and userno are required");
		}
		for (int i = 0; i < ids.length(); i++) {
			if (find(publicnos, ids.optInt(i)) == null) {
				return fail(-1, "no such public number: " + ids.opt(i));
			}
		}
		for (int i = 0; i < ids.length(); i++) {
			JSONObject p = find(publicnos, ids.optInt(i));
			JSONArray subs = p.optJSONArray("subscribers");
			JSONArray left = new JSONArray();
			for (int j = 0; subs != null && j < subs.length(); j++) {
				if (!subs.optString(j).equals(userno)) {
					left.put(subs.optString(j));
				}
			}
			if (on) {
				left.put(userno);
			}
			p.put("subscribers", left);
		}
		return StandInServer.Response.json(answer(0, "ok"));
	}

	private StandInServer.Response subscribed(String userno, String startindex, String pagecount) throws Exception {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (int i = 0; i < publicnos.length(); i++) {
			JSONObject p = publicnos.getJSONObject(i);
			if (isSubscribed(p, userno)) {
				all.add(new JSONObject().put("id", p.optInt("id")).put("name", p.optString("name"))
						.put("description", p.optString("description")).put("customerno", customerno(p))
						.put("logourl", server.url(IMAGE)));
			}
		}
		return StandInServer.Response.json(answer(0, "ok").put("pagingrows", paging(all, startindex, pagecount)));
	}

	private StandInServer.Response catalogs(String parentid) throws Exception {
		int parent = toInt(parentid, -1);
		JSONArray result = new JSONArray();
		for (int i = 0; i < catalogs.length(); i++) {
			JSONObject c = catalogs.getJSONObject(i);
			if (c.optInt("parentid") == parent) {
				result.put(new JSONObject().put("id", c.optInt("id")).put("name", c.optString("name")));
			}
		}
		return StandInServer.Response.json(answer(0, "ok").put("result", result));
	}

	/** Whether the catalog is the ancestor or the catalog itself. */
	private boolean within(int catalog, int ancestor) {
		for (int c = catalog, depth = 0; c > 0 && depth < 16; depth++) {
			if (c == ancestor) {
				return true;
			}
			JSONObject o = find(catalogs, c);
			c = o == null ? 0 : o.optInt("parentid");
		}
		return false;
	}

	private JSONObject row(JSONObject c) throws Exception {
		return new JSONObject().put("id", c.optInt("id")).put("name", c.optString("name"))
				.put("imageurl", server.url(IMAGE)).put("haslivemedia", c.optBoolean("live"));
	}

	private List<JSONObject> contentsOf(int catalog) throws Exception {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (int i = 0; i < contents.length(); i++) {
			JSONObject c = contents.getJSONObject(i);
			if (within(c.optInt("catalogid"), catalog)) {
				all.add(row(c));
			}
		}
		return all;
	}

	private StandInServer.Response contents(String parentid, String startindex, String pagecount) throws Exception {
		List<JSONObject> all = contentsOf(toInt(parentid, -1));
		return StandInServer.Response.json(answer(0, "ok").put("pagingrows", paging(all, startindex, pagecount)));
	}

	private StandInServer.Response preview(String publicnoid, String count) throws Exception {
		int id = toInt(publicnoid, -1);
		if (find(publicnos, id) == null) {
			return fail(-1, "no such public number");
		}
		int n = toInt(count, 4);
		JSONArray result = new JSONArray();
		for (int i = 0; i < catalogs.length(); i++) {
			JSONObject c = catalogs.getJSONObject(i);
			if (c.optInt("publicnoid") == id && c.optInt("parentid") == 0) {
				List<JSONObject> all = contentsOf(c.optInt("id"));
				result.put(new JSONObject().put("id", c.optInt("id")).put("name", c.optString("name"))
						.put("rows", new JSONArray(all.subList(0, Math.min(n, all.size())))));
			}
		}
		return StandInServer.Response.json(answer(0, "ok").put("result", result));
	}

	private StandInServer.Response contentDetails(String contentid) throws Exception {
		JSONObject c = find(contents, toInt(contentid, -1));
		if (c == null) {
			return fail(-99, "no such content");
		}
		JSONObject r = row(c).put("description", c.optString("description"));
		JSONArray medias = new JSONArray();
		JSONArray seeded = c.optJSONArray("medias");
		for (int i = 0; i < (seeded == null ? 1 : seeded.length()); i++) {
			JSONObject m = seeded == null ? new JSONObject().put("name", c.optString("name")) : seeded.getJSONObject(i);
			medias.put(new JSONObject().put("name", m.optString("name")).put("type", m.optInt("type", 3))
					.put("url", server.url(VIDEO)));
		}
		return StandInServer.Response.json(answer(0, "ok").put("result", r.put("medias", medias)));
	}
}
