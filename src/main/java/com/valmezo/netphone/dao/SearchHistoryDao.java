/*
 * Deletes a public account's search history rows through the content provider, by publicNo,
 * returning the row count.
 */
package com.valmezo.netphone.dao;

import android.content.Context;

import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.utils.LogUtil;

/**
 * 公众号内的搜索历史
 */
public class SearchHistoryDao {

	private Context mContext;

	public SearchHistoryDao(Context context) {
		this.mContext = context;
	}

	/**
	 * 删除一个公众号的搜索历史
	 */
	public int deleteByPublicNo(int publicNo) {
		try {
			return mContext.getContentResolver().delete(ProviderConstant.NETPHONE_SEARCH_HIS_URI, "publicNo=?",
					new String[] { String.valueOf(publicNo) });
		} catch (Exception e) {
			// Any failure is logged and reported as zero rows.
			LogUtil.e("删除搜索历史异常", e);
			return 0;
		}
	}
}
