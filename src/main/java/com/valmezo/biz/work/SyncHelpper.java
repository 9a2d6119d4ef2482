/*
 * Turns the server's reply to a contact upload into local database updates, and builds the upload
 * payload. A caller reads pending rows through queryNubeDataList and
 * getNeedUploadTableAndUploadCount, then wraps them with getUploadObject under a "contacts" array.
 * After the server answers, the caller passes the SyncData and the same id-keyed map to
 * uploadData. Success marks those ids as uploaded; a -1003 conflict sends the server's copies
 * through handleDustData, which also applies downloaded contacts. All database work goes through
 * the one NetPhoneDao built in the constructor.
 */
package com.valmezo.biz.work;

import android.content.Context;

import com.valmezo.netphone.bean.ContactPo;
import com.valmezo.netphone.dao.NetPhoneDao;
import com.valmezo.netphone.dao.NetPhoneDaoImpl;
import com.valmezo.netphone.utils.JSONConverter;
import com.valmezo.netphone.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同步上传及相关处理工具类。
 */
public class SyncHelpper {
	private static final String TAG = "SyncHelpper";

	private Context context;
	
	/**
	 * Created once per helper from the constructor's context; every database call in this class
	 * goes through it.
	 */
	private NetPhoneDao dao;
	
	/** 表名对应的上传数据查询SQL。 */
	public static Map<String, String> projectionMap = new HashMap<String, String>();

	static {
		// This compiles even though the constant is declared further down, because it is a
		// compile-time constant string built only from literals.
		projectionMap.put("t_nubefriend", SyncHelpper.SQL_GET_LINKMAN_JSON_UPLOAD_DATA);
	}
	
	public SyncHelpper(Context context) {
		this.context = context;
		dao = new NetPhoneDaoImpl(context);
	}
	
	/**
	 * 处理上传同步的返回结果。
	 * @param syncData 上传接口返回的数据
	 * @param tableName 表名
	 * @param map 已上传的数据
	 */
	public void uploadData(SyncData syncData, String tableName, Map<String, ContactPo> map) throws Exception {
		LogUtil.d("---------------上传" + tableName + "开始---------------");
		JSONObject resultUpload = syncData.getJsonObj();
		String code = syncData.getCode();
		LogUtil.d("同步上传返回参数值为：" + code);
		// Code "1" means the batch was accepted: the keys of map are the uploaded records' ids and
		// are set to sync status 2; a null or empty map skips the update.
		if ("1".equals(code)) {
			if(map != null && map.size() > 0){
				Set<String> list = map.keySet();
				dao.updateFriendsStatus(list, 2);
			}
		} else if("-1003".equals(code)) {
			// 上传冲突，服务器返回冲突的数据
			if(resultUpload != null) {
				// org.json get throws if the reply has no "contacts" key, and the cast fails if
				// the value is not an array; either one escapes to the caller.
				JSONArray array = (JSONArray) resultUpload.get("contacts");
				LogUtil.d("array = " + array.length() + "contacts" + array);
				if(array.length() > 0) {
					// 转换为list
					List<ContactPo> contacts = SyncAction.jsonArrayToContactPo(array);
					// 处理脏数据
					handleDustData(contacts, "uploadContactsData");
				}
			}
		} else {
			// Any code other than "1" and "-1003" is treated as a failure, so the caller sees an
			// exception instead of a silent no-op.
			throw new IOException("同步上传接口调用成功（uploadData），返回码异常");
		}
		LogUtil.d("---------------上传" + tableName + "结束---------------");
	}
	
	/**
	 * 取得需要上传的所有表名和记录数。
	 * @return Map<String tableName, Long count>
	 * @throws Exception 
	 */
	public Map<String, Long> getNeedUploadTableAndUploadCount() throws Exception {
		// Only t_nubefriend is counted, so on success the returned map has exactly one entry.
		Map<String, Long> upMap = new HashMap<String, Long>();
		try {
			// ------------------------获取需要同步朋友信息-------------------------
			upMap.put("t_nubefriend", getUploadCount("t_nubefriend"));
			return upMap;
		} catch (Exception e) {
			LogUtil.d("getNeedUploadTableAndUploadCount() exception" + e.getMessage());
			LogUtil.e("同步上传取得需要上传的表名和上传的数据量异常", e);
			throw e;
		}
	}
	
