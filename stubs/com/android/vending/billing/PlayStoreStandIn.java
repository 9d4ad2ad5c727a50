/*
 * Stand-in for Google Play's billing service and purchase screen. It keeps the purchases it makes
 * in memory: getPurchases lists what is owned and not consumed, consumePurchase removes. Its
 * purchase screen answers unpaid unless a test's own call to paysWith makes the next answer a
 * purchase, signed with the private key that the test hands it.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PlayStoreStandIn extends IInAppBillingService.Stub {
	public static final String ACTION_PURCHASE_SCREEN = "com.android.vending.billing.PURCHASE";

	private final Context mContext;
	/** Owned purchases by SKU: {purchase JSON, signature, purchase token}. */
	private final Map<String, String[]> mOwned = new LinkedHashMap<String, String[]>();
	private PrivateKey mPayKey = null;

	public PlayStoreStandIn(Context context) {
		mContext = context;
	}

	/** A test's own call: the next purchase screen answers paid, signed with this key. */
	public synchronized void paysWith(PrivateKey key) {
		mPayKey = key;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle bundle = new Bundle();
		if (mOwned.containsKey(sku)) {
			bundle.putInt("RESPONSE_CODE", 7); // item already owned
			return bundle;
		}
		Intent screen = new Intent(ACTION_PURCHASE_SCREEN)
				.putExtra("packageName", packageName)
				.putExtra("productId", sku)
				.putExtra("developerPayload", developerPayload);
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putParcelable("BUY_INTENT",
				PendingIntent.getActivity(mContext, 0, screen, PendingIntent.FLAG_UPDATE_CURRENT));
		return bundle;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		// All owned items come back in one page, whatever the type or continuationToken. Play
		// instead may page them and hand back INAPP_CONTINUATION_TOKEN.
		ArrayList<String> skus = new ArrayList<String>(mOwned.keySet());
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String[] purchase : mOwned.values()) {
			data.add(purchase[0]);
			signatures.add(purchase[1]);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (Map.Entry<String, String[]> e : mOwned.entrySet()) {
			if (e.getValue()[2].equals(purchaseToken)) {
				mOwned.remove(e.getKey());
				return 0;
			}
		}
		return 8; // item not owned
	}

	/**
	 * The purchase screen's answer to the screen intent that it was started with: the user leaves
	 * it unpaid, or, after paysWith, the item is bought and owned.
	 */
	public synchronized Instrumentation.ActivityResult answer(Intent screen)
			throws JSONException, GeneralSecurityException {
		Intent data = new Intent();
		if (mPayKey == null) {
			data.putExtra("RESPONSE_CODE", 1); // user canceled
			return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
		}
		String sku = screen.getStringExtra("productId");
		String token = UUID.randomUUID().toString();
		String json = new JSONObject()
				.put("orderId", "GPA." + UUID.randomUUID())
				.put("packageName", screen.getStringExtra("packageName"))
				.put("productId", sku)
				.put("purchaseTime", System.currentTimeMillis())
				.put("purchaseState", 0)
				.put("developerPayload", screen.getStringExtra("developerPayload"))
				.put("purchaseToken", token)
				.toString();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(mPayKey);
		signer.update(json.getBytes());
		String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		mPayKey = null;
		mOwned.put(sku, new String[] { json, signature, token });
		data.putExtra("RESPONSE_CODE", 0);
		data.putExtra("INAPP_PURCHASE_DATA", json);
		data.putExtra("INAPP_DATA_SIGNATURE", signature);
		return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
	}
}
