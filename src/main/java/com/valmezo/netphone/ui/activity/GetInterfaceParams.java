/*
 * Builds the request parameters for each server call the app makes: account, registration,
 * password, family-number, group, public-account content and collection calls. Every method is
 * static and returns a new RequestParams; none of them sends anything, so callers pass the result
 * to their own HTTP code. Three body shapes appear. The first is a "service" field naming the
 * operation plus a "params" field holding JSON text built by KeyToStringUtil or org.json, often
 * with a separate "accessToken" field. The second is plain form fields with no "service". The
 * third is a raw JSON byte body set with setBodyEntity. The only state touched across calls is the
 * KeyToStringUtil quote switch, which two methods turn on and then back off.
 */
package com.valmezo.netphone.ui.activity;

import android.text.TextUtils;

import com.valmezo.common.xutils.http.client.RequestParams;
import com.valmezo.netphone.constant.CommonConstant;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.KeyToStringUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.netphone.utils.MD5;
import com.valmezo.netphone.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装所有接口请求参数
 */

public class GetInterfaceParams {

	/**
	 * Used as the log tag only by getLoginUrl; every other log call here passes just a message.
	 */
	private static final String TAG = "GetInterfaceParams";
	
/**
 * Adds the "appKey" entry to a params map before it is serialized, so it must be called before
 * KeyToStringUtil turns the map into text. The emptiness check is on a non-empty literal, so the
 * key is added whenever the map is non-null. A null map is ignored rather than throwing. Only some
 * builders call this (device-number, login, register, activate and resend-activation), so the
 * others go out without an appKey.
 */
private static void appendAppKey(Map<String,String> keyValue){
	if(keyValue!=null&&!TextUtils.isEmpty("YOUR_APP_KEY")){
		keyValue.put("appKey", "YOUR_APP_KEY");
	}
}
	/**
	 * 获取ACS URL接口参数
	 * 
	 * @return
	 */
	public static RequestParams getInterFaceParams() {
		// Sends the device's model, MAC and serial number from CommonConstant under service
		// "getServiceParameters". Unlike the other builders, it adds no appKey and no imei.
		RequestParams rp = new RequestParams();

		rp.addBodyParameter("service", "getServiceParameters");
		Map<String, String> keyValue = new HashMap<String, String>();
		keyValue.put("devModel", CommonConstant.COMMOM_DEV_MODEL);
		keyValue.put("mac", CommonConstant.COMMOM_MAC);
		keyValue.put("serialNumber", CommonConstant.COMMOM_serialNumber);

		String jsonStr = KeyToStringUtil.getManyKeyToJsonString(keyValue);
		rp.addBodyParameter("params", jsonStr);
		// This is the only builder that adds a request header. It asks the server for a gzip or
		// deflate response, which leaves decoding the reply to the HTTP layer that sends this
		// request.
		rp.addHeader("Accept-Encoding","gzip,deflate");
		return rp;
	}

	/**
	 * 获取/设备号 /单/个参数
	 */
	public static RequestParams getBaikuParams() {
		// Asks for device numbers tied to this device's serial, which is sent under the key
		// "imei". The count "num" is fixed at the string "1", so each call requests a single
		// number.
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("service", "getNubeNumberList");
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("imei", CommonConstant.COMMOM_SERIAL_NUM);
		temp.put("num", "1");
		appendAppKey(temp);
		String bf = KeyToStringUtil.getManyKeyToJsonString(temp);
		rp.addBodyParameter("params", bf);
		return rp;
	}

	/**
	 * 参出 登录接口 Describe:
	 * 
	 * @param account
	 * @param password
	 * @return 返回类型: RequestParams
	 */
	public static RequestParams getLoginUrl(String account, String password) {
		// The account is written to the debug log before anything is built. The password is not
		// logged.
		LogUtil.d(TAG, "getLoginUrl", "账户nube号码:" + account);
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("service", "authorize");
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("account", account);
		// The server receives the output of MD5.computeOnce, never the raw password. There is no
		// empty check here, unlike getRegisterUrl, so whatever the caller passes goes straight
		// into computeOnce.
		temp.put("password", MD5.computeOnce(password));
		temp.put("imei", CommonConstant.COMMOM_SERIAL_NUM);
		appendAppKey(temp);
		String bf = KeyToStringUtil.getManyKeyToJsonString(temp);
		rp.addBodyParameter("params", bf);
		return rp;
	}

	/**
	 * 获取注册号码Describe:
	 * 
	 * @param nubePhone
	 *            nube号码
	 * @param phoneNum
	 *            注册手机号
	 * @param pwd
	 *            注册密码
	 * @return 返回类型: RequestParams
	 */
	public static RequestParams getRegisterUrl(String nubePhone, String phoneNum, String pwd) {
		// nubePhone must not be null, because the trim below would throw a NullPointerException
		// before any params are built.
		LogUtil.d("已选NUBEPHONE:" + nubePhone);
		// This strips every space, not just the ends. For example, " 1234 5678 " becomes
		// "12345678" before it is sent as "nubeNumber".
		nubePhone = nubePhone.trim().replace(" ", "");
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("service", "registerAccount");
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("nubeNumber", nubePhone);
		// The app type comes from CommonConstant, while deviceType and productType are fixed
		// literals. productType matches the one sent by getActiveCodeUrl and getVerifyCodeParams.
		temp.put("appType", CommonConstant.DEV_TERMINAL_TYPE);
		temp.put("deviceType", "ANDROID_QNKESHI");
		temp.put("productType", "QN_KESHI_JIHY");
		// Password and account are optional. When either is null or empty its key is left out of
		// the JSON entirely, rather than sent as an empty value.
		if (!TextUtils.isEmpty(pwd))
			temp.put("password", MD5.computeOnce(pwd));

		if (!TextUtils.isEmpty(phoneNum))
			temp.put("account", phoneNum);

		// imei and appKey go in after the optional fields. HashMap keys are unordered anyway, so
		// insertion order does not set the JSON key order.
		temp.put("imei", CommonConstant.COMMOM_SERIAL_NUM);
		appendAppKey(temp);
		String bf = KeyToStringUtil.getManyKeyToJsonString(temp);
		rp.addBodyParameter("params", bf);
		return rp;

	}

