/*
 * Wraps one meeting list entry and sorts entries newest first. Fields are public and start as "",
 * "0" and 0. The MeetingItem constructor copies all six fields; the MeetingInfo constructor copies
 * only the meeting id and creator id, and does nothing for a null info.
 */
package com.valmezo.netphone.bean;

import cn.obvolor.jmeetingsdk.MeetingInfo;
import cn.obvolor.jmeetingsdk.MeetingItem;

import java.io.Serializable;

/**
 * 会议列表中的一项；mMeetType 1 为即时会议，2 为预约会议，mMeetingTime 为秒
 */
public class MeetingItemInfo implements Serializable, Comparable<MeetingItemInfo> {
	private static final long serialVersionUID = 1L;
	public String mMeetingNumber = "";
	public String mCreatorId = "";
	public String mCreatorName = "";
	public String mTopic = "";
	public String mMeetingTime = "0";
	public int mMeetType;

	public MeetingItemInfo(MeetingItem item) {
		mMeetingNumber = item.meetingId;
		mCreatorId = item.creatorId;
		mCreatorName = item.creatorName;
		mTopic = item.topic;
		mMeetingTime = item.createTime;
		mMeetType = item.meetingType;
	}

	public MeetingItemInfo(MeetingInfo info) {
		if (info != null) {
			mMeetingNumber = info.meetingId;
			mCreatorId = info.creatorId;
		}
	}

	private long timeValue() {
		try {
			// A null or non-numeric mMeetingTime counts as 0, so "12" against "abc" compares 12
			// with 0 and the "12" entry sorts first.
			return Long.parseLong(mMeetingTime);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 按会议时间从新到旧排列
	 */
	@Override
	public int compareTo(MeetingItemInfo another) {
		long a = timeValue();
		long b = another.timeValue();
		// Compares rather than subtracts, so large longs cannot overflow, and the larger time
		// returns -1 to put it first.
		return a == b ? 0 : (a > b ? -1 : 1);
	}

	@Override
	public String toString() {
		return "MeetingItemInfo [mMeetingNumber=" + mMeetingNumber + ", mCreatorId="
				+ mCreatorId + ", mCreatorName=" + mCreatorName + ", mTopic=" + mTopic
				+ ", mMeetingTime=" + mMeetingTime + ", mMeetType=" + mMeetType + "]";
	}
}
