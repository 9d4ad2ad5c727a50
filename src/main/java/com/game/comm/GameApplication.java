package com.game.comm;

import android.app.Application;
import android.content.Context;

import com.game.comm.pay.ThirdPayManager;
import com.game.comm.utils.UtilsComjni;

/**
 * Registers the pay and login channels before anything else runs, then hands the application's
 * hooks to them.
 */
public class GameApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// attachBaseContext runs before onCreate and any Activity, so the channels are registered
		// before UtilsComjni first sees a context.
		ThirdPayManager.getInstance().initThirdManager(this);
		UtilsComjni.attachBaseContext(this, base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		UtilsComjni.onCreateFromeApplication(this);
	}
}
