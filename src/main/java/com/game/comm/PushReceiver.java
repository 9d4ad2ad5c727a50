/*
 * Turns a delivered local-push alarm into a notification: the intent's "title" and "content"
 * extras become its text, tapping it opens GameActivity, and it uses the app's own icon.
 */
package com.game.comm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.game.comm.utils.UtilsComjni;

/**
 * Receives the alarm that UtilsComjni.nativePushMsg sets and shows its notification.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		UtilsComjni.sendNotification(context, intent.getStringExtra("title"), intent.getStringExtra("content"),
				GameActivity.class, context.getApplicationInfo().icon);
	}
}
