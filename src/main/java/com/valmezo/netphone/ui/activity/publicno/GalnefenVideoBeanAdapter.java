/*
 * Lists video beans by name, shows at most three rows while folded, highlights one selected row
 * and reports each selection to the listener given in the constructor. Selection happens through a
 * row click or setSeletedPosition. Both go through onClickBack, which stores the position, calls
 * the listener and refreshes the list.
 */
package com.valmezo.netphone.ui.activity.publicno;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.qnbutel.R;

import java.util.ArrayList;

public class GalnefenVideoBeanAdapter extends BaseAdapter {
	private ArrayList<GalnefenVideoBean> mBeanList = new ArrayList<GalnefenVideoBean>();
	private OnVideoBeanClickListener mListener;
	private int seletedPosition = -1;
	private boolean isFold = true;
	
	public GalnefenVideoBeanAdapter(OnVideoBeanClickListener l){
		this.mListener = l;
	}
	
	/**
	 * Selects only when the position is in range and nothing is selected yet, and returns whether
	 * it did. setData resets the selection to -1, so each new list accepts one such call.
	 */
	public boolean setSeletedPosition(int position){
		boolean isdo = false;
		if(position > -1 && position < mBeanList.size() && seletedPosition == -1){
			onClickBack(position);
			isdo = true;
		}
		return isdo;
	}
	
	private void onClickBack(int position){
		seletedPosition = position;
		// The listener is called without a null check, so the constructor must receive a non-null
		// one.
		mListener.onClick(mBeanList.get(position));
		notifyDataSetChanged();
	}
	
	public void setFold(boolean isFold){
		this.isFold = isFold;
		if(mBeanList!=null &&mBeanList.size() > 3){
			notifyDataSetChanged();
		}
		notifyDataSetChanged();
	}
	
	public void setData(ArrayList<GalnefenVideoBean> mBeanList) {
		this.mBeanList = mBeanList;
		seletedPosition = -1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(mBeanList!=null &&mBeanList.size() > 0){
			int size = mBeanList.size();
			// Folding caps the rows, not the data: 5 beans give 3 rows folded and 5 unfolded, and
			// 2 beans give 2 rows either way.
			if(isFold && size>=3){
				size = 3;
			}
			return size;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final Context context = parent.getContext();
		if (convertView == null) {
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.galnefen_video_bean, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.galnefen_video_bean_name_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Text, selection state and click handler are set on every bind because a recycled row may
		// have shown another position.
		viewHolder.nameText.setText(mBeanList.get(position).getVideoName());
		viewHolder.nameText.setSelected(seletedPosition == position);
		// A click, unless it is a fast repeat, reselects even the current item and calls the
		// listener again.
		viewHolder.nameText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (CommonUtil.isFastDoubleClick()) {
					return;
				}
				onClickBack(position);
			}
		});
		return convertView;
	}
	
	public interface OnVideoBeanClickListener{
		public void onClick(GalnefenVideoBean bean);
	}

	static class ViewHolder {
		public TextView nameText;
	}
}
