package com.game.comm;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Looper;

import com.game.engine.NativeEngine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part, as a phone does it: the package holds a signing certificate, and the game's
 * launcher Activity goes through create and resume. The native stand-in starts with no calls.
 */
public class Host {

	public static GameActivity startGame() {
		return start().get();
	}

	public static ActivityController<GameActivity> start() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Set before buildActivity, so the certificate is in place when create and resume run.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).signatures =
				new Signature[] { new Signature(new byte[] { 0x30, 0x03, 0x02, 0x01, 0x01 }) };
		// Cleared before setup, so the calls list then holds only what create and resume sent.
		NativeEngine.calls.clear();
		// setup takes the Activity through create, start, resume and visible.
		return Robolectric.buildActivity(GameActivity.class).setup();
	}

	/** Runs the main looper until the condition holds, while background work finishes. */
	public static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Gives up after 200 rounds of 20 ms, about 4 seconds, without failing; callers assert
		// afterwards. Background threads post to the main looper, which runs only when idled.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
