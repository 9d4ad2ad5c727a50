/*
 * Runs a Fortumo in-app payment in its own activity. toPay reads the service id, secret, product
 * name and display text from an XML parameter string into static fields, and starts this activity
 * only when all four are non-empty. onCreate then builds the payment request from those fields and
 * launches it. The activity closes as soon as a result comes back.
 */
package com.game.comm.pay.fortumo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.game.comm.utils.AndrUtils;

import mp.MpUtils;
import mp.PaymentActivity;
import mp.PaymentRequest;

public class FortumoActivity extends PaymentActivity {
	private static String mServiceID = null;
	private static String mInAppSecret = null;
	private static String mProductName = null;
	private static String mDisplayString = null;
	private static Context mContext = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Uses the caller context saved by toPay, so toPay must run before this activity starts.
        MpUtils.enablePaymentBroadcast(this, mContext.getPackageName() + ".PAYMENT_BROADCAST_PERMISSION");
		
		PaymentRequest.PaymentRequestBuilder builder = new PaymentRequest.PaymentRequestBuilder();	
		
		builder.setService(mServiceID, mInAppSecret);
		builder.setDisplayString(mDisplayString);
		builder.setProductName(mProductName);
		builder.setType(0);
		
		PaymentRequest pr = builder.build();
		
		makePayment(pr);
	}
	
	@Override 
	protected void onResume(){
		super.onResume();
	}
	
	@Override 
	protected void onActivityResult(int arg0, int arg1, Intent arg2)
	{
		super.onActivityResult(arg0, arg1, arg2);
		// Finishes once the base class has handled the result, which returns control to the screen
		// that started the payment.
		finish();
	}
	
	public static boolean toPay(Context con, String paramstr){
		mContext = con;
		boolean ispay = false;
		try {
			mServiceID = AndrUtils.parseStatusXml(paramstr, "service_id");
			mInAppSecret = AndrUtils.parseStatusXml(paramstr, "in_app_secret");
			mProductName = AndrUtils.parseStatusXml(paramstr, "product_name");
			mDisplayString = AndrUtils.parseStatusXml(paramstr, "displayString");
			// Any exception from parsing or launching is caught here and leaves ispay false.
			if(mServiceID.length() != 0 
					&& mInAppSecret.length() != 0
					&& mProductName.length() != 0
					&& mDisplayString.length() != 0){
				Intent intent = new Intent(con, FortumoActivity.class);
				con.startActivity(intent);
				
				ispay = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ispay;
	}
}
