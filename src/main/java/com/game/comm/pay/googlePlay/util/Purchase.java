/*
 * Parses one purchase's JSON once, in the constructor, and keeps the raw JSON and the signature
 * unchanged beside the extracted SKU, token and developer payload.
 */
package com.game.comm.pay.googlePlay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Play's billing API describes it in JSON, with the signature of that JSON.
 */
public class Purchase {
	private final String mOriginalJson;
	private final String mSignature;
	private final String mSku;
	private final String mToken;
	private final String mDeveloperPayload;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		// Malformed JSON throws JSONException to the caller; a missing key does not throw, because
		// optString returns "" for it.
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.optString("productId");
		mToken = o.optString("purchaseToken");
		mDeveloperPayload = o.optString("developerPayload");
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	public String toString() {
		return "Purchase:" + mOriginalJson;
	}
}
