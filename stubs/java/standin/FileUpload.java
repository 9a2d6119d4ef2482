package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * STAND-IN, not the product's code: the file upload server (/upload) and the log server (/log/).
 * /upload takes a multipart post with the file in `logZipFile`, keeps it and serves it at
 * /files/upload/<n>/<file name>; it answers {"ok":"1","originalFilePath":<that URL>}, or "ok":"0" without a file.
 * /log/Interface/saveFileURL.html saves the form's deviceType, nubeNumber and fileURL; it answers {"status":"0"} when
 * all three are given and fileURL names a file uploaded here, else status -1.
 */
public class FileUpload {

	static final String UPLOAD = "/upload";
	static final String SAVE_URL = "/log/Interface/saveFileURL.html";

	private static final Map<StandInServer, List<Map<String, String>>> SAVED = new WeakHashMap<StandInServer, List<Map<String, String>>>();

	/** The forms saved by the log server of s, oldest first. */
	public static synchronized List<Map<String, String>> saved(StandInServer s) {
		List<Map<String, String>> l = SAVED.get(s);
		if (l == null) {
			l = Collections.synchronizedList(new ArrayList<Map<String, String>>());
			SAVED.put(s, l);
		}
		return l;
	}

	static void register(final StandInServer s) {
		final List<String> files = Collections.synchronizedList(new ArrayList<String>());
		s.route(UPLOAD, req -> {
			final byte[] data = req.files.get("logZipFile");
			JSONObject o = new JSONObject();
			if (data == null) {
				return StandInServer.Response.json(o.put("ok", "0"));
			}
			String path = "/files/upload/" + files.size() + "/" + req.fileNames.get("logZipFile");
			files.add(s.url(path));
			s.route(path, r -> StandInServer.Response.bytes("application/octet-stream", data));
			return StandInServer.Response.json(o.put("ok", "1").put("originalFilePath", s.url(path)));
		});
		s.route(SAVE_URL, req -> {
			String fileUrl = req.param("fileURL");
			boolean known = false;
			for (String f : files.toArray(new String[0])) {
				known |= fileUrl != null && fileUrl.contains(f);
			}
			if (!known || isEmpty(req.param("deviceType")) || isEmpty(req.param("nubeNumber"))) {
				return StandInServer.Response.json(StandInServer.status(-1, "fileURL, deviceType and nubeNumber are needed"));
			}
			saved(s).add(req.form);
			return StandInServer.Response.json(StandInServer.status(0, "ok"));
		});
	}

	private static boolean isEmpty(String v) {
		return v == null || v.length() == 0;
	}
}
