package com.game.comm;

import com.game.engine.NativeEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as a phone would (GameApplication, then GameActivity through create and resume)
 * and prints what the native engine's stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		Host.startGame();
		System.out.println("Native side received:");
		for (String call : NativeEngine.calls) {
			System.out.println("  " + call);
		}
	}
}
