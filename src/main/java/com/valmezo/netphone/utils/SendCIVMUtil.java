/*
 * Lets a chat screen send a picture, video or contact card, and start or book a meeting with the
 * other party. The send* methods only open a chooser dialog or a picker activity. The caller's
 * onActivityResult must pass each REQUEST_CODE_* result to the matching on*Back method, which
 * resolves a local path, stores a send-file notice through NoticesDao and queues its uuid on the
 * FileTaskManager. The camera photo path is kept in a static field between sendPic and
 * onSendPicFromCameraBack. conveneMeeting asks the meeting SDK for a meeting, and the
 * create-meeting broadcast that follows must reach onConveneMeetingBack with the same contextId.
 */
package com.valmezo.netphone.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.bean.GalnefenVcardBean;
import com.valmezo.netphone.bean.MeetingItemInfo;
import com.valmezo.netphone.component.BottomMenuWindow;
import com.valmezo.netphone.component.NetPhoneAlertDialog;
import com.valmezo.netphone.dao.NoticesDao;
import com.valmezo.netphone.filetask.FileTaskManager;
import com.valmezo.netphone.ui.activity.SelectLinkManActivity;
import com.valmezo.netphone.ui.activity.reservemeeting.ReserveMeetingRoomActivity;
import com.valmezo.sdk.GalnefenMeetingManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 发送图片(C)、名片(I)、视频(V)和召开/预约会议(M)：选择界面以下面的请求码返回，发送时生成消息交给FileTaskManager
 */
public class SendCIVMUtil {
	/**
	 * The caller's onActivityResult tells results apart by these codes, so they must not clash
	 * with the caller's own request codes.
	 */
	public static final int REQUEST_CODE_VIDEO_FROM_CAMERA = 1100;
	public static final int REQUEST_CODE_VIDEO_FROM_NATIVE = 1101;
	public static final int REQUEST_CODE_PIC_FROM_CAMERA = 1102;
	public static final int REQUEST_CODE_PIC_FROM_NATIVE = 1103;
	public static final int REQUEST_CODE_VCARD = 1104;
	public static final int REQUEST_CODE_BOOK_MEETING = 2000;

	/** 预约会议界面：预选的参会号码 */
	public static final String KEY_BOOK_MEETING_NUBES = "key_selected_nubenumbers";
	/** 预约会议界面：号码是否为群组号 */
	public static final String KEY_BOOK_MEETING_IS_GROUP = "key_is_group";

	/**
	 * Message kinds passed to createSendFileNotice: pictures and videos go through sendFile, and
	 * cards go through onSendVcardBack.
	 */
	private static final int NOTICE_TYPE_PIC = 2;
	private static final int NOTICE_TYPE_VIDEO = 3;
	private static final int NOTICE_TYPE_VCARD = 4;

	/** 拍照保存路径，拍照返回时发送 */
	private static String sCameraPicPath = "";

	public static void sendPic(final Activity activity) {
		NetPhoneAlertDialog menuDlg = new NetPhoneAlertDialog(activity);
		menuDlg.addButtonFirst(new BottomMenuWindow.MenuClickedListener() {

			@Override
			public void onMenuClicked() {
				// The photo goes to external storage, so with no SD card nothing is launched and
				// no path is stored.
				if (!CommonUtil.isHasSDCard()) {
					CommonUtil.showToast("没有SD卡，无法拍照");
					return;
				}
				File dir = new File(WipeCacheManger.SDPath, FileTaskManager.FILE_TAKE_PHOTO_DIR);
				// The directory has to exist before the camera app can write the file into it.
				dir.mkdirs();
				// A UUID file name keeps photos from overwriting each other. The path is stored in
				// a static field before launch because the camera result arrives in a later
				// callback, and a second sendPic before that return replaces it.
				sCameraPicPath = new File(dir, CommonUtil.getUUID() + ".jpg").getAbsolutePath();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera writes the image to this file, so
				// onSendPicFromCameraBack reads the stored path and never looks at the result
				// Intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(sCameraPicPath)));
				startForResult(activity, intent, REQUEST_CODE_PIC_FROM_CAMERA);
			}
		}, "拍照");
		menuDlg.addButtonSecond(new BottomMenuWindow.MenuClickedListener() {

			@Override
			public void onMenuClicked() {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startForResult(activity, intent, REQUEST_CODE_PIC_FROM_NATIVE);
			}
		}, "从相册选择");
		menuDlg.show();
	}

