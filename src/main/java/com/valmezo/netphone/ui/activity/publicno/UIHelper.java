/*
 * Static entry points that build the intents for the public-account screens and the
 * customer-service actions. String ids go through parseId, and a value below 0 either falls back
 * to the account list or opens nothing. start adds FLAG_ACTIVITY_NEW_TASK when the context is not
 * an Activity, so jumpToVChannel and startVideoActivity can be called with an Application context.
 */
package com.valmezo.netphone.ui.activity.publicno;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valmezo.netphone.bean.PublicNoContent;
import com.valmezo.netphone.ui.activity.ChatActivity;
import com.valmezo.netphone.ui.activity.EmbedWebViewActivity;
import com.valmezo.netphone.ui.activity.ipcall.OutCallUtil;
import com.valmezo.netphone.utils.LogUtil;

/**
 * V频道各界面的跳转
 */
public class UIHelper {

	/**
	 * 进入V频道：打开公众号详情，详情无数据时转到公众号列表
	 * @param context 可以是Application
	 * @param publicNoId 公众号id
	 */
	public static void jumpToVChannel(Context context, String publicNoId) {
		LogUtil.d("publicNoId=" + publicNoId);
		Intent intent;
		// For example, "25" opens the detail screen for 25, while null, "abc" or "-3" all give a
		// negative id and open the list instead.
		int id = parseId(publicNoId);
		if (id < 0) {
			intent = new Intent(context, PublicNoListActivity.class);
		} else {
			intent = new Intent(context, PublicMpDetailActivity.class);
			intent.putExtra(PublicMpDetailActivity.PUBLIC_DETAIL_NO, id);
			intent.putExtra(PublicMpDetailActivity.NO_DATA_TO_PUBLICNO_LIST_ACTIVITY, true);
		}
		start(context, intent);
	}

	/**
	 * 进入公众号主界面
	 * @return 是否打开了主界面（公众号id无效时不打开）
	 */
	public static boolean goToPublicNoMainActivity(Activity activity, String publicNoId, String name, String customerno) {
		LogUtil.d("publicNoId=" + publicNoId + " name=" + name);
		int id = parseId(publicNoId);
		// For an invalid id nothing is started and false is returned.
		if (id < 0) {
			return false;
		}
		Intent intent = new Intent(activity, PublicNoMainActivity.class);
		intent.putExtra(PublicNoMainActivity.KEY_PUBLICNO_ID, id);
		intent.putExtra(PublicNoMainActivity.KEY_PUBLICNO_NAME, name);
		intent.putExtra(PublicNoMainActivity.KEY_PUBLICNO_CS, customerno);
		activity.startActivity(intent);
		return true;
	}

	/**
	 * 进入已关注公众号列表
	 */
	public static void goToPublicNoListActivity(Activity activity) {
		activity.startActivity(new Intent(activity, PublicNoListActivity.class));
	}

	/**
	 * 点击公众号客服：按 action 打电话、打开网页或发消息
	 * @param bean 客服信息
	 * @param enterpriseName 企业名称
	 */
	public static void clickPublicNoCs(Activity activity, CustomerNOBean bean, String enterpriseName) {
		String value = bean.getValue();
		String action = bean.getAction();
		LogUtil.d("action=" + action + " value=" + value);
		// An empty value means there is no target, so nothing happens whatever the action is.
		if (TextUtils.isEmpty(value)) {
			return;
		}
		// The action chooses between a web page, a chat or a call; any other action does nothing.
		if (CustomerNOBean.VALUE_PUBLICNO_CS_ACTION_URL.equals(action)) {
			Intent intent = new Intent(activity, EmbedWebViewActivity.class);
			intent.putExtra(EmbedWebViewActivity.KEY_PARAMETER_URL, value);
			intent.putExtra(EmbedWebViewActivity.KEY_PARAMETER_TITLE,
					TextUtils.isEmpty(bean.getText()) ? enterpriseName : bean.getText());
			activity.startActivity(intent);
		} else if (CustomerNOBean.VALUE_PUBLICNO_CS_ACTION_IM.equals(action)) {
			Intent intent = new Intent(activity, ChatActivity.class);
			intent.putExtra("key_notice_frame_type", 3);
			intent.putExtra("key_conversation_type", 1);
			intent.putExtra("key_conversation_nubes", value);
			intent.putExtra("key_conversation_shortname", enterpriseName);
			activity.startActivity(intent);
		} else if (CustomerNOBean.VALUE_PUBLICNO_CS_ACTION_CALL.equals(action)) {
			OutCallUtil.makeNormalCall(activity, value, 102, "", enterpriseName);
		}
	}

	/**
	 * 播放公众号内容
	 */
	public static void startVideoActivity(Context context, int publicNoId, PublicNoContent content) {
		Intent intent = new Intent(context, PublicNoVideoActivity.class);
		intent.putExtra(PublicNoVideoActivity.KEY_PUBLICNO_ID, publicNoId);
		// Only the id, name, image url and live flag cross the intent; the video screen rebuilds a
		// PublicNoContent from them for its history entry.
		intent.putExtra(PublicNoVideoActivity.KEY_CONTENT_ID, content.getId());
		intent.putExtra(PublicNoVideoActivity.KEY_CONTENT_NAME, content.getName());
		intent.putExtra(PublicNoVideoActivity.KEY_CONTENT_IMAGE, content.getImageUrl());
		intent.putExtra(PublicNoVideoActivity.KEY_CONTENT_LIVE, content.isHasLiveMedia());
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
		// is not an Activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static int parseId(String publicNoId) {
		try {
			// trim allows surrounding spaces, so " 7 " gives 7. A null id throws
			// NullPointerException, and text that is not a number or is outside the int range
			// throws NumberFormatException; both are caught and give -1.
			return Integer.parseInt(publicNoId.trim());
		} catch (Exception e) {
			return -1;
		}
	}
}