	/**
	 * 绑定百里个参数
	 * 
	 * @param nubeNumber
	 *            要绑定的号码
	 */
	public static RequestParams getBindNubePhoneParams(String nubeNumber, String account, String password) {
		// Binds a number to an account under service "bindNubeNumber". It sends no imei and no
		// appKey, and its productId is the fixed "prod001" rather than the "all" used by the
		// search and reset builders.
		RequestParams rp = new RequestParams();

		rp.addBodyParameter("service", "bindNubeNumber");
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("nubeNumber", nubeNumber);
		temp.put("appType", CommonConstant.DEV_TERMINAL_TYPE);
		temp.put("account", account);
		temp.put("password", MD5.computeOnce(password));
		temp.put("productId", "prod001");

		String bf = KeyToStringUtil.getManyKeyToJsonString(temp);
		rp.addBodyParameter("params", bf);
		return rp;
	}

	/**
	 * 查询账号是否存在 Describe:
	 * 
	 * @param account
	 *            账号（可以是手机号，或者办卡服务分配号码）
	 * @return 返回类型: RequestParams
	 */
	public static RequestParams getSearchAccountParams(String account) {
		// Wraps the single account in a one-element list and picks the JSON key by its length. An
		// account of exactly 8 characters is sent as a nube number; anything else is sent as an
		// account.
		List<String> listAccount = new ArrayList<String>();
		listAccount.add(account);
		// For example, "12345678" has length 8 and goes to the nubeNumbers branch, while the
		// 11-character "01234567890" goes to accounts. A null or empty account also takes the
		// accounts branch.
		if (TextUtils.isEmpty(account) || account.length() != 8) {
			return getSearchAccountParams(listAccount, true);
		} else {
			return getSearchAccountParams(listAccount, false);
		}
	}

	/**
	 * 查询账号是否存在 Describe:
	 * 
	 * @param listAccount
	 *            账号（可以是手机号，或者办卡服务分配号码）
	 * @param isphone
	 *            账号是否为手机号
	 * @return 返回类型: RequestParams
	 */
	public static RequestParams getSearchAccountParams(List<String> listAccount, Boolean isphone) {
		// isphone is a boxed Boolean, so a null value throws a NullPointerException at the
		// unboxing below; callers must pass true or false.
		RequestParams rp = new RequestParams();
		JSONObject json = new JSONObject();
		JSONArray jsonarray = new JSONArray();
		// A null or empty list still produces a one-element array holding "". The request
		// therefore always carries an array, never an empty one.
		if (listAccount != null && listAccount.size() != 0) {
			for (String account : listAccount) {
				jsonarray.put(account);
			}
		} else {
			jsonarray.put("");
		}
		// Both branches send the same two flags and differ only in the array's key: "nubeNumbers"
		// when isphone is false, "accounts" when it is true.
		if (!isphone) {
			try {
				// The flag is the JSON string "false", not a JSON boolean, in both branches.
				json.put("isSendNotNubeUser", "false");
				json.put("productId", "all");
				json.put("nubeNumbers", jsonarray);
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.e("JSONException", e);
			}
		} else {
			try {
				json.put("isSendNotNubeUser", "false");
				json.put("productId", "all");
				json.put("accounts", jsonarray);
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.e("JSONException", e);
			}
		}

		rp.addBodyParameter("service", "SearchAccount");
		// The quote switch is turned on around adding "params" and turned off right after. This
		// leaves it off for every later KeyToStringUtil call in the app. Keep the two calls paired
		// if this block changes.
		KeyToStringUtil.setQutos(true);
		// The value here is org.json's own toString output, not KeyToStringUtil text.
		rp.addBodyParameter("params", json.toString());
		KeyToStringUtil.setQutos(false);
		return rp;
	}

	/**
	 * 修改旧密码
	 * 
	 * @param newPwd
	 * @param accessToken
	 */
	public static RequestParams getUpdatePasswordParams(String newPwd, String accessToken) {
		// Sends only the new password, under service "changePassword". It is passed through
		// MD5.computeOnce and wrapped by getOneKeyToJsonString with false as its third argument.
		// The session is identified by the separate accessToken field, not by anything inside
		// params.
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("service", "changePassword");
		rp.addBodyParameter("params", KeyToStringUtil.getOneKeyToJsonString("newPassword", MD5.computeOnce(newPwd),
				false));
		rp.addBodyParameter("accessToken", accessToken);
		return rp;
	}

