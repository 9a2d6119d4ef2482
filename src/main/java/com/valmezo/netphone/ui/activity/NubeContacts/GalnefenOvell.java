/*
 * Builds a one-byte ability mask from a number string and tests single bits of such a mask.
 * getNubeOvell produces the mask, and each has*Ability method ANDs it with one flag constant,
 * returning true when that bit is set.
 */
package com.valmezo.netphone.ui.activity.NubeContacts;

import android.text.TextUtils;

/**
 * 号码能力标识：每一位表示一种能力。
 * 400开头的客服号码只能呼叫，其余纯数字的视讯号具备全部能力，空号码或含非数字字符的号码没有能力。
 */
public class GalnefenOvell {
	public static final byte ABILITY_CALL = 0x01;
	public static final byte ABILITY_MEETING = 0x02;
	public static final byte ABILITY_SEND_PICTURES = 0x04;
	public static final byte ABILITY_SEND_VEDIO = 0x08;
	public static final byte ABILITY_SEND_CARD = 0x10;

	private static final String SERVICE_NUMBER_PREFIX = "400";

	public static byte getNubeOvell(String nubeNumber) {
		// TextUtils.isEmpty treats null as empty. The digit test runs before the prefix test, so
		// an input like "400-1" gets 0 rather than call-only, and 0 makes every has*Ability check
		// return false.
		if (TextUtils.isEmpty(nubeNumber) || !TextUtils.isDigitsOnly(nubeNumber)) {
			return 0;
		}
		if (nubeNumber.startsWith(SERVICE_NUMBER_PREFIX)) {
			return ABILITY_CALL;
		}
		// The five flags OR together to 0x1F (1+2+4+8+16 = 31), the full mask.
		return ABILITY_CALL | ABILITY_MEETING | ABILITY_SEND_PICTURES | ABILITY_SEND_VEDIO | ABILITY_SEND_CARD;
	}

	public static boolean hasCallAbility(byte ovell) {
		return (ovell & ABILITY_CALL) != 0;
	}

	public static boolean hasMeetingAbility(byte ovell) {
		return (ovell & ABILITY_MEETING) != 0;
	}

	public static boolean hasSendPicturesAbility(byte ovell) {
		return (ovell & ABILITY_SEND_PICTURES) != 0;
	}

	public static boolean hasSendVedioAbility(byte ovell) {
		return (ovell & ABILITY_SEND_VEDIO) != 0;
	}

	public static boolean hasSendCardAbility(byte ovell) {
		return (ovell & ABILITY_SEND_CARD) != 0;
	}
}
