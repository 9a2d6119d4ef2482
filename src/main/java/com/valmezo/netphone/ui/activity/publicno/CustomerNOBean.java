/*
 * Reads a customer-service entry that is either a JSON object with text, value, ico and action
 * keys or a bare legacy string, and holds the four resulting fields for the getters.
 */
package com.valmezo.netphone.ui.activity.publicno;

import com.valmezo.netphone.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerNOBean {

    public static final String  KEY_PUBLICNO_CS_TEXT = "text";
    public static final String  KEY_PUBLICNO_CS_VALUE = "value";
    public static final String  KEY_PUBLICNO_CS_ICO = "ico";
    public static final String  KEY_PUBLICNO_CS_ACTION = "action";
    public static final String  VALUE_PUBLICNO_CS_ACTION_CALL = "call";
    public static final String  VALUE_PUBLICNO_CS_ACTION_URL = "url";
    public static final String  VALUE_PUBLICNO_CS_ACTION_IM = "im";

    /**
     * 数据格式: {"text":"...","value":"...","ico":"","action":"call"}
     */
    private String text = "";
    private String value = "";
    private String ico = "";
    private String action = "";

    /**
     * @param customerno json串，或老数据中的客服号码
     */
    public CustomerNOBean(String customerno){
        try {
            LogUtil.d("新数据，返回的是json串");
            // Any string that does not parse as a JSON object lands in the catch branch instead.
            // There the whole string becomes both text and value, the icon stays empty and the
            // action is call. For example, "12345" yields text "12345", value "12345", action
            // "call".
            JSONObject jsonObject = new JSONObject(customerno);
            // optString returns an empty string for a missing key, so absent fields become ""
            // rather than null.
            text = jsonObject.optString(KEY_PUBLICNO_CS_TEXT);
            value = jsonObject.optString(KEY_PUBLICNO_CS_VALUE);
            ico = jsonObject.optString(KEY_PUBLICNO_CS_ICO);
            action = jsonObject.optString(KEY_PUBLICNO_CS_ACTION);
        } catch (JSONException e) {
            LogUtil.d("老数据，默认打客服电话");
            text = customerno;
            value = customerno;
            ico = "";
            action = VALUE_PUBLICNO_CS_ACTION_CALL;
        }
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public String getIco() {
        return ico;
    }

    public String getAction() {
        return action;
    }
}
