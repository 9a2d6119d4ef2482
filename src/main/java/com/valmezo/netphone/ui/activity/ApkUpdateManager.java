/*
 * Downloads an update package on a worker thread, names it after the version given to setFilename,
 * and checks its SHA1 against the stored server value. The outcome is sent as a broadcast whose
 * action is one of the BizConstant.APK_* strings; on success the path is saved in preferences and,
 * when progress was shown, the installer opens. Callers set the URL and file name, then call
 * downloadApk; a static flag turns away a second call while one is running, and cancelDownloadApk
 * stops it between reads.
 */
package com.valmezo.netphone.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.constant.BizConstant;
import com.valmezo.netphone.constant.CommonConstant;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.preference.DaoPreference.PrefType;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.netphone.utils.SHA1Validate;
import com.valmezo.qnbutel.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 安装包下载：下载到 CommonConstant.downLoadUrl，校验SHA1后保存路径并安装；结果以 APK_* 广播通知界面
 */
public class ApkUpdateManager {

	private static ApkUpdateManager instance = null;
	/**
	 * Static and volatile because it is set on the caller's thread, cleared on the download thread
	 * and read by other classes through isDownLoading.
	 */
	private static volatile boolean downLoading = false;

	private Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String downLoadUrl = "";
	private String filename = "";
	private volatile boolean canceled = false;
	private ProgressDialog progressDialog = null;

	private ApkUpdateManager(Context context) {
		mContext = context;
	}

	public static synchronized ApkUpdateManager getInstance(Context context) {
		if (instance == null) {
			instance = new ApkUpdateManager(context);
		} else if (context != null) {
			// Each later caller with a context replaces the stored one, so the progress dialog and
			// the installer use the most recent caller's context.
			instance.mContext = context;
		}
		return instance;
	}

	public static boolean isDownLoading() {
		return downLoading;
	}

	/**
	 * 某版本安装包的文件名
	 */
	public static String getApkName(String version) {
		return CommonConstant.SOFT_NAME + version + ".apk";
	}

	public void setDownLoadUrl(String url) {
		downLoadUrl = url;
	}

	/** 设置下载文件名，即软件的版本号 */
	public void setFilename(String name) {
		filename = name;
	}

	/**
	 * 开始下载
	 * @param showProgress 显示下载进度并在完成后安装；否则后台下载，只保存安装包
	 */
	public void downloadApk(final boolean showProgress) {
		if (downLoading) {
			LogUtil.d("安装包正在下载");
			return;
		}
		downLoading = true;
		canceled = false;
		// The dialog needs a live Activity; with any other context, or a finishing one, the
		// download still runs with no visible progress.
		if (showProgress && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage(mContext.getString(R.string.apk_downloading));
			progressDialog.setCancelable(false);
			progressDialog.setMax(100);
			progressDialog.show();
		}
		// Copied before the thread starts, so setDownLoadUrl or setFilename called during a
		// download do not affect it.
		final String url = downLoadUrl;
		final File file = new File(CommonConstant.downLoadUrl, getApkName(filename));
		new Thread(new Runnable() {
			@Override
			public void run() {
				String action = download(url, file);
				// Cleared before the broadcast is sent, so a receiver can start a retry (as the
				// download-fail dialog does) without it being dropped as a duplicate.
				downLoading = false;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
					}
				});
				if (action == null) {
					return;
				}
				NetPhoneApplication.getContext().sendBroadcast(new Intent(action));
				// Background downloads (showProgress false) only keep the package; its saved path
				// lets it be installed later.
				if (BizConstant.APK_DOWNLOAD_SUCC.equals(action) && showProgress) {
					install(file);
				}
			}
		}).start();
	}

	/**
	 * 取消下载，删除未下载完的文件
	 */
	public void cancelDownloadApk() {
		canceled = true;
	}

	/**
	 * @return 结果广播，取消时为null
	 */
	private String download(String url, File file) {
		LogUtil.d("开始下载安装包 " + url);
		File dir = file.getParentFile();
		if (!dir.exists() && !dir.mkdirs()) {
			return BizConstant.APK_DOWNLOAD_FAIL_IO;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(UrlConstant.timeoutSocket);
			conn.setReadTimeout(UrlConstant.timeoutSocket);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return BizConstant.APK_DOWNLOAD_FAIL_NET;
			}
			// getContentLength is -1 when the server sends no length; the free-space check and the
			// progress updates are then skipped.
			long total = conn.getContentLength();
			if (total > 0 && new StatFs(dir.getPath()).getAvailableBytes() < total) {
				conn.disconnect();
				return BizConstant.APK_ULTRA_STORAGE_SPACE;
			}
			in = conn.getInputStream();
		} catch (IOException e) {
			LogUtil.e("安装包下载网络异常", e);
			if (conn != null) {
				conn.disconnect();
			}
			return BizConstant.APK_DOWNLOAD_FAIL_NET;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			long total = conn.getContentLength();
			long done = 0;
			byte[] buf = new byte[8192];
			int n;
			// readNet turns read errors into NetException so the catch below reports network
			// failures as FAIL_NET and file write failures as FAIL_IO; that catch must stay ahead
			// of the IOException one because NetException is a subclass.
			while ((n = readNet(in, buf)) > 0) {
				// Cancel is noticed only once the next read returns; the partial file is then
				// deleted and null is returned.
				if (canceled) {
					out.close();
					file.delete();
					LogUtil.d("取消下载安装包");
					return null;
				}
				out.write(buf, 0, n);
				done += n;
				if (total > 0) {
					// Percent from bytes written, e.g. 3,000,000 of 6,000,000 gives 50; done is a
					// long so done * 100 cannot overflow int.
					updateProgress((int) (done * 100 / total));
				}
			}
			out.close();
			out = null;
		} catch (NetException e) {
			file.delete();
			return BizConstant.APK_DOWNLOAD_FAIL_NET;
		} catch (IOException e) {
			LogUtil.e("安装包保存异常", e);
			file.delete();
			return BizConstant.APK_DOWNLOAD_FAIL_IO;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				in.close();
			} catch (IOException e) {
			}
			conn.disconnect();
		}
		// The expected hash is the one CheckNewVersionManager stored; a mismatch deletes the file
		// and is reported like a storage failure.
		String sha1 = NetPhoneApplication.getPreference().getKeyValue(PrefType.KEY_SERVER_APK_SHA1, "");
		if (!SHA1Validate.validationSHA1(file.getAbsolutePath(), sha1)) {
			LogUtil.d("安装包SHA1校验不通过，删除");
			file.delete();
			return BizConstant.APK_DOWNLOAD_FAIL_IO;
		}
		// CheckNewVersionManager.hasUpVersionAPKToInstall reads this path to find an already
		// verified package.
		NetPhoneApplication.getPreference().setKeyValue(PrefType.KEY_DOWN_LOAD_APK_FILE_PATH, file.getAbsolutePath());
		LogUtil.d("安装包下载完成 " + file.getAbsolutePath());
		return BizConstant.APK_DOWNLOAD_SUCC;
	}

	private static class NetException extends IOException {
	}

	private static int readNet(InputStream in, byte[] buf) throws NetException {
		try {
			return in.read(buf);
		} catch (IOException e) {
			throw new NetException();
		}
	}

	private void updateProgress(final int percent) {
		// Posted to the main thread because the dialog may only be changed there; the null check
		// covers downloads started without a dialog.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.setProgress(percent);
				}
			}
		});
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
		LogUtil.d("startActivity Intent.ACTION_VIEW");
	}
}
