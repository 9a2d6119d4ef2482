/*
 * Asks the version service for this package's latest release on a worker thread, stores the answer
 * in preferences and reports it to the screen on the main thread through NewVersionInterface.
 * Later checks (hasNewVersion, hasUpVersionAPKToInstall, autoDownloadWhenWifi) read only those
 * stored values, so they reflect the last successful query and need no network. The dialogs hand
 * downloads to ApkUpdateManager or ApkDownloadManager, and the static newVersionDialog field,
 * shared by every instance, keeps a second new-version dialog from being offered while one is
 * open.
 */
package com.valmezo.netphone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valmezo.biz.BizServices;
import com.valmezo.common.xutils.http.HttpUtils;
import com.valmezo.common.xutils.http.SyncResult;
import com.valmezo.common.xutils.http.client.HttpRequest;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.component.CommonDialog;
import com.valmezo.netphone.component.CommonWaitDialog;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.preference.DaoPreference.PrefType;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.netphone.utils.NetWorkUtil;
import com.valmezo.netphone.utils.SHA1Validate;
import com.valmezo.qnbutel.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 版本检查：向版本服务查询本软件的最新版本并保存（FORCE_UPGRADE "0"为强制升级，"1"为非强制），
 * 有新版本时通知界面、弹出新版本对话框，下载安装包
 */
public class CheckNewVersionManager {

	/** 新版本对话框id */
	private static final int NEW_VERSION_DIALOG_ID = 500;
	/**
	 * Dialog ids passed to CommonDialog together with the Activity's class name.
	 */
	private static final int DOWNLOAD_FAIL_DIALOG_ID = 501;
	private static final int NO_SPACE_DIALOG_ID = 502;

	/** 正在显示的新版本对话框 */
	private static CommonDialog newVersionDialog = null;

	private final Activity mActivity;
	/**
	 * Returned unchanged in completeInterface so one listener can tell which caller started a
	 * check.
	 */
	private final String mFlag;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private NewVersionInterface mInterface = null;
	/**
	 * Set on the calling thread and cleared on the main thread once the result is posted; volatile
	 * so both threads see the same value.
	 */
	private volatile boolean checking = false;

	/**
	 * 界面对版本检查结果的处理
	 */
	public interface NewVersionInterface {
		/** 有新版本，更新界面上的新版本标识 */
		void updateUIifNewVersion();

		void doClickEventifNewVersion();

		/** 有新版本，是否弹出对话框由界面决定 */
		void autoShowDialogIfNewVersion(boolean forceupdate, String text);

		/**
		 * 检查结束
		 * @param completed 是否成功取得版本信息
		 * @param updated 是否有新版本
		 * @param flag 创建时的标志
		 */
		void completeInterface(boolean completed, boolean updated, String flag);
	}

	/**
	 * 新版本对话框按钮
	 */
	public interface NewVersionDialogInterface {
		void positiveButtonClickedListener(boolean forceupdate);

		void cancleButtonClickedListener(boolean forceupdate);
	}

	public CheckNewVersionManager(Activity activity) {
		this(activity, "");
	}

	public CheckNewVersionManager(Activity activity, String flag) {
		mActivity = activity;
		mFlag = flag;
	}

	public void setNewVersionInterface(NewVersionInterface newVersionInterface) {
		mInterface = newVersionInterface;
	}

	public boolean isChecking() {
		return checking;
	}

	/**
	 * 本软件的名称（包名）
	 */
	public static String getSoftwarePackageName() {
		return NetPhoneApplication.getContext().getPackageName();
	}

