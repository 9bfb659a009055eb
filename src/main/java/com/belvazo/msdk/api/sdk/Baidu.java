/*
 * Adapts the Baidu game SDK to the Platform base class. initPlatform starts SDK setup on the UI
 * thread, and loginPlatform logs in, initializing the SDK first if setup has not yet succeeded.
 * Every successful Baidu login, including a float-window account switch, ends in loginServer,
 * which sends the Baidu uid and access token for server verification. State is shared through
 * fields: bdUid is reused by pay, payPlatform and changeAccount, while loginAccessToken and
 * isFloatChangeAccount are set only by the float-window switch and consumed once by changeAccount.
 * Failed or cancelled SDK logins are retried after one second instead of being reported to the
 * caller.
 */
package com.belvazo.msdk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 百度SDK接入类
 */
public class Baidu extends Platform {
	private boolean initBaiduSuccess;// 初始化是否成功；不写初始值，以免覆盖父类构造中init回调设置的值
	/**
	 * Written only by the float-window switch success path and read back by changeAccount;
	 * ordinary logins pass the SDK token straight to loginServer instead.
	 */
	private String loginAccessToken;// 登录token
	/**
	 * Set on every successful Baidu login; pay sends it as puid and payPlatform as cpUid, so it is
	 * null until some login has succeeded.
	 */
	private String bdUid;// 登录百度账号id
	/**
	 * Set true by a successful float-window switch and cleared by the next changeAccount, which
	 * then verifies the stored uid and token instead of logging the user out.
	 */
	private boolean isFloatChangeAccount;// 是不是在悬浮窗里面切换账号
	/**
	 * Receives results of float-window switches and of re-logins after a session expires; assigned
	 * through setSwitchAccountListener.
	 */
	public SQResultListener switchAccountListener;

	public Baidu(Context context, InitBean init,
			SQResultListener initListener) {
		super(context, init, initListener);
	}

	@Override
	protected void initPlatform() {
		init();
	}

