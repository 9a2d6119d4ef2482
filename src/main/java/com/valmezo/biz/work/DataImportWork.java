/*
 * Matches the device's address book against the server and imports the matches as friends. run
 * calls importDataToApp, which reads local numbers not yet in the app and passes them to
 * doFindNubeFriends to be normalised, deduplicated and split into mobile and fixed-line lists.
 * doPostData posts each list and parses the returned users, and the matches are then written
 * through the dao. The outcome goes to the optional DoPostImport callback and to the Handler.
 * netErrorMessage is shared state: doPostData fills it and publishMessage consumes it.
 */
package com.valmezo.biz.work;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.valmezo.common.xutils.http.SyncResult;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.bean.NubeFriendPo;
import com.valmezo.netphone.dao.NetPhoneDao;
import com.valmezo.netphone.dao.NetPhoneDaoImpl;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.ui.activity.SearchAccoutResult;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataImportWork implements Runnable {
	private final String Tag = "ImportDataTag";

	// privated variable
	private final static int IMPORT_SUCCESS = 0;
	private final static int IMPORT_ERROR = 1;

	/**
	 * These outcome codes are sent to the Handler in msg.obj, and projectMap gives each one a log
	 * label. IMPORT_SKIP and IMPORT_REJECT are never produced by this class.
	 */
	private final static int IMPORT_SKIP = 2, IMPORT_REJECT = 3;
	private NetPhoneDao dao;
	private Context myContext;
	private Handler myHandler;
	private static Map<Integer, String> projectMap = new HashMap<Integer, String>();
	/**
	 * Reset to IMPORT_ERROR at the start of each import and raised to IMPORT_SUCCESS only on the
	 * success paths.
	 */
	private int resultType = IMPORT_SUCCESS;
	static {
		projectMap.put(IMPORT_SUCCESS, "本地发现好友成功");
		projectMap.put(IMPORT_ERROR, "本地发现好友失败");
		projectMap.put(IMPORT_SKIP, "跳过本地发现好友");
		projectMap.put(IMPORT_REJECT, "拒绝推荐好友");
	}
	// 初始化new好友状态
	private boolean isNewFriend = false;
	// 是否进行msg.what更新操作
	private boolean isAttached = false;
	// 服务器发现好友时的错误抛出提示
	private String netErrorMessage = "";

	/**
	 * Without the flag, isAttached stays false, so no what=4 error message is ever sent.
	 */
	public DataImportWork(Context context, Handler handler) {
		myContext = context;
		myHandler = handler;
		dao = new NetPhoneDaoImpl(myContext);
	}

	public DataImportWork(Context context, Handler handler, boolean _isAttached) {
		myContext = context;
		myHandler = handler;
		isAttached = _isAttached;
		dao = new NetPhoneDaoImpl(myContext);
	}

	@Override
	public void run() {
		LogUtil.d("本地发现好友开始");
		// The whole import runs synchronously on the calling thread; the callback and the Handler
		// message follow only after it returns.
		Integer mark = importDataToApp();
		if (importResponse != null)
			importResponse.reponseResult(null, isAttached);
		publishMessage(mark);
		LogUtil.d("本地发现好友结束，发现好友状态为：" + projectMap.get(mark));
		// On success, the number stored under BEFORE_LOGIN_NUMBER is recorded as
		// IMPORT_NUMBER_RECORD. On failure the record is left as it was.
		if (mark == IMPORT_SUCCESS) {
			String nubeNumber = NetPhoneApplication.getPreference().getKeyValue(
					DaoPreference.PrefType.BEFORE_LOGIN_NUMBER, "");
			NetPhoneApplication.getPreference().setKeyValue(
					DaoPreference.PrefType.IMPORT_NUMBER_RECORD, nubeNumber);
			LogUtil.d("do DataImportWork success");
		} else {
			LogUtil.d("do DataImportWork no success");
		}
	}

	/**
	 * Success is reported in three cases: the cursor is empty, the server finds no matches, or the
	 * dao write succeeds. A null cursor, a null friend map from a failed lookup, an exception or a
	 * failed write all leave IMPORT_ERROR.
	 */
	private Integer importDataToApp() {
		LogUtil.d("导入本地联系人到app");
		resultType = IMPORT_ERROR;
		// 避免重复导入：查询app里面的手机号和NubeNumber
		List<String> appNumberList = dao.queryAppNumber();
		isNewFriend = true;

		// 取出所有本地通讯录中的联系人手机号[过滤掉已在APP的联系人]
		Cursor localCurosr = dao.queryLocalNumberFilterAppNumber();

		Map<String, NubeFriendPo> resultMap = new HashMap<String, NubeFriendPo>();

		if (localCurosr != null && localCurosr.getCount() > 0) {

			// The lookup walks the cursor to its end, so it is rewound with moveToFirst before
			// this second pass.
			Map<String, NubeFriendPo> friendMap = doFindNubeFriends(localCurosr,
					appNumberList);
			if (friendMap != null && friendMap.size() > 0) {
				LogUtil.d("开始写入数据");
				try {
					localCurosr.moveToFirst();
					do {
						// 导入数据
						if (friendMap.containsKey(localCurosr.getString(1))) {
							resultMap.put(localCurosr.getString(0),
									friendMap.get(localCurosr.getString(1)));
							friendMap.remove(localCurosr.getString(1));
						}
					} while (localCurosr.moveToNext() && friendMap.size() > 0);
					localCurosr.close();
					// Nulled so that the finally block and the later close do not close the cursor
					// twice.
					localCurosr = null;

					if (resultMap.size() > 0) {
						boolean mark = dao.importLocalContactToApp(resultMap,
								isNewFriend);
						if (mark) {
							resultType = IMPORT_SUCCESS;
							isNewFriend = false;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("本地发现好友  发生错误：", e);
				} finally {
					if (localCurosr != null) {
						localCurosr.close();
						localCurosr = null;
					}
				}
			} else if (friendMap != null && friendMap.size() == 0) {
				resultType = IMPORT_SUCCESS;
			}
		} else if (localCurosr != null && localCurosr.getCount() == 0) {
			resultType = IMPORT_SUCCESS;
		}
		// 关闭游标
		if (localCurosr != null) {
			localCurosr.close();
		}
		return resultType;
	}

	/**
	 * The cursor arrives still before its first row, so moveToNext visits every row. Each number
	 * is normalised and dropped if it is already in the app. The first raw spelling of each
	 * normalised number is kept in phoneModeMap, and later duplicates are skipped. Returns null if
	 * a post fails; otherwise returns the matches keyed by raw number, possibly empty.
	 */
	private Map<String, NubeFriendPo> doFindNubeFriends(Cursor localCurosr, List<String> list) {
		LogUtil.d("doFindNubeFriends  start");
		// 返回的手机通讯录用户信息对象
		Map<String, NubeFriendPo> returnMap = new HashMap<String, NubeFriendPo>();

		Map<String, String> phoneModeMap = new HashMap<String, String>();

		if (localCurosr != null && localCurosr.getCount() > 0) {

			List<String> listNumber = new ArrayList<String>();
			List<String> listFixedNumber = new ArrayList<String>();

			// 拿到待上传数据的数量
			int uploadCount = 0;
			try {

				while (localCurosr.moveToNext()) {
					// 先做号码的格式转换，并排除已在app中的号码

					String number = checkNumberMode(localCurosr.getString(1), list);

					// 判断号码是否有效
					if (!TextUtils.isEmpty(number)) {

						if (!phoneModeMap.containsKey(number)) {
							// 保存转换前的号码
							phoneModeMap.put(number, localCurosr.getString(1));

						} else {
							continue;
						}
						if (CommonUtil.checkMobile(number)) {
							listNumber.add(number);

						} else if (CommonUtil.checkPhone(number)) {
							listFixedNumber.add(number);

						}
						// Also counts numbers that are neither mobile nor fixed-line, although
						// those are never posted.
						uploadCount++;
					}

				}
				if (uploadCount != 0) {
					LogUtil.d("待上传联系人总量：uploadCount=" + uploadCount);
					if (listNumber.size() > 0) {
						LogUtil.d("第[1]次上传本地<手机用户>联系人数据,count=" + listNumber.size());
						doPostData(returnMap, phoneModeMap, listNumber);

					}

					if (listFixedNumber.size() > 0) {
						LogUtil.d("第[2]次上传本地<固话用户>联系人数据,count="
								+ listFixedNumber.size());
						doPostData(returnMap, phoneModeMap, listFixedNumber);
					}

				}
			} catch (Exception e) {
				LogUtil.e("本地发现好友，调接口发现好友时发生错误：", e);
				return null;
			}
			LogUtil.d("doFindNubeFriends  end");
			phoneModeMap.clear();

		} else {
			LogUtil.d("doFindNubeFriends cursor为null或cursor中包含联系人数量为0");
		}

		return returnMap;
	}

	// 上传数据，并保存索要的信息
	private void doPostData(Map<String, NubeFriendPo> resultMap,
			Map<String, String> phoneModeMap, List<String> listNumber)
			throws Exception {
		String ret_code = "";
		String ownNumber = "";
		// The user's own login Nube number, used to drop their own account from the results.
		ownNumber = NetPhoneApplication.getPreference().getKeyValue(
				DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
		SyncResult result = null;
		try {
			result = doHttpAction(listNumber, true);
			// Any failure (a non-OK HTTP result, a status other than "0", or malformed JSON)
			// clears both maps and rethrows. doFindNubeFriends then discards this batch and any
			// earlier one.
			if (result.isOK()) {
				LogUtil.d("调用接口成功");
				// 得到系统返回的内容
				try { // 转成json对象
					String bodyString = result.getResult();

					LogUtil.d(" 返回数据： " + bodyString);

					bodyString = SearchAccoutResult.removeDoublet(bodyString);

					LogUtil.d(" 返回数据排重后： " + bodyString);

					JSONObject respObject = new JSONObject(bodyString);
					ret_code = respObject.getString("status");
					LogUtil.d("ret_code:" + ret_code);
					if ("0".equals(ret_code)) {
						JSONObject response = new JSONObject(respObject
								.getString("response"));

						JSONArray array = (JSONArray) response.get("users");

						LogUtil.d("array = " + array.length() + "users" + array);

						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {

								JSONObject jsonObject = array.getJSONObject(i);
								NubeFriendPo friendInfo = new NubeFriendPo();
								try {
									String phone;
									// 排除登录号码
									if (ownNumber.equals(jsonObject
											.optString("nubeNumber"))) {
										LogUtil.d("排除登录号码" + ownNumber);

										continue;
									} else {
										// The mobile field wins over phone. If both are empty the
										// number becomes "" and the record is not stored.
										if (!TextUtils.isEmpty(jsonObject
												.optString("mobile"))) {
											phone = jsonObject
													.optString("mobile");
											LogUtil.d("mobile number:" + phone);

										} else {
											phone = jsonObject
													.optString("phone");
											LogUtil.d("phone number:" + phone);
										}

										if (TextUtils.isEmpty(phone)) {
											phone = "";
										}

										friendInfo.setNumber(phone);
										friendInfo.setNubeNumber(jsonObject
												.optString("nubeNumber"));
										friendInfo.setUid(jsonObject
												.optString("uid"));
										friendInfo.setMobile(phone);
										friendInfo.setNickname(jsonObject
												.optString("nickName"));
										friendInfo.setName(jsonObject
												.optString("realName"));
										friendInfo.setHeadUrl(jsonObject
												.optString("headUrl"));
										friendInfo.setSex(jsonObject
												.optString("gender"));

									}
								} catch (Exception e) {
									e.printStackTrace();
									LogUtil.e("Exception", e);
								}

								// 手机号为空时不放入map
								if (!"".equals(friendInfo.getNumber())) {
									// 将返回的结果和通讯录中的数据关联起来，便于后期保存数据
									resultMap.put(
											phoneModeMap.get(friendInfo
													.getNumber()), friendInfo);
								}
							}
						}
					} else if (!"0".equals(ret_code)) {
						phoneModeMap.clear();
						resultMap.clear();
						throw new Exception("接口掉通，但是返回结果错误");
					}

				} catch (JSONException e) {
					LogUtil.e("JSONException", e);
					phoneModeMap.clear();
					resultMap.clear();
					throw e;
				}
			} else {
				LogUtil.d("调用接口失败");
				phoneModeMap.clear();
				resultMap.clear();
				if (!TextUtils.isEmpty(netErrorMessage)) {
					netErrorMessage = "";
				}
				// The server's error text is kept for publishMessage, which forwards it only when
				// isAttached is set.
				netErrorMessage = result.getErrorMsg();
				throw new Exception("调用接口失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("Exception", e);
			throw e;
		}
	}

	/**
	 * 格式化号码，已在app中的号码返回空串
	 */
	private String checkNumberMode(String number, List<String> list) {
		if (TextUtils.isEmpty(number)) {
			return "";
		} else {
			// A number whose normalised form is already in the app list comes back as "", so the
			// caller skips it.
			String replaceString = CommonUtil.simpleFormatMoPhone(number);
			if(list.contains(replaceString)){
				LogUtil.d("排除号码："+replaceString);
				return "";
			}else{
				return replaceString;
			}
		}
	}

	private SyncResult doHttpAction(List<String> listNumber, Boolean isNumber) {
		return GetSelfInfo.doHttpAction(listNumber, isNumber);
	}

	// 发送导入结果消息
	private void publishMessage(Integer mark) {

		// A what=2 message always carries the Integer outcome code in obj.
		android.os.Message msg = myHandler.obtainMessage();
		msg.what = 2;
		msg.obj = mark;
		myHandler.sendMessage(msg);

		// 发现好友服务器返回失败时，发送错误提示
		if (!TextUtils.isEmpty(netErrorMessage) && isAttached) {
			android.os.Message messages = myHandler.obtainMessage();
			messages.what = 4;
			messages.obj = netErrorMessage;
			myHandler.sendMessage(messages);
			// Cleared after sending so the same text is not sent again if publishMessage runs
			// again.
			netErrorMessage = "";
		}

	}

	/**
	 * Called on the thread running run() after the import; this class always passes null as
	 * listData.
	 */
	public interface DoPostImport {
		void reponseResult(List<String> listData, Boolean isAttached);
	}

	private DoPostImport importResponse;

	public void setdoPostImport(DoPostImport _import) {
		importResponse = _import;
	}

}
