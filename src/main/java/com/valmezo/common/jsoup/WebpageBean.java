/*
 * Holds the link preview of one URL and round-trips it through JSON using the same seven keys in
 * toJson and in the JSONObject constructor. A bean starts with only srcUrl set and becomes valid
 * only when setPage receives a non-empty title.
 */
package com.valmezo.common.jsoup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 链接预览：一个网址解析出的网页标题、描述和图片，及文本中该网址前后的文字
 */
public class WebpageBean {

	private String srcUrl = "";
	private String headerStr = "";
	private String footerStr = "";
	private boolean valid;
	private String title = "";
	private String description = "";
	private String imgUrl = "";

	public WebpageBean(String srcUrl) {
		this.srcUrl = srcUrl;
	}

	/**
	 * Keys missing from obj read as "" or false, so a bean saved before parsing comes back invalid
	 * with empty texts.
	 */
	public WebpageBean(JSONObject obj) {
		srcUrl = obj.optString("srcUrl");
		headerStr = obj.optString("headerStr");
		footerStr = obj.optString("footerStr");
		valid = obj.optBoolean("valid");
		title = obj.optString("title");
		description = obj.optString("description");
		imgUrl = obj.optString("imgUrl");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("srcUrl", srcUrl);
		obj.put("headerStr", headerStr);
		obj.put("footerStr", footerStr);
		obj.put("valid", valid);
		obj.put("title", title);
		obj.put("description", description);
		obj.put("imgUrl", imgUrl);
		return obj;
	}

	public String getSrcUrl() {
		return srcUrl;
	}

	public String getHeaderStr() {
		return headerStr;
	}

	public void setHeaderStr(String headerStr) {
		this.headerStr = headerStr;
	}

	public String getFooterStr() {
		return footerStr;
	}

	public boolean isValid() {
		return valid;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	/**
	 * 解析出标题才算有效
	 */
	public void setPage(String title, String description, String imgUrl) {
		this.title = title;
		this.description = description;
		this.imgUrl = imgUrl;
		// A null title throws NullPointerException, and an empty title leaves the bean invalid
		// even when a description and image are set.
		this.valid = title.length() > 0;
	}
}
