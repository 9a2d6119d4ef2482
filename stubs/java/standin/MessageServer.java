package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galnefen.sipengine.CallEngine;

/**
 * STAND-IN, not the product's code: the message server (/msg). login checks the accessToken for an app;
 * sendMessage queues the message (msgId, type, title, body, extInfo) for each receiver with the sender's number and
 * the send time, and tells a receiver signed in to the call-engine stand-in (com.galnefen.sipengine.CallEngine) in this
 * process through that engine's new-message event; downloadMessage hands the caller the messages queued for it and
 * empties its queue. Status 0 is ok.
 */
class MessageServer {

	static final String PATH = "/msg";

	static void register(final StandInServer s) {
		final Map<String, List<JSONObject>> queues = new HashMap<String, List<JSONObject>>();
		s.service(PATH, "login", req -> {
			boolean ok = s.accountByToken(req.param("accessToken")) != null && req.param("app") != null;
			return StandInServer.Response.json(new JSONObject().put("status", ok ? 0 : -402));
		});
		s.service(PATH, "sendMessage", req -> {
			JSONObject account = s.accountByToken(req.param("accessToken"));
			if (account == null) {
				return StandInServer.Response.json(new JSONObject().put("status", -402));
			}
			JSONObject p = req.params();
			JSONObject msg = new JSONObject();
			for (String key : new String[] { "msgId", "type", "title", "body", "extInfo" }) {
				msg.put(key, p.optString(key));
			}
			msg.put("sender", account.getString("nubeNumber"));
			msg.put("sendTime", System.currentTimeMillis());
			JSONArray receivers = p.getJSONArray("receivers");
			synchronized (queues) {
				for (int i = 0; i < receivers.length(); i++) {
					List<JSONObject> q = queues.get(receivers.getString(i));
					if (q == null) {
						q = new ArrayList<JSONObject>();
						queues.put(receivers.getString(i), q);
					}
					q.add(msg);
					CallEngine.messageQueued(receivers.getString(i), msg.getString("msgId"), msg.getString("type"),
							msg.getString("title"), msg.getString("sender"), account.optString("nickName"),
							msg.getString("body"), msg.getLong("sendTime"));
				}
			}
			return StandInServer.Response.json(new JSONObject().put("status", 0).put("sendTime", msg.get("sendTime")));
		});
		s.service(PATH, "downloadMessage", req -> {
			JSONObject account = s.accountByToken(req.param("accessToken"));
			if (account == null) {
				return StandInServer.Response.json(new JSONObject().put("status", -402));
			}
			List<JSONObject> q;
			synchronized (queues) {
				q = queues.remove(account.getString("nubeNumber"));
			}
			return StandInServer.Response.json(new JSONObject().put("status", 0)
					.put("messages", new JSONArray(q == null ? new ArrayList<JSONObject>() : q)));
		});
	}
}
