/*
 * Lists meeting history entries as one TextView per row, showing each MeetHisBean's meeting ID.
 * Data arrives only through update, which swaps in a new list and refreshes the view. Until then
 * the list is null and the adapter reports zero rows.
 */
package com.valmezo.netphone.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmezo.netphone.bean.MeetHisBean;
import com.valmezo.qnbutel.R;

import java.util.List;

public class MeetHistoryAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<MeetHisBean> mDataList; 
	
	public MeetHistoryAdapter(Context context) {
		super();
		mContext = context;
	}
	
	/**
	 * The previous list is cleared in place before it is dropped. Callers must not pass the same
	 * list instance again or rely on the old one afterwards.
	 */
	public void update(List<MeetHisBean> list) {
		if (mDataList != null) {
			mDataList.clear();
			mDataList = null;
		}
		
		mDataList = list;
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or beyond the count return null instead of throwing.
		return (getCount() > position) ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewhold = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.meeting_history_layout, null);
			viewhold = new ViewHold();
			viewhold.meetidTv = (TextView)convertView.findViewById(R.id.meeting_history_tv);
			
			convertView.setTag(viewhold);
		}
		else {
			viewhold = (ViewHold)convertView.getTag();
		}
		
		MeetHisBean bean = (MeetHisBean)getItem(position);
		// A null bean leaves the recycled row's earlier text in place.
		if (bean != null) {
			viewhold.meetidTv.setText(bean.getMeetID());
		}
		
		return convertView;
	}
	
	private class ViewHold {
		TextView meetidTv;
	}
}
