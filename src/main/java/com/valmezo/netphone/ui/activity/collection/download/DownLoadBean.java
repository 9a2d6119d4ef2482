/*
 * Pairs a download's fixed source URI with the DownloadManager id it is given once enqueued.
 */
package com.valmezo.netphone.ui.activity.collection.download;

import android.net.Uri;

public class DownLoadBean {

	/**
	 * Stays -1 until the download is enqueued.
	 */
	private long loadId=-1;
	private final Uri uri;

	public DownLoadBean(final Uri _uri){
		uri=_uri;
	}

    public Uri getUri() {
        return uri;
    }

    public long getLoadId() {
        return loadId;
    }

    public void setLoadId(long loadId) {
        this.loadId = loadId;
    }
}
