/*
 * Supplies ThirdManager's concrete delegate set through a lazily created single instance. Calling
 * initThirdManager on it registers the Facebook, Fortumo and Google Play delegates in that order,
 * which is also the order in which dispatch tries them.
 */
package com.game.comm.pay;

import android.content.Context;

import com.game.comm.pay.facebook.FacebookManager;
import com.game.comm.pay.fortumo.FortumoManager;
import com.game.comm.pay.googlePlay.GooglePlayPayManager;

public class ThirdPayManager extends ThirdManager{

	private static ThirdPayManager mInstance = null;
	
	
	public static ThirdPayManager getInstance(){
		if(mInstance == null)
			mInstance = new ThirdPayManager();
		return mInstance;
	}
	
	private ThirdPayManager(){
		
	}

	@Override
	public void registerDelegate(Context con) {
		ThirdManager.addDelegate(FacebookManager.getInstance());
		ThirdManager.addDelegate(FortumoManager.getInstance());
		ThirdManager.addDelegate(GooglePlayPayManager.getInstance());
	}
	
}
