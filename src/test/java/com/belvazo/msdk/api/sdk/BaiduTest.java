/*
 * Runs the Baidu channel under Robolectric against BDGameSDK from the stubs folder and a fresh
 * in-process SdkServer per test. Server answers come back on a worker thread and are posted to the
 * paused main looper, which Result.await idles until a result lands. Expected user ids follow
 * SdkServer: userid "sq" plus the uid, token "token" plus the uid.
 */
package com.belvazo.msdk.api.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.stub.SdkServer;

import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaiduTest {
	private Activity activity;
	private SdkServer server;

	/** Records the one result a listener gets. */
	static class Result implements SQResultListener {
		Bundle bundle;
		Integer code;

		public void onSuccess(Bundle bundle) {
			this.bundle = bundle;
		}

		public void onFailture(int code, String msg) {
			this.code = code;
		}

		/** Runs the main looper until the server's answer has reached this listener. */
		Result await() throws InterruptedException {
			// Up to 500 rounds 10 ms apart, about 5 s; each idle runs posted callbacks. It returns
			// even if nothing came, leaving the asserts to fail on a null field.
			for (int i = 0; i < 500 && bundle == null && code == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			return this;
		}

		void assertLoggedInAs(String uid) throws InterruptedException {
			await();
			// Passes only if the login check sent puid uid and ptoken "token"+uid, e.g. uid 1
			// gives sq1 and token1.
			assertEquals("sq" + uid, bundle.getString("userid"));
			assertEquals("token" + uid, bundle.getString("token"));
		}
	}

	@Before
	public void setUp() throws Exception {
		// BDGameSDK keeps static state across tests, so each one starts from successful init and
		// login, pay code -30 and no session.
		BDGameSDK.initCode = 0;
		BDGameSDK.loginCode = 0;
		BDGameSDK.payCode = -30;
		BDGameSDK.logout();
		server = new SdkServer();
		MRequestManager.SERVER_URL = server.url();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Baidu baidu(Result initResult) {
		InitBean bean = new InitBean();
		bean.setAppid("1234");
		bean.setAppkey("key");
		return new Baidu(activity, bean, initResult);
	}

	private Baidu loggedIn(Result loginResult) throws InterruptedException {
		Baidu baidu = baidu(new Result());
		baidu.login(activity, loginResult);
		// Login needs a server round trip, so wait for it before the test uses the session.
		loginResult.assertLoggedInAs(BDGameSDK.getLoginUid());
		return baidu;
	}

	@Test
	public void initSucceedsOrFailsWithTheSdksCode() {
		Result ok = new Result();
		baidu(ok);
		// No await: init answers at once through its callback inside the constructor.
		assertNotNull(ok.bundle);
		BDGameSDK.initCode = -10;
		Result failed = new Result();
		baidu(failed);
		assertEquals(203, (int) failed.code);
	}

	@Test
	public void loginAfterInitGivesTheServersUserIdAndToken() throws Exception {
		Baidu baidu = baidu(new Result());
		// Login thus succeeds only by reusing the first successful init.
		BDGameSDK.initCode = -10;// a second init would fail
		Result login = new Result();
		baidu.login(activity, login);
		login.assertLoggedInAs(BDGameSDK.getLoginUid());
	}

	@Test
	public void loginBeforeInitSucceededInitsAgain() throws Exception {
		BDGameSDK.initCode = -10;
		Baidu baidu = baidu(new Result());
		BDGameSDK.initCode = 0;
		Result login = new Result();
		baidu.login(activity, login);
		login.assertLoggedInAs(BDGameSDK.getLoginUid());
	}

	@Test
	public void failedLoginIsTriedAgainASecondLater() throws Exception {
		Baidu baidu = baidu(new Result());
		BDGameSDK.loginCode = -21;
		Result login = new Result();
		baidu.login(activity, login);
		BDGameSDK.loginCode = 0;
		// The paused looper holds the retry; after 999 ms no second BDGameSDK.login has run, and
		// the last 1 ms makes it due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertNull(BDGameSDK.getLoginUid());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		login.assertLoggedInAs(BDGameSDK.getLoginUid());
	}

	@Test
	public void serverRefusalOrNoServerGives203() throws Exception {
		Baidu baidu = loggedIn(new Result());
		Result refused = new Result();
		// An empty token makes SdkServer refuse; then the stopped server makes the connection
		// fail, and both must give 203.
		baidu.loginServer(refused, "1", "");
		assertEquals(203, (int) refused.await().code);
		server.stop();
		Result unreachable = new Result();
		baidu.loginServer(unreachable, "1", "token1");
		assertEquals(203, (int) unreachable.await().code);
	}

	@Test
	public void changeAccountLogsOutAndInAgain() throws Exception {
		Baidu baidu = loggedIn(new Result());
		String before = BDGameSDK.getLoginUid();
		Result changed = new Result();
		baidu.changeAccount(activity, changed);
		changed.assertLoggedInAs(BDGameSDK.getLoginUid());
		// BDGameSDK.login hands out a new uid each time (1, 2, …), so a fresh login shows as a
		// different uid.
		assertNotEquals(before, BDGameSDK.getLoginUid());
	}

	@Test
	public void floatWindowSwitchReachesTheSwitchListenerAndChangeAccountReusesIt() throws Exception {
		Baidu baidu = loggedIn(new Result());
		Result switched = new Result();
		baidu.setSwitchAccountListener(switched);
		BDGameSDK.loginUid = "77";
		BDGameSDK.loginAccessToken = "token77";
		BDGameSDK.changeAccountListener.onResponse(0, "switched", null);
		switched.assertLoggedInAs("77");
		Result changed = new Result();
		baidu.changeAccount(activity, changed);
		// Must be 77, not a new uid, so changeAccount reuses the switched account instead of
		// calling BDGameSDK.login again.
		changed.assertLoggedInAs("77");
	}

	@Test
	public void sessionLossLogsInAgainForTheSwitchListener() throws Exception {
		Baidu baidu = loggedIn(new Result());
		Result switched = new Result();
		baidu.setSwitchAccountListener(switched);
		BDGameSDK.sessionInvalidListener.onResponse(0, "session invalid", null);
		// The re-login is due a second later on the main looper, so the clock moves that far
		// first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		switched.assertLoggedInAs(BDGameSDK.getLoginUid());
	}

	private Result pay(Baidu baidu, float money) throws InterruptedException {
		Result paid = new Result();
		baidu.pay(activity, "o1", "gems", "60 gems", "s1", "server 1", "ext", "r1",
				"role", 10, money, 10, paid);
		return paid.await();
	}

	@Test
	public void paidOrderReachesTheSdkInCents() throws Exception {
		Baidu baidu = loggedIn(new Result());
		BDGameSDK.payCode = 0;
		Result paid = pay(baidu, 6.5f);
		assertNotNull(paid.bundle);
		// 6.5 becomes 650 cents, and the serial is the server's moid o1-1, not the game's o1.
		assertEquals(650, BDGameSDK.lastOrder.totalPriceCent);
		assertEquals(10, BDGameSDK.lastOrder.ratio);
		assertEquals("gems", BDGameSDK.lastOrder.productName);
		assertEquals("o1-1", BDGameSDK.lastOrder.cooperatorOrderSerial);
	}

	@Test
	public void unpaidOrRefusedOrderGives203() throws Exception {
		Baidu baidu = loggedIn(new Result());
		// The default -30 fails an accepted order; amount 0 is refused by SdkServer, so
		// BDGameSDK.pay never runs and lastOrder stays null.
		assertEquals(203, (int) pay(baidu, 6.5f).code);
		BDGameSDK.lastOrder = null;
		BDGameSDK.payCode = 0;
		assertEquals(203, (int) pay(baidu, 0f).code);
		assertNull(BDGameSDK.lastOrder);
	}

	@Test
	public void exitReachesTheListener() {
		Result exit = new Result();
		baidu(new Result()).logout(activity, exit);
		assertNotNull(exit.bundle);
	}

	@Test
	public void roleInfoReachesTheServer() throws Exception {
		Baidu baidu = baidu(new Result());
		HashMap<String, String> role = new HashMap<String, String>();
		role.put("roleId", "r1");
		role.put("roleLevel", "10");
		baidu.submitRoleInfo(role);
		// Role upload gives the game no callback, so poll the server's roleInfo for up to about 5
		// s.
		for (int i = 0; i < 500 && server.roleInfo == null; i++) {
			Thread.sleep(10);
		}
		assertEquals(role, server.roleInfo);
	}

	@Test
	public void lifecycleCallsLeaveTheLoginWorking() throws Exception {
		Baidu baidu = baidu(new Result());
		baidu.onResume();
		baidu.onPause();
		baidu.onStop();
		baidu.onDestroy();
		Result login = new Result();
		baidu.login(activity, login);
		login.assertLoggedInAs(BDGameSDK.getLoginUid());
	}
}