	public static void sendVideo(final Activity activity) {
		NetPhoneAlertDialog menuDlg = new NetPhoneAlertDialog(activity);
		menuDlg.addButtonFirst(new BottomMenuWindow.MenuClickedListener() {

			@Override
			public void onMenuClicked() {
				// No output file is given, so the recorded video comes back as a Uri in the result
				// Intent, which onSendVideoFromCameraBack turns into a path with getPath.
				startForResult(activity, new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_CODE_VIDEO_FROM_CAMERA);
			}
		}, "拍摄视频");
		menuDlg.addButtonSecond(new BottomMenuWindow.MenuClickedListener() {

			@Override
			public void onMenuClicked() {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("video/*");
				startForResult(activity, intent, REQUEST_CODE_VIDEO_FROM_NATIVE);
			}
		}, "从本地选择");
		menuDlg.show();
	}

	/**
	 * 选择一个联系人作为名片，结果的nubeNumbers中取第一个
	 */
	public static void sendVcard(Activity activity) {
		// Asks the contact picker for a single selection with nothing preselected and a title for
		// choosing a card. The choice comes back under REQUEST_CODE_VCARD.
		Intent i = new Intent(activity, SelectLinkManActivity.class);
		i.putExtra("activity_flag", "activity_strat_for_result");
		i.putExtra("key_is_signal_select", true);
		i.putExtra("activity_title", "选择名片");
		i.putStringArrayListExtra("key_selected_nubenumbers", new ArrayList<String>());
		activity.startActivityForResult(i, REQUEST_CODE_VCARD);
	}

	/**
	 * Uses the path stored by sendPic. If the camera wrote no file, sendFile finds it missing and
	 * returns false.
	 */
	public static boolean onSendPicFromCameraBack(Activity activity, String sender, String receiver, String groupId) {
		return sendFile(activity, sCameraPicPath, NOTICE_TYPE_PIC, "图片", sender, receiver, groupId);
	}

	public static boolean onSendPicFromNativeBack(Activity activity, Intent data, String sender, String receiver,
			String groupId) {
		return sendFile(activity, getPath(activity, data), NOTICE_TYPE_PIC, "图片", sender, receiver, groupId);
	}

	public static boolean onSendVideoFromCameraBack(Activity activity, Intent data, String sender, String receiver,
			String groupId) {
		return sendFile(activity, getPath(activity, data), NOTICE_TYPE_VIDEO, "视频", sender, receiver, groupId);
	}

	public static boolean onSendVideoFromNativeBack(Activity activity, Intent data, String sender, String receiver,
			String groupId) {
		return sendFile(activity, getPath(activity, data), NOTICE_TYPE_VIDEO, "视频", sender, receiver, groupId);
	}

	public static boolean onSendVcardBack(Activity activity, GalnefenVcardBean bean, String sender, String receiver,
			String groupId) {
		// A card attaches no file: the bean goes into the notice itself. A null bean or an empty
		// receiver sends nothing.
		if (bean == null || TextUtils.isEmpty(receiver)) {
			return false;
		}
		String uuid = new NoticesDao(activity).createSendFileNotice(sender, receiver, null, "名片", NOTICE_TYPE_VCARD,
				"", groupId, bean);
		// An empty uuid means no notice was stored, so no task is queued and false is returned.
		if (TextUtils.isEmpty(uuid)) {
			return false;
		}
		NetPhoneApplication.getFileTaskManager().addTask(uuid, null);
		return true;
	}

	/**
	 * 召开即时会议并邀请对方，结果由创建会议的广播交给onConveneMeetingBack
	 * @param contextId 创建会议的上下文，用于认领广播
	 * @param type 1: nube为单个联系人
	 */
	public static boolean conveneMeeting(Activity activity, String contextId, int type, String nube, String self) {
		// Only nube goes into the meeting's user list; type and self are used for logging alone.
		LogUtil.d("contextId=" + contextId + "|type=" + type + "|nube=" + nube + "|self=" + self);
		ArrayList<String> list = new ArrayList<String>();
		list.add(nube);
		int ret = GalnefenMeetingManager.getInstance().createMeeting(contextId, list);
		// A return of 0 means the request was accepted and the outcome comes later by broadcast.
		// -6 shows the network toast, and any other value shows the server toast.
		switch (ret) {
		case 0:
			return true;
		case -6:
			CommonUtil.showToast("网络不给力，请检查网络！");
			break;
		default:
			CommonUtil.showToast("服务器连接异常，请稍后再试！");
			break;
		}
		return false;
	}

