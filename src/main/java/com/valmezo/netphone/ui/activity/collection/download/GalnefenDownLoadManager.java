/*
 * Process-wide singleton that starts, restarts and cancels system downloads keyed by request URI
 * and reports progress, success and failure to registered listeners. Download state lives in
 * DownLoadDao's preference maps and in the in-memory mLoadList of tasks started in this process.
 * Completion arrives through a broadcast receiver registered when the instance is built. Progress
 * and failure come from a content observer on the downloads provider, registered with the first
 * listener and unregistered when the last one is removed. Every listener receives every download's
 * events, tagged with the request URI.
 */
package com.valmezo.netphone.ui.activity.collection.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.valmezo.netphone.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GalnefenDownLoadManager {
    private static Context mContext = null;
    private static GalnefenDownLoadManager mManager = null;
    /**
     * Static flag that keeps the content observer from being registered twice or unregistered when
     * it is not registered.
     */
    private static boolean isRegisterProgress = false;


    /**
     * Tasks started in this process, keyed by request URI; only these are scanned for progress and
     * failure.
     */
    private HashMap<String, DownLoadTask> mLoadList = new HashMap<String, DownLoadTask>();

    public static interface OnDownLoadListener{
        public void onProgress(String RequestUri, int progress);

        public void onSuccess(String RequestUri, String FilePath);

        public void onFailure(String RequestUri);
    }
    private ArrayList<OnDownLoadListener> mListeners = new ArrayList<>();

    /**
     * The application context from the first non-null call is kept for the life of the process, and later
     * contexts are ignored. Null is returned only when no instance exists yet and the given
     * context is null.
     */
    public static GalnefenDownLoadManager getInstance(final Context _context){
        if(mManager==null){
            if(_context==null){
                return null;
            }
            mContext=_context.getApplicationContext();
            mManager=new GalnefenDownLoadManager();
        }
        return mManager;
    }

    private GalnefenDownLoadManager(){
        initRegisterBroadcast();
    }

    private void initRegisterBroadcast(){
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver gets every completion broadcast, but only ids whose row reports
        // STATUS_SUCCESSFUL lead to callbacks; other statuses are ignored here.
        mContext.registerReceiver(new BroadcastReceiver(){
            public void onReceive(Context context, Intent intent) {
                long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                LogUtil.d("reference=="+reference);
                if(downLoadSuccess(reference)){
                    doDownLoadListenerSuccess(reference);
                }
            }
        }, filter);
    }

    private boolean downLoadFailure(final long downLodaID){
        return DownLoadDao.getStatusByDownloadId(mContext,downLodaID)== DownloadManager.STATUS_FAILED;
    }

    private boolean downLoadSuccess(final long downLodaID){
        return DownLoadDao.getStatusByDownloadId(mContext,downLodaID)== DownloadManager.STATUS_SUCCESSFUL;
    }

    private boolean downLoading(final long downLodaID){
        return DownLoadDao.getStatusByDownloadId(mContext,downLodaID)== DownloadManager.STATUS_RUNNING;
    }


    /**
     * 回调成功方法
     * @param downLodaID
     */
    private void doDownLoadListenerSuccess(final long downLodaID){
        // The id-to-URI entry is deleted before listeners are called, so a repeated broadcast for
        // the same id finds "" and calls no one. The URI-to-id entry stays, so a later
        // startDownLoad reports success without downloading again.
        String requestUri=DownLoadDao.getRequestUriByLoadID(mContext,downLodaID);
        LogUtil.d("requestUri=="+requestUri);
        if(!TextUtils.isEmpty(requestUri)){
            mLoadList.remove(requestUri);
            DownLoadDao.deleteRequestUriByLoadID(mContext,downLodaID);
            for(OnDownLoadListener listener:mListeners){
                listener.onSuccess(requestUri, DownLoadDao.getDownLoadFilePath(mContext,downLodaID));
            }
        }
    }

    public void startDownLoad(final String requestUri) {
        // The stored id comes from preferences, so a download started in an earlier process is
        // still recognized.
        long downID=DownLoadDao.getLoadIDByRequestUri(mContext,requestUri);
        if(-1==downID){//未下载
            LogUtil.d("未下载，立即下载");
            runDownLoad(requestUri);
        }else if(downLoadSuccess(downID)){//下载成功回调
            LogUtil.d("已下载成功，直接回调成功");
            for(OnDownLoadListener listener:mListeners){
                listener.onSuccess(requestUri, DownLoadDao.getDownLoadFilePath(mContext,downID));
            }
        }else if(downLoading(downID)) {//等待下载成功
            LogUtil.d("正在下载，不处理");
        }else{//重新下载
            // Reached for every other status, including pending, paused, failed and the 0 returned
            // when the system no longer has the row.
            ReStartDownLoad(requestUri);
        }
    }


    /**
     * 重新下载
     * @param requestUri
     */
    private void ReStartDownLoad(final String requestUri){
        LogUtil.d("重新下载");
        // Cancelling first removes the old system download and its URI entry, so the new id
        // replaces it.
        cancleDownLoad(requestUri);
        runDownLoad(requestUri);
    }

    private void runDownLoad(final String requestUri){
        DownLoadTask task=new DownLoadTask(mContext,new DownLoadBean(Uri.parse(requestUri)));
        // The task is stored before run, so it sits in mLoadList while its id is still -1.
        mLoadList.put(requestUri,task);
        task.run();
    }

    /**
     * cancle
     * @param requestUri
     */
    public void cancleDownLoad(final String requestUri) {
        long LoadID=DownLoadDao.getLoadIDByRequestUri(mContext,requestUri);
        LogUtil.d("LoadID=" + LoadID);
        if(-1!=LoadID){
            // Removes the download from the system DownloadManager; the id-to-URI entry is left in
            // place.
            DownLoadDao.getDownloadManager(mContext).remove(LoadID);
            DownLoadDao.deleteLoadIDByRequestUri(mContext,requestUri);
            mLoadList.remove(requestUri);
        }
    }

    /**
     * 获取下载完成的文件路径
     * @param requestUri
     * @return
     */
    @SuppressLint("NewApi")
    public String getDownloadedFilePath(final String requestUri){
        long LoadID=DownLoadDao.getLoadIDByRequestUri(mContext,requestUri);
        LogUtil.d("LoadID="+LoadID);
        // Returns "" when the URI was never started or has been cancelled.
        return -1==LoadID?"":DownLoadDao.getDownLoadFilePath(mContext,LoadID);
    }

    /**
     * 下载进度回调管理
     */
    private ContentObserver downLoadObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            doDownLoadListenerProgress();
        }
    };

    public void addOnDownLoadProgressListener(OnDownLoadListener callBack){
        // Duplicates are not checked, so a listener added twice receives each event twice.
        mListeners.add(callBack);
        RegisterDownLoadObserver();
    }
    public void removeOnDownLoadProgressListener(OnDownLoadListener callBack){
        if(mListeners.contains(callBack)){
            mListeners.remove(callBack);
        }
        // With the last listener gone the observer is dropped, so no progress or failure callbacks
        // occur until a listener is added again.
        if(mListeners.size()==0){
            UnRegisterDownLoadObserver();
        }
    }

    private void RegisterDownLoadObserver(){
        if(!isRegisterProgress){
            // notifyForDescendants is true, so a change to any download under this URI triggers a
            // full scan.
            mContext.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true,downLoadObserver);
            isRegisterProgress=true;
        }
    }
    private void UnRegisterDownLoadObserver(){
        if(isRegisterProgress){
            mContext.getContentResolver().unregisterContentObserver(downLoadObserver);
            isRegisterProgress=false;
        }
    }

    /**
     * 循环回调下载进度和失败的情况
     */
    private void doDownLoadListenerProgress(){
        // Every started task is checked on each change notification.
        Iterator<Map.Entry<String, DownLoadTask>> iter = mLoadList.entrySet().iterator();
        while (iter.hasNext()) {
            DownLoadBean bean= iter.next().getValue().getDownBean();
            if(-1==bean.getLoadId()){//还没有获取到下载ID
                // break ends the whole scan, so tasks after an entry that is not yet enqueued are
                // skipped until the next change.
                break;
            }
            // A failed task is reported and dropped from mLoadList. Its preference entries remain,
            // so a later startDownLoad takes the restart branch.
            if(downLoadFailure(bean.getLoadId())){
                for(OnDownLoadListener listener:mListeners){
                    listener.onFailure(bean.getUri().toString());
                }
                // 通过迭代器移除，避免遍历中修改Map
                iter.remove();
            }
            // The status is queried again here; for a task just removed as failed this is false.
            // Running tasks get the clamped percent from getProgressByDownloadId, which runs its
            // own query.
            if(downLoading(bean.getLoadId())){
                for(OnDownLoadListener listener:mListeners){
                    listener.onProgress(bean.getUri().toString(),DownLoadDao.getProgressByDownloadId(mContext,bean.getLoadId()));
                }
            }
        }

    }

}
