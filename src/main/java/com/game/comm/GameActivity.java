/*
 * Forwards the launcher Activity's create, pause, resume and activity-result callbacks to static
 * handlers in UtilsComjni, each one after the superclass call, so the Activity keeps no state of
 * its own.
 */
package com.game.comm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.game.comm.utils.UtilsComjni;

/**
 * The game's launcher Activity: its lifecycle is handed to UtilsComjni.
 */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilsComjni.onCreate(this, getClass().getName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		UtilsComjni.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UtilsComjni.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Answers from the purchase, login and picture-pick screens all come in here.
		UtilsComjni.onActivityResult(requestCode, resultCode, data);
	}
}