	/**
	 * 创建会议的广播：属于contextId时，成功则发出邀请并入会。返回true表示已处理该次创建
	 */
	public static boolean onConveneMeetingBack(String contextId, int type, String nube, Intent intent) {
		// A broadcast for another contextId returns false so that a different caller can claim it.
		// A broadcast with no "contextid" extra also returns false.
		if (intent == null || contextId == null || !contextId.equals(intent.getStringExtra("contextid"))) {
			return false;
		}
		int code = intent.getIntExtra("code", -1);
		LogUtil.d("code=" + code + "|type=" + type + "|nube=" + nube);
		// A failed creation still counts as handled and returns true, but nobody is invited or
		// joined and no toast is shown.
		if (code != 0) {
			return true;
		}
		// info is dereferenced without a check, so a successful broadcast must carry "meetinfo".
		MeetingItemInfo info = (MeetingItemInfo) intent.getSerializableExtra("meetinfo");
		ArrayList<String> userlist = intent.getStringArrayListExtra("userlist");
		// With no user list in the broadcast, only the single nube is invited.
		if (userlist == null) {
			userlist = new ArrayList<String>();
			userlist.add(nube);
		}
		// Invites first, then joins the same meeting number. Only the join result is checked, with
		// the same -6 split as conveneMeeting.
		GalnefenMeetingManager.getInstance().inviteMeeting(userlist, info.mMeetingNumber);
		int ret = GalnefenMeetingManager.getInstance().joinMeeting(info.mMeetingNumber);
		if (ret != 0) {
			CommonUtil.showToast(ret == -6 ? "网络不给力，请检查网络！" : "服务器连接异常，请稍后再试！");
		}
		return true;
	}

	/**
	 * 预约会议，预约成功后以REQUEST_CODE_BOOK_MEETING返回
	 */
	public static void bookMeeting(Activity activity, String nube, boolean isGroup) {
		// The booking screen starts with this one number preselected. isGroup marks whether it is
		// a group number.
		ArrayList<String> list = new ArrayList<String>();
		list.add(nube);
		Intent i = new Intent(activity, ReserveMeetingRoomActivity.class);
		i.putStringArrayListExtra(KEY_BOOK_MEETING_NUBES, list);
		i.putExtra(KEY_BOOK_MEETING_IS_GROUP, isGroup);
		activity.startActivityForResult(i, REQUEST_CODE_BOOK_MEETING);
	}

	/**
	 * If no app can handle the camera or GET_CONTENT intent, the user sees a toast instead of an
	 * uncaught ActivityNotFoundException.
	 */
	private static void startForResult(Activity activity, Intent intent, int requestCode) {
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			LogUtil.e("ActivityNotFoundException", e);
			CommonUtil.showToast("没有可用的应用");
		}
	}

	private static boolean sendFile(Activity activity, String path, int type, String title, String sender,
			String receiver, String groupId) {
		// An empty receiver takes this branch too and shows the same file-missing toast.
		if (TextUtils.isEmpty(path) || !new File(path).exists() || TextUtils.isEmpty(receiver)) {
			LogUtil.d("file not exists:" + path);
			CommonUtil.showToast("文件不存在");
			return false;
		}
		ArrayList<String> files = new ArrayList<String>();
		files.add(path);
		// The notice gets a one-item file list, the title as its label and no card bean.
		String uuid = new NoticesDao(activity).createSendFileNotice(sender, receiver, files,
				title, type, "", groupId, null);
		if (TextUtils.isEmpty(uuid)) {
			return false;
		}
		NetPhoneApplication.getFileTaskManager().addTask(uuid, null);
		return true;
	}

	/**
	 * 选择结果的本地路径：file直接取路径，content查询媒体库
	 */
	private static String getPath(Activity activity, Intent data) {
		// A missing Intent or Uri gives "", which sendFile rejects.
		Uri uri = data == null ? null : data.getData();
		if (uri == null) {
			return "";
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = "";
		Cursor cursor = null;
		try {
			// Other Uris are looked up in the DATA column of the first row. No row, a failed query
			// or a null value leaves path empty or null, and sendFile rejects both.
			cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} catch (Exception e) {
			LogUtil.e("getPath", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}
}
