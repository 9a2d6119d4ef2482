/*
 * Lists the contacts returned by the app's provider in a ListView, shows the first letter of the
 * top visible row while the list scrolls, and opens a detail screen for a tapped row. loadContacts
 * fills three parallel lists, one entry per cursor row: display names, which back the adapter,
 * numbers used on tap, and index letters used while scrolling. It runs on every resume and
 * whenever the observer registered in onActivityCreated reports a change under NETPHONE_URI.
 */
package com.valmezo.netphone.ui.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.ui.activity.NubeContacts.GalnefenContactDetailActivity;
import com.valmezo.qnbutel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录：本地的好友，按拼音排序；滑动时显示当前首字母；点击进入联系人详情
 */
public class ContactFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/**
	 * Backing list of the ArrayAdapter, which keeps this same list, so loadContacts edits it in
	 * place and then calls notifyDataSetChanged. Index i here, in nubes and in letters refers to
	 * the same row.
	 */
	private final List<String> names = new ArrayList<String>();
	private final List<String> nubes = new ArrayList<String>();
	private final List<String> letters = new ArrayList<String>();
	private ArrayAdapter<String> adapter = null;
	private TextView emptyTv = null;
	private TextView letterPopTv = null;
	private ContentObserver observer = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contact_fragment, container, false);
		ListView listView = (ListView) view.findViewById(R.id.contact_list);
		emptyTv = (TextView) view.findViewById(R.id.contact_empty);
		letterPopTv = (TextView) view.findViewById(R.id.contact_letter_pop);
		adapter = new ArrayAdapter<String>(getActivity(), R.layout.contact_item, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getTitleBar().setTitle(getString(R.string.app_tab_contact));
		// Drops an observer left from an earlier call so a re-created activity does not keep two
		// observers reloading the list.
		if (observer != null) {
			getActivity().getContentResolver().unregisterContentObserver(observer);
		}
		// The Handler is bound to the thread running onActivityCreated, so onChange, and with it
		// loadContacts and its view updates, runs on that thread.
		observer = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				loadContacts();
			}
		};
		getActivity().getContentResolver().registerContentObserver(ProviderConstant.NETPHONE_URI, true,
				observer);
	}

	@Override
	public void onResume() {
		super.onResume();
		loadContacts();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (observer != null && getActivity() != null) {
			getActivity().getContentResolver().unregisterContentObserver(observer);
			observer = null;
		}
	}

	private void loadContacts() {
		// Observer callbacks can arrive after detach; with no activity there is no resolver, so
		// the lists are left as they are.
		if (getActivity() == null) {
			return;
		}
		names.clear();
		nubes.clear();
		letters.clear();
		Cursor c = getActivity().getContentResolver().query(
				Uri.withAppendedPath(ProviderConstant.NETPHONE_URI, "QUERY_GALNEFEN_LINKMAN"), null, null, null, null);
		while (c != null && c.moveToNext()) {
			String nube = c.getString(c.getColumnIndex("nubeNumber"));
			String pym = c.getString(c.getColumnIndex("fullPym"));
			names.add(ShowNameUtil.getShowName(ShowNameUtil.getNameElement(c.getString(c.getColumnIndex("name")),
					c.getString(c.getColumnIndex("nickname")), c.getString(c.getColumnIndex("number")), nube)));
			nubes.add(nube);
			// The index letter is the upper-cased first character of fullPym, e.g. "zhangsan"
			// gives "Z"; a null or empty fullPym gives "#".
			letters.add(TextUtils.isEmpty(pym) ? "#" : pym.substring(0, 1).toUpperCase());
		}
		if (c != null) {
			c.close();
		}
		logD("好友数:" + names.size());
		// The empty hint shows only when no rows were read, which includes a null cursor.
		emptyTv.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 隐藏首字母提示
	 */
	public void hideSideBarPopWin() {
		if (letterPopTv != null) {
			letterPopTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), GalnefenContactDetailActivity.class);
		// The list has no header rows, so position indexes nubes directly and the tapped row's
		// number goes to the detail screen.
		intent.putExtra(GalnefenContactDetailActivity.KEY_NUBE_NUMBER, nubes.get(position));
		startActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops the pop-up hides; while scrolling it shows only if there is at
		// least one row.
		if (scrollState == SCROLL_STATE_IDLE) {
			hideSideBarPopWin();
		} else if (!letters.isEmpty()) {
			letterPopTv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The bound check keeps letters.get in range, e.g. for an empty list; the pop-up shows the
		// letter of the top visible row.
		if (letterPopTv != null && firstVisibleItem < letters.size()) {
			letterPopTv.setText(letters.get(firstVisibleItem));
		}
	}
}
