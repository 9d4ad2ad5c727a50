/*
 * Tests the pay channels end to end against a local HTTP server, which records notify posts, and a
 * billing service object bound to Play's billing intent. A Google Play pay starts from URL-encoded
 * XML params passed to UtilsComjni.toPay. The purchase screen is answered through
 * act.onActivityResult, and Host.idleUntil waits for the native callback and the server post.
 * Results reach the native side as "onPayComplete": 1 is a cancel, 2 is success, and 3 is followed
 * by a message.
 */
package com.game.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.PlayStoreStandIn;
import com.game.comm.pay.ThirdDelegate;
import com.game.comm.pay.ThirdManager;
import com.game.comm.pay.fortumo.FortumoActivity;
import com.game.comm.pay.googlePlay.PayResultNotifyTask;
import com.game.comm.utils.UtilsComjni;
import com.game.engine.NativeEngine;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private GameActivity act;
	private HttpServer server;
	/** What the game server received, URL-decoded, and what it replies. */
	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * The body the server answers with; "0" is accepted as delivered, while "busy" is a refusal.
	 */
	private volatile String reply = "0";
	/** Run by the game server once, while it holds a request, before it replies. */
	private volatile Runnable whileNotifying;
	private PlayStoreStandIn store;
	private KeyPair keys;

	@Before
	public void start() throws Exception {
		act = Host.startGame();
		NativeEngine.calls.clear();
		// Port 0 lets the system pick a free port, which notifyUrl reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/notify", exchange -> {
			String form = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8");
			// Runs while this request is still unanswered, so its work overlaps a notify pass in
			// progress.
			Runnable during = whileNotifying;
			whileNotifying = null;
			if (during != null) {
				during.run();
			}
			byte[] body = reply.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
			// Added after the response is written, so received lists only requests that the server
			// answered.
			received.add(form);
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(1);
	}

	private String notifyUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/notify";
	}

	/**
	 * The host's part, Play's billing service bound to the billing intent; then the native side
	 * pays with Google Play, and this waits for Play's purchase screen.
	 */
	private ShadowActivity.IntentSenderRequest openPurchaseScreen(String orderno) throws Exception {
		store = new PlayStoreStandIn(act.getApplication());
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// Binding the billing intent now returns the test's store as the service.
		shadowOf(act.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "BillingService"), store);
		// A fresh key pair for each purchase: the public key goes into the XML, and the private
		// one signs what the store returns.
		keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		payWithGooglePlay(orderno);
		// The purchase flow starts only after setup connects, so this waits until an intent sender
		// has been launched.
		Host.idleUntil(() -> shadowOf(act).getLastIntentSenderRequest() != null);
		return shadowOf(act).getLastIntentSenderRequest();
	}

	/** The native side's call, with param[0] URL-encoded. */
	private void payWithGooglePlay(String orderno) throws Exception {
		// billingIndex "gem" is the product id that Play's screen receives, and callback_interval
		// is 600.
		String xml = "<pay><orderno>" + orderno + "</orderno><url>" + notifyUrl() + "</url><billingIndex>gem"
				+ "</billingIndex><callback_interval>600</callback_interval><publicKey>"
				+ Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP) + "</publicKey></pay>";
		UtilsComjni.toPay(ThirdDelegate.PaySignType.PAY_SIGN_GOOGLEPLAY, URLEncoder.encode(xml, "UTF-8"));
	}

	/** Hands the purchase screen's answer back through the Activity, as Android does. */
	private void answer(ShadowActivity.IntentSenderRequest request, Intent screen) throws Exception {
		// The store turns the screen's intent into the result Android would deliver.
		Instrumentation.ActivityResult result = store.answer(screen);
		act.onActivityResult(request.requestCode, result.getResultCode(), result.getResultData());
	}

	private Intent started(ShadowActivity.IntentSenderRequest request) {
		// Sending the recorded IntentSender starts the store's purchase screen, which is read back
		// as the next started activity.
		request.send();
		return shadowOf(act.getApplication()).getNextStartedActivity();
	}

	@Test
	public void payTypeThatNoChannelTakesIsReportedAsUnsupported() {
		// 37 is a pay type that no channel claims.
		ThirdManager.toPay(act, 37, "order");
		assertEquals(Arrays.asList("onPayComplete 3#unsupported payment channel"), NativeEngine.calls);
	}

	@Test
	public void googlePlayPurchaseIsVerifiedConsumedAndNotified() throws Exception {
		ShadowActivity.IntentSenderRequest request = openPurchaseScreen("order-1");
		Intent screen = started(request);
		assertEquals("gem", screen.getStringExtra("productId"));
		// Signs with the private key that matches the public key in the params, so verification
		// passes.
		store.paysWith(keys.getPrivate());
		answer(request, screen);
		Host.idleUntil(() -> !NativeEngine.calls.isEmpty() && !received.isEmpty());
		assertEquals(Arrays.asList("onPayComplete 2"), NativeEngine.calls);
		// The server receives a form field purchase= holding JSON with originalJson and signature;
		// the payload inside is the order number.
		JSONObject purchase = new JSONObject(received.get(0).substring("purchase=".length()));
		JSONObject data = new JSONObject(purchase.getString("originalJson"));
		assertEquals("order-1", data.getString("developerPayload"));
		assertTrue(purchase.getString("signature").length() > 0);
		// The store lists no owned items, so the purchase was consumed.
		assertTrue(store.getPurchases(3, act.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
	}

	@Test
	public void unpaidPurchaseScreenIsACancel() throws Exception {
		ShadowActivity.IntentSenderRequest request = openPurchaseScreen("order-2");
		// Answering without paysWith counts as a cancel, reported as onPayComplete 1.
		answer(request, started(request));
		assertEquals(Arrays.asList("onPayComplete 1"), NativeEngine.calls);
	}

	@Test
	public void googlePlayParamsWithAMissingFieldAreAnError() throws Exception {
		// 122 is the Google Play sign type; without url, billingIndex and publicKey the params are
		// rejected.
		UtilsComjni.toPay(122, URLEncoder.encode("<pay><orderno>o</orderno></pay>", "UTF-8"));
		Host.idleUntil(() -> !NativeEngine.calls.isEmpty());
		assertEquals(Arrays.asList("onPayComplete 3#signParam is error"), NativeEngine.calls);
	}

	@Test
	public void purchaseSignedWithAnotherKeyFails() throws Exception {
		ShadowActivity.IntentSenderRequest request = openPurchaseScreen("order-3");
		// A key that does not match the public key in the params.
		store.paysWith(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
		answer(request, started(request));
		assertEquals(1, NativeEngine.calls.size());
		assertTrue(NativeEngine.calls.get(0), NativeEngine.calls.get(0).startsWith("onPayComplete 3#IabResult: Signature verification failed"));
		// A result that Play's helper left after a failure does not take goes on to the social controller.
		act.onActivityResult(77, Activity.RESULT_OK, null);
		List<ShadowLog.LogItem> social = ShadowLog.getLogsForTag("CCUMSocialController");
		// Result code -1 is RESULT_OK.
		assertEquals("onActivityResult 77 -1", social.get(social.size() - 1).msg);
	}

	@Test
	public void purchaseWithAnotherPayloadFailsAndIsConsumedFirstOnTheNextPay() throws Exception {
		ShadowActivity.IntentSenderRequest request = openPurchaseScreen("order-4");
		// The payload differs from order-4, so the purchase fails the payload check even though
		// its signature is valid.
		Intent screen = started(request).putExtra("developerPayload", "order-other");
		store.paysWith(keys.getPrivate());
		answer(request, screen);
		assertTrue(NativeEngine.calls.get(0), NativeEngine.calls.get(0).startsWith("onPayComplete 3#Error purchasing result payload"));

		NativeEngine.calls.clear();
		// The next pay finds the owned order-other purchase first, consumes it, notifies the
		// server, and reports success without opening a new screen.
		payWithGooglePlay("order-5");
		Host.idleUntil(() -> !NativeEngine.calls.isEmpty() && !received.isEmpty());
		assertEquals(Arrays.asList("onPayComplete 2"), NativeEngine.calls);
		assertSame(request, shadowOf(act).getLastIntentSenderRequest());
		assertTrue(received.get(0).contains("order-other"));
	}

	@Test
	public void notifyKeepsWhatTheServerRefusesUntilATimedPassDeliversIt() throws Exception {
		Context app = act.getApplication();
		// After a refusal the record is saved to the file under SAVE_KEY.
		reply = "busy";
		assertFalse(PayResultNotifyTask.notifyToWebServer(app, "record-1", notifyUrl()));
		assertEquals(Collections.singleton("record-1"), PayResultNotifyTask.readFromFile(app, PayResultNotifyTask.SAVE_KEY));
		reply = "0";
		// A record that finds the server unreachable while a pass is notifying is kept for a later pass.
		whileNotifying = () -> PayResultNotifyTask.notifyToWebServer(app, "record-2", "http://127.0.0.1:1/notify");
		// Runs a pass with interval "1", which resends record-1.
		PayResultNotifyTask.runTask(app, notifyUrl(), "1");
		Host.idleUntil(() -> !PayResultNotifyTask.readFromFile(app, PayResultNotifyTask.SAVE_KEY).contains("record-1"));
		assertEquals(Collections.singleton("record-2"), PayResultNotifyTask.readFromFile(app, PayResultNotifyTask.SAVE_KEY));
		// record-1 appears twice, once for the refused try and once for the delivery; record-2
		// never reached this server.
		assertEquals(Arrays.asList("purchase=record-1", "purchase=record-1"), received);
	}

	@Test
	public void fortumoPaymentScreenCarriesTheRequestAndFinishesOnItsResult() throws Exception {
		String xml = "<pay><service_id>s1</service_id><in_app_secret>secret</in_app_secret>"
				+ "<product_name>gold</product_name><displayString>100 gold</displayString></pay>";
		UtilsComjni.toPay(ThirdDelegate.PaySignType.PAY_SIGN_FORTUMO, URLEncoder.encode(xml, "UTF-8"));
		// The condition is never true, so this idles for the full 200 rounds of 20 ms, about 4
		// seconds.
		Host.idleUntil(() -> false);
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals(FortumoActivity.class.getName(), started.getComponent().getClassName());
		// Built from the started intent, so FortumoActivity sees the request extras.
		ActivityController<FortumoActivity> fortumo = Robolectric.buildActivity(FortumoActivity.class, started).create();
		ShadowActivity.IntentForResult screen = shadowOf(fortumo.get()).getNextStartedActivityForResult();
		assertEquals("s1", screen.intent.getStringExtra("service_id"));
		assertEquals("100 gold", screen.intent.getStringExtra("display_string"));
		// The result finishes the Fortumo screen and sends no native callback.
		shadowOf(fortumo.get()).receiveResult(screen.intent, Activity.RESULT_OK, null);
		assertTrue(fortumo.get().isFinishing());
		assertTrue(NativeEngine.calls.isEmpty());
	}

	@Test
	public void fortumoWithAMissingFieldStartsNothing() throws Exception {
		// 123 is the Fortumo sign type; a request missing fields gets the unsupported-channel
		// answer.
		UtilsComjni.toPay(123, URLEncoder.encode("<pay><service_id>s1</service_id></pay>", "UTF-8"));
		Host.idleUntil(() -> !NativeEngine.calls.isEmpty());
		assertNull(shadowOf(act).getNextStartedActivity());
		assertEquals(Arrays.asList("onPayComplete 3#unsupported payment channel"), NativeEngine.calls);
	}

	@Test
	public void fortumoHidesThePriceAndSignTypesComeFromTheConfig() {
		// Fortumo (123) hides the price, while Google Play (122) shows it.
		assertFalse(UtilsComjni.showPrice(123, ""));
		assertTrue(UtilsComjni.showPrice(122, ""));
		assertTrue(ThirdDelegate.PaySignType.isSignType(act, 122));
		assertFalse(ThirdDelegate.PaySignType.isSignType(act, 37));
	}
}
