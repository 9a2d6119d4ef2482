/*
 * Public-field record for an authentication reply; most fields share name and type with
 * AuthenticateInfo's, and unset fields stay null or 0.
 */
package cn.obvolor.datacenter.enterprisecenter.data;

/**
 * 鉴权应答：status为0时含用户信息
 */
public class Users {

	public int status;
	public String message;
	public String accessToken;
	public String appType;
	public String headUrl;
	public String imei;
	public String mobile;
	public String name;
	public String nickName;
	public String nubeNumber;
	public String serviceType;
	public String uid;
	public String allowedRecommend;
	public String blockStrangeCall;
	public String prod002;
	public String productId;
	public String deviceType;
	public int isEnableCard;
	public int isEnableCharMessage;
	public int isEnableMeeting;
	public int isEnablePicture;
	public int isEnableQueue;
	public int isEnableShortVideo;
}
