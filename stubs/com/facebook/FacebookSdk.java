/*
 * Stand-in for the Facebook SDK's entry point: sign-in and sharing are not rebuilt, so
 * initializing is only logged.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {

	public static void sdkInitialize(Context context) {
		Log.i("FacebookSdk", "sdkInitialize " + context.getPackageName());
	}
}
