package com.valmezo.netphone.bean;

/**
 * 公众号内容
 */
public class PublicNoContent {
	private int id;
	private String name;
	private String imageUrl;
	private boolean hasLiveMedia;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean isHasLiveMedia() {
		return hasLiveMedia;
	}

	public void setHasLiveMedia(boolean hasLiveMedia) {
		this.hasLiveMedia = hasLiveMedia;
	}
}
