package com.valmezo.netphone.dao;

import android.content.Context;

import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.utils.LogUtil;

/**
 * 公众号历史消息
 */
public class PublicNOHistoryDao {

	private Context mContext;

	public PublicNOHistoryDao(Context context) {
		this.mContext = context;
	}

	/**
	 * 删除一个公众号的全部历史消息
	 */
	public int deleteAllRecords(String publicNoId) {
		try {
			return mContext.getContentResolver().delete(ProviderConstant.NETPHONE_PUBLIC_NO_HISTORY_URI,
					"publicNoId=?", new String[] { publicNoId });
		} catch (Exception e) {
			LogUtil.e("删除公众号历史异常", e);
			return 0;
		}
	}
}
