/*
 * Stores and reads promotional activity rows through the app's content provider, using an
 * isDeleted flag of "1" as a soft delete instead of removing rows. Every method goes through the
 * Context's ContentResolver against one activity URI and turns provider exceptions into a false or
 * null result rather than throwing. The batch path decides insert or update per activity by
 * calling the existence check first, then sends all resulting operations in one applyBatch call.
 */
package com.valmezo.netphone.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valmezo.netphone.bean.ActivityBean;
import com.valmezo.netphone.constant.ProviderConstant;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.netphone.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityDaoImpl implements ActivityDao {
	/**
	 * Used only to reach the ContentResolver.
	 */
	private Context context;

	public ActivityDaoImpl(Context context) {
		this.context = context;
	}
	/**
	 * Soft-deletes expired rows; for example, time 1000 marks every row whose activityExpireTime
	 * is below 1000, and returns true only if at least one row changed.
	 */
	public boolean deleteOverdueActivity(long time) {
		boolean flag = false;
		try {
			ContentValues values = new ContentValues();
			values.put("isDeleted", "1");
			// The time is concatenated into the selection string, so the provider compares the
			// stored column directly against this number.
			int i = context
					.getContentResolver()
					.update(ProviderConstant.NETPHONE_ACTIVITY_URI,
							values,
							"activityExpireTime < " + time,
							null);
			LogUtil.d("更新任务返回行号：" + i);
			if(i > 0)
			{
				flag = true;
			}
		} catch (Exception e) {

		}
		return flag;
	}

	/**
	 * Returns the live activity with the largest activityInitialTime, or null when none exist or
	 * the query fails.
	 */
	public ActivityBean queryActivity(){
		Cursor cursor = null;
		ActivityBean bean = null;
		try {
			cursor = context.getContentResolver().query(
					ProviderConstant.NETPHONE_ACTIVITY_URI, null,
					"isDeleted =? " ,
					new String[]{"0"},
					"activityInitialTime desc " );
			// Only the first row of the descending sort is read, so older live activities are
			// ignored.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				bean = new ActivityBean();
				bean.setActivityId(cursor.getString(cursor.getColumnIndex("activityId")));
				bean.setActivityMark(cursor.getString(cursor.getColumnIndex("activityMark")));
				bean.setActivityType(cursor.getString(cursor.getColumnIndex("activityType")));
				bean.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				bean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				bean.setActivityExpireTime(cursor.getString(cursor.getColumnIndex("activityExpireTime")));
				return bean;
			}
		}catch (Exception e){
			return null;
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return bean;
	}

	public boolean isExistActivity(String uuid){
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					ProviderConstant.NETPHONE_ACTIVITY_URI, null,
					"activityId =? ",
					new String[]{uuid},
					"activityInitialTime desc " );
			if(cursor == null){
				return false;
			}
			// Any row with the id counts, including rows already soft-deleted, because isDeleted
			// is not in the selection.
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

	@Override
	public boolean updateActivityById(ActivityBean activityBean) {
		try {
			ContentValues values = new ContentValues();
			values.put("isDeleted", "1");
			int i = context
					.getContentResolver()
					.update(ProviderConstant.NETPHONE_ACTIVITY_URI,
							values,
							"activityId =? ",
							new String[]{activityBean.getActivityId()});
			LogUtil.d("更新活动为逻辑删除："+i);
			// Zero matched rows still yields true; false comes only from an exception.
			if(i >= 0){
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

    /**
     * Starts true and turns false only if insert throws; a null returned Uri is not checked.
     */
    public boolean insertOneActivity(ActivityBean activity) {
		boolean flag = true;
		try {
			context.getContentResolver().insert(
					ProviderConstant.NETPHONE_ACTIVITY_URI, ActivityBean.parseBean(activity,true));
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	public boolean batchHandleActivity(List<ActivityBean> activityList){
		boolean result = true;
		try{
			ArrayList<ContentProviderOperation> operationsList = new ArrayList<ContentProviderOperation>();
			// A null list throws here and is reported as false by the catch below.
			for(ActivityBean activity: activityList){
				if(StringUtil.isEmpty(activity.getActivityId())){
					continue;
				}
				// Existence is checked against stored rows before any operation is applied, so two
				// list entries sharing an id not yet stored both become inserts.
				boolean found = isExistActivity(activity.getActivityId());
				if(found){
					//已存在该活动，更新
					LogUtil.d("执行更新操作:"+ activity.getActivityId());
					operationsList.add(ContentProviderOperation.newUpdate(
							ProviderConstant.NETPHONE_ACTIVITY_URI)
							.withValues(ActivityBean.parseBean(activity, false))
							.withSelection("activityId=?",
									new String[]{activity.getActivityId()})
							.build());
				}else{
					LogUtil.d("执行插入一条活动:"+ activity.getActivityId());
					//对于未接收过的活动，插入
					operationsList.add(ContentProviderOperation.newInsert(
							ProviderConstant.NETPHONE_ACTIVITY_URI)
							.withValues(ActivityBean.parseBean(activity, true))
							.build());
				}
			}
			// An empty operation list skips applyBatch but still returns true.
			if(operationsList.size()>0){
				context.getContentResolver().applyBatch("com.valmezo.qnbutel.android.provider", operationsList);
			}
			LogUtil.d("批量处理活动列表数据success");
		}catch(Exception e){
			LogUtil.d("批量处理活动列表数据异常"+e.getLocalizedMessage());
			result =false;
		}
		return result;
	}


}
