package com.valmezo.netphone.ui.activity.collection;

/**
 * 收藏文件下载
 */
public class DownloadTaskManager {

	/** 收藏文件的下载目录（SD卡 ipNetPhone 目录下） */
	public static final String FILE_COLLECTION_DIR = "collection";
}
