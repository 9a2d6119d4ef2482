/*
 * Chooses the name shown for a contact. getNameElement packs four strings, and getShowName returns
 * the first non-empty one in priority order. The String overloads look the number up as a friend
 * through NetPhoneDaoImpl and fall back when it is not one.
 */
package com.valmezo.netphone.ui.activity;

import android.text.TextUtils;

import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.bean.ContactFriendPo;
import com.valmezo.netphone.dao.NetPhoneDaoImpl;

/**
 * 联系人显示名称规则：备注名 > 昵称 > 手机号 > 视讯号
 */
public class ShowNameUtil {

	public static class NameElement {
		public String name;
		public String nickName;
		public String number;
		public String nubeNumber;
	}

	public static NameElement getNameElement(String name, String nickName, String number, String nubeNumber) {
		NameElement element = new NameElement();
		element.name = name;
		element.nickName = nickName;
		element.number = number;
		element.nubeNumber = nubeNumber;
		return element;
	}

	public static String getShowName(NameElement element) {
		// A null element gives "".
		if (element == null) {
			return "";
		}
		if (!TextUtils.isEmpty(element.name)) {
			return element.name;
		}
		if (!TextUtils.isEmpty(element.nickName)) {
			return element.nickName;
		}
		if (!TextUtils.isEmpty(element.number)) {
			return element.number;
		}
		// Last fallback: the video number, with null turned into "", so this overload never
		// returns null. For example, with an empty name, nickname "Li" and a number present, "Li"
		// is returned.
		return element.nubeNumber == null ? "" : element.nubeNumber;
	}

	/**
	 * 好友按显示规则取名称，非好友显示视讯号
	 */
	public static String getShowName(String nubeNumber) {
		ContactFriendPo po = queryFriend(nubeNumber);
		if (po == null) {
			// A non-friend gets the input back unchanged, including null or "".
			return nubeNumber;
		}
		return getShowName(getNameElement(po.getName(), po.getNickname(), po.getNumber(), po.getNubeNumber()));
	}

	/**
	 * 会议来电显示名称：好友按显示规则，非好友用对方昵称，没有昵称时用视讯号
	 */
	public static String getIncomingCallName(String nubeNumber, String nickName) {
		ContactFriendPo po = queryFriend(nubeNumber);
		if (po != null) {
			return getShowName(getNameElement(po.getName(), po.getNickname(), po.getNumber(), po.getNubeNumber()));
		}
		// A non-friend shows the passed nickname, or the video number when the nickname is empty.
		return getShowName(getNameElement("", nickName, "", nubeNumber));
	}

	/**
	 * An empty number skips the database. A friend takes two queries on a new DAO each call, and a
	 * null record makes callers use their fallback.
	 */
	private static ContactFriendPo queryFriend(String nubeNumber) {
		if (TextUtils.isEmpty(nubeNumber)) {
			return null;
		}
		NetPhoneDaoImpl dao = new NetPhoneDaoImpl(NetPhoneApplication.getContext());
		if (!dao.isNubeFriend(nubeNumber)) {
			return null;
		}
		return dao.queryFriendInfoByNube(nubeNumber);
	}
}
