/*
 * Base for one channel: subclasses supply the channel's init, login and payment, while the login
 * check, ordering and role upload go to the SDK server through MRequestManager. pay sends the
 * order to the server first and calls payPlatform only after the server accepts it, handing on its
 * moid and data. Server answers count only when their state is 1, and login and order refusals
 * reach the game as code 203.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;
import android.os.Bundle;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道接入基类：登录验证、下单和角色信息走SDK服务器，渠道的部分由子类实现
 */
public abstract class Platform {
	protected Context context;
	protected InitBean init;
	protected SQResultListener initListener;
	protected SQResultListener listener;// 登录回调
	protected boolean uploadingData;
	protected String pdata;// 渠道数据，随下单一起发给SDK服务器
	protected HashMap<String, String> userMap;// 角色信息

	public Platform(Context context, InitBean init,
			SQResultListener initListener) {
		this.context = context;
		this.init = init;
		this.initListener = initListener;
		// Runs inside the superclass constructor, before any subclass field initializer or
		// constructor body, so those fields are still null or 0 in initPlatform.
		initPlatform();
	}

	protected abstract void initPlatform();

	protected abstract void loginPlatform(SQResultListener loginListener);

	protected abstract void payPlatform(Context context, String doid, String dpt,
			String dcn, String dsid, String dsname, String dext,
			String drid, String drname, int drlevel, float dmoney, int dradio,
			String moid, String data, SQResultListener payListener);

	public void login(Context context, SQResultListener loginListener) {
		// Stored before loginPlatform runs, so a subclass can read listener while logging in.
		listener = loginListener;
		loginPlatform(loginListener);
	}

	public String mapToJson(HashMap<String, String> map) {
		return new JSONObject(map).toString();
	}

	/**
	 * SDK服务器的回答：state为1时返回data，否则以msg抛出
	 */
	private static JSONObject serverData(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		// A missing or non-numeric state gives 0 from optInt and is refused like state 0; a
		// missing msg makes the message empty.
		if (json.optInt("state") != 1) {
			throw new JSONException(json.optString("msg"));
		}
		return json.getJSONObject("data");
	}

	/**
	 * 登录验证的结果：把SDK服务器的用户id和token交给游戏
	 */
	public void loginSuccessCallBack(String content, SQResultListener listener) {
		Bundle bundle = new Bundle();
		try {
			// A refusal or a missing userid or token gives code 203 with the cause, and onSuccess
			// is skipped.
			JSONObject data = serverData(content);
			bundle.putString("userid", data.getString("userid"));
			bundle.putString("token", data.getString("token"));
		} catch (JSONException e) {
			listener.onFailture(203, "登录验证失败:" + e.getMessage());
			return;
		}
		listener.onSuccess(bundle);
	}

	public void pay(final Context context, final String orderId,
			final String productName, final String productDesc,
			final String serverId, final String serverName,
			final String extInfo, final String roleId, final String roleName,
			final int roleLevel, final float money, final int ratio,
			final SQResultListener payListener) {
		// Keys are the server's field names; numbers go as text, e.g. money 6.5f becomes "6.5",
		// and pdata goes as the field holds it.
		HashMap<String, String> orderMap = new HashMap<String, String>();
		orderMap.put("doid", orderId);
		orderMap.put("dpt", productName);
		orderMap.put("dcn", productDesc);
		orderMap.put("dsid", serverId);
		orderMap.put("dsname", serverName);
		orderMap.put("dext", extInfo);
		orderMap.put("drid", roleId);
		orderMap.put("drname", roleName);
		orderMap.put("drlevel", String.valueOf(roleLevel));
		orderMap.put("dmoney", String.valueOf(money));
		orderMap.put("dradio", String.valueOf(ratio));
		orderMap.put("pdata", pdata);
		// Shows the progress dialog, so pay must be called on the main thread.
		new MRequestManager(context).orderRequest(orderMap,
				new MRequestCallBack() {

					@Override
					public void onRequestSuccess(String content) {
						String moid;
						String data;
						try {
							JSONObject order = serverData(content);
							moid = order.getString("moid");
							data = order.getString("data");
						} catch (JSONException e) {
							payListener.onFailture(203, "下单失败:" + e.getMessage());
							return;
						}
						// Runs on the main thread with the original arguments plus the server's
						// moid and data.
						payPlatform(context, orderId, productName, productDesc,
								serverId, serverName, extInfo, roleId, roleName,
								roleLevel, money, ratio, moid, data, payListener);
					}

					@Override
					public void onRequestError(String errorMsg) {
						payListener.onFailture(203, "下单失败:" + errorMsg);
					}
				}, true);
	}

	public void submitRoleInfo(HashMap<String, String> infos) {
		// Uses the context given at construction and no dialog; outcomes are only logged, so the
		// game never hears whether role info arrived.
		new MRequestManager(context).roleInfoRequest(infos,
				new MRequestCallBack() {

					@Override
					public void onRequestSuccess(String content) {
						BelvaZoCore.sendLog("提交角色信息:" + content);
					}

					@Override
					public void onRequestError(String errorMsg) {
						BelvaZoCore.sendLog("提交角色信息失败:" + errorMsg);
					}
				}, false);
	}

	/**
	 * These hooks do nothing here, so any effect comes only from a subclass that overrides them.
	 */
	public void logout(Context context, SQResultListener listener) {
	}

	public void setSwitchAccountListener(SQResultListener listener) {
	}

	public void changeAccount(Context context, SQResultListener listener) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}
