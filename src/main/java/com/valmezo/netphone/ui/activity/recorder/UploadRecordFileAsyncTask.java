/*
 * Uploads a recording as a multipart POST, reads the stored file URL from the JSON reply, then
 * posts a summary string containing that URL to a log server. doInBackground checks the network
 * and the file, calls postFile, keeps the returned URL in mRecordFileUrl, and calls
 * commitRecordFileUrl with the text built by getUploadInfo. getUploadInfo reads that field, so it
 * must run only after the upload has set it. The integer result becomes a "true" or "false"
 * preference flag in onPostExecute, while progress messages are only logged.
 */
package com.valmezo.netphone.ui.activity.recorder;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.valmezo.common.xutils.http.HttpUtils;
import com.valmezo.common.xutils.http.SyncResult;
import com.valmezo.common.xutils.http.client.HttpRequest;
import com.valmezo.common.xutils.http.client.RequestParams;
import com.valmezo.common.xutils.http.client.multipart.MultipartEntity;
import com.valmezo.common.xutils.http.client.multipart.content.ContentBody;
import com.valmezo.common.xutils.http.client.multipart.content.FileBody;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.constant.CommonConstant;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.netphone.utils.NetWorkUtil;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传录音文件，并将其url提交到日志服务器
 */
public class UploadRecordFileAsyncTask extends AsyncTask<String, String, Integer>{
     /**
      * Set only when the reply has "ok" equal to "1" and a non-null "originalFilePath"; otherwise
      * it stays empty and getUploadInfo appends an empty URL.
      */
     private String mRecordFileUrl = "";
   
    @Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
        // The network is checked before anything else, so with no connection the task returns -40
        // without touching the file.
        if(!NetWorkUtil.isNetworkConnected(NetPhoneApplication.getContext())){
        	LogUtil.d("网络连接不可用");
        	return -40;
        }
		String resultUrl = "";
		if(params != null && params.length > 0){
			String recordFilePath = params[0];
			File recordFile = new File(recordFilePath);
			
			// A path naming a file that does not exist returns -32 before any request is made.
			if(recordFile != null && !recordFile.exists()){
				this.publishProgress("record file do not exist");
				return -32;
			}
			
			// postFile returns null on a non-200 status, an exception or an empty entity; isEmpty
			// treats null as empty, so the JSON step is skipped and resultUrl stays empty, giving
			// -21 below.
			String postResult = postFile(recordFile,UrlConstant.getCommUrl(DaoPreference.PrefType.FILE_UPLOAD_SERVER_URL));
			LogUtil.d("upload record file result:"+postResult);
			if(!TextUtils.isEmpty(postResult)){
				try {
					JSONObject resp = new JSONObject(postResult);
					// For example, a reply {"ok":"1","originalFilePath":"a"} sets resultUrl to
					// "a"; a missing "ok" or any other value only logs a message and leaves
					// resultUrl empty.
					if(!resp.isNull("ok")){
						if(!resp.getString("ok").equals("1")){
							this.publishProgress("upload record file error: 'ok' != 1");
						}else{
							if(!resp.isNull("originalFilePath")){
								resultUrl = resp.getString("originalFilePath");
								mRecordFileUrl = resultUrl;
							}
						}
					}else{
						this.publishProgress("pload record file error: 'ok' is null");
					}
				} catch (JSONException e) {
					this.publishProgress("JSONException");
					LogUtil.e("JSONException", e);
					// A reply that is not valid JSON ends the task with -11 instead of falling
					// through to the -21 check.
					return -11;
				}
			}
			LogUtil.d("record file remoteURL:"+resultUrl);
			
			if(TextUtils.isEmpty(resultUrl)){
				this.publishProgress("upload record file fail");
				return -21;
			}else{
				//提交录音文件url到remote服务器
				int commitRes = commitRecordFileUrl(getUploadInfo());
				if(commitRes != 0){
					this.publishProgress("日志文件上传失败，请稍后重试");
					return commitRes;
				}
			}
			
		}else{
			this.publishProgress("record file path is not correct");
			return -31;
		}
		