	/**
	 * 修改nube密码 参数
	 * 
	 * @param oldPwd
	 * @param newPwd
	 */
	public static RequestParams getChangePasswordByOldPwdParams(String baiKuNumber, String oldPwd, String newPwd) {
		// Changes a password by proving the old one. Both old and new values go through
		// MD5.computeOnce, so the server compares computed values, not raw text. No accessToken or
		// appKey is sent.
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("service", "changePasswordByOldPwd");
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("account", baiKuNumber);
		temp.put("oldPassword", MD5.computeOnce(oldPwd));
		temp.put("newPassword", MD5.computeOnce(newPwd));
		String info = KeyToStringUtil.getManyKeyToJsonString(temp);
		rp.addBodyParameter("params", info);
		return rp;
	}

	/**
	 * 版本跟新接口
	 * 
	 * @return
	 */
	public static RequestParams getVersionUpdateUrl() {
		// Builds the version-check query with no "service" field. It sends the same three device
		// fields as getInterFaceParams plus a software list.
		RequestParams rp = new RequestParams();
		Map<String, String> softVers = new HashMap<String, String>();
		// 获取SoftName
		softVers.put("softName", CheckNewVersionManager.getSoftwarePackageName());
		// versionName comes from CommonUtil.getPackageInfo(), so that package lookup must succeed
		// for this builder to return.
		softVers.put("softVerNum", CommonUtil.getPackageInfo().versionName);
		String softVerList = KeyToStringUtil.getManyKeyToJsonString(softVers);
		// Wrapping in brackets turns the single serialized object into the text of a one-element
		// list, for example [{...}]. That text is then stored as a string value in the outer map
		// and serialized again.
		softVerList = "[" + softVerList + "]";
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("devModel", CommonConstant.COMMOM_DEV_MODEL);
		temp.put("mac", CommonConstant.COMMOM_MAC);
		temp.put("serialNumber", CommonConstant.COMMOM_serialNumber);
		temp.put("softVerList", softVerList);
		String jsonStr = KeyToStringUtil.getManyKeyToJsonString(temp);
		rp.addBodyParameter("params", jsonStr);
		return rp;
	}

	/**
	 * 下载公司网络免费信息接口
	 * 
	 * @return
	 */
	public static RequestParams getMessageParams(String app, String token) {
		// Uses service "login" with the caller's app name and token as plain form fields; no JSON
		// "params" field is built.
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("service", "login");
		rp.addBodyParameter("app", app);
		rp.addBodyParameter("accessToken", token);
		return rp;
	}

	/**
	 * 获取过期套餐
	 * 
	 * @return
	 */
	public static RequestParams getOverDueActivityParams(String accessToken) {
		// Puts the token inside the JSON params rather than as a separate form field, which
		// differs from most token-carrying builders here. The product list is fixed to the single
		// id "Service002".
		RequestParams params = new RequestParams();
		params.addBodyParameter("service", "queryOrderList");
		JSONObject json = new JSONObject();
		// Any exception while filling the JSON is swallowed silently. Whatever was put before the
		// failure is still serialized and sent.
		try {
			json.put("accessToken", accessToken);
			JSONArray jsonArray = new JSONArray();
			jsonArray.put("Service002");
			json.put("productIdList", jsonArray);
		} catch (Exception e) {
		}
		params.addBodyParameter("params", json.toString());
		return params;
	}

	/**
	 * 文件上传参数
	 * 
	 * @param file
	 * @return
	 */
	public static RequestParams getFileUploadParams(File file) {
		// Sends one file under the multipart field "image" and nothing else: no service name and
		// no token.
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("image", file);
		return rp;
	}

	/**
	 * 设置用户参数
	 * 
	 * @param token
	 * @param nickName
	 * @param sex
	 * @param mUrl
	 * @return
	 */
	public static RequestParams getUserInfoParams(String token, String nickName, String sex, String mUrl) {
		// Updates profile attributes under "setAccountAttr". Only non-empty fields are included,
		// so passing an empty value leaves that attribute out instead of clearing it. If all three
		// are empty, an empty map is serialized and only the token is meaningful.
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("service", "setAccountAttr");
		Map<String, String> temp = new HashMap<String, String>();
		if (!TextUtils.isEmpty(nickName))
			temp.put("nickName", nickName);
		if (!TextUtils.isEmpty(sex))
			temp.put("gender", sex);
		if (!TextUtils.isEmpty(mUrl))
			temp.put("headUrl", mUrl);
		rp.addBodyParameter("params", KeyToStringUtil.getManyKeyToJsonString(temp));
		rp.addBodyParameter("accessToken", token);
		return rp;
	}

	/**
	 * 充值业务的参数 Describe:
	 * 
	 * @param cardNumber
	 *            卡号
	 * @param token
	 *            回话ID
	 * @return
	 */
	public static RequestParams getRechargeParams(String cardNumber, String token) {
		// Plain form fields only: the card number and token, with no service name or JSON params.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("cardNumber", cardNumber);
		requestParams.addBodyParameter("accessToken", token);
		return requestParams;
	}

	/**
	 * 发送验证码 参数
	 * 
	 * @param account
	 */
	public static RequestParams getSendCodeForSetAccountParams(String account, String accessToken) {
		// Requests a verification code for binding an account. The account goes inside the JSON
		// params, while the token stays a separate form field.
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("service", "sendCodeForSetAccount");
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("account", account);
		String bf = KeyToStringUtil.getManyKeyToJsonString(temp);
		rp.addBodyParameter("params", bf);
		rp.addBodyParameter("accessToken", accessToken);
		return rp;
	}

