/*
 * Zips up to three of the newest "Log*.txt" files in the app's file directory, uploads the archive
 * as a multipart POST, then posts the returned file URL with the logged-in number to a second
 * endpoint. onPreExecute shows a wait dialog. doInBackground then runs zipLogFiles, postFile and
 * commitLogZipUrl in that order and stops at the first step that fails. Error texts go through
 * publishProgress, and onProgressUpdate shows them as toasts on the UI thread. The zipFile field
 * carries the archive from the background step to onPostExecute, which deletes it, stops the
 * dialog and toasts success only for result 0.
 */
package com.valmezo.netphone.asyncTask;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valmezo.common.xutils.http.HttpUtils;
import com.valmezo.common.xutils.http.SyncResult;
import com.valmezo.common.xutils.http.client.HttpRequest;
import com.valmezo.common.xutils.http.client.RequestParams;
import com.valmezo.common.xutils.http.client.multipart.MultipartEntity;
import com.valmezo.common.xutils.http.client.multipart.content.ContentBody;
import com.valmezo.common.xutils.http.client.multipart.content.FileBody;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.commom.NetPhoneAsyncTask;
import com.valmezo.netphone.component.CommonWaitDialog;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.utils.FileService;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.netphone.utils.ZipUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传日志文件的AsyncTask
 */
public class UploadLogFileAsyncTask extends NetPhoneAsyncTask<String, String, Integer> {

	private static final String TAG = "UploadLogFileAsyncTask";

	/**
	 * Context for the wait dialog and every toast.
	 */
	private Activity mActivity = null;

	/**
	 * Set only by zipLogFiles; stays null when the log directory is missing or holds no logs, so
	 * the cleanup in onPostExecute skips it.
	 */
	private File zipFile = null;
	
	/**
	 * Created in onPreExecute and read in onPostExecute; both run on the UI thread.
	 */
	private CommonWaitDialog waitingDlg = null;

	public UploadLogFileAsyncTask(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// 1.显示正在上传的提示
		waitingDlg = new CommonWaitDialog(mActivity, "正在上传日志文件，请稍候...");
		waitingDlg.startAnimation();
	}

	/**
	 * params are ignored. Results: 0 is success, -1 to -4 come from zipLogFiles, -21 means the
	 * upload gave no URL, and -41 or 1 come from commitLogZipUrl.
	 */
	@Override
	protected Integer doInBackground(String... params) {

		// 2.将本地日志文件压缩为zip
		int zipResult = zipLogFiles();
		if (zipResult != 0) {
			return zipResult;
		}

		// Stays empty unless the reply has ok equal to "1" and a non-null originalFilePath;
		// {"ok":"1"} alone still ends in -21.
		String resultUrl = "";
		// 3.提交日志文件
		String postResult = postFile(this.zipFile, UrlConstant.getCommUrl(DaoPreference.PrefType.FILE_UPLOAD_SERVER_URL));

		// postFile returns null on any exception or non-200 status, and isEmpty treats null as
		// empty.
		if (!TextUtils.isEmpty(postResult)) {
			try {
				JSONObject resp = new JSONObject(postResult);
				if (!resp.isNull("ok") && resp.getString("ok").equals("1")) {
					if (!resp.isNull("originalFilePath")) {
						resultUrl = resp.getString("originalFilePath");
					}
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getLocalizedMessage());
			}
		}
		Log.d(TAG, "日志文件上传地址:" + resultUrl);
		// 4.校验服务器返回的结果数据正确性，如果正确则将其提交到服务器
		if (TextUtils.isEmpty(resultUrl)) {
			publishProgress("日志文件上传失败，请稍后重试");
			return -21;
		} else {
			int commitRes = commitLogZipUrl(resultUrl);
			// A result of 1 (HTTP failure) is not negative, so this toast is skipped;
			// commitLogZipUrl has already shown the server's error text.
			if (commitRes < 0) {
				publishProgress("日志文件上传失败，请稍后重试");
			}
			return commitRes;
		}
	}

