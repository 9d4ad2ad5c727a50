/*
 * Runs a Google Play in-app purchase for one SKU per call and reports the outcome through the
 * ThirdDelegate callbacks. onPay passes the XML sign parameter to toPay, which checks five fields
 * and hands them to callPay. callPay saves the order state in fields and starts IabHelper setup.
 * After setup the inventory is queried: an owned copy of the SKU is consumed, otherwise the
 * purchase flow opens, and a purchase is consumed once its payload matches the order number. The
 * host must pass on onActivityResult so the helper sees the purchase result, and after consumption
 * the purchase JSON is posted to the notify URL on a background thread.
 */
package com.game.comm.pay.googlePlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.game.comm.pay.ThirdDelegate;
import com.game.comm.pay.ThirdDelegate.PaySignType;
import com.game.comm.pay.ThirdDelegate.ThirdPayResult;
import com.game.comm.pay.googlePlay.util.IabHelper;
import com.game.comm.pay.googlePlay.util.IabResult;
import com.game.comm.pay.googlePlay.util.Inventory;
import com.game.comm.pay.googlePlay.util.Purchase;
import com.game.comm.utils.AndrUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayPayManager extends ThirdDelegate {
	
	public static final String TASK_TIMES_KEY = "TASK_TIMES_KEY";
	public static final String PAY_LOAD_KEY = "PAY_LOAD_KEY";
	public static final String NOTIFY_URL_KEY = "NOTIFY_URL_KEY";
	public static final String SKU_ID_KEY = "SKU_ID_KEY";
	
	private static final String TAG = "GooglePlayPayActivity";
	private static Context mContext = null;
	private IabHelper mHelper = null;
	/**
	 * Order number from the sign parameter; a purchase must carry it as its developer payload to
	 * pass verification.
	 */
	private String mExpectedPayload = "";
	private String mSkuPayCode = "";
	private String mNotifyURL = "";
	/**
	 * Holds the callback_interval value, which is passed to PayResultNotifyTask.runTask.
	 */
	private String mTaskParam = "";
	
	private static GooglePlayPayManager mInstance = null;
	// Request code for the purchase flow
	private static final int RC_REQUEST = 10001;
	
	public static GooglePlayPayManager getInstance(){
		if(mInstance == null){
			mInstance = new GooglePlayPayManager();
		}
		return mInstance;
	}

	@Override
	public void initFromeActivity(Activity act) {
		
	}

	@Override
	public boolean onPay(Context con, int type, String[] param) {
		boolean ispay = false;
		switch(type){
		// Only Google Play's sign type starts a purchase. Other types return false.
		case PaySignType.PAY_SIGN_GOOGLEPLAY:
		{
			ispay = toPay(con, param[0]);
			break;
		}
		}
		return ispay;
	}

	//=====================================================================================//
	private boolean toPay(Context context, String signParam){
		boolean ispay = false;
		mContext = context;
		try {
			// Each field is read from the XML sign parameter, and all five must be non-empty.
			String orderno = AndrUtils.parseStatusXml(signParam, "orderno");
			String url = AndrUtils.parseStatusXml(signParam, "url");
			String payCode = AndrUtils.parseStatusXml(signParam, "billingIndex");
			String callbackInterval = AndrUtils.parseStatusXml(signParam, "callback_interval");
			String publicKey = AndrUtils.parseStatusXml(signParam, "publicKey");
			
			if(orderno.isEmpty() || url.isEmpty() || payCode.isEmpty() 
					|| callbackInterval.isEmpty() || publicKey.isEmpty()){
				onFailedMsg("signParam is error");
				// Answered here, so ThirdManager does not report it a second time.
				ispay = true;
			}else{
				callPay(context, payCode, orderno, url, publicKey, callbackInterval);
				// True here means a purchase flow has started; the outcome arrives later through
				// the listeners.
				ispay = true;
			}
		} catch (Exception e) {
			// After an exception ispay stays false, and nothing is reported through the callbacks.
			e.printStackTrace();
		}
		return ispay;
	}
	
	private void callPay(Context con, String paycode, String orderno, String notifyUrl, String publicKey, String taskParam){
		mContext = con;
		mSkuPayCode = paycode;
		mExpectedPayload = orderno;
		mNotifyURL = notifyUrl;
		mTaskParam = taskParam;
		
		Log.d(TAG, "Creating IAB helper.");
		// A new helper is created for each purchase, using the public key from the sign parameter.
		mHelper = new IabHelper(mContext, publicKey);
		mHelper.enableDebugLogging(false);
		Log.d(TAG, "Starting setup.");
		// Setup runs asynchronously; ret only says whether it could be started.
		boolean ret = mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");
				if (!result.isSuccess()) {
					onFailedMsg("Problem setting up in-app billing: " + result);
					return;
				}else{
					// onDestroy may have cleared the helper before setup finished.
					if (mHelper == null)
						return;
					Log.d(TAG, "Setup successful. To purchase.");
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			}
		});
		// The notify task starts as soon as setup begins, whether or not the purchase later
		// succeeds.
		if(ret){
			Runnable runnable = new Runnable() {
				 
		        @Override
		        public void run() {
		        	PayResultNotifyTask.runTask(mContext, mNotifyURL, mTaskParam);
		        }
		    };
		    new Thread(runnable).start();
		    
		}else{
			onFailedMsg("unsupported google IAB");
		}
	}

	/**
	 * Needs mContext to be an Activity. The result returns through onActivityResult with
	 * RC_REQUEST and then reaches mPurchaseFinishedListener.
	 */
	public void onGooglePlayPay(String payCode, String payload) {
		Log.d(TAG, "发出一个买入道具请求...");
		mHelper.launchPurchaseFlow((Activity) mContext, payCode, RC_REQUEST, mPurchaseFinishedListener, payload);
	}

	//Google callback
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        	
            Log.d(TAG, "Query inventory finished.");
            if (result.isFailure()) {
                onFailedMsg("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // A copy of this SKU still owned from an earlier purchase is consumed instead of
            // buying again, and its consume result is reported the same way as a new purchase.
            Purchase ownedPurchase = inv.getPurchase(mSkuPayCode);
            if (ownedPurchase != null) {
                Log.d(TAG, "We have gas. Consuming it.");
                mHelper.consumeAsync(ownedPurchase, mConsumeFinishedListener);
                return;
            }else{
            	onGooglePlayPay(mSkuPayCode, mExpectedPayload);
            }
        }
    };

    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
         public void onConsumeFinished(final Purchase purchase, IabResult result) {
        
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (mHelper == null) return;
            
            // On success the payment is reported complete, which disposes the helper, before the
            // server is notified.
            if (result.isSuccess()) {
                onPayComplete();
                Log.d(TAG, "Consumption successful. Provisioning.");
                
                // Google's original purchase JSON and its signature are put into one JSON object,
                // which is posted to the notify URL off the main thread.
                JSONObject jo = new JSONObject();
                try {
					jo.put("originalJson", purchase.getOriginalJson());
					jo.put("signature", purchase.getSignature());
					
					final String param = jo.toString();
					Log.d(TAG, "PurchaseJSON:" + param);
					
					Runnable runnable = new Runnable() {
						 
				        @Override
				        public void run() {
							PayResultNotifyTask.notifyToWebServer(mContext, param, mNotifyURL);
							PayResultNotifyTask.runTask(mContext, mNotifyURL, mTaskParam);
				        }
				    };
				    new Thread(runnable).start();

				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
            } else {
                // A failed consume is still posted to the server, but runTask is not started
                // again.
                onFailedMsg("Error while consuming: " + result);
                
                JSONObject jo = new JSONObject();
                try {
					jo.put("originalJson", purchase.getOriginalJson());
					jo.put("signature", purchase.getSignature());
					
					final String param = jo.toString();
					Log.d(TAG, "PurchaseJSON:" + param);
					
					Runnable runnable = new Runnable() {
						 
				        @Override
				        public void run() {
				        	PayResultNotifyTask.notifyToWebServer(mContext, param, mNotifyURL);
				        }
				    };
				    new Thread(runnable).start();
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
            }
            Log.d(TAG, "End consumption flow.");
        }
    };

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            if (mHelper == null) return;
            
            // A user cancel is reported apart from other failures; a cancel disposes the helper
            // and a failure does not.
            if (!result.isSuccess()) {
            	if(result.isUserCancel()){
            		onUserCanceled();
            	}else{
            		onFailedMsg("" + result);
            	}
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                onFailedMsg("Error purchasing. Authenticity verification failed.");
                return;
            }

            Log.d(TAG, "Purchase successful.");

            // A purchase for any other SKU is neither consumed nor reported.
            if (purchase.getSku().equals(mSkuPayCode)) {
                Log.d(TAG, "Purchase is " + mSkuPayCode + ". Starting consumption.");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };

    @Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {       
        // Pass on the activity result to the helper for handling
    	boolean handled = false;
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper != null) {
            // Returns true only when the helper handled the result; any other result goes on to
            // the next handler.
            if (mHelper.handleActivityResult(requestCode, resultCode, data)){
                handled = true;
            	Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        }
        return handled;
    }

    /**
     * Disposes and clears the helper; the null checks in the listeners depend on this.
     */
    private void onDestroy() {        
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    /** Verifies the developer payload of a purchase. */
    boolean verifyDeveloperPayload(Purchase p) {
        // Needs an exact string match with the order number, and a mismatch is also reported as a
        // failure here.
        String payload = p.getDeveloperPayload();
        boolean isSuccess = false;
        if(!payload.equals(mExpectedPayload)){
        	onFailedMsg("Error purchasing result payload: " + p);
        }else{
        	isSuccess = true;
        }
        return isSuccess;

    }

    /**************CallBack*********************/
    private void onPayComplete() {
    	onPayComplete(ThirdPayResult.PAY_SUCCESS);
    	onDestroy();
    }
    
    private void onUserCanceled() {
    	onPayComplete(ThirdPayResult.PAY_CANCEL);
    	onDestroy();
    }
    
    /**
     * Failures leave the helper in place, unlike success and cancel, which both dispose it.
     */
    private void onFailedMsg(String message) {
        onPayComplete(ThirdPayResult.PAY_FIALED, message);
    	Log.e(TAG, "**** Error: " + message);
    }

}