	/**
	 * 后台查询版本服务，结果在主线程通知 NewVersionInterface
	 * @param showWait 查询时是否显示等待框
	 */
	public void checkVersionUpdate(boolean showWait) {
		if (checking) {
			LogUtil.d("正在检查版本");
			return;
		}
		checking = true;
		final CommonWaitDialog waitDialog = showWait
				? new CommonWaitDialog(mActivity, mActivity.getString(R.string.checking_version)) : null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean completed = queryVersion();
				// hasNewVersion is consulted only after a successful query, so stale stored
				// versions never report an update on a failed check.
				final boolean updated = completed && hasNewVersion();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Cleared on the main thread just before the listener runs, so a check
						// started from a callback is not rejected.
						checking = false;
						if (waitDialog != null) {
							waitDialog.clearAnimation();
						}
						notifyResult(completed, updated);
					}
				});
			}
		}).start();
	}

	private void notifyResult(boolean completed, boolean updated) {
		LogUtil.d("版本检查结果 completed:" + completed + " updated:" + updated + " flag:" + mFlag);
		// Order: the new-version marker first, then completeInterface, then the dialog decision.
		if (mInterface != null && updated) {
			mInterface.updateUIifNewVersion();
		}
		if (mInterface != null) {
			mInterface.completeInterface(completed, updated, mFlag);
		}
		if (mInterface != null && updated) {
			DaoPreference daoPre = NetPhoneApplication.getPreference();
			// FORCE_UPGRADE defaults to "1", so a value never stored counts as a non-forced
			// update.
			mInterface.autoShowDialogIfNewVersion("0".equals(daoPre.getKeyValue(PrefType.FORCE_UPGRADE, "1")),
					daoPre.getKeyValue(PrefType.FORCE_UPGRADE_CONTENT, ""));
		}
	}

	/**
	 * 查询版本服务并保存最新版本的信息
	 * @return 是否取得版本信息
	 */
	private boolean queryVersion() {
		String url = UrlConstant.getCommUrl(PrefType.KEY_VERSION_URL);
		if (TextUtils.isEmpty(url)) {
			LogUtil.d("没有版本服务地址");
			return false;
		}
		try {
			SyncResult result = new HttpUtils().configTimeout(UrlConstant.timeoutSocket).sendSync(
					HttpRequest.HttpMethod.POST, url, GetInterfaceParams.getVersionUpdateUrl());
			if (!result.isOK()) {
				LogUtil.d("版本检查接口失败:" + result.getErrorMsg());
				return false;
			}
			JSONObject json = new JSONObject(result.getResult());
			if (!"0".equals(json.optString("status"))) {
				LogUtil.d("版本检查接口返回错误:" + json.optString("message"));
				return false;
			}
			JSONArray list = json.optJSONArray("softVerList");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject soft = list.getJSONObject(i);
				// Only the first entry whose softName equals this app's package name is used, e.g.
				// {"softName":<package>,"softVerNum":"2.1","forceUpgrade":true} stores version
				// "2.1" and FORCE_UPGRADE "0".
				if (getSoftwarePackageName().equals(soft.optString("softName"))) {
					DaoPreference daoPre = NetPhoneApplication.getPreference();
					daoPre.setKeyValue(PrefType.KEY_SERVER_SOFT_VERSION, soft.optString("softVerNum"));
					daoPre.setKeyValue(PrefType.KEY_SERVER_APK_DOWNLOAD_URL, soft.optString("downloadUrl"));
					daoPre.setKeyValue(PrefType.KEY_SERVER_APK_SHA1, soft.optString("sha1"));
					// Inverted encoding: forced is "0" and not forced is "1", matching the checks
					// in notifyResult and downAPKFailDialog.
					daoPre.setKeyValue(PrefType.FORCE_UPGRADE, soft.optBoolean("forceUpgrade") ? "0" : "1");
					daoPre.setKeyValue(PrefType.FORCE_UPGRADE_CONTENT, soft.optString("upgradeContent"));
					return true;
				}
			}
			LogUtil.d("版本检查接口没有本软件的版本");
			return false;
		} catch (Exception e) {
			LogUtil.e("版本检查异常", e);
			return false;
		}
	}

	/**
	 * 保存的服务端版本是否高于本地版本
	 */
	public boolean hasNewVersion() {
		String server = NetPhoneApplication.getPreference().getKeyValue(PrefType.KEY_SERVER_SOFT_VERSION, "");
		// Compares the installed versionName with the stored server version through
		// ApkDownloadManager.isDownLoadPackage.
		return ApkDownloadManager.isDownLoadPackage(CommonUtil.getPackageInfo().versionName, server);
	}

	/**
	 * 没有新版本对话框显示、没有在下载时才可弹出对话框
	 */
	public boolean enableShowNewVersionDialog() {
		if (newVersionDialog != null && newVersionDialog.isShowing()) {
			return false;
		}
		return !ApkUpdateManager.isDownLoading() && !mActivity.isFinishing();
	}

	/**
	 * 已下载了高于本地版本、校验通过的安装包
	 */
	public boolean hasUpVersionAPKToInstall() {
		if (!hasNewVersion()) {
			return false;
		}
		DaoPreference daoPre = NetPhoneApplication.getPreference();
		String path = daoPre.getKeyValue(PrefType.KEY_DOWN_LOAD_APK_FILE_PATH, "");
		String version = daoPre.getKeyValue(PrefType.KEY_SERVER_SOFT_VERSION, "");
		// The path must end in this version's file name, e.g. version "2.1" needs "/" + SOFT_NAME
		// + "2.1.apk", so a package kept from an older release is not offered; the file must also
		// exist and match the stored SHA1.
		return !TextUtils.isEmpty(path) && path.endsWith(File.separator + ApkUpdateManager.getApkName(version))
				&& new File(path).exists()
				&& SHA1Validate.validationSHA1(path, daoPre.getKeyValue(PrefType.KEY_SERVER_APK_SHA1, ""));
	}

	/**
	 * 非强制的新版本在WiFi下自动后台下载
	 * @return 是否开始下载
	 */
	public boolean autoDownloadWhenWifi() {
		// Gives up with no WiFi, a running download, no newer stored version, or a verified
		// package already on disk.
		if (!NetWorkUtil.isWifiConnected(mActivity) || ApkUpdateManager.isDownLoading() || !hasNewVersion()
				|| hasUpVersionAPKToInstall()) {
			return false;
		}
		DaoPreference daoPre = NetPhoneApplication.getPreference();
		ApkUpdateManager manager = ApkUpdateManager.getInstance(mActivity);
		manager.setDownLoadUrl(daoPre.getKeyValue(PrefType.KEY_SERVER_APK_DOWNLOAD_URL, ""));
		manager.setFilename(daoPre.getKeyValue(PrefType.KEY_SERVER_SOFT_VERSION, ""));
		// false: download in the background with no progress dialog and no install; the saved path
		// is used later.
		manager.downloadApk(false);
		return true;
	}

	/**
	 * 新版本对话框：升级则下载（已下载则安装）；强制升级时取消即退出。非强制的对话框弹出后记录，不再自动弹出
	 */
	public void NewVersionAlertDialog(final boolean force, String text, final NewVersionDialogInterface listener) {
		DaoPreference daoPre = NetPhoneApplication.getPreference();
		final String version = daoPre.getKeyValue(PrefType.KEY_SERVER_SOFT_VERSION, "");
		CommonDialog dialog = new CommonDialog(mActivity, mActivity.getLocalClassName(), NEW_VERSION_DIALOG_ID);
		dialog.setTitle(mActivity.getString(R.string.new_version_title) + " V" + version);
		dialog.setMessage(text);
		dialog.setCancelable(false);
		dialog.setPositiveButton(new CommonDialog.BtnClickedListener() {
			@Override
			public void onBtnClicked() {
				// Cleared before acting so enableShowNewVersionDialog allows a new dialog after
				// this one is answered.
				newVersionDialog = null;
				LogUtil.d("点击升级 force:" + force);
				ApkDownloadManager apkMgr = new ApkDownloadManager(mActivity);
				apkMgr.setDownLoadUrl(NetPhoneApplication.getPreference().getKeyValue(
						PrefType.KEY_SERVER_APK_DOWNLOAD_URL, ""));
				apkMgr.setFilename(version);
				apkMgr.isInstallOrLoadApk(true);
				if (listener != null) {
					listener.positiveButtonClickedListener(force);
				}
			}
		}, R.string.new_version_update);
		// In a forced update the cancel button is labelled as exit; what exiting does is left to
		// the listener.
		dialog.setCancleButton(new CommonDialog.BtnClickedListener() {
			@Override
			public void onBtnClicked() {
				newVersionDialog = null;
				LogUtil.d("点击取消升级 force:" + force);
				if (listener != null) {
					listener.cancleButtonClickedListener(force);
				}
			}
		}, force ? R.string.new_version_exit : R.string.new_version_later);
		// Stored before showing so enableShowNewVersionDialog sees it at once.
		newVersionDialog = dialog;
		dialog.showDialog();
		if (!force) {
			// Only non-forced dialogs are recorded as shown.
			daoPre.setKeyValue(PrefType.HAS_SHOW_NEW_VERSION_DIALOG, "true");
		}
	}

	/**
	 * 安装包下载失败：重试，或取消（强制升级时退出）
	 * @param force FORCE_UPGRADE 的值
	 */
	public static void downAPKFailDialog(String txt, final String force, final Activity activity) {
		CommonDialog dialog = new CommonDialog(activity, activity.getLocalClassName(), DOWNLOAD_FAIL_DIALOG_ID);
		dialog.setMessage(txt);
		dialog.setCancelable(false);
		dialog.setPositiveButton(new CommonDialog.BtnClickedListener() {
			@Override
			public void onBtnClicked() {
				// Retries with the URL and file name still held by the ApkUpdateManager singleton;
				// true shows progress and installs on success.
				ApkUpdateManager.getInstance(activity).downloadApk(true);
			}
		}, R.string.btn_retry);
		dialog.setCancleButton(new CommonDialog.BtnClickedListener() {
			@Override
			public void onBtnClicked() {
				// Only a forced update ("0") quits: stop BizServices, set
				// MainFragmentActivity.isQuitApp and finish this Activity; otherwise the button
				// does nothing more.
				if ("0".equals(force)) {
					LogUtil.d("强制升级下载失败，退出");
					activity.stopService(new Intent(activity, BizServices.class));
					MainFragmentActivity.isQuitApp = true;
					activity.finish();
				}
			}
		}, R.string.btn_cancle);
		dialog.showDialog();
	}

	/**
	 * 存储空间不足，无法下载安装包
	 */
	public static void downAPKUltraSpaceDialog(String txt, Activity activity) {
		CommonDialog dialog = new CommonDialog(activity, activity.getLocalClassName(), NO_SPACE_DIALOG_ID);
		dialog.setMessage(txt);
		dialog.setPositiveButton(null, R.string.btn_ok);
		dialog.showDialog();
	}
}