	/**
	 * 通过http post请求提交上传的文件链接地址到服务器
	 * 
	 * @param logZipUrl
	 *            日志文件地址
	 * @return
	 */
	private int commitLogZipUrl(String logZipUrl) {
		// -41 stays the result for a null SyncResult, an empty body, unparsable JSON, or a status
		// other than "0".
		int result = -41;
		RequestParams reqParams = new RequestParams();
		reqParams.addBodyParameter("deviceType", "03");
		// Falls back to an empty string when no login number is stored.
		reqParams.addBodyParameter("nubeNumber", NetPhoneApplication.getPreference().getKeyValue(
				DaoPreference.PrefType.LOGIN_NUBENUMBER, ""));
		reqParams.addBodyParameter("fileURL", logZipUrl);

		// The path is appended with no separator, so any trailing slash must come from the
		// configured base value.
		String url = UrlConstant.getCommUrl(DaoPreference.PrefType.LOG_UPLOAD_SERVER_URL) + "Interface/saveFileURL.html";
		Log.e(TAG, "提交日志文件url服务接口:" + url);
		// Blocking call; this is valid only because it runs inside doInBackground.
		SyncResult commitResult = new HttpUtils().sendSync(HttpRequest.HttpMethod.POST, url, reqParams);
		if (commitResult != null) {
			if (commitResult.isOK()) {
				String bodyString = commitResult.getResult();
				if (!TextUtils.isEmpty(bodyString)) {
					try {
						JSONObject respObject = new JSONObject(bodyString);
						if (respObject != null && respObject.has("status")) {
							String retCode = respObject.getString("status");
							if ("0".equals(retCode)) {
								result = 0;
							}
						}
					} catch (JSONException e) {
						Log.e(TAG, "解析日志压缩文件链接提交服务器返回json出错");
					}
				}
			} else {
				publishProgress(commitResult.getErrorMsg());
				result = 1;
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// 5.删除本地压缩的zipFile
		if (this.zipFile != null && this.zipFile.exists()) {
			this.zipFile.delete();
		}

		if (this.waitingDlg != null && waitingDlg.isShowing()) {
			this.waitingDlg.clearAnimation();
		}

		if (result == 0) {
			Toast.makeText(mActivity, "上传日志文件成功", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// Only the first value is shown; each publishProgress call here passes a single message.
		if (values != null && values.length > 0) {
			Toast.makeText(mActivity, values[0], Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 压缩最近的三个日志文件
	 * 
	 * @return 0：正常执行，-1：日志文件目录不存在，-2：没有需要上传的日志文件，-3：创建日志压缩文件失败，-4：压缩文件失败
	 */
	private int zipLogFiles() {
		File path = new File(FileService.getFilePath());
		if (path.exists() && path.isDirectory()) {
			// Keeps only names that start with "Log" and end with ".txt".
			List<File> files = Arrays.asList(path.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return filename.startsWith("Log") && filename.endsWith(".txt");
				}
			}));
			// 对listfile进行排序,最近的在前面
			Collections.sort(files, new Comparator<File>() {
				@Override
				public int compare(File o1, File o2) {
					// Descending order of names with hyphens removed: "Log3-1.txt" becomes
					// "Log31.txt" and sorts before "Log2-9.txt" ("Log29.txt").
					return o2.getName().replace("-", "").compareTo(o1.getName().replace("-", ""));
				}
			});

			List<File> resFileList = new ArrayList<File>();
			if (files != null && files.size() > 0) {

				for (int i = 0; i < files.size(); i++) {
					resFileList.add(files.get(i));
					// 最多取最近的三个日志文件
					if (i >= 2) {
						break;
					}
				}

				try {
					this.zipFile = new File(FileService.getFilePath(), "zipFile.zip");
					// The archive has a fixed name in the log directory; createNewFile returns
					// false for an existing file without throwing, so only an IOException gives
					// -3.
					this.zipFile.createNewFile();
				} catch (IOException e) {
					Log.e(TAG, e.getLocalizedMessage());
					publishProgress("创建日志压缩文件失败");
					return -3;
				}

				if (!ZipUtil.zipFiles(resFileList, this.zipFile)) {
					Log.d(TAG, "压缩文件失败");
					publishProgress("日志文件压缩失败");
					return -4;
				} else {
					return 0;
				}
			} else {
				Log.d(TAG, "没有需要上传的日志文件");
				publishProgress("没有需要上传的日志文件");
				return -2;
			}

		} else {
			Log.d(TAG, "日志目录不存在");
			publishProgress("日志目录不存在");
			return -1;
		}
	}

	/**
	 * http上传文件
	 * 
	 * @param file
	 *            需要发送到服务器的文件
	 * @param urlServer
	 *            接收上传文件的服务器的url
	 * @return
	 */
	private String postFile(File file, String urlServer) {
		LogUtil.d("log file server url:" + urlServer);
		String result = null;
		// A new client is built for each call and shut down in the finally block on every path.
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

		HttpPost httppost = new HttpPost(urlServer);

		MultipartEntity mpEntity = new MultipartEntity(); // 文件传输
		ContentBody cbFile = new FileBody(file);
		// "logZipFile" is the multipart field name the upload server receives.
		mpEntity.addPart("logZipFile", cbFile);

		httppost.setEntity(mpEntity);
		try {
			HttpResponse response = httpclient.execute(httppost);
			// Only a 200 status yields a body; any other status leaves result null.
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					result = EntityUtils.toString(resEntity, "utf-8");
					resEntity.consumeContent();
				}
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, "上传文件异常", e);
		} catch (IOException e) {
			Log.e(TAG, "上传文件异常", e);
		} catch (Exception e) {
			Log.e(TAG, "上传文件异常", e);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}
}
