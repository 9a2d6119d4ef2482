/*
 * Holds two static server address strings, both null until the caller assigns them.
 */
package cn.obvolor.datacenter.config;

public class ConstConfig {

	/** 用户中心地址（鉴权、设置帐号属性），由调用方设置 */
	public static String personalUserCenterWebDomain = null;

	/** 会议管理服务地址（会议信息查询），由调用方设置 */
	public static String meetingManageWebDomain = null;
}
