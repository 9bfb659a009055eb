/*
 * Builds a WeChat auth response intent, launches the app's WXEntryActivity with it, and checks
 * that the result is logged under BelvaZoCore's tag and the activity finishes.
 */
package demo.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Test
	public void weChatResultIsLoggedAndFinishes() {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = -2;
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		Intent intent = new Intent().putExtras(extras)
				.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
				.putExtra("_mmessage_appPackage", "com.tencent.mm")
				.putExtra("_mmessage_sdkVersion", 1)
				.putExtra("_mmessage_checksum", a.a(null, 1, "com.tencent.mm"));
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent)
				.create().get();
		assertTrue(activity.isFinishing());
		// Type 1 is what SendAuth.Resp reports; the message must be the first logged under that
		// tag in this test.
		assertEquals("微信回调 type=1 errCode=-2",
				ShadowLog.getLogsForTag("BelvaZoCore").get(0).msg);
	}
}
