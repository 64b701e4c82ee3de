/*
 * Wraps android.util.Log. logError and log use a fixed tag, and String.valueOf turns a null
 * message into "null".
 */
package com.rt.pay;

import android.util.Log;

public final class RtLog {
	public static void logInfo(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void logError(String msg) {
		Log.e("RongTeckFeeLib", String.valueOf(msg));
	}

	public static void log(String msg) {
		Log.d("RongTeckFeeLib", String.valueOf(msg));
	}
}