		return 0;
	}
    
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// 0 means the URL was obtained and saved. The failure codes are -40 (no network), -31 (no
		// path), -32 (missing file), -11 (bad JSON), -21 (no URL), -41 and 1 (URL not saved).
		if(result.intValue() == 0){
			LogUtil.d("upload record file success");
			// The flag is stored as the string "true" or "false", not as a boolean.
			NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.AUDIO_DETECT_UPLOAD_SUCCESS, "true");
		}else{
			LogUtil.d("upload record file fail");
			NetPhoneApplication.getPreference().setKeyValue(DaoPreference.PrefType.AUDIO_DETECT_UPLOAD_SUCCESS, "false");
		}
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// Progress messages go only to the debug log; only the first value is logged.
		if(values != null && values.length > 0){
			LogUtil.d(values[0]);
		}
	}

	/* upload file to server*/
	private String postFile(File file, String urlServer) {
		String result = null;
		// A new client is created on each call, and the finally block shuts its connection manager
		// down whether the request succeeds or throws.
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(
				"http.protocol.version", HttpVersion.HTTP_1_1);

		HttpPost httppost = new HttpPost(urlServer);
		MultipartEntity mpEntity = new MultipartEntity();

		ContentBody cbFile = new FileBody(file);

		// The recording is sent as the single multipart field "logZipFile".
		mpEntity.addPart("logZipFile", cbFile);
		httppost.setEntity(mpEntity);

		try {
			HttpResponse response = httpclient.execute(httppost);
			// Only status 200 reads a body, decoded as UTF-8; any other status leaves result null.
			if (200 == response.getStatusLine().getStatusCode()) {
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					result = EntityUtils.toString(resEntity, "utf-8");
					resEntity.consumeContent();
				}

			}
		} catch (ClientProtocolException e) {
			LogUtil.e("upload file error", e);
		} catch (IOException e) {
			LogUtil.e("upload file error", e);
		} catch (Exception e) {
			LogUtil.e("upload file error", e);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return result;

	}
    
	
	
	/**
	 * Produces text such as
	 * "(Tag:AudioDetect;Ret:x;Device:maker-model;RomVersion:…;AppType:…Android;ApkVersion:v)RecordFileUrl:url",
	 * with the URL after the closing parenthesis.
	 */
	private String getUploadInfo(){
 		LogUtil.begin("");
		//组装提交参数
 		StringBuilder uploadInfoBuilder = new StringBuilder();
 		uploadInfoBuilder.append("(Tag:AudioDetect;");
 		//音量检测结果
 		if(NetPhoneApplication.getPreference()
 				.getKeyValue(DaoPreference.PrefType.HAS_AUDIO_DETECTED_NG_REASON, "")
 				.equals("0")
 				){
 			uploadInfoBuilder.append("Ret:"+
					NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.KEY_ECHO_TAIL, "")+";");
		}else{
			uploadInfoBuilder.append("Ret:"+
					NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.HAS_AUDIO_DETECTED_NG_REASON, "")+";");
		}
		//设备名称
		uploadInfoBuilder.append("Device:"+
				android.os.Build.MANUFACTURER+"-"+android.os.Build.MODEL+";");
        //操作系统版本
		uploadInfoBuilder.append("RomVersion:"+
				android.os.Build.VERSION.RELEASE+"."+android.os.Build.VERSION.SDK_INT+";");
		//应用端类型
		uploadInfoBuilder.append("AppType:"+
				CommonConstant.DEV_TERMINAL_TYPE+"Android;");
		//应用版本
		uploadInfoBuilder.append("ApkVersion:"+
				CommonUtil.getPackageInfo().versionName+")");
		//录音文件url
		uploadInfoBuilder.append("RecordFileUrl:"+mRecordFileUrl);
		String uploadInfo = uploadInfoBuilder.toString();
		LogUtil.d("uploadInfo:"+uploadInfo);
		LogUtil.end("");
		return uploadInfo;
	}
	
	//提交录音文件url到remote服务器
   private int commitRecordFileUrl(String uploadInfo){
	   // Starts at -41 and stays there for a null result, an empty body, JSON without "status", a
	   // status other than "0", or a parse error; only status "0" gives 0, and a non-OK response
	   // gives 1.
	   int result = -41;
	   RequestParams reqParams = new RequestParams();
	   reqParams.addBodyParameter("deviceType", "03");//03：android类型的设备的业务编码
	   reqParams.addBodyParameter("nubeNumber", NetPhoneApplication.getPreference()
			   .getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, ""));
	   reqParams.addBodyParameter("fileURL", uploadInfo);
	   // The endpoint is the configured log server base URL with "Interface/saveFileURL.html"
	   // appended directly.
	   String url = new StringBuilder(String.valueOf(UrlConstant.getCommUrl(DaoPreference.PrefType.LOG_UPLOAD_SERVER_URL)))
			.append("Interface/saveFileURL.html").toString();
	   LogUtil.d("提交录音文件url服务接口:"+url);
	   HttpUtils httpUtil = new HttpUtils();
	   // sendSync blocks until the response arrives, which is acceptable here because this runs
	   // inside doInBackground.
	   SyncResult commitResult = httpUtil.sendSync(HttpRequest.HttpMethod.POST, url, reqParams);
	   if(commitResult != null){
		   if(commitResult.isOK()){
			   String bodyString = commitResult.getResult();
			   if(!TextUtils.isEmpty(bodyString)){
				   try {
					   JSONObject respObject = new JSONObject(bodyString);
					   if(respObject != null && respObject.has("status")){
						   String retCode = respObject.getString("status");
					   if("0".equals(retCode)){
						   result = 0;
						   }
					   }
				} catch (JSONException e) {
					LogUtil.e("解析日志压缩文件链接提交服务器返回json出错", e);
				  }
			}
		}else{
			// publishProgress may be called here because this method is reached only from
			// doInBackground.
			this.publishProgress(commitResult.getErrorMsg());
			result = 1;
		}
	  }
	return result;
   }
}
