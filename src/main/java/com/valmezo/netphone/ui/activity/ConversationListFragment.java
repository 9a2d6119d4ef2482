/*
 * Shows one row per message thread from the provider, newest thread first, with the latest message
 * text, its time and an unread count, and opens the chat screen for a tapped row.
 * loadConversations rebuilds the conversations list, which the inner adapter reads directly, on
 * every resume and whenever the observer registered in onActivityCreated sees a change under
 * NETPHONE_NOTICE_URI. For each thread it runs a second query for that thread's messages.
 */
package com.valmezo.netphone.ui.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.qnbutel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表：本地的单聊会话及其最新一条消息，最新的在前；点击进入聊天界面
 */
public class ConversationListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private final List<Conversation> conversations = new ArrayList<Conversation>();
	private ConversationAdapter adapter = null;
	private TextView emptyTv = null;
	private ContentObserver observer = null;

	/**
	 * One list row: nube comes from the thread's recipientIds column, text and time from its
	 * newest message, and newCount sums isNews over all its messages. A thread with no messages
	 * keeps text null, time 0 and newCount 0.
	 */
	private static class Conversation {
		String nube;
		String name;
		String text;
		long time;
		int newCount;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.conversation_list_fragment, container, false);
		ListView listView = (ListView) view.findViewById(R.id.conversation_list);
		emptyTv = (TextView) view.findViewById(R.id.conversation_empty);
		adapter = new ConversationAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getTitleBar().setTitle(getString(R.string.app_tab_message));
		// Drops an observer left from an earlier call so only one stays registered.
		if (observer != null) {
			getActivity().getContentResolver().unregisterContentObserver(observer);
		}
		observer = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				loadConversations();
			}
		};
		getActivity().getContentResolver().registerContentObserver(ProviderConstant.NETPHONE_NOTICE_URI, true, observer);
	}

	@Override
	public void onResume() {
		super.onResume();
		loadConversations();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (observer != null && getActivity() != null) {
			getActivity().getContentResolver().unregisterContentObserver(observer);
			observer = null;
		}
	}

	private void loadConversations() {
		if (getActivity() == null) {
			return;
		}
		conversations.clear();
		Cursor threads = getActivity().getContentResolver().query(ProviderConstant.NETPHONE_THREADS_URI,
				new String[] { "id", "recipientIds" }, null, null, "lastTime desc");
		while (threads != null && threads.moveToNext()) {
			Conversation item = new Conversation();
			item.nube = threads.getString(1);
			Cursor notices = getActivity().getContentResolver().query(ProviderConstant.NETPHONE_NOTICE_URI,
					new String[] { "title", "body", "sendTime", "isNews" }, "threadsId=?",
					new String[] { threads.getString(0) }, "sendTime desc");
			while (notices != null && notices.moveToNext()) {
				// Only the first, newest row sets text and time, while every row adds to newCount;
				// isNews values 1, 0, 1 give a count of 2.
				if (notices.isFirst()) {
					item.text = ChatActivity.getNoticeText(notices.getString(0), notices.getString(1));
					item.time = notices.getLong(2);
				}
				item.newCount += notices.getInt(3);
			}
			if (notices != null) {
				notices.close();
			}
			// The display name is derived from the recipient number alone.
			item.name = ShowNameUtil.getShowName(item.nube);
			conversations.add(item);
		}
		if (threads != null) {
			threads.close();
		}
		logD("会话数:" + conversations.size());
		emptyTv.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Conversation item = conversations.get(position);
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		intent.putExtra(ChatActivity.KEY_CONVERSATION_NUBES, item.nube);
		intent.putExtra(ChatActivity.KEY_CONVERSATION_SHORTNAME, item.name);
		startActivity(intent);
	}

	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they change whenever the list is rebuilt.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row still holds an earlier row's content, so every field below is set
			// again for each position.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.conversation_item, parent, false);
			}
			// A time of 0, as for a thread with no messages, shows an empty time; any other value
			// is shown as month-day hour:minute.
			Conversation item = conversations.get(position);
			((TextView) convertView.findViewById(R.id.conversation_name)).setText(item.name);
			((TextView) convertView.findViewById(R.id.conversation_text)).setText(item.text);
			((TextView) convertView.findViewById(R.id.conversation_time)).setText(
					item.time > 0 ? DateFormat.format("MM-dd HH:mm", item.time) : "");
			TextView newTv = (TextView) convertView.findViewById(R.id.conversation_new);
			newTv.setText(String.valueOf(item.newCount));
			// The badge hides at zero, so only threads with unread messages show a count.
			newTv.setVisibility(item.newCount > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
