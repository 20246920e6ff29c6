/*
 * Reads and writes two ints in the app-private preferences file: the view mode and the dictionary
 * reading position.
 */
package com.sun.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Stored settings: view mode (1 day, -1 night, default day) and the dictionary reading position. */
public class SharePreferencesUtil2 {
	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("yinghan_settings", Context.MODE_PRIVATE);
	}

	public static int getViewMode(Context ctx) {
		// 1 comes back when no mode has been stored yet, so a fresh install starts in day mode.
		return prefs(ctx).getInt("viewmode", 1);
	}

	public static void putViewMode(Context ctx, int mode) {
		// commit writes synchronously, so the stored value is already on disk when the call
		// returns.
		prefs(ctx).edit().putInt("viewmode", mode).commit();
	}

	public static int getCidianReadPos(Context ctx) {
		return prefs(ctx).getInt("cidian_read_pos", 0);
	}

	public static void putCidianReadPos(Context ctx, int pos) {
		prefs(ctx).edit().putInt("cidian_read_pos", pos).commit();
	}
}
