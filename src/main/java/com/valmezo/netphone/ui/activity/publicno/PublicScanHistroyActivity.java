/*
 * Shows the watch history of one public account in a grid. The records are reloaded from
 * PublicNOHistoryDao on every onResume, so items watched in the meantime appear on return.
 */
package com.valmezo.netphone.ui.activity.publicno;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valmezo.netphone.bean.PublicNoContent;
import com.valmezo.netphone.dao.PublicNOHistoryDao;
import com.valmezo.netphone.ui.activity.BaseActivity;
import com.valmezo.qnbutel.R;

import java.util.List;

/**
 * 公众号观看历史：本公众号看过的内容，最近看的在前，点击再次播放
 */
public class PublicScanHistroyActivity extends BaseActivity {
	public static final String KEY_PUBLICNO_ID = "public_scanhistroy_publicnoid";

	private int publicNoId;
	private PublicNOHistoryDao historyDao;
	private PublicNoGridViewAdapter adapter;
	private GridView gridView;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publicno_history_layout);
		getTitleBar().setTitle("观看历史");
		getTitleBar().enableBack();
		// The id is -1 when the extra is absent, and records are then looked up under "-1".
		publicNoId = getIntent().getIntExtra(KEY_PUBLICNO_ID, -1);
		historyDao = new PublicNOHistoryDao(this);
		gridView = (GridView) findViewById(R.id.history_gv);
		emptyView = (TextView) findViewById(R.id.history_empty_tv);
		// The adapter receives the account id here and the records later, in onResume.
		adapter = new PublicNoGridViewAdapter(this, publicNoId);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records are keyed by the id as a string, the same form the video screen uses when it
		// writes a history entry.
		List<PublicNoContent> records = historyDao.queryRecords(publicNoId + "");
		adapter.setData(records);
		// A null result counts as empty: the empty text shows and the grid hides. Any record
		// reverses both.
		boolean empty = records == null || records.isEmpty();
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		gridView.setVisibility(empty ? View.GONE : View.VISIBLE);
	}
}
