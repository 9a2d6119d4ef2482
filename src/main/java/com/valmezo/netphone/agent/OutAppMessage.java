/*
 * Routes numbered events with JSON payloads to the AppP2PAgentManager singleton. Events 2, 4, 5
 * and 6 are parsed into fields and forwarded, event 7 forwards the raw string, events 1 and 3 are
 * only logged, and any other id is ignored. A parse failure prints the stack trace, and that event
 * is not forwarded.
 */
package com.valmezo.netphone.agent;

import android.util.Log;

import com.valmezo.netphone.NetPhoneApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class OutAppMessage {

	public void doMessage(int eventId , String jsonCb){
		
		Log.d("OutAppMessage", "eventId="+eventId+"jsonCb="+jsonCb);
		NetPhoneApplication.getContext();
		switch (eventId) {
		case 1://新来电
		{
			Log.d("OutAppMessage", "eventId_4_NewCALL");
			break;
		}
		case 2://新消息
		{
			try {
				// Fields read with getString are required: a missing one throws JSONException,
				// which drops the message. The opt fields fall back to "", 0 or 0L.
				JSONObject js = new JSONObject(jsonCb);
				String msgType = js.getString("msgType");
				String title = js.getString("title");
				String sender = js.getString("sender");
				String msgId = js.getString("msgId");
				String text = js.optString("text");
				String thumUrl = js.optString("thumUrl");
				String nikeName = js.optString("nikeName");
				String sendTime = js.optString("sendTime");
				int durationSec = js.optInt("durationSec");
				long serverTime = js.optLong("serverTime");
				String appExtendInfo = js.optString("appExtendInfo");
				AppP2PAgentManager.getInstance().OnIM_NewMsgArrive(msgType, title,sender, msgId, text, thumUrl, nikeName, sendTime, durationSec, serverTime, appExtendInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		case 3:
		{
			Log.d("OutAppMessage", "eventId_4_NewOnLineNotify");
			break;
		}
		case 4://sdk新来短信
		{
			try {
				JSONObject js = new JSONObject(jsonCb);
				// Both sender and msg are required; if either is missing, nothing is forwarded.
				String sender = js .getString("sender") ;
				String msg = js.getString("msg") ;
				AppP2PAgentManager.getInstance().OnNewShortMsgArrive(sender, msg);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		case 5://群状态变化通知
		{
			try {
				JSONObject js = new JSONObject(jsonCb);
				// subEventID, eventJson and seqId are all required; the nested eventJson is passed
				// on as a string without being parsed here.
				int subEventID = js.getInt("subEventID");
				String eventJson = js.getString("eventJson");
				int seqId = js.getInt("seqId");
				AppP2PAgentManager.getInstance().OnNewGroupEventNotify(subEventID,eventJson,seqId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		case 6://新群消息
		{
			try {
				JSONObject js = new JSONObject(jsonCb);
				String msgType = js.getString("msgType");//消息类型
				String sender = js.getString("sender");//来源用户ID
				String msgId = js.getString("msgId");//消息id
				String text = js.optString("text");//消息内容
				String thumUrl = js.optString("thumUrl");//缩略图
				String nikeName = js.optString("nikeName");//昵称
				String sendTime = js.optString("sendTime");//发送时间
				// groupId is required even though it sits among the optional fields, and it is
				// passed after durationSec in the call below.
				String groupId = js.getString("groupId");//群组id号码
				int durationSec = js.optInt("durationSec");
				long serverTime = js.optLong("serverTime");
				String appExtendInfo = js.optString("appExtendInfo");
				AppP2PAgentManager.getInstance().OnGroupNewMsgArrive(msgType,
						sender, msgId, text, 
						thumUrl, nikeName, sendTime,
						durationSec, groupId, serverTime, appExtendInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		case 7://X1告警通知
		{
			// The payload is forwarded unparsed, so AppP2PAgentManager has to interpret the JSON
			// itself.
			AppP2PAgentManager.getInstance().X1AlarmNotify(jsonCb);
			break;
		}
			
				
		default:
			break;
		}
		
	}
}
