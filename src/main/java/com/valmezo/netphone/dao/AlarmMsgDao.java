/*
 * Reads and writes alarm messages in the content provider, keyed by an id and grouped by the
 * sender device number. Messages are inserted with isNews set to 1, counted while unread, and
 * cleared to 0 per sender once seen, so the insert, count and update methods share that flag as
 * their unread marker. Most methods catch provider exceptions and fall back to null, zero or
 * false; cursor-returning queries leave closing to the caller.
 */
package com.valmezo.netphone.dao;

import a_vcard.android.text.TextUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.valmezo.netphone.bean.AlarmBean;
import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.utils.LogUtil;

public class AlarmMsgDao {

	private Context mContext = null;

	public AlarmMsgDao(Context context) {
		this.mContext = context;
	}

	/**
	 * 
	 * 功能描述: 查询所有警报消息
	 */
	public Cursor getAllAlertInfo() {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(
					ProviderConstant.NETPHONE_ALARM_URI, null, null, null, null);

		} catch (Exception e) {}
		return cursor;
	}
	
	
	/**
	 * 
	 * 功能描述: 根据设备ID查询指定设备所有的警报消息，并且按照时间倒序排序
	 * 输入参数: 设备ID
	 * @return cursor
	 */
	public Cursor getAllAlertInfoByDeveiceNube(String nubeNumber) {
		Cursor cursor = null;
		if (!TextUtils.isEmpty(nubeNumber)) {
			try {
				cursor = mContext.getContentResolver().query(
						ProviderConstant.NETPHONE_ALARM_URI, null, "sender=?",
						new String[] { nubeNumber }, "receivedTime desc");

			} catch (Exception e) {
				LogUtil.e("Exception", e);
			}
		}
		return cursor;
	}
	
	/**
	 * 
	 * 功能描述: 根据设备ID和new字段查询警报消息个数 
	 * 输入参数: 设备ID 
	 */
	public int queryAlarmNumber(String nubeNumber) {
		int alarmNumber = 0;
		Cursor cursor = null;
		if (!TextUtils.isEmpty(nubeNumber)) {
			try {
				cursor = mContext.getContentResolver().query(
						ProviderConstant.NETPHONE_ALARM_URI,
						new String[] { "count(*)" }, "sender =? and isNews=?",
						new String[] { nubeNumber, "1" },
						null);
				if (cursor != null && cursor.moveToFirst()) {
					alarmNumber = cursor.getInt(0);
				}
			} catch (Exception e) {
				LogUtil.e("Exception", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return alarmNumber;
	}
	/**
	 * 
	 * 功能描述: 查询警报消息个数通过是否为最新条件
	 */
	public int queryAlarmNumber() {
		LogUtil.begin("");
		int alarmNumber = 0;
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(
					ProviderConstant.NETPHONE_ALARM_URI,
					new String[] { "count(*)" }, "isNews=?",
					new String[] { "1" }, null);
			if (cursor != null && cursor.moveToFirst()) {
				alarmNumber = cursor.getInt(0);
			}
		} catch (Exception e) {
			LogUtil.e("Exception", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}	
		return alarmNumber;
	}
	
	/**
	 * 
	 * 功能描述: 在收到新消息后，更新收到的消息状态
	 * 输入参数: 设备ID 
	 */
	public int updateIsNewStatus(String deviceNumber) {
		LogUtil.begin("");
		int result = 0;
		try {
			ContentValues value = new ContentValues();
			value.put("isNews", 0);
			result = mContext.getContentResolver().update(ProviderConstant.NETPHONE_ALARM_URI, value, "sender=? AND isNews=?", new String[]{deviceNumber, "1"});
		} catch (Exception e) {
			LogUtil.d("Exception:"+e);
		}
		return result;
	}
	
	/**
	 * 
	 * 功能描述: 根据设备ID删除改设备下的警报消息 
	 * 输入参数: 设备ID
	 */
	public int deleteAllAlertMsg(String deviceNumber) {
		// Deletes every alarm from this sender; 0 means none matched or the delete threw.
		int count = 0;
		try {
			count = mContext.getContentResolver().delete(ProviderConstant.NETPHONE_ALARM_URI, "sender=?", new String[]{deviceNumber});
			LogUtil.d("count:"+count);
		} catch (Exception e){
			LogUtil.d("Exception:"+e);
		}
		return count;
	}
	
	/**
	 * 
	 * 功能描述: 根据id删除警报消息 
	 * 输入参数: id 
	 */
	public int deleteAlertMsgById(String uuid)
	{
		// -1 marks an empty id and is set before the query, while 0 covers both no match and an
		// exception, so callers can tell a rejected id from a miss.
		int count = -1;
		if(!TextUtils.isEmpty(uuid))
		{
			count = 0;
			try {
				count = mContext.getContentResolver().delete(ProviderConstant.NETPHONE_ALARM_URI, "id=?", new String[]{uuid});
				LogUtil.d("count:"+count);
			} catch (Exception e){
				LogUtil.d("Exception:"+e);
			}
		}
		return count;
	}
	/**
	 * 功能描述: 判断id为uuid的报警息是否存在
	 */
	public boolean existAlarmById(String uuid)
	{
		// An empty id is treated as absent without touching the provider.
		if(TextUtils.isEmpty(uuid)) 
		{
			return false;
		}
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(
					ProviderConstant.NETPHONE_ALARM_URI,
					new String[]{"id"},
					"id = ?",
					new String[]{uuid}, null);
			if(cursor == null){
				return false;
			}
			if(cursor.getCount() > 0){
				return true;
			}
		}catch (Exception e){
			LogUtil.e("Exception", e);
			return false;
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return false;
	}
	/**
	 * 
	 * 功能描述: 插入一条报警信息
	 */
	public boolean insertAlarmMsg(AlarmBean alarmBean)
	{
		boolean result = false;
		// A null bean returns false; exceptions from insert are not caught here and reach the
		// caller.
		if(alarmBean != null){
			ContentValues values = new ContentValues();
			values.put("id", alarmBean.getId());
			values.put("type", alarmBean.getType());
			// New alarms always start unread regardless of the bean's contents.
			values.put("isNews", 1);
			values.put("sender", alarmBean.getSender());
			values.put("receivedTime", alarmBean.getReceivedTime());
			values.put("body", alarmBean.getBody());
			values.put("extInfo", alarmBean.getExtInfo());
			Uri insertUri = mContext.getContentResolver().insert(ProviderConstant.NETPHONE_ALARM_URI, values);
			if(insertUri != null){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 
	 * 功能描述: 获取所有报警信息中状态ISNWES=1的个数
	 */
    public int getNewAlarmCount(){
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(ProviderConstant.NETPHONE_ALARM_URI, new String[]{"id"}, "isNews = ? ", new String[]{"1"}, null);
            if(cursor != null){
                count = cursor.getCount();
            }
        } catch (Exception e) {
            LogUtil.e("Exception",e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return count;
    }
	
}
