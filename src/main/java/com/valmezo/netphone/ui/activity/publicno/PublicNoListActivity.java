/*
 * Lists the public accounts the logged-in user subscribes to, and opens an account's main screen
 * when a row is tapped. Each onResume sends a fresh subscription query through
 * EpgInterfaceManager. Its listener replaces the contents of publicNoList with the returned rows,
 * then refreshes the adapter and shows or hides the empty text. The adapter's rows and the click
 * handler both index into publicNoList by position, so every change to that list must be followed
 * by notifyDataSetChanged.
 */
package com.valmezo.netphone.ui.activity.publicno;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.ui.activity.BaseActivity;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我关注的公众号列表，点击进入公众号主界面
 */
public class PublicNoListActivity extends BaseActivity {
	/**
	 * Only one request is made, with 0 and this count, and no further page is ever asked for.
	 */
	private static final int PAGE_COUNT = 100;

	private ListView listView;
	private TextView emptyView;
	/**
	 * Holds the server rows as raw JSON objects. It is cleared and refilled on each successful
	 * query, and both the adapter and the click listener index it by list position.
	 */
	private final List<JSONObject> publicNoList = new ArrayList<JSONObject>();
	private PublicNoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publicno_list_layout);
		getTitleBar().setTitle("V频道");
		getTitleBar().enableBack();
		listView = (ListView) findViewById(R.id.publicno_lv);
		emptyView = (TextView) findViewById(R.id.publicno_empty_tv);
		adapter = new PublicNoAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header view is added to the ListView, so position indexes publicNoList
				// directly. The id string is parsed in UIHelper, which opens nothing when it is
				// not an integer of 0 or more.
				JSONObject obj = publicNoList.get(position);
				UIHelper.goToPublicNoMainActivity(PublicNoListActivity.this, obj.optString("id"),
						obj.optString("name"), obj.optString("customerno"));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying here rather than in onCreate refreshes the list each time the screen comes back
		// to the front.
		queryData();
	}

	private void queryData() {
		EpgInterfaceManager epg = new EpgInterfaceManager(this, new EpgInterfaceManager.EpgInterfaceListener() {
			@Override
			public void onResult(String interfaceName, boolean isSuccess, String result) {
				LogUtil.d("PublicNoListActivity " + interfaceName + " isSuccess " + isSuccess + " result: " + result);
				// On failure the previous rows stay on screen unchanged.
				if (!isSuccess) {
					return;
				}
				// The list is cleared before parsing. A missing pagingrows object throws and
				// leaves it empty, a missing rows array leaves it empty, and a bad row midway
				// keeps only the rows read before it.
				publicNoList.clear();
				try {
					JSONArray rows = new JSONObject(result).getJSONObject("pagingrows").optJSONArray("rows");
					for (int i = 0; rows != null && i < rows.length(); i++) {
						publicNoList.add(rows.getJSONObject(i));
					}
				} catch (JSONException e) {
					LogUtil.e("解析数据出错", e);
				}
				// This runs even after a parse error, so the adapter and the empty text always
				// match whatever publicNoList now holds.
				adapter.notifyDataSetChanged();
				emptyView.setVisibility(publicNoList.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
		epg.getSubScribePublicNo(NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, ""),
				0, PAGE_COUNT);
		// The wait dialog appears only while nothing is listed yet, which is the first load. Later
		// resumes refresh behind the rows already shown.
		epg.setShowWaitDailog(publicNoList.isEmpty(), "正在载入数据");
		epg.run();
	}

	/**
	 * Adapter over publicNoList, where each item's id is simply its position.
	 */
	private class PublicNoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return publicNoList.size();
		}

		@Override
		public Object getItem(int position) {
			return publicNoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled view is given. Every bound field is
				// rewritten below, so a recycled row keeps no stale text or logo.
				convertView = getLayoutInflater().inflate(R.layout.publicno_list_item, parent, false);
			}
			JSONObject obj = publicNoList.get(position);
			((TextView) convertView.findViewById(R.id.publicno_name_tv)).setText(obj.optString("name"));
			((TextView) convertView.findViewById(R.id.publicno_desc_tv)).setText(obj.optString("description"));
			ImageView logo = (ImageView) convertView.findViewById(R.id.publicno_logo_iv);
			// The placeholder shows while the logo loads, and the same drawable is shown if
			// loading fails.
			Glide.with(PublicNoListActivity.this).load(obj.optString("logourl"))
					.placeholder(R.drawable.publicno_empty_img_s).error(R.drawable.publicno_empty_img_s)
					.centerCrop().into(logo);
			return convertView;
		}
	}
}
