/*
 * Serializable pair of a meeting ID and its creator's ID.
 */
package cn.obvolor.jmeetingsdk;

import java.io.Serializable;

public class MeetingInfo implements Serializable{

	public String meetingId;
	
	/**会议创建者ID*/
	public String creatorId;
}
