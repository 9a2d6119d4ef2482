package com.valmezo.netphone.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONConverter {

	/**
	 * 对象的字段转为JSON字符串，字段名为键，空值的字段不输出
	 */
	public static String convertToString(Object obj) throws JSONException, IllegalAccessException {
		JSONObject json = new JSONObject();
		for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || json.has(f.getName())) {
					continue;
				}
				f.setAccessible(true);
				Object value = f.get(obj);
				if (value != null) {
					json.put(f.getName(), value instanceof Number || value instanceof Boolean ? value : value.toString());
				}
			}
		}
		return json.toString();
	}
}
