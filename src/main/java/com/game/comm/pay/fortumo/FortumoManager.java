package com.game.comm.pay.fortumo;

import android.app.Activity;
import android.content.Context;

import com.game.comm.pay.ThirdDelegate;
import com.game.comm.pay.ThirdDelegate.PaySignType;

public class FortumoManager extends ThirdDelegate {
	
	private static FortumoManager mInstance = null;
	
	public static FortumoManager getInstance(){
		if(mInstance == null){
			mInstance = new FortumoManager();
		}
		return mInstance;
	}
	private FortumoManager(){
		
	}

	@Override
	public void initFromeActivity(Activity act) {
	}

	@Override
	public boolean onPay(Context con, int type, String[] param) {
		// Only Fortumo's sign type is routed to Fortumo, and only param[0] is read.
		return type == PaySignType.PAY_SIGN_FORTUMO && FortumoActivity.toPay(con, param[0]);
	}

	@Override
	public boolean hidePrice(int type, String subpay) {
		// Fortumo's sign type asks for the price to be hidden.
		return type == PaySignType.PAY_SIGN_FORTUMO;
	}

}
