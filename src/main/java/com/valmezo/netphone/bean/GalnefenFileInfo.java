/*
 * Turns JSON text into file entries with org.json. parseJsonArrary yields one entry per array
 * element, or null if the text cannot be parsed; parseJsonStr yields a single entry and never
 * null. Both fill each entry through parseJsonObj, which reads each key by name and takes
 * localPath only when withLocal is true. Entries have getters only, so their values come from
 * parsing or stay at the defaults.
 */
package com.valmezo.netphone.bean;

import com.valmezo.netphone.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息或收藏中的一个文件（图片、视频、音频、文件），json键与字段同名
 */
public class GalnefenFileInfo {
	/**
	 * String fields start as "" so a default entry returns no nulls; optString also gives "" for a
	 * missing key.
	 */
	private String localPath = "";
	private String remoteUrl = "";
	private String thumbUrl = "";
	private String fileName = "";
	private String fileType = "";
	private long size;
	private int duration;

	/**
	 * 解析文件信息数组，解析失败返回null
	 * @param withLocal 是否读取本机路径 localPath
	 */
	public static List<GalnefenFileInfo> parseJsonArrary(String json, boolean withLocal) {
		try {
			JSONArray array = new JSONArray(json);
			List<GalnefenFileInfo> list = new ArrayList<GalnefenFileInfo>();
			for (int i = 0; i < array.length(); i++) {
				// optJSONObject gives null for an element that is not an object, and parseJsonObj
				// turns that into an empty entry, so [{"size":5}, 3] yields two entries, the
				// second all defaults.
				list.add(parseJsonObj(array.optJSONObject(i), withLocal));
			}
			return list;
		} catch (Exception e) {
			LogUtil.e("parseJsonArrary Exception", e);
			return null;
		}
	}

	/**
	 * 解析单个文件信息（对象，或取数组的第一个），解析失败返回空的文件信息
	 */
	public static GalnefenFileInfo parseJsonStr(String json, boolean withLocal) {
		try {
			// nextValue accepts an object or an array at top level; for an array only the first
			// element is used, and an empty array gives null here.
			Object obj = new org.json.JSONTokener(json).nextValue();
			if (obj instanceof JSONArray) {
				obj = ((JSONArray) obj).optJSONObject(0);
			}
			if (obj instanceof JSONObject) {
				return parseJsonObj((JSONObject) obj, withLocal);
			}
		} catch (Exception e) {
			LogUtil.e("parseJsonStr Exception", e);
		}
		// Reached on parse errors and when the top-level value is neither an object nor an array
		// whose first element is an object, for example a bare number.
		return new GalnefenFileInfo();
	}

	private static GalnefenFileInfo parseJsonObj(JSONObject obj, boolean withLocal) {
		GalnefenFileInfo info = new GalnefenFileInfo();
		if (obj == null) {
			return info;
		}
		if (withLocal) {
			// With withLocal false, localPath stays "".
			info.localPath = obj.optString("localPath");
		}
		info.remoteUrl = obj.optString("remoteUrl");
		info.thumbUrl = obj.optString("thumbUrl");
		info.fileName = obj.optString("fileName");
		info.fileType = obj.optString("fileType");
		// optLong and optInt give 0 when the key is missing or not numeric.
		info.size = obj.optLong("size");
		info.duration = obj.optInt("duration");
		return info;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileType() {
		return fileType;
	}

	public long getSize() {
		return size;
	}

	public int getDuration() {
		return duration;
	}
}
