/*
 * Shows one conversation, chosen by the number passed in the Intent, as a list of sender-and-text
 * lines, and sends typed text as new notices. loadNotices runs on resume and whenever the notice
 * provider reports a change, rebuilding the list from the provider and clearing the thread's
 * unread flags. Sending only creates the notice row and hands its uuid to the file task manager.
 */
package com.valmezo.netphone.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.galnefen.p2p.standard.utils.NotificationUtil;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.dao.NoticesDao;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.ui.activity.collection.SharedCollectionActivity;
import com.valmezo.qnbutel.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 聊天界面：与一个号码的会话中的消息（按时间先后），发送文字消息；打开时清除该号码的新消息通知
 */
public class ChatActivity extends BaseActivity {

	public static final String KEY_CONVERSATION_NUBES = "key_conversation_nubes";
	public static final String KEY_CONVERSATION_SHORTNAME = "key_conversation_shortname";

	/** 文字消息类型 */
	public static final int NOTICE_TYPE_TXT = 8;

	private String nubes = "";
	private String shortName = "";
	private ArrayAdapter<String> adapter = null;
	private final List<String> items = new ArrayList<String>();
	private ContentObserver observer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		// A missing number extra becomes an empty string so the later queries and comparisons get
		// a non-null value.
		nubes = getIntent().getStringExtra(KEY_CONVERSATION_NUBES);
		shortName = getIntent().getStringExtra(KEY_CONVERSATION_SHORTNAME);
		if (nubes == null) {
			nubes = "";
		}
		// The short name is the title when present, otherwise the raw number.
		getTitleBar().setTitle(TextUtils.isEmpty(shortName) ? nubes : shortName);
		getTitleBar().enableBack();
		getTitleBar().enableRightBtn("收藏", 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ChatActivity.this, SharedCollectionActivity.class)
						.putExtra(SharedCollectionActivity.KEY_RECEIVER, nubes));
			}
		});
		adapter = new ArrayAdapter<String>(this, R.layout.chat_item, items);
		((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
		final EditText inputEt = (EditText) findViewById(R.id.chat_input_et);
		findViewById(R.id.chat_send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = inputEt.getText().toString();
				// Blank input is ignored, and the field is cleared only when sending succeeded, so
				// a failed message can be sent again.
				if (!TextUtils.isEmpty(text.trim()) && sendText(text)) {
					inputEt.setText("");
				}
			}
		});
		// The Handler is created on the main thread here, so onChange and loadNotices run there;
		// the true flag passed below also reports changes to URIs beneath the notice URI.
		observer = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				loadNotices();
			}
		};
		getContentResolver().registerContentObserver(ProviderConstant.NETPHONE_NOTICE_URI, true, observer);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadNotices();
		NotificationUtil.cancelNewMsgNotifacation(nubes);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (observer != null) {
			getContentResolver().unregisterContentObserver(observer);
			observer = null;
		}
	}

	/**
	 * 新建文字消息并交给文件任务发送
	 */
	private boolean sendText(String text) {
		String self = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
		// The sender is the logged-in number (empty when not logged in); a null uuid means the
		// notice was not created and nothing is queued.
		String uuid = new NoticesDao(this).createSendFileNotice(self, nubes, null, "", NOTICE_TYPE_TXT, text, "", null);
		logD("发送文字消息 " + uuid);
		if (uuid == null) {
			return false;
		}
		NetPhoneApplication.getFileTaskManager().addTask(uuid, null);
		return true;
	}

	/**
	 * 查询会话的消息并置为已读
	 */
	private void loadNotices() {
		String threadsId = getThreadsId(nubes);
		// Cleared first so a number with no thread shows an empty list.
		items.clear();
		if (threadsId != null) {
			String self = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
			Cursor c = getContentResolver().query(ProviderConstant.NETPHONE_NOTICE_URI,
					new String[] { "sender", "title", "body", "isNews" }, "threadsId=?", new String[] { threadsId },
					"sendTime asc");
			boolean hasNew = false;
			while (c != null && c.moveToNext()) {
				// Rows sent from the logged-in number are labelled with the chat_me string; others
				// use the short name, or the sender number when there is none.
				String sender = self.equals(c.getString(0)) ? getString(R.string.chat_me)
						: (TextUtils.isEmpty(shortName) ? c.getString(0) : shortName);
				items.add(sender + ": " + getNoticeText(c.getString(1), c.getString(2)));
				hasNew = hasNew || c.getInt(3) > 0;
			}
			if (c != null) {
				c.close();
			}
			if (hasNew) {
				ContentValues values = new ContentValues();
				values.put("isNews", 0);
				// Runs only when some row had isNews above zero, and only touches rows still above
				// zero.
				getContentResolver().update(ProviderConstant.NETPHONE_NOTICE_URI, values, "threadsId=? and isNews>0",
						new String[] { threadsId });
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 与某号码的单聊会话id，没有则为null
	 */
	private String getThreadsId(String recipientIds) {
		// The thread is matched by recipientIds equal to the bare number; when several match, the
		// first row returned is used.
		Cursor c = getContentResolver().query(ProviderConstant.NETPHONE_THREADS_URI, new String[] { "id" },
				"recipientIds=?", new String[] { recipientIds }, null);
		String id = null;
		if (c != null) {
			if (c.moveToFirst()) {
				id = c.getString(0);
			}
			c.close();
		}
		return id;
	}

	/**
	 * 消息显示的文字：消息体中的文字，没有则为标题
	 */
	public static String getNoticeText(String title, String body) {
		StringBuilder sb = new StringBuilder();
		try {
			// Example: body [{"txt":"hi "},{"txt":"there"}] gives "hi there"; entries without txt
			// add nothing. A body that is not a JSON array, including null, falls back to the
			// title, and with a null title too the result is empty.
			JSONArray array = new JSONArray(body);
			for (int i = 0; i < array.length(); i++) {
				String txt = array.getJSONObject(i).optString("txt");
				if (!TextUtils.isEmpty(txt)) {
					sb.append(txt);
				}
			}
		} catch (Exception e) {
			// 消息体不是json数组时显示标题
		}
		if (sb.length() == 0 && title != null) {
			sb.append(title);
		}
		return sb.toString();
	}
}
