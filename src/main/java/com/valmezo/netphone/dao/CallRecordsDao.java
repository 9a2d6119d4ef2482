/*
 * Manages call-history records in the content provider: listing them newest first, inserting,
 * deleting, marking them read and updating phone numbers by account number. All reads share the
 * select_columns projection, and the two old-record scans read cursor columns by position, so that
 * array's order is part of their contract. Row-to-bean mapping goes through
 * CallRecordsColumn.pureCursor, whose null results are skipped. Failures are mostly logged and
 * turned into null, zero or an empty result, except updateNewStatus, which rethrows.
 */
package com.valmezo.netphone.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.valmezo.netphone.bean.CallRecordBean;
import com.valmezo.netphone.column.CallRecordsColumn;
import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @description 数据库操作类
 * 
 * 
 */
public class CallRecordsDao {

	private Context mcontext = null;
	/**
	 * Shared projection for every query here; positions 1 and 2 must stay nubeNumber and number
	 * because getOldRecordNumber and getOldRecordNumberFast read those indexes directly.
	 */
	public static String[] select_columns = new String[] {
		"contactId",
		"nubeNumber",
		"number",
		"callDirection",
		"callType", "name",		
		"time",	
		"headUrl",		
		"lastTime",
		"dataType",
	    "isNew"				
		};
	

	public CallRecordsDao(Context context) {
		this.mcontext = context;
	}

