/*
 * Asks the server which numbers in a given list belong to registered users and hands the matches
 * to a DoPostImport callback. run calls doFindNubeFriends, which splits the numbers into mobile
 * and fixed-line lists and posts each one through doPostData. doPostData parses the returned users
 * into ContactFriendPo objects keyed by their number. The callback gets null if any post or parse
 * fails. Nothing is called if no callback was set before run.
 */
package com.valmezo.biz.work;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.valmezo.common.xutils.http.SyncResult;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.bean.ContactFriendPo;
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

public class DataSyncSearchContactWork implements Runnable {
	private final String Tag = "ImportDataTag";

	private Context myContext;
	private Handler myHandler;

	/**
	 * Used as given: numbers are not normalised or deduplicated here, unlike in the address-book
	 * import.
	 */
	private List<String> listNumber;

	public DataSyncSearchContactWork(Context context, Handler handler, List<String> _listNumber) {
		myContext = context;
		myHandler = handler;
		listNumber= _listNumber;
	}

	@Override
	public void run() {

		Map<String, ContactFriendPo>  resultMap= doFindNubeFriends(listNumber);
		if (importResponse != null)
			importResponse.reponseResult(resultMap);
	}

	private Map<String, ContactFriendPo> doFindNubeFriends(List<String> list) {
		// A null list throws here, outside the try, so run fails before reaching the callback.
		int size = list.size();
		// 返回的手机通讯录用户信息对象
		Map<String, ContactFriendPo>  resultMap= new HashMap<String, ContactFriendPo>();

		Map<String, String> phoneModeMap = new HashMap<String, String>();

		List<String> listNum = new ArrayList<String>();
		List<String> listFixedNumber = new ArrayList<String>();

		// 拿到待上传数据的数量
		int uploadCount = 0;
		String number=null;
		try {
			// The list is walked from last to first, so each of the two batches holds its numbers
			// in the reverse of the input order.
			for(int i=size-1;i>=0;i--){
				number = list.get(i);

				if (CommonUtil.checkMobile(number)) {
					listNum.add(number);

				} else if (CommonUtil.checkPhone(number)) {
					listFixedNumber.add(number);

				}
				// Every entry is counted, including numbers that fit neither pattern and are never
				// posted.
				uploadCount++;
			}
			// With an empty input nothing is posted and an empty map is returned.
			if (uploadCount != 0) {
				LogUtil.d("待上传联系人总量：uploadCount=" + uploadCount);
				if (listNum.size() > 0) {
					LogUtil.d("第[1]次上传本地<手机用户>联系人数据,count=" + listNum.size());
					doPostData(resultMap, listNum);

				}

				if (listFixedNumber.size() > 0) {
					LogUtil.d("第[2]次上传本地<固话用户>联系人数据,count=" + listFixedNumber.size());
					doPostData(resultMap, listFixedNumber);
				}

			}
		} catch (Exception e) {
			LogUtil.e("本地发现好友，调接口发现好友时发生错误：", e);
			// A failure in either batch discards all results and returns null to the callback.
			return null;
		}
		LogUtil.d("doFindNubeFriends  end");
		phoneModeMap.clear();
		return resultMap;
	}

	// 上传数据，并保存索要的信息
	private void doPostData(Map<String, ContactFriendPo> resultMap, List<String> listData) throws Exception {
		String ret_code = "";
		String ownNumber = "";
		// The user's own login Nube number; a returned user with the same Nube number is skipped.
		ownNumber = NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, "");
		SyncResult result = null;
		try {
			result = doHttpAction(listData, true);
			// A non-OK HTTP result, a status other than "0" or unparseable JSON clears resultMap,
			// including the first batch's matches, and rethrows.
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
						JSONObject response = new JSONObject(respObject.getString("response"));

						JSONArray array = (JSONArray) response.get("users");

						LogUtil.d("array = " + array.length() + "users" + array);

						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {

								JSONObject jsonObject = array.getJSONObject(i);
								ContactFriendPo friendInfo = new ContactFriendPo();
								try {
									String phone;
									// 排除登录号码
									if (ownNumber.equals(jsonObject.optString("nubeNumber"))) {
										LogUtil.d("排除登录号码" + ownNumber);

										continue;
									} else {
										// The mobile field wins over phone, and the chosen value
										// becomes the result map key. A later user with the same
										// number therefore replaces an earlier one, and users with
										// no number are left out.
										if (!TextUtils.isEmpty(jsonObject.optString("mobile"))) {
											phone = jsonObject.optString("mobile");
											LogUtil.d("mobile number:" + phone);

										} else {
											phone = jsonObject.optString("phone");
											LogUtil.d("phone number:" + phone);
										}

										friendInfo.setNubeNumber(jsonObject.optString("nubeNumber"));
										friendInfo.setUid(jsonObject.optString("uid"));
										friendInfo.setNumber(phone);
										friendInfo.setNickname(jsonObject.optString("nickName"));
										friendInfo.setName(jsonObject.optString("realName"));
										friendInfo.setHeadUrl(jsonObject.optString("headUrl"));
										friendInfo.setSex(jsonObject.optString("gender"));

									}
								} catch (Exception e) {
									e.printStackTrace();
									LogUtil.e("Exception", e);
								}

								// 手机号为空时不放入map
								if (!TextUtils.isEmpty(friendInfo.getNumber())) {
									// 以号码为key保存返回的结果
									resultMap.put(friendInfo.getNumber(), friendInfo);
								}
							}
						}
					} else if (!"0".equals(ret_code)) {
						resultMap.clear();
						throw new Exception("接口掉通，但是返回结果错误");
					}

				} catch (JSONException e) {
					LogUtil.e("JSONException", e);
					resultMap.clear();
					throw e;
				}
			} else {
				LogUtil.d("调用接口失败");
				resultMap.clear();
				throw new Exception("调用接口失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("Exception", e);
			throw e;
		}
	}

	private SyncResult doHttpAction(List<String> listData, Boolean isNumber) {
		return GetSelfInfo.doHttpAction(listData, isNumber);
	}


	/**
	 * Called on the thread that runs run(); resultMap is null on failure.
	 */
	public interface DoPostImport {
		void reponseResult(Map<String, ContactFriendPo>  resultMap);
	}

	private DoPostImport importResponse;

	public void setdoPostImport(DoPostImport _import) {
		importResponse = _import;
	}

}
