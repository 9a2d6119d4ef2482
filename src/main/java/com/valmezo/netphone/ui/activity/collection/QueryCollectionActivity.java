/*
 * Search screen over the collection list: each edit of the search box trims and lowercases the
 * keyword and refreshes. filterData keeps only items whose name plus text or file name contains
 * the keyword. When started with the select flag, every tap goes to select, which returns the item
 * id as the result instead of running the base-class action.
 */
package com.valmezo.netphone.ui.activity.collection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valmezo.netphone.bean.CollectionBean;
import com.valmezo.netphone.bean.GalnefenFileInfo;
import com.valmezo.qnbutel.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 搜索收藏：按发送者、文字和文件名查找；选择模式下点选一条收藏即返回其id
 */
public class QueryCollectionActivity extends CollectionListBaseActivity {

	private boolean selectMode;
	private String keyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate runs, so the flag already holds its final value during base
		// setup.
		selectMode = getIntent().getBooleanExtra(CollectionManager.KEY_QUERY_COLLECTION_SELECT, false);
		super.onCreate(savedInstanceState);
		findViewById(R.id.query_collection_record_rl).setVisibility(View.GONE);
		EditText edit = (EditText) findViewById(R.id.query_collection_edit);
		edit.setVisibility(View.VISIBLE);
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				keyword = s.toString().trim().toLowerCase(Locale.getDefault());
				refreshData();
			}
		});
	}

	@Override
	protected void initTitlebar() {
		getTitleBar().setTitle("搜索收藏");
		getTitleBar().enableBack();
	}

	@Override
	protected List<CollectionBean> filterData(List<CollectionBean> list) {
		List<CollectionBean> result = new ArrayList<CollectionBean>();
		for (CollectionBean bean : list) {
			// An empty keyword matches nothing, so the list stays empty until the user types; case
			// is ignored by lowercasing both sides with the default locale.
			if (keyword.length() > 0 && getSearchText(bean).toLowerCase(Locale.getDefault()).contains(keyword)) {
				result.add(bean);
			}
		}
		return result;
	}

	private String getSearchText(CollectionBean bean) {
		String text = bean.getShowName();
		// Types 8 and 20 keep a JSON array whose first object holds the text under txt; an
		// unparseable body falls back to the name alone. Every other type is searched by its file
		// name.
		if (bean.getType() == 8 || bean.getType() == 20) {
			try {
				return text + " " + new JSONArray(bean.getBody()).getJSONObject(0).optString("txt");
			} catch (Exception e) {
				return text;
			}
		}
		return text + " " + GalnefenFileInfo.parseJsonStr(bean.getBody(), true).getFileName();
	}

	private void select(CollectionBean bean) {
		// Type 7 is refused with a toast. Types 2, 3 and 21 are returned only when checkDataValid
		// accepts their body, otherwise the tap does nothing. All other types are returned at
		// once.
		if (bean.getType() == 7) {
			Toast.makeText(this, "收藏的语音消息不能转发", Toast.LENGTH_SHORT).show();
		} else if ((bean.getType() != 2 && bean.getType() != 3 && bean.getType() != 21)
				|| CollectionManager.getInstance().checkDataValid(bean.getBody())) {
			setResult(Activity.RESULT_OK, new Intent().putExtra(CollectionManager.KEY_QUERY_COLLECTION_RESULT, bean.getId()));
			finish();
		}
	}

	@Override
	public void onShortClick(CollectionBean bean) {
		if (selectMode) {
			select(bean);
		} else {
			super.onShortClick(bean);
		}
	}

	@Override
	public void onLongClick(CollectionBean bean) {
		if (selectMode) {
			select(bean);
		} else {
			super.onLongClick(bean);
		}
	}

	@Override
	public void onShortClickUrl(String url, CollectionBean bean) {
		if (selectMode) {
			select(bean);
		} else {
			super.onShortClickUrl(url, bean);
		}
	}

	@Override
	public void onAudioClick(CollectionBean bean, View icon) {
		if (selectMode) {
			select(bean);
		} else {
			super.onAudioClick(bean, icon);
		}
	}
}
