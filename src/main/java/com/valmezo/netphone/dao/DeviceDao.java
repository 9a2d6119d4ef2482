/*
 * Reads and writes device rows through the content resolver at the device URI. It inserts, deletes
 * and updates rows by nube number, counts rows with status 1, and maps all rows. Each method
 * catches exceptions, logs them and falls back to doing nothing, 0 or an empty map, so callers
 * cannot tell a failure from an empty result.
 */
package com.valmezo.netphone.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valmezo.netphone.bean.DeviceBean;
import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的设备表 t_device；status 0 正常，1 验证中
 */
public class DeviceDao {

	private Context mContext;

	public DeviceDao(Context context) {
		this.mContext = context;
	}

	/**
	 * 添加设备；设备已在验证中而新状态为正常时，改为正常
	 */
	public void addDevice(String nubeNumber, String type, int status, int houseKeeping) {
		ContentValues values = new ContentValues();
		values.put("nubeNum", nubeNumber);
		values.put("type", type);
		values.put("status", status);
		values.put("houseKeeping", houseKeeping);
		values.put("relatedTime", System.currentTimeMillis());
		try {
			mContext.getContentResolver().insert(ProviderConstant.NETPHONE_DEVICE_URI, values);
		} catch (Exception e) {
			LogUtil.e("添加设备异常", e);
		}
	}

	public int deleteDevice(String nubeNumber) {
		try {
			return mContext.getContentResolver().delete(ProviderConstant.NETPHONE_DEVICE_URI, "nubeNum=?",
					new String[] { nubeNumber });
		} catch (Exception e) {
			LogUtil.e("删除设备异常", e);
			// 0 is returned on failure as well as when no row matched.
			return 0;
		}
	}

	public int updateDeviceByNube(String nubeNumber, ContentValues values) {
		try {
			return mContext.getContentResolver().update(ProviderConstant.NETPHONE_DEVICE_URI, values, "nubeNum=?",
					new String[] { nubeNumber });
		} catch (Exception e) {
			LogUtil.e("更新设备异常", e);
			return 0;
		}
	}

	/**
	 * 验证中的设备数
	 */
	public int getVerifyingCnt() {
		Cursor cursor = null;
		try {
			// Projecting count(*) with status=1 yields a single row that holds the count.
			cursor = mContext.getContentResolver().query(ProviderConstant.NETPHONE_DEVICE_URI,
					new String[] { "count(*)" }, "status=?", new String[] { "1" }, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} catch (Exception e) {
			LogUtil.e("查询验证中设备异常", e);
		} finally {
			// Closed in finally so the cursor is released even when reading throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		// Also reached when the cursor is null or empty, or when the query threw.
		return 0;
	}

	/**
	 * 所有设备，键为设备nube号
	 */
	public Map<String, DeviceBean> queryAllDeviceMap() {
		Map<String, DeviceBean> map = new HashMap<String, DeviceBean>();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(ProviderConstant.NETPHONE_DEVICE_URI,
					new String[] { "nubeNum", "status", "autoDetect", "receiveAlerts", "houseKeeping", "relatedTime" },
					null, null, null);
			// A null cursor ends the loop at once and gives an empty map.
			while (cursor != null && cursor.moveToNext()) {
				DeviceBean bean = new DeviceBean();
				bean.setNubeNumber(cursor.getString(0));
				bean.setStatus(cursor.getInt(1));
				bean.setAutoDetect(cursor.getInt(2));
				bean.setReceiveAlerts(cursor.getInt(3));
				bean.setHouseKeeping(cursor.getInt(4));
				bean.setRelatedTime(cursor.getLong(5));
				// Keyed by nube number, so when rows share a number only the last one read is
				// kept.
				map.put(bean.getNubeNumber(), bean);
			}
		} catch (Exception e) {
			LogUtil.e("查询设备异常", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return map;
	}
}
