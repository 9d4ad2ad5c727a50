/*
 * Stand-in for Umeng push's registrar: the registration id that PushAgent.enable keeps on the
 * device, "" before that.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	static final String PREFS = "umeng_push";
	static final String KEY_ID = "registration_id";

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, "");
	}
}
