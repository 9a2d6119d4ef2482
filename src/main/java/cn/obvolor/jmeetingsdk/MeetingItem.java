/*
 * Serializable record of one meeting: its ID, creator ID and name, creation time kept as text,
 * numeric type and topic.
 */
package cn.obvolor.jmeetingsdk;

import java.io.Serializable;

public class MeetingItem implements Serializable {

	/**
	 * 会议id
	 */
	public String meetingId;

	/**
	 * 会议创建者id
	 */
	public String creatorId;

	/**
	 * 会议创建者名字
	 */
	public String creatorName;

	/**
	 * 创建时间
	 */
	public String createTime;

	/**
	 * 会议类型
	 */
	public int meetingType;

	/**
	 * 会议主题
	 */
	public String topic;
}