	/**
	 * 百度SDK初始化
	 */
	private void init() {
		// Setup runs inside runOnUiThread, so this method returns before the SDK is configured;
		// the outcome is only known later in the IResponse callback.
		BelvaZoCore.sendLog("调用百度初始化");
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				// A non-numeric appid makes parseInt throw. It is caught below and reported to
				// initListener as failure 203.
				try {
					BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
					// 设置为appid int 类型
					mBDGameSDKSetting
							.setAppID(Integer.parseInt(init.getAppid()));
					mBDGameSDKSetting.setAppKey(init.getAppkey());
					mBDGameSDKSetting
							.setDomain(BDGameSDKSetting.Domain.RELEASE);// 设置为正式SDK。
					// A landScape value of 0 selects portrait; any other value selects landscape.
					mBDGameSDKSetting
							.setOrientation(init.getLandScape() == 0 ? BDGameSDKSetting.Orientation.PORTRAIT
									: BDGameSDKSetting.Orientation.LANDSCAPE);

					BelvaZoCore.sendLog("百度初始化调用:"+init.getAppkey()+" appId: "+init.getAppid());
					// IResponse<Void> 初始化结果回调接口
					BDGameSDK.init((Activity) context, mBDGameSDKSetting,
							new IResponse<Void>() {

								@Override
								public void onResponse(int resultCode,
										String resultDesc, Void extraData) {
									BelvaZoCore.sendLog(resultDesc + "code: "
											+ resultCode);
									// Only code 0 sets initBaiduSuccess; -10 and any unrecognized
									// code both report failure 203, leaving the flag false so
									// loginPlatform will run setup again.
									switch (resultCode) {
									case 0: //初始化完成
										initBaiduSuccess = true;
										//初始化成功
										if (initListener != null) {
											initListener.onSuccess(new Bundle());
										}
										//初始化成功后接着调用公告接口获取公告
										BDGameSDK.getAnnouncementInfo((Activity)context);
										BelvaZoCore.sendLog("百度初始化完成");
										break;
									case -10://初始化失败
										BelvaZoCore.sendLog("启动失败!");
										//初始化失败
										if (initListener != null) {
											initListener.onFailture(203, "百度初始化失败");
										}
										break;
									default:
										BelvaZoCore.sendLog("默认初始化失败");
										//默认是初始化失败
										if (initListener != null) {
											initListener.onFailture(203, "默认初始化失败");
										}
										break;

									}

								}

							});
				} catch (Exception e) {
					e.printStackTrace();
					if (initListener != null) {
						initListener.onFailture(203, "百度初始化失败");
					}
				}

			}
		});

	}

	/**
	 * 悬浮窗回调
	 */
	private void setSuspendWindowChangeAccountListener() {
		BDGameSDK.setSuspendWindowChangeAccountListener((Activity) context,

		new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {
				BelvaZoCore.sendLog("个人中心切换账号");
				// -21 (failed) and -20 (cancelled) both schedule a delayed Baidu login reporting
				// to the inherited listener field, while 0 stores the new uid and token and
				// verifies them through switchAccountListener.
				switch (resultCode) {

				case -21:// 切换账号失败
					BelvaZoCore.sendLog("baidu 切换账号回调失败");
					BelvaZoCore.sendLog(resultDesc);
					logintoBaidu(listener);
					break;
				case 0:// 切换账号
					BelvaZoCore.sendLog("baidu 切换账号回调成功");
					loginAccessToken = BDGameSDK.getLoginAccessToken();
					bdUid = BDGameSDK.getLoginUid();
					isFloatChangeAccount = true;
					loginServer(switchAccountListener, bdUid, loginAccessToken);
					break;
				case -20:// 切换账号取消
					BelvaZoCore.sendLog("baidu 切换账号回调取消");
					BelvaZoCore.sendLog(resultDesc);
					logintoBaidu(listener);
					break;
				default:
					BelvaZoCore.sendLog(resultDesc);
					break;
				}
			}
		});
	}

	/**
	 * 会话失效监听
	 */
	private void setSessionInvalidListener() {
		BDGameSDK.setSessionInvalidListener(
		new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {
				BelvaZoCore.sendLog("会话失效监听：resultCode" + resultCode + " resultDesc="
						+ resultDesc);
				// Only code 0 starts a new login; every other code is just logged.
				if (resultCode == 0) {
					BelvaZoCore.sendLog("会话失效，请重新登录");
					logintoBaidu(switchAccountListener);
				}
			}
		});
	}

	@Override
	protected void loginPlatform(SQResultListener loginListener) {
		BelvaZoCore.sendLog("百度登录");
		BelvaZoCore.sendLog("initBaiduSuccess="+initBaiduSuccess);
		// With a null listener the call does nothing, not even the fallback initialization.
		if (loginListener != null) {
			uploadingData = false;
			// 初始化成功则直接调用百度登录，否则先重新初始化再登录
			if (initBaiduSuccess) {
				BDGameSDK.login((Activity) context,
						new IResponse<Void>() {

							@Override
							public void onResponse(int resultCode,
									String resultDesc, Void extraData) {
								
								uploadingData = false;
								switch (resultCode) {
								case 0:// 登录成功
									// Both SDK listeners are registered again after each
									// successful login, here and in logintoBaidu.
									setSuspendWindowChangeAccountListener();
									// 会话失效的回调
									setSessionInvalidListener();
									BelvaZoCore.sendLog("调用登录接口:"+ resultDesc+ "，开始处理逻辑");
									// Only the float-window switch path stores loginAccessToken,
									// and changeAccount later reuses that token.
									bdUid = BDGameSDK
											.getLoginUid();
									loginServer(loginListener,
											bdUid, BDGameSDK.getLoginAccessToken());
									break;
								// Neither -21 nor -20 reaches loginListener; a new attempt is
								// scheduled one second later and its result goes to the same
								// listener, while unrecognized codes end the flow silently.
								case -21:// 登录失败
									BelvaZoCore.sendLog("调用登录接口:"+ resultDesc+ "，开始处理逻辑");
									logintoBaidu(loginListener);
									break;
								case -20:// 取消登录
									BelvaZoCore.sendLog("调用登录接口:"+ resultDesc+ "，开始处理逻辑");
									logintoBaidu(loginListener);
									break;
								default:
									break;
								}
							}
						});
			} else {
				BelvaZoCore.sendLog("百度在登录中初始化");
				// Uses the same settings as init() but without a try block, so a non-numeric appid
				// throws NumberFormatException out of loginPlatform to its caller.
				BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
				// 设置appid为int 类型
				mBDGameSDKSetting.setAppID(Integer.parseInt(init.getAppid()));
				mBDGameSDKSetting.setAppKey(init.getAppkey());
				mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);// 设置为正式SDK。
				mBDGameSDKSetting
						.setOrientation(init.getLandScape() == 0 ? BDGameSDKSetting.Orientation.PORTRAIT
								: BDGameSDKSetting.Orientation.LANDSCAPE);
				BDGameSDK.init((Activity) context, mBDGameSDKSetting,
						new IResponse<Void>() {

							@Override
							public void onResponse(int resultCode,
									String resultDesc, Void extraData) {
								switch (resultCode) {
								case -10:
									// 初始化失败
									BelvaZoCore.sendLog("启动失败!");
									if (initListener != null) {
										initListener.onFailture(203, "初始化失败");
									}
									// A -10 failure is reported to both initListener and
									// loginListener.
									loginListener.onFailture(203, "初始化失败");
									break;
								case 0:
									BelvaZoCore.sendLog("百度 在登录中 初始化成功");
									initBaiduSuccess = true;
									BDGameSDK.getAnnouncementInfo((Activity) context);
									// With initBaiduSuccess now true, this recursive call takes
									// the direct-login branch; it passes the inherited listener
									// field rather than loginListener.
									loginPlatform(listener);
									break;
								// Unknown codes are reported to loginListener as failure 203.
								default:
									loginListener.onFailture(203, "默认初始化失败");
									break;
								}

							}

						});

			}
		}
	}

	/**
	 * 延迟一秒后重新调用百度登录
	 */
	private void logintoBaidu(final SQResultListener listener) {
		// new Handler() binds to the calling thread's Looper, so the login runs on that thread
		// 1000 ms later; failures and cancellations call this method again, so retries continue
		// until the SDK returns 0 or an unrecognized code.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				BDGameSDK.login((Activity) context,
						new IResponse<Void>() {

							@Override
							public void onResponse(int resultCode,
									String resultDesc, Void extraData) {
								uploadingData = false;
								switch (resultCode) {
								case 0:// 登录成功
									setSuspendWindowChangeAccountListener();
									// 会话失效的回调
									setSessionInvalidListener();
									BelvaZoCore.sendLog("调用登录接口:"+ resultDesc+ "，开始处理逻辑");
									bdUid = BDGameSDK
											.getLoginUid();
									loginServer(listener, bdUid, BDGameSDK.getLoginAccessToken());
									break;
								case -21:// 登录失败
									BelvaZoCore.sendLog("调用登录接口:"+ resultDesc+ "，开始处理逻辑");
									logintoBaidu(listener);
									break;
								case -20:// 取消登录
									BelvaZoCore.sendLog("调用登录接口:"+ resultDesc+ "，开始处理逻辑");
									logintoBaidu(listener);
									break;
								default:
									break;
								}
							}
						});
			}
		}, 1000);
	}

	public void loginServer(final SQResultListener listener, String puid,
			String ptoken) {
		// The float view is shown before verification starts, whatever the server answers.
		BDGameSDK.showFloatView((Activity) context);
		HashMap<String, String> loginMap = new HashMap<String, String>();
		// pdata carries the uid plus a fixed platform type and version; the token travels
		// separately as ptoken.
		loginMap.put("puid", puid);
		loginMap.put("ptype", "baidu");
		loginMap.put("pversion", "3.7.4");
		String loginPdata = mapToJson(loginMap);
		MRequestManager mRequestManager = new MRequestManager(context);
		mRequestManager.verifyTokenRequst(loginPdata, ptoken,
				new MRequestCallBack() {

					// Both outcomes clear uploadingData; on success the raw response body goes to
					// loginSuccessCallBack together with the caller's listener.
					@Override
					public void onRequestSuccess(String content) {
						uploadingData = false;
						loginSuccessCallBack(content, listener);
					}

					@Override
					public void onRequestError(String errorMsg) {
						uploadingData = false;
						listener.onFailture(203, "登录验证失败");
					}
				}, true);
	}

	@Override
	public void login(Context context, SQResultListener loginListener) {
		super.login(context, loginListener);
		BelvaZoCore.sendLog("sq登录");

	}

	@Override
	public void pay(Context context, String orderId, String productName,
			String productDesc, String serverId, String serverName,
			String extInfo, String roleId, String roleName, int roleLevel,
			float money, int ratio, SQResultListener payListener) {
		System.out.println("come pay");
		HashMap<String, String> payMap = new HashMap<String, String>();
		// pdata is assigned before super.pay is called; puid is null here unless a Baidu login has
		// succeeded.
		payMap.put("puid", bdUid);// 百度账号id
		payMap.put("productname", productName);
		pdata = mapToJson(payMap);
		super.pay(context, orderId, productName, productDesc, serverId,
				serverName, extInfo, roleId, roleName, roleLevel, money, ratio,
				payListener);
		System.out.println("come super");

	}

	@Override
	protected void payPlatform(Context context, String doid, String dpt,
			final String dcn, String dsid, String dsname, String dext,
			String drid, String drname, int drlevel, float dmoney, int dradio,
			String moid, String data, SQResultListener payListener) {
		try {

			// data must be a JSON object holding gamebiname and exchangeratio; malformed JSON or a
			// missing key throws JSONException, which the catch below reports as failure 203.
			JSONObject dataJson = new JSONObject(data);
			String gamebiname = dataJson.getString("gamebiname");
			int exchangeratio = dataJson.getInt("exchangeratio");
			//计算价格（分）：
			int money = (int) (dmoney * 100);
			String totalAmount = String.valueOf(money);
			final PayOrderInfo payOrderInfo = new PayOrderInfo();
			payOrderInfo.setCooperatorOrderSerial(moid);// 订单号
			payOrderInfo.setProductName(gamebiname);// 商品名称
			if (TextUtils.isEmpty(totalAmount)) {
				totalAmount = "0";// 保证价格不为空
			}
			long totalPrice = Long.parseLong(totalAmount);
			payOrderInfo.setTotalPriceCent(totalPrice);// 商品价格
			payOrderInfo.setRatio(exchangeratio);// 兑换比例
			payOrderInfo.setExtInfo("");
			payOrderInfo.setCpUid(bdUid);// 用户Uid
			if (payOrderInfo != null) {
				BDGameSDK.pay((Activity)context, payOrderInfo, null, 
						new IResponse<PayOrderInfo>() {
					
					@Override
					public void onResponse(int resultCode, String resultDesc,
							PayOrderInfo extraData) {

						String resultStr = "";

						// Only 0 succeeds; -30, -31 and -32 each report 203 with the SDK
						// description, and any other code calls no listener and logs an empty
						// string.
						switch (resultCode) {
						case 0:// 支付成功
							resultStr = "支付成功:" + resultDesc;
							payListener.onSuccess(new Bundle());
							break;
						case -30:// 支付取消
							resultStr = "取消支付";
							payListener.onFailture(203, resultDesc);
							break;
						case -31:// 支付失败。
							resultStr = "支付失败：" + resultDesc;
							payListener.onFailture(203, resultDesc);
							break;
						case -32:// 订单已提交，结果未知。
							resultStr = "订单已经提交，支付结果未知";
							payListener.onFailture(203, resultDesc);
							break;
						default:
							break;
						}
						BelvaZoCore.sendLog(resultStr);
					
					}
				});
				
			}

		} catch (Exception e) {
			uploadingData = false;
			payListener.onFailture(203, "充值失败, 0x00000000");
			e.printStackTrace();
		}
	}

	@Override
	public void logout(Context context, final SQResultListener listener) {
		super.logout(context, listener);
		try {
			// The listener succeeds only once the SDK calls onGameExit; an exception thrown while
			// calling gameExit reports 203 instead.
			BDGameSDK.gameExit((Activity) context, new OnGameExitListener(){

				@Override
				public void onGameExit() {
					BelvaZoCore.sendLog("百度退出游戏");
					listener.onSuccess(new Bundle());
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
			listener.onFailture(
					203, "退出游戏失败");
		}
	}

	@Override
	public void setSwitchAccountListener(SQResultListener listener) {
		super.setSwitchAccountListener(listener);
		// Also kept in this class because the float-window and session-expiry callbacks read this
		// field.
		switchAccountListener = listener;
	}

	/**
	 * These lifecycle hooks only delegate to the base class.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void changeAccount(Context context, SQResultListener listener) {
		super.changeAccount(context, listener);
		// A pending float-window switch is verified with the stored uid and token and the flag is
		// cleared; otherwise the SDK user is logged out and a fresh login starts through login().
		if (isFloatChangeAccount) {
			BelvaZoCore.sendLog("isFloatChangeAccount is true");
			isFloatChangeAccount = false;// 清除标识位
			loginServer(listener, bdUid, loginAccessToken);
		} else {
			BDGameSDK.logout();// 注销当前用户
			login(context, listener);
		}

	}

	@Override
	public void submitRoleInfo(HashMap<String, String> infos) {
		super.submitRoleInfo(infos);
		// After the base call, the role map is also kept in the inherited userMap.
		userMap = infos;
		
	}
	
}
