/*
 * Static helpers over the system DownloadManager and two private SharedPreferences files. One file
 * maps a request URI to its download id and the other maps that id back to the URI.
 * saveLoadIDAndRequestUri writes both directions, but each delete method clears only one, so one
 * direction can remain after the other is removed. The query methods read a single DownloadManager
 * row by id and return defaults when no row matches or the query throws. The manager and both
 * preference objects are cached in static fields after the first call.
 */
package com.valmezo.netphone.ui.activity.collection.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.valmezo.netphone.utils.LogUtil;

public class DownLoadDao {
    /**
     * Cached from the first context passed in; later calls reuse it whatever context they pass.
     */
    private static DownloadManager downloadManager=null;
    private static SharedPreferences mLoadIDPreferences = null;
    private static SharedPreferences mRequestUriPreferences = null;

    public static DownloadManager getDownloadManager(final Context context){
        if(	downloadManager==null){
            downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return downloadManager;
    }

    private static SharedPreferences getLoadIDSharePreferences(final Context context) {
        if (mLoadIDPreferences == null) {
            mLoadIDPreferences =  context.getSharedPreferences("LoadIDSharePreferences", Context.MODE_PRIVATE);
        }
        return mLoadIDPreferences;
    }

    public static String getRequestUriByLoadID(final Context context, final long LoadID) {
        // The id is stored under its decimal string, e.g. id 42 under "42"; an unknown id yields
        // "".
        return getLoadIDSharePreferences(context).getString(LoadID+"","");
    }

    public static void deleteRequestUriByLoadID(final Context context, final long LoadID) {
        if(getLoadIDSharePreferences(context).contains(LoadID+"")){
            getLoadIDSharePreferences(context).edit().remove(LoadID+"").commit();
        }
    }

    private static SharedPreferences getRequestUriPreferences(final Context context) {
        if (mRequestUriPreferences == null) {
            mRequestUriPreferences =  context.getSharedPreferences("RequestUriSharePreferences", Context.MODE_PRIVATE);
        }
        return mRequestUriPreferences;
    }

    public static void saveLoadIDAndRequestUri(final Context context, final String requestUri, final long LoadID){
        // commit writes synchronously on the calling thread. Both maps are written so that lookups
        // work from the URI (startDownLoad, cancel) and from the id (the completion broadcast).
        getRequestUriPreferences(context).edit().putLong(requestUri, LoadID).commit();
        getLoadIDSharePreferences(context).edit().putString(LoadID+"", requestUri).commit();

    }


    public static long getLoadIDByRequestUri(final Context context, final String RequestUri) {
        // -1 is the not-found marker that callers compare against.
        return getRequestUriPreferences(context).getLong(RequestUri, -1);
    }

    public static void deleteLoadIDByRequestUri(final Context context, final String requestUri) {
        if(getRequestUriPreferences(context).contains(requestUri)){
            getRequestUriPreferences(context).edit().remove(requestUri).commit();
        }
    }

    public static String getDownLoadFilePath(Context context, long downloadId) {
        // Gets a fresh DownloadManager instead of the cached one and returns "" when no row
        // matches or the query fails; the cursor is closed after the try block in both cases.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        String Url = "";
        try {
            DownloadManager dm = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            c = dm.query(query);
            if (c != null && c.moveToFirst()) {
                Url = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_FILENAME));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c != null) {
            c.close();
        }
        LogUtil.d("Url="+Url);
        return Url;
    }

    public static int[] getBytesAndStatusByDownloadId(Context context, long downloadId) {
        // The slots hold bytes so far, total bytes and status. The defaults 0, -1 and 0 are
        // returned unchanged when no row is found or the query throws, and a status of 0 matches
        // none of the DownloadManager STATUS_ constants.
        int[] bytesAndStatus = new int[]{0,-1,0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            DownloadManager dm = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            c = dm.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(
                        DownloadManager.COLUMN_STATUS));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c != null) {
            c.close();
        }
        return bytesAndStatus;
    }

    public static int getStatusByDownloadId(Context context, long downloadId) {
        int status=getBytesAndStatusByDownloadId(context, downloadId)[2];
        return status;
    }

    public static int getProgressByDownloadId(Context context, long downloadId) {
        int[] bytesAndStatus = getBytesAndStatusByDownloadId(context, downloadId);
        // Ratio of downloaded to total bytes as a truncated percentage, clamped to 0..100; e.g. 50
        // of 200 bytes gives 25. With the default total of -1 and 0 bytes, the division gives
        // -0.0, which casts to 0.
        int Progress = (int) (100.0f * ((float) bytesAndStatus[0] / bytesAndStatus[1]));
        if(Progress>=100){
            Progress=100;
        }
        if(Progress<=0){
            Progress=0;
        }
        return Progress;
    }
}
