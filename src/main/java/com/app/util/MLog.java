/*
 * Debug and error logging through android.util.Log that writes only while the static debug flag is
 * true, and it starts false.
 */
package com.app.util;

import android.util.Log;

public class MLog {
	public static boolean debug = false;

	public static void d(String tag, String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (debug) {
			Log.e(tag, msg);
		}
	}
}
