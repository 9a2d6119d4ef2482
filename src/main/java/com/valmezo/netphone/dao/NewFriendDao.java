/*
 * Deletes and reads rows of the new-friend table through NETPHONE_NEWFRIEND_URI, keyed by nube
 * number. deleteFriendStatusByNumber removes rows by status, with a special case that spares
 * status 5. getNewFriendByNubeNumber reads the row with the highest id, and
 * deleteNewFriendByNubenumber removes every row for the number. Exceptions are logged and turned
 * into false, null or 0.
 */
package com.valmezo.netphone.dao;

import android.content.Context;
import android.database.Cursor;

import com.valmezo.netphone.bean.NewFriendBean;
import com.valmezo.netphone.column.NewFriendTable;
import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.utils.LogUtil;

/**
 * 新朋友表 t_newfriend；status 5 为本地通讯录发现的
 */
public class NewFriendDao {

	/**
	 * Context whose content resolver serves every call.
	 */
	private Context mContext;

	public NewFriendDao(Context context) {
		this.mContext = context;
	}

	/**
	 * 删除nube号的新朋友记录：status为"-1"时删除除状态5以外的，否则删除该状态的
	 * @return 是否删除了记录
	 */
	public boolean deleteFriendStatusByNumber(String nubeNumber, String status) {
		// The selection is built from the column constants. Status "-1" produces "nube=? and
		// status<>5" with one argument, and any other value such as "3" produces "nube=? and
		// status=?" with two arguments.
		String where = NewFriendTable.NEWFRIEND_COLUMN_NUBENUMBER + "=? and " + NewFriendTable.NEWFRIEND_COLUMN_STATUS;
		String[] args;
		if ("-1".equals(status)) {
			where += "<>5";
			args = new String[] { nubeNumber };
		} else {
			where += "=?";
			args = new String[] { nubeNumber, status };
		}
		try {
			// Returns true when at least one row was deleted, and false when none matched or the
			// provider threw.
			return mContext.getContentResolver().delete(ProviderConstant.NETPHONE_NEWFRIEND_URI, where, args) > 0;
		} catch (Exception e) {
			LogUtil.e("删除新朋友记录异常", e);
			return false;
		}
	}

	/**
	 * nube号最新的新朋友记录，无则返回null
	 */
	public NewFriendBean getNewFriendByNubeNumber(String nubeNumber) {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(ProviderConstant.NETPHONE_NEWFRIEND_URI,
					new String[] { NewFriendTable.NEWFRIEND_COLUMN_NUBENUMBER, NewFriendTable.NEWFRIEND_COLUMN_STATUS },
					NewFriendTable.NEWFRIEND_COLUMN_NUBENUMBER + "=?", new String[] { nubeNumber },
					NewFriendTable.NEWFRIEND_COLUMN_ID + " desc");
			if (cursor != null && cursor.moveToFirst()) {
				NewFriendBean bean = new NewFriendBean();
				// Only the nube number and status are filled in; other bean fields keep their
				// defaults.
				bean.setNubeNumber(cursor.getString(0));
				bean.setStatus(cursor.getInt(1));
				return bean;
			}
		} catch (Exception e) {
			LogUtil.e("查询新朋友异常", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Deletes every row for the nube number whatever its status, including status 5. Returns the
	 * row count, or 0 on error.
	 */
	public int deleteNewFriendByNubenumber(String nubeNumber) {
		try {
			return mContext.getContentResolver().delete(ProviderConstant.NETPHONE_NEWFRIEND_URI,
					NewFriendTable.NEWFRIEND_COLUMN_NUBENUMBER + "=?", new String[] { nubeNumber });
		} catch (Exception e) {
			LogUtil.e("删除新朋友异常", e);
			return 0;
		}
	}
}
