/*
 * Plain data holder pairing a meeting's type with its scheduled start time string.
 */
package cn.obvolor.datacenter.meetingmanage.data;

/**
 * 会议信息：meetingType 1即时会议、2预约会议；yyBeginTime预约开始时间（秒）
 */
public class MeetingInfomation {

	public int meetingType;
	public String yyBeginTime;
}
