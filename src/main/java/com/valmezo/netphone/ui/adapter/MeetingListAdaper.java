/*
 * Renders a meeting list with two row layouts. Entries whose mMeetType is 2 use the reserved
 * layout and all others use the ordinary one; getItemViewType picks the type so recycled views
 * match. getView inflates the matching layout, fills only that type's holder fields, then hands
 * off to showViewByType_Meet or showViewByType_Reservatemeet. Both read the user's nickname and
 * number, cached from preferences in the constructor and refreshed by updateData, to present the
 * creator. Meeting times are stored as seconds and multiplied by 1000 before being formatted in
 * getDispTimestamp.
 */
package com.valmezo.netphone.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.bean.MeetingItemInfo;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.ui.activity.ShowNameUtil;
import com.valmezo.netphone.utils.DateUtil;
import com.valmezo.qnbutel.R;

import java.util.Calendar;
import java.util.List;

public class MeetingListAdaper extends BaseAdapter {
	private Context mContext = null;
	
	/**
	 * Cached so binding a row does not query preferences. The value stays stale until the next
	 * updateData call.
	 */
	private String mNickName;
	private String mNubeNumber;
	
	private List<MeetingItemInfo> mDataList = null;
	
	private static final int TYPE_MEET = 0;
	private static final int TYPE_RESERVATEMEET = 1;
	
	/**
	 * Must equal the number of non-negative types that getItemViewType returns, which are 0 and 1.
	 */
	private static final int TYPE_COUNT = 2;
	
