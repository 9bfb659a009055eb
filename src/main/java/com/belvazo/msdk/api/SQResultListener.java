/*
 * Reports a result to the game: a Bundle, or a failure code and message.
 */
package com.belvazo.msdk.api;

import android.os.Bundle;

/**
 * 游戏的结果回调
 */
public interface SQResultListener {
	void onSuccess(Bundle bundle);

	void onFailture(int code, String msg);
}
