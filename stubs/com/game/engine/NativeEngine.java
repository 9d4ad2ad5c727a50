/*
 * Stand-in for the game's native engine, which is not rebuilt: Robolectric shadows of the three
 * native methods through which the Java side reports to it (robolectric.properties names them).
 * It keeps every call it receives, in order, as "method value".
 */
package com.game.engine;

import com.game.comm.pay.ThirdManager;
import com.game.comm.utils.UtilsComjni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeEngine {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	static void receive(String call) {
		calls.add(call);
	}

	@Implements(ThirdManager.class)
	public static class ThirdManagerShadow {
		@Implementation
		protected static void onLoginComplete(String loginParam) {
			receive("onLoginComplete " + loginParam);
		}

		@Implementation
		protected static void onPayComplete(String payParam) {
			receive("onPayComplete " + payParam);
		}
	}

	@Implements(UtilsComjni.class)
	public static class UtilsComjniShadow {
		@Implementation
		protected static void onEventCallBack(int eventId, String value) {
			receive("onEventCallBack " + eventId + " " + value);
		}
	}
}