	public MeetingListAdaper(Context context) {
		super();
		mContext = context;
		mNickName = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.USER_NICKNAME, "");
		mNubeNumber = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
	}
	
	/**
	 * The previous list is cleared in place, so callers must not pass back the instance they gave
	 * before.
	 */
	public void updateData(List<MeetingItemInfo> list) {
		mNickName = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.USER_NICKNAME, "");
		mNubeNumber = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
		if (mDataList != null) {
			mDataList.clear();
			mDataList = null;
		}
		
		mDataList = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns null for a position past the end.
	 */
	public String getMeetingIdByPosition(int position){
		MeetingItemInfo mi = (MeetingItemInfo)getItem(position);
		return mi != null ? mi.mMeetingNumber : null;
	}
	
	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return (getCount() > position) ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Returns -1 past the end of the list, which Android treats as a view type that is never
		// recycled.
		MeetingItemInfo mi = (MeetingItemInfo)getItem(position);
		// meet type 2 is a reserved meeting
		return (mi != null) ? (mi.mMeetType == 2 ? TYPE_RESERVATEMEET : TYPE_MEET) : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = null;
		
		// A fresh holder is built on every call but is replaced by the tagged one whenever a view
		// is reused.
		ViewHold viewhold = new ViewHold();
		final int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
				case TYPE_MEET: {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.meeting_item_layout, null);
					
					viewhold.mMeetingName = (TextView)convertView.findViewById(R.id.meeting_item_name);
					viewhold.mMeetingNumber = (TextView)convertView.findViewById(R.id.meeting_item_number);
					viewhold.mMeetingTime = (TextView)convertView.findViewById(R.id.meeting_item_time);
				}
				break;
				
				case TYPE_RESERVATEMEET: {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.meeting_reservate_item_layout, null);
					
					viewhold.mReservateMeetingTopic = (TextView)convertView.findViewById(R.id.reservatemeeting_item_topic);
					viewhold.mReservateMeetingNumber = (TextView)convertView.findViewById(R.id.reservatemeeting_item_number);
					viewhold.mReservateMeetingTime = (TextView)convertView.findViewById(R.id.reservatemeeting_item_time);
					viewhold.mReservateMeetingCreator = (TextView)convertView.findViewById(R.id.reservatemeeting_item_creator);
				}
				break;
				
				// For type -1 this returns null without inflating anything.
				default:
				return result;
			}
			
			convertView.setTag(viewhold);
		}
		else {
			// A reused holder only has the fields for its own layout, so this relies on Android
			// passing back a view of the same type.
			viewhold = (ViewHold)convertView.getTag();
		}
		
		MeetingItemInfo mi = (MeetingItemInfo)getItem(position);
		switch (type) {
			case TYPE_MEET: {
				showViewByType_Meet(mi, viewhold);
			}
			break;
			
			case TYPE_RESERVATEMEET: {
				showViewByType_Reservatemeet(mi, viewhold);
			}
			break;
			
			default:
			break;
		}
		
		result = convertView;
		return result;
	}
	
	private void showViewByType_Meet(MeetingItemInfo mi, ViewHold viewhold) {
		if (mi != null) {
			
			// A null mCreatorId throws NullPointerException here. For the user's own meetings the
			// nickname is shown, or the number if the nickname is empty; any other creator's name
			// comes from ShowNameUtil.
			if (mi.mCreatorId.equals(mNubeNumber)) {
				if (!TextUtils.isEmpty(mNickName)) {
					viewhold.mMeetingName.setText(mNickName);
				}
				else {
					viewhold.mMeetingName.setText(mNubeNumber);
				}
			}
			else {
				viewhold.mMeetingName.setText(ShowNameUtil.getShowName(mi.mCreatorId));
			}
			
			viewhold.mMeetingNumber.setText(mi.mMeetingNumber);
			// The seconds string is parsed and scaled, so "120" becomes 120000 ms. A non-numeric
			// value throws NumberFormatException.
			viewhold.mMeetingTime.setText(getDispTimestamp(Long.valueOf(mi.mMeetingTime)*1000));
		}
	}
	
	
	private void showViewByType_Reservatemeet(MeetingItemInfo mi, ViewHold viewhold) {
		if (mi != null) {
			if (mi.mCreatorId.equals(mNubeNumber)) {
				// The user's own reservations get an empty creator line; others show "来自："
				// followed by the creator name, or "未命名" when it is empty.
				viewhold.mReservateMeetingCreator.setText("");
			}
			else {
				if (TextUtils.isEmpty(mi.mCreatorName)) {
					viewhold.mReservateMeetingCreator.setText("来自：" + "未命名");
				}
				else {
					viewhold.mReservateMeetingCreator.setText("来自：" + mi.mCreatorName);
				}
			}
			
			// A positive day interval from the meeting time to now selects the disabled colour;
			// zero or negative selects the normal one.
			int dif = DateUtil.realDateIntervalDay(Long.valueOf(mi.mMeetingTime)*1000, System.currentTimeMillis());
			if (dif > 0) {
				viewhold.mReservateMeetingTopic.setTextColor(mContext.getResources().getColor(R.color.reservatemeeting_item_disable));
			}
			else {
				viewhold.mReservateMeetingTopic.setTextColor(mContext.getResources().getColor(R.color.reservatemeeting_item_normal));
			}
			
			viewhold.mReservateMeetingTopic.setText(mi.mTopic);
			viewhold.mReservateMeetingNumber.setText(mi.mMeetingNumber);
			viewhold.mReservateMeetingTime.setText(getDispTimestamp(Long.valueOf(mi.mMeetingTime)*1000));
		}
	}
	
	/**
	 * Formats the time as "yyyy/MM/dd HH:mm", where characters 5–10 are "MM/dd" and 11–16 are
	 * "HH:mm". A different year shows MM/dd. Within the same year, a day interval of 0 shows HH:mm
	 * and any other interval shows MM/dd.
	 */
	private String getDispTimestamp(long dbTime) {
		String dateStr = DateUtil.formatMs2String(dbTime, "yyyy/MM/dd HH:mm");
		String dispStr = "";

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(dbTime);

		Calendar nowCal = Calendar.getInstance();
		if (cal.get(Calendar.YEAR) != nowCal.get(Calendar.YEAR)) {
			dispStr = dateStr.substring(5, 10);
		}
		else {
			int dayInterval = DateUtil.realDateIntervalDay(cal.getTime(), nowCal.getTime());
			if (dayInterval == 0) {
				dispStr = dateStr.substring(11, 16);
			} 
			else {
				dispStr = dateStr.substring(5, 10);
			}
		}

		return dispStr;
	}
	
	private class ViewHold {
		TextView mMeetingName;
		TextView mMeetingNumber;
		TextView mMeetingTime;
		
		TextView mReservateMeetingTopic;
		TextView mReservateMeetingNumber;
		TextView mReservateMeetingTime;
		TextView mReservateMeetingCreator;
	}
}
