/*
 * Thin wrappers over Resources.getIdentifier, each fixing the resource type and searching only the
 * app's own package name; stringValue adds the text lookup on top of string.
 */
package com.brivatra.utils;

import android.content.Context;

/**
 * Looks up resource ids by name, so the SDK code does not depend on the host app's R class.
 * Each lookup answers 0 when no resource has the name.
 */
public class ResUtil {

	private static int id(Context context, String name, String type) {
		// Lookup by name goes through reflection-like resolution on each call, so callers that hit
		// it often may want to keep the id.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int view(Context context, String name) {
		return id(context, name, "id");
	}

	public static int layout(Context context, String name) {
		return id(context, name, "layout");
	}

	public static int drawable(Context context, String name) {
		return id(context, name, "drawable");
	}

	public static int string(Context context, String name) {
		return id(context, name, "string");
	}

	public static int color(Context context, String name) {
		return id(context, name, "color");
	}

	public static int dimen(Context context, String name) {
		return id(context, name, "dimen");
	}

	/**
	 * The text of the named string resource, or "" when there is none.
	 */
	public static String stringValue(Context context, String name) {
		int id = string(context, name);
		// The 0 check keeps getString from throwing Resources.NotFoundException for a missing
		// name.
		if (id == 0) {
			return "";
		}
		return context.getString(id);
	}
}
