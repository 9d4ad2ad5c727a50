package com.game.comm.pay.fortumo;

import android.app.Activity;
import android.content.Context;

import com.game.comm.pay.ThirdDelegate;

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
		// Only type 123 is routed to Fortumo, and only param[0] is read.
		return type == 123?FortumoActivity.toPay(con, param[0]):false;
	}

	@Override
	public boolean hidePrice(int type, String subpay) {
		// Type 123 asks for the price to be hidden.
		return type == 123 ? true : false;
	}

}
