/*
 * Caches public-number API results by the pair (url, params) through NETPHONE_PUBLIC_NO_CACHE_URI.
 * insertCache always adds a row and updateCache rewrites every matching row, so duplicates can
 * build up; queryCache returns the one with the largest id. Both writes go through toValues, which
 * stamps the current time. Errors are logged and give null or 0.
 */
package com.valmezo.netphone.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valmezo.netphone.bean.PublicNOCacheBean;
import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.utils.LogUtil;

/**
 * 公众号接口数据缓存，按接口地址和参数存取
 */
public class PublicNOCacheDao {

	/**
	 * Context whose content resolver serves every call.
	 */
	private Context mContext;

	public PublicNOCacheDao(Context context) {
		this.mContext = context;
	}

	/**
	 * 最新的缓存，无则返回null
	 */
	public PublicNOCacheBean queryCache(String url, String params) {
		Cursor cursor = null;
		try {
			// Sorted by id in descending order, so the newest row wins among duplicates for the
			// same url and params.
			cursor = mContext.getContentResolver().query(ProviderConstant.NETPHONE_PUBLIC_NO_CACHE_URI,
					new String[] { "id", "url", "params", "result" }, "url=? and params=?",
					new String[] { url, params }, "id desc");
			if (cursor != null && cursor.moveToFirst()) {
				PublicNOCacheBean bean = new PublicNOCacheBean();
				bean.setId(cursor.getInt(0));
				bean.setUrl(cursor.getString(1));
				bean.setParams(cursor.getString(2));
				bean.setResult(cursor.getString(3));
				return bean;
			}
		} catch (Exception e) {
			LogUtil.e("查询公众号缓存异常", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Adds a row without checking for an existing one; repeated calls for the same key create
	 * duplicates.
	 */
	public void insertCache(PublicNOCacheBean bean) {
		try {
			mContext.getContentResolver().insert(ProviderConstant.NETPHONE_PUBLIC_NO_CACHE_URI, toValues(bean));
		} catch (Exception e) {
			LogUtil.e("保存公众号缓存异常", e);
		}
	}

	/**
	 * Updates every row matching url and params. A result of 0 means no match or an error, and the
	 * caller can then insert.
	 */
	public int updateCache(PublicNOCacheBean bean) {
		try {
			return mContext.getContentResolver().update(ProviderConstant.NETPHONE_PUBLIC_NO_CACHE_URI, toValues(bean),
					"url=? and params=?", new String[] { bean.getUrl(), bean.getParams() });
		} catch (Exception e) {
			LogUtil.e("更新公众号缓存异常", e);
			return 0;
		}
	}

	public int deleteCacheById(int id) {
		return delete("id=?", new String[] { String.valueOf(id) });
	}

	/**
	 * This overload deletes by url and params, not by id.
	 */
	public int deleteCacheById(String url, String params) {
		return delete("url=? and params=?", new String[] { url, params });
	}

	/**
	 * Shared by both deletes. Returns the number of rows removed, or 0 on error.
	 */
	private int delete(String where, String[] args) {
		try {
			return mContext.getContentResolver().delete(ProviderConstant.NETPHONE_PUBLIC_NO_CACHE_URI, where, args);
		} catch (Exception e) {
			LogUtil.e("删除公众号缓存异常", e);
			return 0;
		}
	}

	private static ContentValues toValues(PublicNOCacheBean bean) {
		ContentValues values = new ContentValues();
		values.put("url", bean.getUrl());
		values.put("params", bean.getParams());
		values.put("result", bean.getResult());
		// The time is set during conversion, so both insert and update record the current time.
		values.put("time", System.currentTimeMillis());
		return values;
	}
}