	/**
	 * 激活账号或设置账号 参数
	 * 
	 * @param serverTag
	 * @param account
	 */
	public static RequestParams getActiveRegisterParamers(String serverTag, String account, boolean isLogin) {
		// One builder serves two server operations. When isLogin is true it sends "setAccount"
		// with the code under "verificationCode" and no appKey. Otherwise it sends
		// "activateAccount" with the same code under "activateCode" and adds the appKey.
		RequestParams rp = new RequestParams();
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("account", account);
		if (isLogin) {
			rp.addBodyParameter("service", "setAccount");
			temp.put("verificationCode", serverTag);
		} else {
			rp.addBodyParameter("service", "activateAccount");
			temp.put("activateCode", serverTag);
			appendAppKey(temp);
		}
		// Serialization happens after the branch, so both paths share the "account" key set before
		// the branch.
		String bf = KeyToStringUtil.getManyKeyToJsonString(temp);
		rp.addBodyParameter("params", bf);
		return rp;
	}

	/**
	 * 获取激活码 参数
	 * 
	 * @param account
	 */
	public static RequestParams getActiveCodeUrl(String account) {
		// Asks the server to resend an activation code. It uses the same fixed productType as
		// registration and adds the appKey.
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("service", "reSendActivateCode");
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("account", account);
		temp.put("productType", "QN_KESHI_JIHY");
		appendAppKey(temp);
		String bf = KeyToStringUtil.getManyKeyToJsonString(temp);
		rp.addBodyParameter("params", bf);
		return rp;
	}

	/**
	 * 获取验证码 接口 Describe:
	 */
	public static RequestParams getVerifyCodeParams(String account) {
		// Requests a password-reset code. It sends productId "all" and the fixed productType but
		// no appKey; the code it triggers is later passed to getResetPasswordUrl.
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("service", "sendCodeForResetPwd");
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("account", account);
		temp.put("productId", "all");
		temp.put("productType", "QN_KESHI_JIHY");
		rp.addBodyParameter("params", KeyToStringUtil.getManyKeyToJsonString(temp));
		return rp;
	}

	/**
	 * 重置密码
	 * 
	 */
	public static RequestParams getResetPasswordUrl(String account, String verifyCode, String newPassword) {
		// Completes a password reset. It pairs the account with the verification code from the
		// sendCodeForResetPwd step and a new password passed through MD5.computeOnce.
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("service", "resetPassword");
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("account", account);
		temp.put("verificationCode", verifyCode);
		temp.put("newPassword", MD5.computeOnce(newPassword));
		temp.put("productId", "all");
		rp.addBodyParameter("params", KeyToStringUtil.getManyKeyToJsonString(temp));
		return rp;
	}

	/**
	 * 获取Nube Access Token 得出nube 回话 的参数
	 * 
	 * @param nubeToken
	 * @return
	 */
	public static RequestParams getUserInfoParams(String nubeToken) {
		// This one-argument overload shares its name with the four-argument profile setter but
		// instead fetches all user info for the given token.
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("service", "getAllUserInfo");
		rp.addBodyParameter("accessToken", nubeToken);
		return rp;
	}

	/**
	 * 个人中心设置私密 参数
	 * 
	 * @param privateParams
	 */
	public static RequestParams getPrivateSwitchParams(String privateParams, String accessToken) {
		// Reuses "setAccountAttr" for one attribute, "blockStrangeCall". As with the profile
		// setter, an empty value omits the key rather than sending it.
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("service", "setAccountAttr");
		Map<String, String> temp = new HashMap<String, String>();
		if (!TextUtils.isEmpty(privateParams))
			temp.put("blockStrangeCall", privateParams);
		rp.addBodyParameter("params", KeyToStringUtil.getManyKeyToJsonString(temp));
		rp.addBodyParameter("accessToken", accessToken);
		return rp;
	}

	/**
	 * 注销单个号码参数
	 * 
	 * @param accessToken
	 */
	public static RequestParams getGiveUpAccountParams(String accessToken) {
		// Needs only the session token; the account to give up is not named in the request.
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("service", "giveUpAccount");
		rp.addBodyParameter("accessToken", accessToken);
		return rp;
	}

	/**
	 * 验证token是否过期
	 * 
	 * @param nube
	 * @return
	 */
	public static RequestParams verifyTokenParams(String nube) {
		// The argument named nube is sent as the "accessToken" field.
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("service", "verifyToken");
		rp.addBodyParameter("accessToken", nube);
		return rp;
	}

	/**
	 * 家庭号码相关参数
	 */

	/******************************* DRS家庭相关model、接口 ************************/

	/**
	 * 移除家庭号码 参数
	 * 
	 * @param hk
	 * @param token
	 * @param relatingHk
	 *            待关联的主号号妈
	 * @param relatingPhone
	 *            待关联的主号手机
	 * @return
	 */
	public static RequestParams removeFamilyNumber(String hk, String token, String relatingHk, String relatingPhone,
			String removeType) {
		// Family-number calls send every value as its own form field, with no JSON params.
		// removeType is forwarded as given; this code does not check its values.
		RequestParams params = new RequestParams();
		params.addBodyParameter("service", "removeFamilyNumber");
		params.addBodyParameter("nubeNumber", hk);
		params.addBodyParameter("fnNubeNumber", relatingHk);
		params.addBodyParameter("accessToken", token);
		params.addBodyParameter("fnPhone", relatingPhone);
		params.addBodyParameter("removeType", removeType);
		return params;
	}

