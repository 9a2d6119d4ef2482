/*
 * Wraps one DownLoadBean. Each run call enqueues the bean's URI with the system DownloadManager,
 * with the notification hidden, on the calling thread. It then stores the returned id on the bean
 * and in both DownLoadDao maps.
 */
package com.valmezo.netphone.ui.activity.collection.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;

import com.valmezo.netphone.utils.LogUtil;

class DownLoadTask {

    private Context mContext = null;
    private DownLoadBean mBean=null;


    public DownLoadTask(final Context context ,final DownLoadBean bean){
        this.mContext=context;
        mBean=bean;
    }

    @SuppressLint("NewApi")
    public void run() {
        DownloadManager.Request request = new DownloadManager.Request(mBean.getUri());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        long loadID=DownLoadDao.getDownloadManager(mContext).enqueue(request);
        LogUtil.d("Uri"+mBean.getUri()+"|loadID=="+loadID);
        // Setting the id lets the manager's progress scan, which stops at entries still at -1,
        // report on this task.
        mBean.setLoadId(loadID);
        DownLoadDao.saveLoadIDAndRequestUri(mContext, mBean.getUri().toString(), loadID);

    }

    public DownLoadBean getDownBean(){
        return mBean;
    }
}
