/*
 * Shows call-record rows from a Cursor on top of AnimationCursorAdapter, hiding rows listed in
 * mRemovedCursorPositions. Rows are inflated and filled in getView, which maps each list position
 * to a cursor row through getCursorPosition. Columns 1, 2 and 4 are read as phone, name and time.
 * The adapter keeps its own mCursor, which both changeCursor and setCursor replace, but only
 * changeCursor also passes the new cursor to the superclass.
 */
package com.valmezo.netphone.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmezo.common.dragsortlistview.AnimationCursorAdapter;
import com.valmezo.netphone.bean.CallRecordBean;
import com.valmezo.qnbutel.R;
import com.nineoldandroids.view.ViewHelper;

public class ContactRecordAdapter extends AnimationCursorAdapter{
	
	private static class ViewHolder{
		TextView txtContactName;
		TextView txtPhone;

		TextView describeText;//描述
		TextView txtDayTime;
		TextView txtMinuteTime;
		ImageView contactHeadImg;
		Button delBtn;
		Button itemDelBtn;
	}
	
	
	/**
	 * A single holder field shared by all rows. It is reassigned on every getView, so it only
	 * refers to the row bound last.
	 */
	private ViewHolder viewHolder;
	private Context mContext;
	private int delPosition=-99;
	private Cursor mCursor;
	private CallRecordBean bean ;

	

	public ContactRecordAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		mContext=context;
		mCursor=c;
	}
	public ContactRecordAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		mContext=context;
		mCursor=c;
	}
	
	public void setCursor(Cursor _cursor){
		this.mCursor=_cursor;
	}
	public void setDelItemPosition(int position){
		this.delPosition=position;
	}

	@Override
	public int getCount() {
		// Removed rows are subtracted from the cursor size; for example 10 rows with 2 removed
		// gives 8. A null cursor gives 0.
		return mCursor==null?0:mCursor.getCount()-mRemovedCursorPositions.size();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Returns null, so row data cannot be read through getItem.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Empty, like newView below; getView fills rows itself and calls neither of them.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}  

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Converts the visible position to a cursor row through the superclass, so rows that were
		// removed are skipped.
		int index = getCursorPosition(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_record_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.txtContactName=(TextView)convertView.findViewById(R.id.txt_contact_name);
			viewHolder.txtPhone=(TextView)convertView.findViewById(R.id.txt_phone);
			viewHolder.contactHeadImg = (ImageView) convertView.findViewById(R.id.contact_head_img);
			viewHolder.describeText = (TextView) convertView.findViewById(R.id.describe_text);
			viewHolder.txtDayTime=(TextView)convertView.findViewById(R.id.txt_hour_name);
			viewHolder.txtMinuteTime=(TextView)convertView.findViewById(R.id.txt_minute_name);
			viewHolder.itemDelBtn=(Button)convertView.findViewById(R.id.item_del_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Both layers are reset to zero translation, so a recycled row that had been shifted
		// sideways starts in its resting place.
		View showView = convertView.findViewById(R.id.group_top_item);
		View hideView = convertView.findViewById(R.id.del_layout);
		ViewHelper.setTranslationX(showView, 0);
		ViewHelper.setTranslationX(hideView,0);
		
		// If the cursor cannot move to that row, the view is returned still holding the text of
		// its previous row.
		if(mCursor.moveToPosition(index)){
			viewHolder.txtContactName.setText(mCursor.getString(2));
			viewHolder.txtPhone.setText(mCursor.getString(1));
			viewHolder.describeText.setVisibility(View.GONE);
			// The first 8 characters go to the day field and the rest to the minute field, so a
			// 12-character value splits into 8 and 4. A non-empty value shorter than 8 characters
			// throws StringIndexOutOfBoundsException. A null or empty value leaves the old text in
			// place.
			final String time = mCursor.getString(4);
			if(!TextUtils.isEmpty(time)){
				viewHolder.txtDayTime.setText(time.substring(0,8));
				viewHolder.txtMinuteTime.setText(time.substring(8));
			}
			viewHolder.itemDelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("ContactRecordAdapter", "itemDelBtn onclick");
				}
			});
		
		}
		
		return convertView;
	}
	
	

	@Override
	public void remove(int which) {
		super.remove(which);
	}
	
	/**
	 * The local reference is updated before the superclass call, so getCount and getView read the
	 * new cursor. setCursor changes only the local reference.
	 */
	public void changeCursor(Cursor _cursor){
		this.mCursor=_cursor;
		super.changeCursor(_cursor);
	}
}
