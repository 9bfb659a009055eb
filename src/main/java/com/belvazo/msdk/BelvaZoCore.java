/*
 * Sends every SDK message to Android's log at debug level under one fixed tag.
 */
package com.belvazo.msdk;

import android.util.Log;

/**
 * SDK核心：日志输出
 */
public class BelvaZoCore {
	private static final String TAG = "BelvaZoCore";

	public static void sendLog(String msg) {
		Log.d(TAG, msg);
	}
}
