/*
 * Parses a pushed presence string, writes each number's online state to the local database, and
 * then tells the UI by broadcast. As a Runnable, run collects every entry into a list of
 * phone/status/extra maps and gathers the numbers whose status is not "1". It narrows those
 * numbers to local contacts through the DAO and, after a successful updateOnlineByPhone,
 * broadcasts them under "linkman_online_change_id". When the logged-in user's own number arrives
 * with status "1", a separate self-presence broadcast goes out. Any exception is logged and
 * swallowed.
 */
package com.valmezo.biz.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.constant.BizConstant;
import com.valmezo.netphone.dao.NetPhoneDao;
import com.valmezo.netphone.dao.NetPhoneDaoImpl;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.sip.constant.CallManageConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对用户状态的刷新工作，如：解析刷新数据、更改数据库值等。
 *
 */
public class UpdateOnlineWork implements Runnable {
	
	private Context myContext;
	/** 所要刷新的数据。 */
	private String data;
	private NetPhoneDao dao;
	
	public UpdateOnlineWork(Context context, String body) {
		myContext = context;
		data = body;
		dao = new NetPhoneDaoImpl(myContext);
	}
	
	@Override
	public void run() {
		LogUtil.d("UpdateOnlineWork run");
		try {
			if(!TextUtils.isEmpty(data)) {
				String loginNubenumber = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
				// 每条记录格式：号码@@状态[@@附加信息]，记录之间以#分隔
				String [] tempArray = data.substring(0, data.length()).split("#");
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                // 存放状态不为"1"的号码，用于通知联系人界面
                List<String> phoneList = new ArrayList<String>();
                String phone; String status; String extra;
				for(int i = 0; i < tempArray.length; i++){
					String temp = tempArray[i];
					// A record with no "@@" makes indexOf return -1 and substring throw; the outer
					// catch then ends the run, so no record of that batch is written.
					phone = temp.substring(0, temp.indexOf("@@"));
					// Two or more separators are split at the first and last: "1001@@1@@pc" gives
					// status "1" and extra "pc", while "1002@@0" takes the else branch with extra
					// "".
					if(temp.indexOf("@@") != temp.lastIndexOf("@@")){
						status = temp.substring(temp.indexOf("@@") + 2, temp.lastIndexOf("@@"));
						extra = temp.substring(temp.lastIndexOf("@@") + 2);
						if(extra == null){
							extra = "";
						}
					}else{
						status = temp.substring(temp.indexOf("@@") + 2);
						extra = "";
					}
					Map<String, String> extraMap = new HashMap<String, String>();
					extraMap.put("status", status);
					extraMap.put("extra", extra);
					extraMap.put("phone", phone);
					list.add(extraMap);
					if(!"1".equals(status)) {
						phoneList.add(phone);
					} else {
						if (!TextUtils.isEmpty(loginNubenumber) && loginNubenumber.equals(phone)) {
							Intent intent = new Intent();
				            intent.setAction(CallManageConstant.PRESENCE_SELF_ACTION);
				            myContext.sendBroadcast(intent);
						}
					}
				}
				if(list.size() > 0){
					// 按本地联系人检查号码
					phoneList = dao.checkUpOnlineLinkman(phoneList);
					// 更新
					if(!dao.updateOnlineByPhone(list)){
						LogUtil.d("更新好友状态异常");
					}else{
						LogUtil.d("UpdateOnlineWork  发送数据更新广播");
						Intent intent = new Intent();
				        intent.setAction(BizConstant.NUBE_DATA_UPDATE_ACTION);
				        Bundle bundle = new Bundle();
				        // 状态变化的好友号码
				        bundle.putStringArrayList("linkman_online_change_id", (ArrayList<String>) phoneList);
				        intent.putExtras(bundle);
				        myContext.sendBroadcast(intent);
					}
					list.clear();
					phoneList.clear();
				} 
			}
		} catch (Exception e) {
			LogUtil.e("更新好友状态异常", e);
		}
	}
}
