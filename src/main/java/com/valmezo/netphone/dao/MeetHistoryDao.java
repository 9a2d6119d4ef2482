/*
 * Stores meeting ids with a time and a status through the content resolver at
 * NETPHONE_MEET_HIS_URI. insertOrUpdateMeetHistory refreshes the time of an existing row and
 * inserts only when no row matched, so repeated saves of one meeting id do not add rows.
 * queryHistoryAtCount lists ids newest first by that time. updateMeetHistoryStatus changes the
 * status on its own. Each method catches and logs provider exceptions instead of throwing them.
 */
package com.valmezo.netphone.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valmezo.netphone.bean.MeetHisBean;
import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议历史记录表 t_meet_history；status 1 为已入会
 */
public class MeetHistoryDao {

	/** 显示的最近会议数 */
	public static final int HISTORY_COUNT = 10;

	/**
	 * Context whose content resolver serves every call; it is kept for the lifetime of the DAO.
	 */
	private Context mContext;

	public MeetHistoryDao(Context context) {
		this.mContext = context;
	}

	/**
	 * 最近的会议号，最新的在前，最多HISTORY_COUNT条；每次返回新的列表
	 */
	public List<MeetHisBean> queryHistoryAtCount() {
		List<MeetHisBean> list = new ArrayList<MeetHisBean>();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(ProviderConstant.NETPHONE_MEET_HIS_URI,
					new String[] { "meetId" }, null, null, "time desc");
			// The size check stops reading at HISTORY_COUNT even when the cursor holds more rows,
			// so 15 rows give 10 beans. A null cursor gives an empty list.
			while (cursor != null && cursor.moveToNext() && list.size() < HISTORY_COUNT) {
				MeetHisBean bean = new MeetHisBean();
				bean.setMeetID(cursor.getString(0));
				list.add(bean);
			}
		} catch (Exception e) {
			LogUtil.e("查询会议历史异常", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 会议号已有记录则刷新时间，否则新增
	 */
	public void insertOrUpdateMeetHistory(String meetId) {
		ContentValues values = new ContentValues();
		values.put("time", System.currentTimeMillis());
		try {
			// update returns the number of matched rows, so 0 means no row exists for this meetId
			// and the code falls through to the insert. The insert reuses the "time" value already
			// in values.
			if (mContext.getContentResolver().update(ProviderConstant.NETPHONE_MEET_HIS_URI, values, "meetId=?",
					new String[] { meetId }) <= 0) {
				values.put("meetId", meetId);
				// New rows start at status 0; the status changes only through
				// updateMeetHistoryStatus.
				values.put("status", 0);
				mContext.getContentResolver().insert(ProviderConstant.NETPHONE_MEET_HIS_URI, values);
			}
		} catch (Exception e) {
			LogUtil.e("保存会议历史异常", e);
		}
	}

	/**
	 * Returns the number of rows changed, which is 0 when no row matched or when the provider
	 * threw.
	 */
	public int updateMeetHistoryStatus(String meetId, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		try {
			return mContext.getContentResolver().update(ProviderConstant.NETPHONE_MEET_HIS_URI, values, "meetId=?",
					new String[] { meetId });
		} catch (Exception e) {
			LogUtil.e("更新会议历史状态异常", e);
			return 0;
		}
	}
}
