/*
 * Stand-in for Umeng social's controller: social sharing is not rebuilt. It keeps the share hook
 * that a platform hands it; the other calls are logged.
 */
package com.umeng.social;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class CCUMSocialController {
	private static final String TAG = "CCUMSocialController";
	private static UMShareDelegate sShareDelegate = null;

	public static void initSocialSDK(Activity activity, String mainActivity) {
		Log.i(TAG, "initSocialSDK " + mainActivity);
	}

	public static void setShareDelegate(UMShareDelegate delegate) {
		sShareDelegate = delegate;
	}

	public static UMShareDelegate getShareDelegate() {
		return sShareDelegate;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
}