	/**
	 * 查询可以关联/被关联的号妈 参数
	 * 
	 * @param service
	 *            业务名称
	 * @param token
	 * @param key
	 *            关键字
	 * @return
	 */
	public static RequestParams queryFamilyNumber(String service, String token, String key) {
		// The service name comes from the caller, so one builder serves several query operations.
		// The key is sent under "nubeNumber".
		RequestParams params = new RequestParams();
		params.addBodyParameter("service", service);
		params.addBodyParameter("accessToken", token);
		params.addBodyParameter("nubeNumber", key);
		return params;
	}

	/**
	 * 获取家庭号码关联关系列表 参数
	 * 
	 * @param service
	 *            业务名称
	 * @param token
	 * @param hk
	 *            编辑的号码
	 * @param relationType
	 *            关联关系类型
	 * @return
	 */
	public static RequestParams getHKRelationParam(String service, String token, String hk, String relationType) {
		// The service name again comes from the caller. relationType is forwarded as "queryType"
		// without any checks.
		RequestParams params = new RequestParams();
		params.addBodyParameter("service", service);
		params.addBodyParameter("accessToken", token);
		params.addBodyParameter("nubeNumber", hk);
		params.addBodyParameter("queryType", relationType);
		return params;
	}

	/**
	 * 查询多号判断该用户是否可关联多号 参数
	 * 
	 * @param service
	 *            业务名称
	 * @param token
	 * @param relatingHk
	 *            待关联的主号号妈
	 * @param relatingPhone
	 *            待关联的主号手机
	 * @return
	 */
	public static RequestParams queryRelatingNumber(String service, String token, String relatingHk, String relatingPhone) {
		// Sends the number and phone of the main number to link, both under "fn"-prefixed keys,
		// plus a caller-chosen service.
		RequestParams params = new RequestParams();
		params.addBodyParameter("service", service);
		params.addBodyParameter("accessToken", token);
		params.addBodyParameter("fnNubeNumber", relatingHk);
		params.addBodyParameter("fnPhone", relatingPhone);
		return params;
	}

	/**
	 * 1.增加关联关系 2.增加被关联关系 3.删除关联关系 采用JSON格式提交数据
	 * 
	 * @param service
	 * @param params
	 * @return
	 */
	public static RequestParams getHKOperateParams(String service, Map<String, String> params) {

		// The caller builds the whole params map. This builder only names the service and
		// serializes the map.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("service", service);
		// The quote switch is on only while the caller's map is serialized and is set back off
		// before the method returns. Code that changes this must keep the reset, or later
		// KeyToStringUtil output would change.
		KeyToStringUtil.setQutos(true);

		requestParams.addBodyParameter("params", KeyToStringUtil.getManyKeyToJsonString(params));
		KeyToStringUtil.setQutos(false);
		// Logs the assembled body through getQueryStringParams after both fields are added, so the
		// log shows exactly what will be sent.
		LogUtil.d(" 提交到服务器数据： " + requestParams.getQueryStringParams());
		return requestParams;
	}

	/******************************* DRS 智能管理设备检测 ************************/
	/**
	 * 智能检测
	 * 
	 * @param nubeNumber
	 * @param accessToken
	 * @return
	 */
	public static RequestParams getAutoDetectParams(String nubeNumber, String accessToken) {
		// Sends the token and the number to check as plain fields under service "getAutoDetect".
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("service", "getAutoDetect");
		requestParams.addBodyParameter("accessToken", accessToken);
		requestParams.addBodyParameter("nubeNumber", nubeNumber);
		LogUtil.d(" 提交到服务器数据： " + requestParams.getQueryStringParams());
		return requestParams;
	}
	//*********************************ACD接口*****************************************/
	/**
	 * 获取ACD相关接口参数
	 * @param nubeNum
	 * @param token
	 * @param uid
	 * @return
	 */
	public static RequestParams getACDInfoParams(String nubeNum,String token,String uid){
		// The params JSON uses the key names "nubeSN" and a capitalized "Token", unlike the
		// "accessToken" used elsewhere. "repeat" is always the string "2".
		RequestParams params = new RequestParams();
		params.addBodyParameter("service", "getACDInfo");
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("nubeSN", nubeNum);
		paramsMap.put("Token", token);
		paramsMap.put("uid", uid);
		paramsMap.put("repeat", "2");
		params.addBodyParameter("params", KeyToStringUtil.getManyKeyToJsonString(paramsMap));
		return params;
	}
	

	/**
	 * ********************************群组相关接口*****************************************/
	/**
	 * 群组---创建群
	 * 
	 * @param gName
	 * @param rcToken
	 * @param nubeList
	 *            用户id列表
	 * @return
	 */
	public static RequestParams getCreateGroupParams(String gName, String rcToken, List<String> nubeList) {

		// Group builders carry no "service" field and name the session "UserToken". The list is
		// joined into one "UserList" value by StringUtil.list2String with ',' as the separator.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("groupName", gName);
		requestParams.addBodyParameter("UserToken", rcToken);
		String user = StringUtil.list2String(nubeList, ',');
		requestParams.addBodyParameter("UserList", user);

		LogUtil.d(" 创建群组 提交到服务器数据： " + requestParams.getQueryStringParams());

		return requestParams;
	}

	/**
	 * 群组---修改群资料
	 * 
	 * @param gName
	 * @param groupId
	 * @param rcToken
	 * @return
	 */
	public static RequestParams getEditGroupInfoParams(String gName, String groupId, String rcToken) {
		// Edits only the group name. It needs the group id and the caller's UserToken.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("groupId", groupId);
		requestParams.addBodyParameter("UserToken", rcToken);
		requestParams.addBodyParameter("groupName", gName);

		LogUtil.d(" 修改群组 提交到服务器数据： " + requestParams.getQueryStringParams());
		return requestParams;
	}

