/*
 * Decides whether to install an APK already on disk or to start a new download through
 * ApkUpdateManager, for the version given to setFilename and the URL given to setDownLoadUrl. Both
 * setters must be called before isInstallOrLoadApk, which expects the file name
 * CommonConstant.SOFT_NAME + version + ".apk". A file on disk is installed only if its SHA1
 * matches the value stored in preferences. On a mismatch the file is deleted and a download
 * starts. isDownLoadPackage is a separate static helper that compares dotted version strings.
 */
package com.valmezo.netphone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.constant.CommonConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.netphone.utils.SHA1Validate;

import java.io.File;

/***
 * 下载APK管理类 
 */
public class ApkDownloadManager {
	
	private String versionNo ;
	
	/** APK下载地址 */
	private String downLoadAddress ;
	
	private Activity mContext = null ;
	
	public ApkDownloadManager(Activity activityContext){
		this.mContext = activityContext ;
	}
	
	/** 设置下载地址 */
	public void setDownLoadUrl(String downloadUrl){
		this.downLoadAddress = downloadUrl ;
	}
	
	/** 设置下载文件名,软件的版本号 */
	public void setFilename(String filename){
		this.versionNo = filename ;
	}
	
	/**
	 * 判断客户端是否需要下载或安装APK
	 * 
	 * @param showDownloadDailog
	 * @return
	 */
	public boolean isInstallOrLoadApk(boolean showDownloadDailog) {
		// While a download is running, the user gets a toast and no new download starts.
		if(ApkUpdateManager.isDownLoading()) {//正在下载
			Toast.makeText(mContext, "软件正在下载升级中...", Toast.LENGTH_SHORT).show() ;
			LogUtil.d("Toast:软件正在下载升级中...") ;
			return true ;
		}
		// 如果已经有安装包,直接安装
		String path = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.KEY_DOWN_LOAD_APK_FILE_PATH, "");
		String fileApk = "" ;
		LogUtil.d("文件路径：" + path) ;
		if(!TextUtils.isEmpty(path)){
			// Keeps only the name after the last slash, so "/a/b/app2.0.apk" gives "app2.0.apk".
			// With no slash, lastIndexOf returns -1 and the whole path is kept.
			fileApk = path.substring(path.lastIndexOf("/") + 1) ;
		}
		String apkName = CommonConstant.SOFT_NAME + this.versionNo + ".apk" ;
		 //已经下载过相同APK安装包
		if(apkName.equals(fileApk)){
			LogUtil.d("服务端版本号和本地保存的版本号相同") ;
			if (!TextUtils.isEmpty(path)) {
				// Drops everything up to the first colon, so "file:/sdcard/a.apk" becomes
				// "/sdcard/a.apk".
				if(path.startsWith("file")){
					path = path.substring(path.indexOf(":") + 1) ;
				}
				File file = new File(path);
				if (file != null && file.exists()) {
					//再次验证SHA1值一致性
					String serverSHA1 = NetPhoneApplication.
							getPreference().getKeyValue(DaoPreference.PrefType.KEY_SERVER_APK_SHA1, "");
					boolean flag = (SHA1Validate.validationSHA1(path,serverSHA1)) ;
					if(!flag){
						boolean succ = file.delete() ;
						LogUtil.d("SHA1值校验不通过，删除已下载的APK succ="+succ) ;
						LogUtil.d("开始自定义下载");
						customDownLoadApk(downLoadAddress,this.versionNo);
						return true ;
					}
					LogUtil.d("APK已经存在，SHA1值校验通过，开始安装") ;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(new File(path)),
							"application/vnd.android.package-archive");
					mContext.startActivity(intent);
					LogUtil.d("startActivity Intent.ACTION_VIEW");
					return true;
				}else{
					// Overwriting the saved path means later calls no longer match the missing
					// file by name.
					NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.KEY_DOWN_LOAD_APK_FILE_PATH, "1");
					LogUtil.d("文件不存在, 开始自定义下载");
					
					customDownLoadApk(downLoadAddress, this.versionNo);
					return true ;
				}
			}
		}else{
			LogUtil.d("服务端版本号和本地保存的版本号不相同") ;
			// The saved path names some other version, so the expected file is looked for in the
			// download directory instead.
			File apkFile = new File(CommonConstant.downLoadUrl+ File.separator + CommonConstant.SOFT_NAME
					+ this.versionNo + ".apk");
			if(apkFile.exists()){
				//再次验证SHA1值一致性
				String serverSHA1 = NetPhoneApplication.
						getPreference().getKeyValue(DaoPreference.PrefType.KEY_SERVER_APK_SHA1, "");
				boolean flag = (SHA1Validate.validationSHA1(apkFile.getAbsolutePath(),serverSHA1)) ;
				if(flag){
					LogUtil.d("APK已经存在，SHA1值校验通过，开始安装2") ;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(apkFile),
							"application/vnd.android.package-archive");
					mContext.startActivity(intent);
					LogUtil.d("startActivity Intent.ACTION_VIEW");
					//将安装文件路径保存进数据库
					NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.KEY_DOWN_LOAD_APK_FILE_PATH, apkFile.getAbsolutePath());
					return true;
				}else{
					// The file failed the SHA1 check, so it is deleted and the download starts
					// again through customDownLoadApk.
					LogUtil.d("本地已有apk，需断点续传");
					boolean succ = apkFile.delete() ;
					LogUtil.d("删除  一个错误的、完整的APK文件succ:"+succ);
					customDownLoadApk(downLoadAddress, versionNo);
					return true ;
				}
			}else{
				// Before a new download, each entry directly inside the download directory is
				// deleted, or the path itself if it is a plain file. listFiles does not recurse,
				// and a non-empty subdirectory's delete returns false without stopping the loop.
				if(CommonUtil.isHasSDCard()){ //SDCard卡存在
					//删除netphone APK文件夹下所有已有的文件
					LogUtil.d("删除已有的apk文件,目录为："+CommonConstant.downLoadUrl) ;
					boolean succ = false ;
					File apkDir = new File(CommonConstant.downLoadUrl) ;
					if(apkDir.exists()){
						if(apkDir.isFile()){
							succ = apkDir.delete() ;
							LogUtil.d("删除 netphone_APK 文件succ:"+succ);
						}else if(apkDir.isDirectory()){
							File[] files = apkDir.listFiles() ;
							if(files != null && files.length > 0){
								for(int i=0;i<files.length ;i++){
									File file = files[i].getAbsoluteFile() ;
									succ = file.delete() ;
									LogUtil.d("删除 netphone APK下 文件 ："+file.getName()+" succ:"+succ);
								}
							}
						}
					}
				}
				
				LogUtil.d("开始自定义下载");
				customDownLoadApk(downLoadAddress,versionNo);
				return true;
			}
		}
		return false;
	}



	// 自定义下载APK
	public void customDownLoadApk(String downloadurl, String fileName) {
		// The URL and version must be set on the instance before downloadApk starts the transfer.
		ApkUpdateManager apkUpdateManager = ApkUpdateManager
				.getInstance(mContext);
		apkUpdateManager.setDownLoadUrl(downloadurl);
		apkUpdateManager.setFilename(fileName);
		String forceUpdate = NetPhoneApplication.getPreference().
				getKeyValue(DaoPreference.PrefType.FORCE_UPGRADE, "0") ;
		if("0".equals(forceUpdate)){
			
		}
		LogUtil.d("forceUpdate ="+forceUpdate);

		apkUpdateManager.downloadApk(true);
	}
	
	
	/***
	 * 判断服务端的下载 版本号 和本地 版本号大小  
	 *  @serverVersion 从服务端下载到本地的版本号
	 *  @localVersion 本地当前的版本号 
	 *  true  可以升级 
	 *  false  不可以  
	 *  localVersion  4.5.1  serverVersion 4.5
	 *  localVersion  4.5.1  serverVersion 5
	 */
	public static boolean isDownLoadPackage(String localVersion , String serverVersion){
		LogUtil.begin("localVersion:" + localVersion + "|serverVersion:" + serverVersion) ;
		//逐段比较版本号数字
		if(TextUtils.isEmpty(serverVersion) 
				|| TextUtils.isEmpty(localVersion )){
			return false ;
		}
		String[] localArray = localVersion.split("\\.") ;
		String[] serviceArray = serverVersion.split("\\.") ;
		// Only the segments both versions have are compared, up to the shorter length.
		int count = localArray.length <= serviceArray.length ? localArray.length : serviceArray.length ;
		try {
			for (int i = 0; i < count; i++) {
				int n = Integer.parseInt(localArray[i]);
				int k = Integer.parseInt(serviceArray[i]);
				// Segments are compared as numbers from the left, and the first difference
				// decides. For example, local "4.5.1" against server "4.6" gives true at 6 > 5.
				// Local "4.5" against "4.5.1" ties on both shared segments, then returns true
				// because the server version has more segments.
				if (k > n) { // 新版本内部某一位比老版本大
					return true ;
				} else if (k < n) { // 老版本某大于新版本
					return false;
				}
			}
			//当老版本位数小于新版本位数，且前面相同位的版本号也一样的时候，升级
			if(localArray.length < serviceArray.length)
			{
				return true;
			}
		} catch (NumberFormatException e) {
			// A non-numeric or out-of-range segment, such as the "5b" in "4.5b", ends the
			// comparison with false, unless an earlier segment has already decided the result.
			LogUtil.e("版本号含非数字字符，发生异常", e) ;
		}
		
		return false ;
	}

}