	/**
	 * 获取所有通话记录
	 * 
	 * @return
	 */
	public CopyOnWriteArrayList<CallRecordBean> getAllRecordsBean() {
		// Stays null if the cursor is null or the query throws; an exception mid-loop returns the
		// rows read so far.
		CopyOnWriteArrayList<CallRecordBean> list = null;
		Cursor cursor = null;
		try {
			cursor = mcontext.getContentResolver().query(
					ProviderConstant.NETPHONE_CALLRECORDS_URI,select_columns,
								null, null,"time DESC");

			if (cursor != null) {
				list = new CopyOnWriteArrayList<CallRecordBean>();
				while (cursor.moveToNext()) {
					CallRecordBean bean = CallRecordsColumn.pureCursor(cursor);	
					if(null!=bean)
					{
						list.add(bean);
					}

				}

			}
		} catch (Exception e) {
            e.printStackTrace();
			LogUtil.e("查询所有通话记录异常:", e);

		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return list;
	}	
	
	/**
	 * 更新所有记录为已读
	 * @return 成功记录条数
	 */
	
	public synchronized int updateNewStatus() throws Exception{
		try {
			ContentValues values = new ContentValues();
			values.put("isNew", "0");		
			int result =  mcontext.getContentResolver().update(ProviderConstant.NETPHONE_CALLRECORDS_URI,values,"isNew = ? ",new String[]{"1"});
			return result;
		}catch(Exception e){
			LogUtil.e("Exception",e);	
			throw e;		
		}
		
	}
	
	/**
	 * Uses a separate missed-call URI with the unread filter, and counts cursor rows rather than
	 * asking for count(*).
	 */
	public int getNewMissRecordCount() {
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = mcontext.getContentResolver().query(ProviderConstant.NETPHONE_CALLRECORDS_GET_ISNEW_MISS_URI,select_columns,"isNew = ? ",new String[]{"1"}, null);
			if (null != cursor) {
				count = cursor.getCount();
				LogUtil.d("getNewMissRecordCount="+cursor.getCount());
			}
		} catch (Exception e) {
            e.printStackTrace();
			LogUtil.e("Exception",e);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return count;
	}	
	
	
	
	/**
	 * 根据号码id查询某号码下的通话记录
	 * @param Id
	 * @return
	 */
	public CallRecordBean getRecordByNubeNumber(String Id) {
		Cursor cursor = null;
		CallRecordBean bean = null;
		try {
			cursor = mcontext.getContentResolver().query(ProviderConstant.NETPHONE_CALLRECORDS_URI, select_columns, "nubeNumber =? ", new String[]{Id}, null);
			// No sort order is given, so when several records share the number, which one comes
			// first is left to the provider.
			if(cursor != null && cursor.getCount() > 0){
				if(cursor.moveToFirst()){
					bean = CallRecordsColumn.pureCursor(cursor);
				}
				// The cursor is closed and set to null here so the finally block does not close it
				// twice.
				if(cursor != null){
					cursor .close();
					cursor = null;
				}
				
			}
		}
		 catch (Exception e) {
             e.printStackTrace();
			LogUtil.e("根据号码查询通话记录异常:", e);
			return null;
		}
		
		finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return bean;
	}
	
	public Uri insertNewRecords(CallRecordBean bean) {
		Uri inserUri = null;
		// An empty nubeNumber returns null without inserting; a null bean throws here, outside the
		// try.
		if (TextUtils.isEmpty(bean.getNubeNumber())) {
			return inserUri;
		}
		ContentValues value = new ContentValues();
		value.put("contactId", bean.getContactUserId());
		value.put("nubeNumber", bean.getNubeNumber());
		value.put("name", bean.getName());
		value.put("number", bean.getNumber());
		value.put("callDirection", bean.getCallDir());
		value.put("callType", bean.getCallType());
		value.put("time", bean.getCallTime());
		value.put("headUrl", bean.getContactUserId());
		value.put("lastTime", bean.getLastTime());
		value.put("dataType", bean.getDataType());
		value.put("isNew", bean.getIsNew());
		try {
			inserUri = mcontext.getContentResolver().insert(ProviderConstant.NETPHONE_CALLRECORDS_URI, value);
		} catch (Exception e) {
            e.printStackTrace();
			LogUtil.e("插入通话记录异常:", e);
		}

		return inserUri;
	}

	/**
	 * 删除所有通话记录
	 */
	public int deleteAllRecords() {
		int count = 0;
		try {
			count = mcontext
					.getContentResolver()
					.delete(ProviderConstant.NETPHONE_CALLRECORDS_URI,
							null,
							null);
		} catch (Exception e) {
            e.printStackTrace();
			LogUtil.e("删除所有通话记录异常:", e);
		}

		return count;
	}

	/**
	 * 根据号码和时间删除通话记录<br>
	 * 
	 * @param nube
	 *            号码
	 * @param time
	 *            通话时间
	 * @return 成功删除条数
	 */
	public int deleteRecordByNubeNumAndTime(String nube, String time) {
		// Deletes only rows where both the number and the time string match exactly; 0 means no
		// match or a failed delete.
		int count = 0;
		try {
			count = mcontext
					.getContentResolver()
					.delete(ProviderConstant.NETPHONE_CALLRECORDS_URI,
							"nubeNumber =? AND time =?",
							new String[] { nube, time });
		} catch (Exception e) {
            e.printStackTrace();
			LogUtil.e("根据号码删除记录异常:", e);
		}

		return count;
	}

	/**
	 * Lets the provider filter rows where nubeNumber equals number and returns each such number
	 * once; null when there are no matches.
	 */
	public List<String> getOldRecordNumberFast() {
		List<String> nubeList = null;
		Cursor cursor = null;
		try {
			cursor = mcontext.getContentResolver().query(
					ProviderConstant.NETPHONE_CALLRECORDS_URI,
					select_columns,
					"nubeNumber = number",
					null,
					null);

			if (cursor != null && cursor.getCount() > 0) {
				nubeList = new ArrayList<String>();
				while (cursor.moveToNext()) {
					String nube = cursor.getString(1);
					// The list contains check keeps the first occurrence and drops repeats,
					// costing a scan per row.
					if(!nubeList.contains(nube))
					{
						nubeList.add(nube);
					}
						
				}

			}
		} catch (Exception e) {
            e.printStackTrace();
			LogUtil.e("Exception", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return nubeList;
	}

	/**
	 * Gives the same result as getOldRecordNumberFast but fetches every row and compares the two
	 * columns in Java.
	 */
	public List<String> getOldRecordNumber() {
		List<String> nubeList = null;
		Cursor cursor = null;
		try {
			cursor = mcontext.getContentResolver().query(
					ProviderConstant.NETPHONE_CALLRECORDS_URI,
					select_columns, null, null,
					null);
			if (cursor != null && cursor.getCount() > 0) {
				nubeList = new ArrayList<String>();
				while (cursor.moveToNext()) {
					String nube = cursor.getString(1);
					String phone = cursor.getString(2);					
					// A null nubeNumber throws here; the catch then returns whatever numbers were
					// collected before that row.
					if(nube.equals(phone))
					{
						if(!nubeList.contains(nube))
						{
							nubeList.add(nube);
						}	
					}

				}

			}
		} catch (Exception e) {
            e.printStackTrace();
			LogUtil.e("Exception", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return nubeList;
	}

	public int updatePhoneNumberByNubeNumber(String nubeNumber,
			String phoneNumber) {
		// Despite its name, this holds the number of updated rows returned by update, not a row
		// id.
		int rowId = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("number", phoneNumber);
			rowId = mcontext.getContentResolver().update(ProviderConstant.NETPHONE_CALLRECORDS_URI, values, "nubeNumber = ? ", new String[]{nubeNumber});
		} catch (Exception e) {
			LogUtil.e("Exception", e);
		}
		return rowId;
	}
	

}
