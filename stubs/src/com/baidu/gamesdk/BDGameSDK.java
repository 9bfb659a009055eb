// Stand-in for Baidu's game SDK (a sign-in and billing service). It answers at once through the
// callback with the result codes below, which a test may change; pay answers unpaid by default.
package com.baidu.gamesdk;

import android.app.Activity;

import com.baidu.platformsdk.PayOrderInfo;

public class BDGameSDK {
	public static int initCode = 0, loginCode = 0, payCode = -30;
	public static String loginUid, loginAccessToken;
	public static IResponse<Void> changeAccountListener, sessionInvalidListener;
	public static PayOrderInfo lastOrder;
	private static int logins;

	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
		response.onResponse(initCode, "init", null);
	}

	public static void getAnnouncementInfo(Activity activity) {
	}

	public static void login(Activity activity, IResponse<Void> response) {
		if (loginCode == 0) {
			loginUid = String.valueOf(++logins);
			loginAccessToken = "token" + loginUid;
		}
		response.onResponse(loginCode, "login", null);
	}

	public static String getLoginUid() {
		return loginUid;
	}

	public static String getLoginAccessToken() {
		return loginAccessToken;
	}

	public static void logout() {
		loginUid = null;
		loginAccessToken = null;
	}

	/**
	 * Shows nothing in this stub, unlike Baidu's SDK, which puts its floating toolbar on screen.
	 */
	public static void showFloatView(Activity activity) {
	}

	public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
		changeAccountListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	public static void pay(Activity activity, PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
		lastOrder = order;
		response.onResponse(payCode, "pay", order);
	}

	public static void gameExit(Activity activity, OnGameExitListener listener) {
		listener.onGameExit();
	}
}
