package com.galnefen.p2p.standard.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Names of the controller's event ids, for the log.
 */
public class TransUtils {

	/** The name of the StandardConstant holding the id, else the id itself. */
	public static String TransEventId2Str(int eventId) {
		for (Field f : StandardConstant.class.getFields()) {
			try {
				if (f.getType() == int.class && Modifier.isStatic(f.getModifiers()) && f.getInt(null) == eventId) {
					return f.getName();
				}
			} catch (IllegalAccessException e) {
				LogUtil.e("TransEventId2Str", e);
			}
		}
		return String.valueOf(eventId);
	}
}