	/**
	 * 群组---增加群成员
	 * 
	 * @param groupId
	 * @param rcToken
	 * @param userList
	 * @return
	 */
	public static RequestParams getAddUserParams(String groupId, String rcToken, List<String> userList) {
		// Adds members: the list is joined with ',' into one "UserList" field, as in create and
		// delete.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("groupId", groupId);
		requestParams.addBodyParameter("UserToken", rcToken);

		String user = StringUtil.list2String(userList, ',');
		requestParams.addBodyParameter("UserList", user);
		LogUtil.d(" 增加群成员 提交到服务器数据： " + requestParams.getQueryStringParams());
		return requestParams;
	}

	/**
	 * 群组---删除群成员
	 * 
	 * @param groupId
	 * @param rcToken
	 * @param userList
	 * @return
	 */
	public static RequestParams getDelUserParams(String groupId, String rcToken, List<String> userList) {
		// Removes members. It has the same field layout as getAddUserParams, so only the endpoint
		// the caller sends it to tells the two apart.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("groupId", groupId);
		requestParams.addBodyParameter("UserToken", rcToken);

		String user = StringUtil.list2String(userList, ',');
		requestParams.addBodyParameter("UserList", user);
		LogUtil.d(" 移除群成员 提交到服务器数据： " + requestParams.getQueryStringParams());
		return requestParams;
	}

	/**
	 * 群组---退出群1
	 * 
	 * @param groupId
	 * @param rcToken
	 * @return
	 */
	public static RequestParams getQuiteGroupParams(String groupId, String rcToken) {
		// This two-argument overload leaves the group without naming a new owner.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("groupId", groupId);
		requestParams.addBodyParameter("UserToken", rcToken);

		LogUtil.d(" 退出群组1  提交到服务器数据： " + requestParams.getQueryStringParams());
		return requestParams;
	}

	/**
	 * 群组---退出群2 转让群主
	 * 
	 * @param groupId
	 * @param rcToken
	 * @param newOwnerNube
	 * @return
	 */
	public static RequestParams getQuiteGroupParams(String groupId, String rcToken, String newOwnerNube) {
		// This overload adds "newOwnerNube", passing ownership on while leaving.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("groupId", groupId);
		requestParams.addBodyParameter("UserToken", rcToken);
		requestParams.addBodyParameter("newOwnerNube", newOwnerNube);

		LogUtil.d(" 退出群组2  提交到服务器数据： " + requestParams.getQueryStringParams());
		return requestParams;
	}

	/**
	 * 群组---解散群
	 * 
	 * @param groupId
	 * @param rcToken
	 * @return
	 */
	public static RequestParams getDelGroupParams(String groupId, String rcToken) {
		// Dissolving sends the same two fields as the two-argument quit, so the target endpoint
		// alone tells the two apart.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("groupId", groupId);
		requestParams.addBodyParameter("UserToken", rcToken);

		LogUtil.d(" 解散群组  提交到服务器数据： " + requestParams.getQueryStringParams());
		return requestParams;
	}

	/**
	 * 获取群组详细信息
	 * 
	 * @param groupId
	 * @return
	 */
	public static RequestParams getGroupDetailParams(String groupId) {
		// Needs only the group id, with no UserToken.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("groupId", groupId);

		LogUtil.d(" 查询群组详情  提交到服务器数据： " + requestParams.getQueryStringParams());
		return requestParams;

	}

	/**
	 * 群组---修改群中昵称
	 * 
	 * @param groupId
	 * @param rcToken
	 * @param userNube
	 * @param nickName
	 * @return
	 */
	public static RequestParams getTagUserNameParams(String groupId, String rcToken, String userNube, String nickName) {
		// Sets the member's display name within a group; the name goes under "TagName".
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("groupId", groupId);
		requestParams.addBodyParameter("UserToken", rcToken);
		requestParams.addBodyParameter("nubeNumber", userNube);
		requestParams.addBodyParameter("TagName", nickName);

		LogUtil.d(" 群组中昵称修改  提交到服务器数据： " + requestParams.getQueryStringParams());
		return requestParams;
	}

	/**
	 * 获取与某人相关群的列表
	 * 
	 * @param rcToken
	 * @return
	 */
	public static RequestParams getAllGroupParams(String rcToken) {
		// Lists groups for the token's user; no group id is sent.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("UserToken", rcToken);
		LogUtil.d(" 获取与某人相关群的列表  提交到服务器数据： " + requestParams.getQueryStringParams());
		return requestParams;
	}

