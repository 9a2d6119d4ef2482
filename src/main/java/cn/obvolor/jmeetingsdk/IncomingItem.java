/*
 * Serializable holder for an invitation's inviter ID, inviter name and meeting ID.
 */
package cn.obvolor.jmeetingsdk;

import java.io.Serializable;

public class IncomingItem implements Serializable{

	/**
	 * 邀请人id
	 */
	public String inviterID;
	
	/**
	 * 邀请人名字
	 */
	public String inviterName;
	
	/**
	 * 会议id
	 */
	public String meetingID;
}
