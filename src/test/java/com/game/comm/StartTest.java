/*
 * Starts the game through Host and checks that UtilsComjni carries the configured game id, channel
 * and event value. It also checks that the push registration id reached the native engine as the
 * first recorded event callback.
 */
package com.game.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.comm.utils.UtilsComjni;
import com.game.engine.NativeEngine;
import com.umeng.message.UmengRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherActivityStartsUtilsComjniWithConfigAndPushToken() {
		GameActivity act = Host.startGame();
		assertEquals(100, UtilsComjni.get_gameid());
		assertEquals("60000", UtilsComjni.get_channel());
		assertEquals("com.game.libcommon", UtilsComjni.getValueForEvent(5));
		String token = UmengRegistrar.getRegistrationId(act);
		// An empty id here means no registration id was kept in the preferences.
		assertTrue(token.length() > 0);
		assertEquals("onEventCallBack 5 " + token, NativeEngine.calls.get(0));
	}
}
