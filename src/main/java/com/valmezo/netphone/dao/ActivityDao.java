package com.valmezo.netphone.dao;

import com.valmezo.netphone.bean.ActivityBean;

import java.util.List;

/**
 * Activities are soft-deleted by setting isDeleted to 1. The implementation catches failures and
 * reports them through the return value instead of throwing.
 */
public interface ActivityDao {
	/**
	 * @功能描述: 将过期时间小于指定时间的活动标记为删除
	 * @return boolean : true 成功 flase：失败
	 */
	boolean deleteOverdueActivity(long time);


	/**
	 * @功能描述: 查询最新的一条未删除活动
	 * @return ActivityBean
	 */
	ActivityBean queryActivity();

	/**
	 * @功能描述: 判断UUID的活动是否存在
	 * @return boolean
	 */
	boolean isExistActivity(String uuid);

	/**
	 * @功能描述:  根据UUID更新活动内容为逻辑删除
	 * @return boolean
	 */
    boolean updateActivityById(ActivityBean activityBean);

	/**
	 * @功能描述: 插入一条活动纪录
	 * @return boolean
	 */
	boolean insertOneActivity(ActivityBean activity);

	/**
	 * @功能描述: 批量处理活动列表数据：插入或更新
	 */
	boolean batchHandleActivity(List<ActivityBean> activityList);
}
