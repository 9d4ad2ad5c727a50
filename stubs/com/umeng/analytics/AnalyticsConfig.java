/*
 * Stand-in for Umeng analytics' configuration: analytics is not rebuilt, so the settings are
 * logged.
 */
package com.umeng.analytics;

import android.util.Log;

public class AnalyticsConfig {

	public static void setAppkey(String appkey) {
		Log.i(MobclickAgent.TAG, "setAppkey " + appkey);
	}

	public static void setChannel(String channel) {
		Log.i(MobclickAgent.TAG, "setChannel " + channel);
	}
}