	/**
	 * 查询需要同步的好友数据。
	 * @return
	 * @throws Exception 
	 */
	public Map<String, ContactPo> queryNubeDataList() throws Exception {
		return dao.queryNubeDataList();
	}
	
	/**
	 * 取得当前表需要上传的数据量。
	 * @param tableName
	 * @return
	 * @throws Exception 
	 */
	private long getUploadCount(String tableName) throws Exception {
		return dao.getUploadCount(tableName);
	}
	
	/**
	 * 将需要上传的数据封装成JSONObject，放在"contacts"节点下。
	 * @return
	 * @throws Exception 
	 */
	public static JSONObject getUploadObject(Map<String, ?> map) throws Exception {
		// A null or empty map yields an empty object with no "contacts" key, not an empty array,
		// so receivers must test for the key.
		JSONObject contactsObject = new JSONObject();
		if (map != null && map.size() > 0) {
			try {
				JSONArray needSyncList = new JSONArray();
				Set<String> set = map.keySet();
				Iterator<String> it = set.iterator();
				while (it.hasNext()) {
					String key = it.next();
					// 转成json对象
					JSONObject jsonObject = new JSONObject(JSONConverter.convertToString(map.get(key)));
					needSyncList.put(jsonObject);
				}
				// 以contacts为键放入包
				contactsObject = new JSONObject();
				contactsObject.put("contacts", needSyncList);
			} catch (Exception e) {
				LogUtil.d("getUploadObject Exception");
				e.printStackTrace();
				throw e;
			}
		}
		return contactsObject;
	}
	
	/**
	 * 处理下载的数据，或上传冲突情况下后台返回的脏数据的时间戳。
	 * @param contacts
	 * @param method
	 * @throws Exception 
	 */
	public void handleDustData(List<ContactPo> contacts, String method) throws Exception {
		LogUtil.d("handleDustData start ,syncstat method = " + method);
		try {
			// The method argument selects the branch; any other string makes this call a no-op.
			if("downloadContactsData".equals(method)){
				dao.updateDownloadData(contacts);
			 }else if("uploadContactsData".equals(method)){
				 Map<String, String> idMap = new HashMap<String, String>();
				 Map<String, Integer> deleteMap = new HashMap<String, Integer>();
				 for(ContactPo temp : contacts){
					 long timestemp = temp.getTimestamp();
					 int isDeleted = temp.getIsDeleted();
					 // Only records the server stamped with a non-zero timestamp are rewritten,
					 // and if a contact id repeats, the later record's values win. E.g. id A with
					 // timestamp 1500 and deleted 1 puts A→"1500" in idMap and A→1 in deleteMap.
					 if(0L != timestemp){
						 LogUtil.d("上传冲突 修改时间戳重新同步");
						 idMap.put(temp.getContactId(), String.valueOf(timestemp));
						 deleteMap.put(temp.getContactId(), isDeleted);
					 }
				 }
				// Skips the batch write when no conflict record carried a timestamp.
				if (idMap.size() > 0) {
					dao.batchUpdateTimestemp(idMap, deleteMap);
				} else {
					LogUtil.d("handleDustData uploadContactsData idMap  size : 0");
				}
			 }
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	public String getMaxTimestamp(String tabeName) throws Exception{
		return dao.getMaxTimestamp(tabeName);
	}
	
	/** 朋友信息上传数据。 */
	public static final String SQL_GET_LINKMAN_JSON_UPLOAD_DATA = "select "
		+ "_id as id,Name as name,Alias as alias,Gender as gender,Birthday as birthday,"
		+ "IDNumber as id_number,MemberID as member_id,Points as points,PYM as pym,FullPYM as full_pym,"
		+ "Stared as stared,Note as note,Company as company,Department as department,JobTitle as job_title,"
		+ "HomeAddress as home_address,CompanyAddress as company_address,Email as email,QQ as qq,MSN as msn,"
		+ "WangWang as wangwang,Gtalk as gtalk,Fax as fax,Reserve1 as reserve1,Reserve2 as reserve2,"
		+ "Reserve3 as reserve3,Reserve4 as reserve4,Reserve5 as reserve5,CreatorID as creator_id,CreatorAgentTel as creator_agent_tel,"
		+ "CreateTime as create_time,ModifyTime as modify_time,LastBoundTime as last_bound_time,LastSMSTime as last_sms_time,IsDeleted as is_deleted,"
		+ "Version as verion,MemberCategoryId as member_category_id,ConsumePrefer as consume_prefer "
		+ " from t_linkman where SyncStat=0";
}
