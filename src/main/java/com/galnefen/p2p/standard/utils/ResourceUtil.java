package com.galnefen.p2p.standard.utils;

import android.content.Context;

import com.galnefen.p2p.standard.service.P2PService;

/**
 * The library has no R class of its own: its resources are looked up by name in the host app.
 */
public class ResourceUtil {

	/** The id of the resource (type "layout", "id", "string", "drawable" ...), 0 when there is none. */
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getString(int id) {
		return P2PService.context.getString(id);
	}
}
