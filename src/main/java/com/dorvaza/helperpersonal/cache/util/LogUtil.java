/*
 * Wraps android.util.Log so cache code can log at debug, info, warning and error levels behind one
 * switch. Each overload checks DEBUG first and only then passes the message, a prefixed tag and
 * any Throwable to the matching Log call.
 */
package com.dorvaza.helperpersonal.cache.util;

public class LogUtil {
	/**
	 * A compile-time false constant, so every method here does nothing and the compiler can drop
	 * the Log calls; set it to true to see output.
	 */
	private static final boolean DEBUG = false;
	private static final String TAG = "Cache_Log";

	public static void d(String msg) {
		if (DEBUG) {
			android.util.Log.d(TAG, msg);
		}
	}

	/**
	 * The given tag is appended to the shared one, so d("Disk", "hit") logs under the tag
	 * "Cache_Log-Disk".
	 */
	public static void d(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.d(TAG + "-" + tag, msg);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			android.util.Log.d(TAG + "-" + tag, msg, tr);
		}
	}

	public static void i(String msg) {
		if (DEBUG) {
			android.util.Log.i(TAG, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.i(TAG + "-" + tag, msg);
		}
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			android.util.Log.i(TAG + "-" + tag, msg, tr);
		}
	}

	public static void w(String msg) {
		if (DEBUG) {
			android.util.Log.w(TAG, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.w(TAG + "-" + tag, msg);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			android.util.Log.w(TAG + "-" + tag, msg, tr);
		}
	}

	public static void e(String msg) {
		if (DEBUG) {
			android.util.Log.e(TAG, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.e(TAG + "-" + tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			android.util.Log.e(TAG + "-" + tag, msg, tr);
		}
	}

	public static void logException(final Throwable tr) {
		if (DEBUG) {
			android.util.Log.e(TAG, "catch exception", tr);
		}
	}
}
