/*
 * Measures and clears the app's cache folders on external storage, an APK download folder and the
 * app's private cache directory, each on a fresh background thread. The size pass walks every
 * folder recursively and sums file lengths; for the download folder it counts only image and video
 * files. The wipe pass clears Glide's disk cache, then deletes files in the same folders and asks
 * the media library to rescan each deleted path. Both passes share static flags: each file walk in
 * the size pass checks the wipe flag, so a wipe that starts mid-count cuts the count short and
 * drops its result.
 */
package com.valmezo.netphone.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.constant.CommonConstant;
import com.valmezo.netphone.filetask.FileTaskManager;
import com.valmezo.netphone.ui.activity.collection.DownloadTaskManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.concurrent.CopyOnWriteArrayList;

public class WipeCacheManger {
	/**
	 * Root for most cache folders below; the APK folder is the exception, taken as is from
	 * CommonConstant.
	 */
	public static final String SDPath = CommonUtil.getSDPath()+File.separator+"ipNetPhone";
	private static final String FILE_COMPRESS_DIR = SDPath+ File.separator+FileTaskManager.FILE_COMPRESS_DIR;
	private static final String FILE_TAKE_PHOTO_DIR = SDPath+ File.separator+FileTaskManager.FILE_TAKE_PHOTO_DIR;
	private static final String FILE_VIDEOS_DIR = SDPath+ File.separator+"videos";
	private static final String FILE_HEAD_ICON_DIR = SDPath+ File.separator+CommonConstant.HEAD_ICON_FOLDER;
	private static final String FILE_DOWNLOADAPK_DIR = CommonConstant.downLoadUrl;
	private static final String FILE_DOWNLOAD_DIR=SDPath+File.separator+FileTaskManager.FILE_DOWNLOAD_DIR;
	private static final String FILE_COLLECTION_DIR=SDPath+File.separator+DownloadTaskManager.FILE_COLLECTION_DIR;
	private static WipeCacheManger mWipeCacheManger=null;
	/**
	 * Static, so listeners outlive any one instance; the copy-on-write list lets workers iterate
	 * while listeners are added or removed.
	 */
	private static CopyOnWriteArrayList<CacheListener> mListeners=new CopyOnWriteArrayList<CacheListener>();
	/**
	 * Creates the single instance on the first call and returns the same one afterwards.
	 */
	public static WipeCacheManger getInstance(){
		if(mWipeCacheManger==null){
			mWipeCacheManger=new WipeCacheManger();
		}
		return mWipeCacheManger;
	}
	
	private WipeCacheManger(){
	}
	
	public void addCacheListener(CacheListener mListener){
		mListeners.add(mListener);
	}
	
	public void removeCacheListener(CacheListener mListener){
		mListeners.remove(mListener);
	}
	
	// Returns the last calculated size; the new result is delivered via onCalculateArrived
	public long getCacheSize(){
		// A new thread is started on every call, but the isRun guard makes it return at once while
		// another count is in progress.
		Thread thread=new Thread(new CalculateCacheSizeRunnable());
		thread.start();
		LogUtil.d("size="+CalculateCacheSizeRunnable.size);
		return CalculateCacheSizeRunnable.size;
	}
	
	public void wipeCache(Context ctx){
		Thread thread=new Thread(new wipeCacheRunnable(ctx));
		thread.start();
	}
	
	/**
	 * Holds the static size that getCacheSize returns, so results from one pass are read by later
	 * callers.
	 */
	private static class CalculateCacheSizeRunnable implements Runnable{
		private static boolean isRun=false;
		private static long size=0;
		@Override
		public void run() {
			// Only one count runs at a time; a second thread that arrives during a count does
			// nothing.
			if(!isRun){
				isRun=true;
				size=0;
				size+=calculateAllFilesSize(FILE_COMPRESS_DIR);
				size+=calculateAllFilesSize(FILE_TAKE_PHOTO_DIR);
				size+=calculateAllFilesSize(FILE_VIDEOS_DIR);
				size+=calculateAllFilesSize(FILE_HEAD_ICON_DIR);
				size+=calculateAllFilesSize(FILE_DOWNLOADAPK_DIR);
				size+=calculateAllImageAndVideoFileSize(FILE_DOWNLOAD_DIR);
				size+=calculateAllFilesSize(FILE_COLLECTION_DIR);
				size+=calculateAllFilesSize(NetPhoneApplication.getContext().getCacheDir());
				// If a wipe began during the count, the partial sum is discarded and no listener
				// is told.
				if(wipeCacheRunnable.isRunning){
					size=0;
				}else{
					LogUtil.d("size="+size);
					for(CacheListener listener:mListeners){
						listener.onCalculateArrived(size);
					}
				}
				isRun=false;
			}
		}
		
		private long calculateAllFilesSize(String path){
			long size=0;
			if(!wipeCacheRunnable.isRunning){
				File file=new File(path);
				if(file!=null&&file.exists()){
					size=calculateAllFilesSize(file);
				}
			}
			return size;
		}
		
		private long calculateAllFilesSize(File f){
			long size=0;
			if(!wipeCacheRunnable.isRunning){
				File[] flist=f.listFiles();
				if(flist==null){
					return size;
				}
				for(File file:flist){
					if(file.isDirectory()){
						size=size+calculateAllFilesSize(file);
					}else{
						size=size+file.length();
						// Zero-length files are deleted while counting; they add nothing to the
						// total, so the sum is unchanged.
						if(file.length()<=0){
							LogUtil.d(file.getPath()+"删除0B文件");
							file.delete();
						}
					}
				}
			}
			return size;
		}
		
