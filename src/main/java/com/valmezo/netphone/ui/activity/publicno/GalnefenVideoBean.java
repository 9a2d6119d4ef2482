/*
 * Immutable, serializable description of one video: its type (the class defines 1 for live and 3
 * for on demand), its path and its display name, all fixed in the constructor.
 */
package com.valmezo.netphone.ui.activity.publicno;

import java.io.Serializable;

public class GalnefenVideoBean implements Serializable{

	private static final long serialVersionUID = -7549843627530293157L;
	private final int videoType; 
	private final String videoPath;
	private final String videoName;
	public static final int TYPE_ON_LIVE = 1;  //直播视频的类型
	public static final int TYPE_ON_DEMAND = 3; //点播视频的类型
	public GalnefenVideoBean(int videoType, String videoPath,String videoName) {
		this.videoType = videoType;
		this.videoPath = videoPath;
		this.videoName = videoName;
	}
	
	
	/**
	 * @return the videoPath
	 */
	public String getVideoPath() {
		return videoPath;
	}

	/**
	 * @return the videoType
	 */
	public int getVideoType() {
		return videoType;
	}

	/**
	 * @return the videoName
	 */
	public String getVideoName() {
		return videoName;
	}
	
}
