/*
 * Writes Android log messages at five levels, dropping those below a shared minimum level, or all
 * of them when disabled.
 */
package com.talrator.network.util;

import android.util.Log;

public class LogUtil {

	private static boolean enabled = true;

	private static int level = 0; // verbose

	public static void verbose(String tag, String msg) {
		print(tag, msg, "v");
	}

	public static void debug(String tag, String msg) {
		print(tag, msg, "d");
	}

	public static void info(String tag, String msg) {
		print(tag, msg, "i");
	}

	public static void warn(String tag, String msg) {
		print(tag, msg, "w");
	}

	public static void error(String tag, String msg) {
		print(tag, msg, "e");
	}

	/**
	 * Maps the letter to a number from 0 to 4, then logs only if enabled and at or above level;
	 * for example, with level 3, "d" maps to 1 and is dropped. An unknown letter maps to 0 and
	 * matches no branch, so it is never written, and a null tag or message becomes an empty
	 * string.
	 */
	public static void print(String tag, String msg, String level_string) {
		int loglevel = 0;
		if ("v".equals(level_string)) {
			loglevel = 0;
		} else if ("d".equals(level_string)) {
			loglevel = 1;
		} else if ("i".equals(level_string)) {
			loglevel = 2;
		} else if ("w".equals(level_string)) {
			loglevel = 3;
		} else if ("e".equals(level_string)) {
			loglevel = 4;
		}

		if (
			enabled
			&&
			loglevel >= level ) {
			if ("i".equals(level_string)) {
				Log.i(tag == null ? "" : tag, msg == null ? "" : msg);
			} else if ("e".equals(level_string)) {
				Log.e(tag == null ? "" : tag, msg == null ? "" : msg);
			} else if ("d".equals(level_string)) {
				Log.d(tag == null ? "" : tag, msg == null ? "" : msg);
			} else if ("v".equals(level_string)) {
				Log.v(tag == null ? "" : tag, msg == null ? "" : msg);
			} else if ("w".equals(level_string)) {
				Log.w(tag == null ? "" : tag, msg == null ? "" : msg);
			}
		}
	}

	public static void setEnabled(boolean enabled) {
		LogUtil.enabled = enabled;
	}

	/**
	 * Values outside 0 to 4 are ignored and the level stays as it was.
	 */
	public static void setLevel(int newlevel) {
		if (newlevel >= 0 && newlevel <= 4) {
			level = newlevel;
		}
	}
}
