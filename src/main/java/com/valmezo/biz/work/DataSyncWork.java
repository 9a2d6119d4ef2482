/*
 * Runs one friend-list sync pass on the calling thread. It posts start and status steps through
 * the handler, uploads pending local rows of t_nubefriend, and then downloads server changes newer
 * than the local maximum timestamp, or all data when isInitialize is set. Any exception from
 * upload or download ends the pass with result 1. The end messages, the SYNC_FINISH_ACTION
 * broadcast and the listener callback run on both success and failure.
 */
package com.valmezo.biz.work;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.valmezo.biz.BizServices;
import com.valmezo.netphone.bean.ContactPo;
import com.valmezo.netphone.constant.BizConstant;
import com.valmezo.netphone.utils.LogUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 好友数据同步：先上传本地待同步的好友（冲突时按服务器时间戳修正后重传一次），再下载服务器上的变更。
 */
public class DataSyncWork implements Runnable {

	private static final String TABLE_NAME = "t_nubefriend";

	/** 同步结束回调 */
	public interface SyncPostCallBackListener {
		/**
		 * @param resultInfo 0成功，1失败
		 */
		void doPostCallBack(Integer resultInfo);
	}

	private Context context;
	private Handler handler;
	/** 登录初始化：下载服务器上的全部数据 */
	private boolean isInitialize;
	/** 有界面等待结果，失败时提示 */
	private boolean isAttached;
	private SyncPostCallBackListener listener;

	public DataSyncWork(Context context, Handler handler) {
		this(context, handler, false, false);
	}

	public DataSyncWork(Context context, Handler handler, boolean isInitialize) {
		this(context, handler, isInitialize, false);
	}

	/**
	 * isAttached is a Boolean, so null counts as false.
	 */
	public DataSyncWork(Context context, Handler handler, boolean isInitialize, Boolean isAttached) {
		this.context = context;
		this.handler = handler;
		this.isInitialize = isInitialize;
		this.isAttached = isAttached != null && isAttached;
	}

	public void setSyncPostCallBackListener(SyncPostCallBackListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		LogUtil.begin("DataSyncWork");
		sendMessage(BizServices.SYNC_OPERATE_MESSAGE, true);
		sendMessage(BizServices.SYNC_STATUS_MESSAGE, BizConstant.KEY_SYNC_STATUS_PREPARE);
		int result = 0;
		try {
			SyncHelpper helper = new SyncHelpper(context);
			sendMessage(BizServices.SYNC_STATUS_MESSAGE, BizConstant.KEY_SYNC_STATUS_OPERATE);
			// At most two upload rounds are made, and the loop ends as soon as no rows are
			// pending. After uploadData handles the reply, a "-1003" code re-reads the pending
			// rows and sends them once more; any other code stops the loop.
			for (int i = 0; i < 2 && helper.getNeedUploadTableAndUploadCount().get(TABLE_NAME) > 0; i++) {
				Map<String, ContactPo> map = helper.queryNubeDataList();
				SyncData data = SyncAction.uploadContacts(SyncHelpper.getUploadObject(map));
				helper.uploadData(data, TABLE_NAME, map);
				if (!"-1003".equals(data.getCode())) {
					break;
				}
			}
			// "0" asks the server for all rows; otherwise only rows changed after the newest local
			// timestamp are sent.
			String timestamp = isInitialize ? "0" : helper.getMaxTimestamp(TABLE_NAME);
			SyncData data = SyncAction.downloadContacts(timestamp);
			// Any status other than "1" throws, so the pass reports failure even though the upload
			// already ran.
			if (!"1".equals(data.getCode())) {
				throw new Exception("同步下载返回码异常：" + data.getCode());
			}
			JSONArray array = data.getJsonObj().optJSONArray("contacts");
			if (array != null && array.length() > 0) {
				List<ContactPo> contacts = SyncAction.jsonArrayToContactPo(array);
				helper.handleDustData(contacts, SyncAction.SERVICE_DOWNLOAD);
			}
		} catch (Exception e) {
			LogUtil.e("同步数据异常", e);
			result = 1;
			if (isAttached) {
				sendMessage(BizServices.ATTACH_MESSAGE, "同步数据失败");
			}
		}
		sendMessage(BizServices.SYNC_STATUS_MESSAGE, BizConstant.KEY_SYNC_STATUS_END);
		sendMessage(BizServices.SYNC_OPERATE_MESSAGE, false);
		context.sendBroadcast(new Intent(BizConstant.SYNC_FINISH_ACTION));
		if (listener != null) {
			listener.doPostCallBack(result);
		}
		LogUtil.end("DataSyncWork");
	}

	private void sendMessage(int what, Object obj) {
		if (handler != null) {
			Message.obtain(handler, what, obj).sendToTarget();
		}
	}
}
