/*
 * Holds one entry of a local file listing: display name, absolute path, size, directory flag and
 * last-modified time. All are fixed at construction except fileType, which is set later through
 * setFileType.
 */
package com.valmezo.netphone.ui.activity.collection;

/**
 * 添加收藏时文件列表中的一项（文件或文件夹）
 */
public class ButeleCollectionFile {

	private String mtext;
	private String filePath;
	/**
	 * Starts as "" rather than null, so getFileType returns "" until it is set.
	 */
	private String fileType = "";
	private long fileSize;
	private boolean fileIsDir;
	private long modifiedDate;

	public ButeleCollectionFile(String mtext, String filePath, long fileSize, boolean fileIsDir, long modifiedDate) {
		this.mtext = mtext;
		this.filePath = filePath;
		this.fileSize = fileSize;
		this.fileIsDir = fileIsDir;
		this.modifiedDate = modifiedDate;
	}

	public String getMtext() {
		return mtext;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public long getFileSize() {
		return fileSize;
	}

	public boolean getFileIsDir() {
		return fileIsDir;
	}

	public long getModifiedDate() {
		return modifiedDate;
	}
}
