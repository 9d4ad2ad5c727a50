/*
 * Wraps Play's billing service for "inapp" items in a callback API. startSetup binds the service
 * and stores the binder in mService, which every other call reads, so the connection must exist
 * before queries, purchases or consumes run. Queries and consumes run on a new thread and post
 * their results to the main looper through mHandler. A purchase opens Play's screen and keeps its
 * request code and listener until handleActivityResult sees that code. Purchase data becomes a
 * Purchase object only after its signature verifies against mSignatureBase64.
 */
package com.game.comm.pay.googlePlay.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to Google Play's in-app billing service (API 3) for "inapp" items. Every purchase's
 * signature is checked against the app's public key; one that fails is a failure, never a
 * purchase. Async results reach their listeners on the main thread.
 */
public class IabHelper {
	/**
	 * 0 and 1 are Play's own response codes and IabResult reads them; the negative codes mark
	 * failures this class finds itself.
	 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	private static final int IABHELPER_ERROR = -1001;
	private static final int IABHELPER_VERIFICATION_FAILED = -1003;

	/**
	 * Bundle and extra keys of Play's billing API; they must match the service's spelling exactly.
	 */
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String BUY_INTENT = "BUY_INTENT";
	private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final int API_VERSION = 3;
	private static final String TAG = "IabHelper";

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Tied to the main looper, so results computed on worker threads reach listeners on the UI
	 * thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	/**
	 * Null until onServiceConnected runs, and again after a disconnect or dispose. Every billing
	 * call dereferences it, so a call made before setup lands in its catch block and reports
	 * IABHELPER_ERROR.
	 */
	private IInAppBillingService mService = null;
	private ServiceConnection mServiceConn = null;
	/**
	 * Request code and listener of the one purchase in flight; a second launch overwrites both.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener = null;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		// Keeps the application context, so binding and unbinding use a context that outlives any
		// Activity passed in.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Binds to Play's billing service; the listener hears whether it supports "inapp" items.
	 * Returns whether the bind started.
	 */
	public boolean startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				// A remote exception becomes IABHELPER_ERROR, so once connected the listener is
				// always called, exactly once per connection.
				try {
					response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (Exception e) {
					response = IABHELPER_ERROR;
				}
				listener.onIabSetupFinished(new IabResult(response,
						response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing unavailable."));
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// On a false return no connection is made and the listener is not called.
		return mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Unbinds only when setup made a connection, then clears the pending purchase listener, so a
	 * later handleActivityResult returns false.
	 */
	public void dispose() {
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result;
				try {
					Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
					result = new IabResult(owned.getInt(RESPONSE_CODE), "Inventory refresh.");
					ArrayList<String> data = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
					ArrayList<String> signatures = owned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
					// When the response code is not OK the condition fails before data.size() is
					// read, so missing lists do not throw. The loop also stops at the first bad
					// signature: with three items whose second fails, the inventory holds only the
					// first and the result is -1003.
					for (int i = 0; result.isSuccess() && i < data.size(); i++) {
						if (verifyPurchase(data.get(i), signatures.get(i))) {
							inv.addPurchase(new Purchase(data.get(i), signatures.get(i)));
						} else {
							result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed: " + data.get(i));
						}
					}
				} catch (Exception e) {
					result = new IabResult(IABHELPER_ERROR, "Error refreshing inventory: " + e);
				}
				// Copied to a final local so the posted Runnable can capture it.
				final IabResult fresult = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(fresult, inv);
					}
				});
			}
		}).start();
	}

	/**
	 * Starts Play's purchase screen for result; handleActivityResult with the same request code
	 * ends the flow.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		IabResult result;
		try {
			// extraData is the developer payload that Play returns inside the purchase JSON.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable(BUY_INTENT);
				// Stored only on the OK path, before the screen opens, so handleActivityResult can
				// match the code.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			result = new IabResult(response, "Unable to buy item " + sku);
		} catch (Exception e) {
			result = new IabResult(IABHELPER_ERROR, "Failed to launch the purchase flow: " + e);
		}
		// Failures before the screen opens reach the listener at once, on the calling thread, with
		// a null purchase.
		listener.onIabPurchaseFinished(result, null);
	}

	/**
	 * Returns false for another request code; otherwise ends the purchase flow and returns true.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Another request code, or no flow in flight, returns false so the caller can pass the
		// result on to other handlers.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so a second delivery of the same result is ignored.
		mPurchaseListener = null;
		IabResult result;
		Purchase purchase = null;
		// RESULT_CANCELED maps to code 1, so isUserCancel is true; any other non-OK code, or
		// missing data, gives IABHELPER_ERROR.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK || data == null) {
			result = new IabResult(IABHELPER_ERROR, "Unknown purchase response.");
		} else if (data.getIntExtra(RESPONSE_CODE, 0) != BILLING_RESPONSE_RESULT_OK) {
			result = new IabResult(data.getIntExtra(RESPONSE_CODE, 0), "Problem purchasing item.");
		} else {
			String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
			String dataSignature = data.getStringExtra(INAPP_DATA_SIGNATURE);
			// Starts as a verification failure and becomes success only when the signature
			// verifies and the JSON parses.
			result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
			try {
				if (verifyPurchase(purchaseData, dataSignature)) {
					purchase = new Purchase(purchaseData, dataSignature);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				}
			} catch (Exception e) {
				// Only the Purchase constructor can throw here, on malformed JSON; verifyPurchase
				// catches its own errors.
				result = new IabResult(IABHELPER_ERROR, "Failed to parse purchase data.");
			}
		}
		logDebug("Purchase result: " + result);
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				try {
					// The token comes from the JSON's purchaseToken, which is "" when that key is
					// absent.
					int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
					result = new IabResult(response, "Consuming sku " + purchase.getSku());
				} catch (Exception e) {
					result = new IabResult(IABHELPER_ERROR, "Error consuming sku " + purchase.getSku() + ": " + e);
				}
				final IabResult fresult = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, fresult);
					}
				});
			}
		}).start();
	}

	/** SHA1withRSA over the purchase JSON, against the X.509 public key given in Base64. */
	private boolean verifyPurchase(String signedData, String signature) {
		try {
			// Rebuilds the key from Base64 on every call. Any exception, such as null purchase
			// data, a malformed key or a bad signature encoding, returns false instead of
			// throwing, so callers treat it as a plain mismatch.
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Purchase verification error: " + e);
			return false;
		}
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