	/***************************** 公众号相关接口 ************************************/
	/**
	 * 获取 推荐公众号列表
	 * 
	 * @param startindex
	 *            起始索引
	 * @param pagecount
	 *            分页信息,每页分页条数，值为0时？
	 * @return
	 */
	public static RequestParams getEpgGetRecommendPublicNoParams(int startindex, int pagecount) {
		// startindex is always sent, as a decimal string. pagecount is added only when it is
		// greater than 0, so 0 or a negative count leaves the field out.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("startindex", startindex + "");
		if (pagecount > 0) {
			requestParams.addBodyParameter("pagecount", pagecount + "");
		}
		LogUtil.d(" 获取 推荐公众号列表  提交到服务器数据：" + "startindex= " + startindex + "|" + "pagecount=" + pagecount);
		return requestParams;
	}
	/**
	 * 获取 根据关键字查询公众号列表
	 * 
	 * @param key
	 *            关键字
	 * @param startindex
	 *            起始索引
	 * @param pagecount
	 *            分页信息,每页分页条数，值为0时？
	 * @return
	 */
	public static RequestParams getEpgSearchPublicNoParams(String key,int startindex, int pagecount) {
		// Same paging rule as the recommended list: startindex is always sent, and pagecount only
		// when it is above 0.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("key", key);
		requestParams.addBodyParameter("startindex", startindex + "");
		if (pagecount > 0) {
			requestParams.addBodyParameter("pagecount", pagecount + "");
		}
		LogUtil.d(" 获取 根据关键字查询公众号列表  提交到服务器数据： " + "key=" + key + "|startindex=" + startindex + "|pagecount=" + pagecount);
		return requestParams;
	}
	/**
	 * 获取 根据公众号唯一标识查询公众号详情
	 * 
	 * @param publicnoid
	 *            公众号唯一标识
	 * @param userno
	 *            NUBE号
	 * @return
	 */
	public static RequestParams getEpgGetPublicNoDetailsParams(String publicnoid, String userno) {
		// Both ids are sent as given; there is no paging here.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("publicnoid", publicnoid);
		requestParams.addBodyParameter("userno", userno);
		LogUtil.d(" 获取 根据公众号唯一标识查询公众号详情  提交到服务器数据：" + "publicnoid= " + publicnoid + "|" + "userno=" + userno);
		return requestParams;
	}
	/**
	 * 获取 根据父id获取其下子栏目集合
	 * 
	 * @param parentid
	 *            父栏目id
	 * @return
	 */
	public static RequestParams getEpgGetCatalogsParams(String parentid) {
		// Sends only the parent id of the catalog whose children are wanted.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("parentid", parentid);
		LogUtil.d(" 获取 根据父id获取其下子栏目集合  提交到服务器数据：" + "parentid= " + parentid);
		return requestParams;
	}
	/**
	 * 获取 编目下包含的内容集合
	 * 
	 * @param parentid
	 *            父栏目id
	 * @param startindex
	 *            起始索引
	 * @param pagecount
	 *            分页信息,每页分页条数，值为0时？
	 * @return
	 */
	public static RequestParams getEpgGetContentsParams(String parentid, int startindex, int pagecount) {
		// The parent id plus the same paging rule, where pagecount is included only when positive.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("parentid", parentid);
		requestParams.addBodyParameter("startindex", startindex + "");
		if (pagecount > 0) {
			requestParams.addBodyParameter("pagecount", pagecount + "");
		}
		LogUtil.d(" 获取 编目下包含的内容集合  提交到服务器数据：" + "parentid= " + parentid + "|" + "startindex=" + startindex + "|" + "pagecount=" + pagecount);
		return requestParams;
	}
	/**
	 * 搜索公众号内容
	 * 
	 * @param publicnoid
	 *            公众号唯一标识
	 * @param key
	 *            搜索关键字
	 * @param startindex
	 *            起始索引
	 * @param pagecount
	 *            分页信息,每页分页条数，值为0时？
	 * @return
	 */
	public static RequestParams getEpgSearchContentsParams(int publicnoid, String key, int startindex, int pagecount) {
		// The int publicnoid is turned into a decimal string, like the paging numbers.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("publicnoid", publicnoid + "");
		requestParams.addBodyParameter("key", key);
		requestParams.addBodyParameter("startindex", startindex + "");
		if (pagecount > 0) {
			requestParams.addBodyParameter("pagecount", pagecount + "");
		}
		LogUtil.d(" 搜索公众号内容 ：" + "publicnoid= " + publicnoid + "|" + "key=" + key + "|" + "startindex=" + startindex + "|" + "pagecount=" + pagecount);
		return requestParams;
	}
	/**
	 * 获取 获取内容详情
	 * 
	 * @param contentid
	 *            内容唯一标识
	 * @return
	 */
	public static RequestParams getEpgGetContentDetailsParams(String contentid) {
		// Sends one content id and nothing else.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("contentid", contentid);
		LogUtil.d(" 获取 获取内容详情  提交到服务器数据：" + "contentid= " + contentid);
		return requestParams;
	}

