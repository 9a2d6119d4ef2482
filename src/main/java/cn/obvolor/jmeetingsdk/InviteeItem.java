/*
 * Serializable holder for an invitee's ID and name, plus the meeting ID.
 */
package cn.obvolor.jmeetingsdk;

import java.io.Serializable;

public class InviteeItem implements Serializable{

	/**
	 * 被邀请人id
	 */
	public String inviteeId;
	
	/**
	 * 被邀请人名字
	 */
	public String inviteeName;
	
	/**
	 * 会议id
	 */
	public String meetingId;
}