		private long calculateAllImageAndVideoFileSize(String path){
			long size=0;
			if(!wipeCacheRunnable.isRunning){
				File file=new File(path);
				if(file!=null&&file.exists()){
					size=calculateAllImageAndVideoFileSize(file);
				}
			}
			return size;
		}
		
		private long calculateAllImageAndVideoFileSize(File f){
			long size=0;
			if(!wipeCacheRunnable.isRunning){
				File[] flist=f.listFiles();
				if(flist==null){
					return size;
				}
				for(File file:flist){
					if(file.isDirectory()){
						size=size+calculateAllImageAndVideoFileSize(file);
					}else{
						// Files in the download folder that MediaFile does not class as image or
						// video are neither counted here nor deleted by the wipe.
						if(MediaFile.isImageFileType(file.getName())||MediaFile.isVideoFileType(file.getName())){
							size=size+file.length();
							if(file.length()<=0){
								LogUtil.d(file.getPath()+"删除0B文件");
								file.delete();
							}
						}
					}
				}
			}
			return size;
		}
	}
	
	/**
	 * isRunning is read by the size pass to stop early and to discard its result.
	 */
	private static class wipeCacheRunnable implements Runnable{
		private static boolean isRunning=false;
		private Context mContext=null;
		public wipeCacheRunnable(Context ctx){
			mContext=ctx;
		}
		
		@Override
		public void run() {
			// A second wipe started while one runs returns without notifying listeners.
			if(isRunning){
				return;
			}else{
				isRunning=true;
			}
			// Listener callbacks run on this worker thread, not on the caller's thread.
			for(CacheListener listener:mListeners){
				listener.onWipeBegin();
			}
			// Glide requires clearDiskCache to run off the main thread, which this worker thread
			// provides.
			Glide.get(mContext).clearDiskCache();
			
			wipeAllFiles(FILE_COMPRESS_DIR,true);
			wipeAllFiles(FILE_TAKE_PHOTO_DIR,true);
			wipeAllFiles(FILE_VIDEOS_DIR,true);
			wipeAllFiles(FILE_HEAD_ICON_DIR,true);
			wipeAllFiles(FILE_DOWNLOADAPK_DIR,true);
			wipeAllImageAndVideoFile(FILE_DOWNLOAD_DIR,true);
			// The private cache directory is wiped without media scans; only the shared folders
			// request them.
			wipeAllFiles(mContext.getCacheDir(),false);
			wipeAllFiles(FILE_COLLECTION_DIR,true);
			
			for(CacheListener listener:mListeners){
				listener.onWipeEnd();
			}
			// Resets the stored size so getCacheSize reports 0 until the next count finishes.
			CalculateCacheSizeRunnable.size=0;
			isRunning=false;
		}
		
		private void wipeAllFiles(String path,boolean updateMedia){
			File file=new File(path);
			if(file!=null&&file.exists()){
				wipeAllFiles(file,updateMedia);
			}
		}
		
		/**
		 * Only files are deleted; the directory tree itself is left in place.
		 */
		private void wipeAllFiles(File f,boolean updateMedia){
			File[] flist=f.listFiles();
			if(flist==null){
				return;
			}
			for(File file:flist){
				if(file.isDirectory()){
					wipeAllFiles(file,updateMedia);
				}else{
					deleteFile(file,updateMedia);
				}
			}
		}
		
		private void wipeAllImageAndVideoFile(String path,boolean updateMedia){
			File file=new File(path);
			if(file!=null&&file.exists()){
				wipeAllImageAndVideoFile(file,updateMedia);
			}
		}
		
		private void wipeAllImageAndVideoFile(File f,boolean updateMedia){
			File[] flist=f.listFiles();
			if(flist==null){
				return;
			}
			for(File file:flist){
				if(file.isDirectory()){
					wipeAllImageAndVideoFile(file,updateMedia);
				}else{
					if(MediaFile.isImageFileType(file.getName())||MediaFile.isVideoFileType(file.getName())){
						deleteFile(file,updateMedia);
					}
				}
			}
		}
		
		/**
		 * A scan is requested only after a successful delete; a failed delete is just logged.
		 */
		private void deleteFile(File file,boolean updateMedia){
			if(!file.delete()){
				LogUtil.d(file.getPath()+"删除失败");
			}else{
				LogUtil.d(file.getPath()+"删除成功");
				if(updateMedia){
					sendScanFile(file.getPath());
				}
			}
		}
		
		private void sendScanFile(String path){

			if(mContext!=null){
				LogUtil.d("通知更新媒体库");
				CommonUtil.scanFileAsync(mContext,path );
			}else{
				LogUtil.d("mContext==null,无法通知媒体库");
			}
		}
	}
	
	public static interface CacheListener{
		void onCalculateArrived(long size);
		void onWipeBegin();
		void onWipeEnd();
	}
	
	/**
	 * Scales the byte count to B, KB, MB or G with one decimal. For example, 1536 becomes
	 * 1536/1024.0 = 1.5, giving "1.5 KB", and 512 gives "512.0 B".
	 */
	public static String FormatFileSize(long fileS,String defaultValue) {
		DecimalFormat df = new DecimalFormat("#.0");
		String fileSizeString = defaultValue;
		if(fileS<=0){
			fileS=0;
		}
		// Zero and negative sizes return defaultValue unchanged.
		if(fileS!=0){
			if (fileS < 1024) {
				fileSizeString = df.format((double) fileS) + " B";
			} else if (fileS < 1048576) {
				fileSizeString = df.format(fileS/1024.0) + " KB";
			} else if (fileS < 1073741824) {
				fileSizeString = df.format((double) fileS/1048576) + " MB";
			} else {
				double g=1073741824;
				fileSizeString = df.format((double) fileS/g) + " G";
			}
		}
		return fileSizeString;
	}

}