	/**
	 * 获取 订阅公众号
	 * 
	 * @param publicnoids
	 *            公众号唯一标识集合
	 * @param userno
	 *            NUBE号
	 * @return
	 */
	public static RequestParams getEpgSubScribePublicNoParams(int[] publicnoids, String userno) {
		// Unlike the form-field builders, this one sends a raw JSON body. A null array throws at
		// publicnoids.length, and an empty array sends "publicnoids":[].
		RequestParams requestParams = new RequestParams();
		JSONObject param = new JSONObject();
		JSONArray array = new JSONArray();
		for (int i = 0; i < publicnoids.length; i++) {
			array.put(publicnoids[i]);
		}
		try {
			param.put("publicnoids", array);
			param.put("userno", userno);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON text becomes the entire request body through String.getBytes() with the default
		// charset. No form fields are set.
		requestParams.setBodyEntity(new ByteArrayEntity((param.toString().getBytes())));
		LogUtil.d(" 获取 订阅公众号  提交到服务器数据：" + "publicnoids= " + array.toString() + "|" + "userno=" + userno);
		return requestParams;
	}

	/**
	 * 获取 取消订阅公众号
	 * 
	 * @param publicnoids
	 *            公众号唯一标识集合
	 * @param userno
	 *            NUBE号
	 * @return
	 */
	public static RequestParams getEpgCancelSubScribePublicNoParams(int[] publicnoids, String userno) {
		// Mirrors the subscribe builder exactly: same JSON body with publicnoids and userno, so
		// only the endpoint differs.
		RequestParams requestParams = new RequestParams();
		JSONObject param = new JSONObject();
		JSONArray array = new JSONArray();
		for (int i = 0; i < publicnoids.length; i++) {
			array.put(publicnoids[i]);
		}
		try {
			param.put("publicnoids", array);
			param.put("userno", userno);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestParams.setBodyEntity(new ByteArrayEntity((param.toString().getBytes())));
		LogUtil.d(" 获取 取消订阅公众号  提交到服务器数据：" + "publicnoids= " + array.toString() + "|" + "userno=" + userno);
		return requestParams;
	}

	/**
	 * 获取 已订阅公众号列表
	 * 
	 * @param userno
	 *            NUBE号
	 * @param startindex
	 *            起始索引
	 * @param pagecount
	 *            分页信息,每页分页条数，值为0时？
	 * @return
	 */
	public static RequestParams getEpgGetSubScribePublicNoParams(String userno, int startindex, int pagecount) {
		// Paged list of subscriptions: startindex is always sent, and pagecount only when greater
		// than 0.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("userno", userno);
		requestParams.addBodyParameter("startindex",startindex + "");
		if (pagecount > 0) {
			requestParams.addBodyParameter("pagecount", pagecount + "");
		}
		LogUtil.d(" 获取 已订阅公众号  提交到服务器数据：" + "+userno= " + userno + "|" + "startindex=" + startindex + "|" + "pagecount=" + pagecount);
		return requestParams;
	}
	/**
	 * 获取 推荐内容
	 * 
	 * @param publicnoid
	 *            公众号唯一标识
	 * @param startindex
	 *            起始索引
	 * @param pagecount
	 *            分页信息,每页分页条数，值为0时？
	 * @return
	 */
	public static RequestParams getEpgFeaturedContentParams(int publicnoid, int startindex, int pagecount) {
		// Logs before building, unlike most builders here. It uses the same positive-only
		// pagecount rule.
		LogUtil.d(" 获取 推荐内容 ： " + publicnoid + "|" + startindex + "|" + pagecount);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("publicnoid", publicnoid + "");
		requestParams.addBodyParameter("startindex", startindex + "");
		if (pagecount > 0) {
			requestParams.addBodyParameter("pagecount", pagecount + "");
		}
		return requestParams;
	
		
	}

	/**
	 * 获取 预览内容集合
	 * 
	 * @param publicnoid
	 *            公众号唯一标识
	 * @param count
	 *            调取条数
	 * @return
	 */
	public static RequestParams getEpgPreviewContentParams(int publicnoid, int count) {
		// count is always sent, even when it is 0 or negative; there is no positive check as with
		// pagecount.
		LogUtil.d(" 获取 预览内容集合："+"publicnoid="+publicnoid + "|" + "count=" + count);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("publicnoid", publicnoid + "");
		requestParams.addBodyParameter("count", count + "");
		return requestParams;
	}

	/** 收藏记录相关 */
	/**
	 * 获取添加收藏记录的参数
	 * 
	 * @param nubeNumber
	 *            nube号码
	 * @param token
	 * @param type
	 *            收藏记录id
	 * @param content
	 *            收藏内容
	 * @return
	 */
	public static RequestParams getAddCollectionItemParams(String nubeNumber, String token, String type, String content) {
		// The parameter named type is sent under the key "id", and the content under "data". The
		// token field here is "token", not "accessToken".
		LogUtil.d(" 获取 添加收藏记录 的请求参数：" + "nubeNumber=" + nubeNumber + "|" + "id=" + type + "|" + "token=" + token + "|" + "data=" + content);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("service", "addItem");
		requestParams.addBodyParameter("nubeNumber", nubeNumber);
		requestParams.addBodyParameter("token", token);
		requestParams.addBodyParameter("id", type);
		requestParams.addBodyParameter("data", content);

		return requestParams;
	}

	/**
	 * 获取删除收藏记录的参数
	 * 
	 * @param nubeNumber
	 *            nube号码
	 * @param token
	 * @param id
	 *            要删除的收藏的id
	 * @return
	 */
	public static RequestParams getDeleteCollectionItemParams(String nubeNumber, String token, String id) {
		// Sends the id of the record to delete with the same number and token fields as the add
		// call.
		LogUtil.d(" 获取 删除收藏记录 的请求参数：" + "nubeNumber=" + nubeNumber + "|" + "id=" + id + "|" + "token=" + token);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("service", "deleteItem");
		requestParams.addBodyParameter("nubeNumber", nubeNumber);
		requestParams.addBodyParameter("token", token);
		requestParams.addBodyParameter("id", id);
		return requestParams;
	}

	/**
	 * 获取查询收藏记录的参数
	 * 
	 * @param nubeNumber
	 *            nube号码
	 * @param token
	 * @param startTime
	 *            开始时间
	 * @return
	 */
	public static RequestParams getQueryCollectionItemParams(String nubeNumber, String token, String startTime) {
		// startTime is passed through as a string, unparsed, alongside the number and token.
		LogUtil.d(" 获取 查询收藏记录 的请求参数：" + "nubeNumber=" + nubeNumber + "|" + "startTime=" + startTime + "|" + "token=" + token);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("service", "getItems");
		requestParams.addBodyParameter("nubeNumber", nubeNumber);
		requestParams.addBodyParameter("token", token);
		requestParams.addBodyParameter("startTime", startTime);
		return requestParams;
	}
}
