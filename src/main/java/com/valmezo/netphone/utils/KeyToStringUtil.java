/*
 * Builds JSON text by string concatenation from keys and values. getOneKeyToJsonString returns
 * either a bare "key":value member for joining, or a complete object with one member; the static
 * isQutos flag decides whether plain values are quoted. getManyKeyToJsonString joins one member
 * per map entry, in the map's iteration order, inside braces. Keys, and values that get quoted,
 * pass through escape, which escapes only backslashes and double quotes.
 */
package com.valmezo.netphone.utils;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class KeyToStringUtil {
	/**
	 * 如果key的value为字符串是否带双引号
	 */
	private static boolean isQutos=false;
	public static void setQutos(boolean isQutos) {
		KeyToStringUtil.isQutos = isQutos;
	}
	/**
	 * Backslashes are replaced before quotes so the backslashes added for quotes are not doubled;
	 * a"b\ becomes a\"b\\. A null input is returned unchanged.
	 */
	private static String escape(String s){
		if(s==null){
			return s;
		}
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	/**
	 * value must not be null because startsWith is called on it. With leftAndright false, the
	 * result is a whole object: key k with value {"a":1} gives {"k":{"a":1}}.
	 */
	public static String getOneKeyToJsonString(String key, String value, boolean leftAndright){
		String jsonstringLeft="";
		String jsonstringRight="";
		if(leftAndright){
			// A value starting with "[" is taken as a raw JSON array and inserted unescaped and
			// unquoted, whatever isQutos is set to.
			if(value.startsWith("[")){
				jsonstringRight="\""+escape(key)+"\":"+value;
			}else{
				if(isQutos){
				jsonstringRight="\""+escape(key)+"\":"+value;
				}else{
				jsonstringRight="\""+escape(key)+"\":"+"\""+escape(value)+"\"";
				}
			}
		}else{
			// In object mode only a value starting with "{" is inserted raw, and isQutos has no
			// effect.
			if(value.startsWith("{")){
				jsonstringLeft="{\""+escape(key)+"\":";
				jsonstringRight=value+"}";
			}else{
				jsonstringLeft="{\""+escape(key)+"\":";
				jsonstringRight="\""+escape(value)+"\""+"}";
			}
		}
		String jsonstring = jsonstringLeft+jsonstringRight;
		LogUtil.d("jsonstring:"+jsonstring);
		return jsonstring;
	}
	/**
	 * A null map gives an empty string, while an empty map gives "{}".
	 */
	public static String getManyKeyToJsonString(Map<String, String> map){
		String jsonstring="";
		if(map!=null){
			Set<Entry<String, String>> set = map.entrySet();
			Iterator<Entry<String, String>> it= set.iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				jsonstring += getOneKeyToJsonString(entry.getKey(), entry.getValue(), true)+",";
			}
			// This drops the trailing comma; entries a=1 and b=2 with isQutos false give
			// {"a":"1","b":"2"}.
			if(!TextUtils.isEmpty(jsonstring)){
				jsonstring = jsonstring.substring(0,jsonstring.length()-1);
			}
			jsonstring = "{"+jsonstring+"}";
			LogUtil.d("KeyToStringUtil", "getManyKeyToJsonString", "jsonstring:"+jsonstring);
		}
		
		return jsonstring;
	}
}
