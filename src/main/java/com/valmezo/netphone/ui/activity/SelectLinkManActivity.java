/*
 * Lets the user pick several local friends. onCreate loads the friends from the content provider
 * into four parallel lists, with one index per friend. It then shows their display names in a
 * multiple-choice list at the same indexes and pre-checks rows whose video number is in the passed
 * selection. OK collects the checked indexes from all four lists into new lists and returns them
 * as the result.
 */
package com.valmezo.netphone.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;

import java.util.ArrayList;

/**
 * 从本地好友中选择联系人。传入：activity_title 标题，key_selected_nubenumbers 已选的视频号，key_is_signal_select
 * 为true时只列出有视频号的好友。确定后以RESULT_OK返回等长的四个列表：nickNames、names、numbers、nubeNumbers。
 */
public class SelectLinkManActivity extends BaseActivity implements View.OnClickListener {

	private ListView mListView;

	/**
	 * One friend's fields share index i across all four lists, and row i of the ListView shows
	 * that same friend.
	 */
	private ArrayList<String> mNickNames = new ArrayList<String>();
	private ArrayList<String> mNames = new ArrayList<String>();
	private ArrayList<String> mNumbers = new ArrayList<String>();
	private ArrayList<String> mNubeNumbers = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_linkman_activity);
		Intent intent = getIntent();
		String title = intent.getStringExtra("activity_title");
		if (!TextUtils.isEmpty(title)) {
			((TextView) findViewById(R.id.select_linkman_title)).setText(title);
		}
		findViewById(R.id.select_linkman_ok).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.select_linkman_lv);
		mListView.setEmptyView(findViewById(R.id.select_linkman_empty));

		// The lists must be filled before the adapter is built, because the display names are
		// taken from them by index.
		loadFriends(intent.getBooleanExtra("key_is_signal_select", false));
		ArrayList<String> shows = new ArrayList<String>();
		for (int i = 0; i < mNubeNumbers.size(); i++) {
			// The display name follows ShowNameUtil's order: note name, then nickname, then phone
			// number, then video number.
			shows.add(ShowNameUtil.getShowName(ShowNameUtil.getNameElement(mNames.get(i), mNickNames.get(i),
					mNumbers.get(i), mNubeNumbers.get(i))));
		}
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, shows));
		ArrayList<String> selected = intent.getStringArrayListExtra("key_selected_nubenumbers");
		// A null selection skips the loop, leaving nothing checked. Every row whose video number
		// is in the selection is checked, so two rows with the same number are both checked.
		for (int i = 0; selected != null && i < mNubeNumbers.size(); i++) {
			mListView.setItemChecked(i, selected.contains(mNubeNumbers.get(i)));
		}
	}

	private void loadFriends(boolean onlyNube) {
		// Excludes deleted friends and keeps only rows with isMutualTrust 0 or 1.
		String selection = "isDeleted=0 and isMutualTrust in(0,1)";
		if (onlyNube) {
			// Single-select mode also drops friends whose video number is null or empty.
			selection += " and nubeNumber is not null and nubeNumber<>''";
		}
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ProviderConstant.QUERY_LINKMAN_ID_URI,
					new String[] { "nickname", "name", "number", "nubeNumber" }, selection, null, null);
			while (cursor != null && cursor.moveToNext()) {
				// valueOf turns null columns into "", so the returned lists never hold null.
				mNickNames.add(valueOf(cursor.getString(0)));
				mNames.add(valueOf(cursor.getString(1)));
				mNumbers.add(valueOf(cursor.getString(2)));
				mNubeNumbers.add(valueOf(cursor.getString(3)));
			}
		} catch (Exception e) {
			LogUtil.e("查询好友异常", e);
		} finally {
			// The cursor is closed on success and after a query failure alike.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private static String valueOf(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Only the OK button is wired to this, and it returns RESULT_OK even when nothing is checked,
	 * with four empty lists.
	 */
	public void onClick(View v) {
		ArrayList<String> nickNames = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> numbers = new ArrayList<String>();
		ArrayList<String> nubeNumbers = new ArrayList<String>();
		for (int i = 0; i < mNubeNumbers.size(); i++) {
			if (mListView.isItemChecked(i)) {
				nickNames.add(mNickNames.get(i));
				names.add(mNames.get(i));
				numbers.add(mNumbers.get(i));
				nubeNumbers.add(mNubeNumbers.get(i));
			}
		}
		Intent data = new Intent();
		data.putStringArrayListExtra("nickNames", nickNames);
		data.putStringArrayListExtra("names", names);
		data.putStringArrayListExtra("numbers", numbers);
		data.putStringArrayListExtra("nubeNumbers", nubeNumbers);
		setResult(RESULT_OK, data);
		finish();
	}
}
