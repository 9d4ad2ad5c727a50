/*
 * Stand-in for Umeng push: push delivery is not rebuilt. enable makes a registration id for this
 * device once, keeps it in the app's preferences and hands it to the callback; the other settings
 * are logged.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class PushAgent {
	private static final String TAG = "PushAgent";
	private final Context mContext;

	private PushAgent(Context context) {
		mContext = context.getApplicationContext();
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void setMessageChannel(String channel) {
		Log.i(TAG, "setMessageChannel " + channel);
	}

	public void enable(IUmengRegisterCallback callback) {
		String id = UmengRegistrar.getRegistrationId(mContext);
		if (id.length() == 0) {
			id = UUID.randomUUID().toString().replace("-", "");
			mContext.getSharedPreferences(UmengRegistrar.PREFS, Context.MODE_PRIVATE).edit()
					.putString(UmengRegistrar.KEY_ID, id).commit();
		}
		// The callback runs at once, before enable returns, whereas Umeng calls back only after
		// registering over the network.
		callback.onRegistered(id);
	}

	public void onAppStart() {
		Log.i(TAG, "onAppStart");
	}

	public void setDebugMode(boolean debug) {
		Log.i(TAG, "setDebugMode " + debug);
	}

	public void setPushCheck(boolean check) {
		Log.i(TAG, "setPushCheck " + check);
	}
}
