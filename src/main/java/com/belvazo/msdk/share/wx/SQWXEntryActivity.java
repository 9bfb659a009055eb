/*
 * Receives WeChat's replies: handleIntent passes the launching intent's message to onReq or
 * onResp, which logs the response type and error code, and either way the activity closes at once.
 */
package com.belvazo.msdk.share.wx;

import android.app.Activity;
import android.os.Bundle;

import com.belvazo.msdk.BelvaZoCore;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享或授权的结果：游戏的 主包名.wxapi.WXEntryActivity 继承此类
 */
public class SQWXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		BelvaZoCore.sendLog("微信回调 type=" + resp.getType() + " errCode=" + resp.errCode);
		finish();
	}
}
