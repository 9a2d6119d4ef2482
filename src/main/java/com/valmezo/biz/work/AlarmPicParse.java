/*
 * Turns a received private message whose JSON body describes an alarm into a stored alarm record.
 * The constructor keeps the message and context, and parseAlarm reads the "ver" field to pick a
 * format. Only the no-version case and the 100 case build an AlarmBean from "imgs" and insert it
 * through AlarmMsgDao. The method returns whether that insert succeeded.
 */
package com.valmezo.biz.work;

import android.content.Context;
import android.text.TextUtils;

import com.valmezo.netphone.bean.AlarmBean;
import com.valmezo.netphone.constant.BizConstant;
import com.valmezo.netphone.dao.AlarmMsgDao;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmPicParse {

	private MessageReceiveAsyncTask.PrivateMessage msg = null;
	
	private Context mContext = null;
	
	public AlarmPicParse(MessageReceiveAsyncTask.PrivateMessage message,Context context){
		msg = message;
		mContext = context;
	}
	
	public boolean parseAlarm(){
		boolean succ = false;
		if(msg!=null){
			try {
				JSONObject imObj = new JSONObject(msg.body);
				
				String serVer = imObj.optString("ver");
				int clientVer = 0;
				if(TextUtils.isEmpty(serVer)){
					clientVer = 0;
				}else{
					clientVer = BizConstant.getVersionInt(serVer);
				}
				// A result of -1 from getVersionInt means the string was not recognised.
				// compareMsgVersion then decides whether to drop the message or handle it as
				// version 1.00.
				if(clientVer==-1){
					if(!BizConstant.compareMsgVersion(serVer)){
						//版本校验不通过，废弃该消息
						return false;
					}else{
						clientVer=BizConstant.getVersionInt("1.00");
					}
				}
				switch (clientVer) {
				case 0:
				case 100:
					String imN=imObj.optString("imgs");
					// Hyphens are stripped from the message id, and an id that ends up empty gets
					// a fresh UUID.
					String id = msg.msgId.replace("-","");
					if(TextUtils.isEmpty(id)){
						id = CommonUtil.getUUID();
					}
					
					//确保1.00上的消息是带有extInfo的
					JSONObject verObj = new JSONObject();
					verObj.put("ver", serVer);
					
					AlarmBean mBean=new AlarmBean();
					mBean.setType(1);
					mBean.setId(id);
					mBean.setBody(imN);
					mBean.setReceivedTime(System.currentTimeMillis());
					mBean.setExtInfo(verObj.toString());
					mBean.setSender(msg.sender);
					
					AlarmMsgDao iMDao=new AlarmMsgDao(mContext);
					succ=iMDao.insertAlarmMsg(mBean);
					if(succ){
						LogUtil.d("插入报警消息成功："+id);
					}
					break;
				// Any other version leaves succ false and stores nothing.
				default:
					break;
				}
			} catch (JSONException e1) {
				LogUtil.e("JSONException", e1);
			}
		}
		return succ;
	}
}
