/*
 * Drives Facebook login and share through the activity-result path. Each test starts the game,
 * asks for a login or a share, then answers the screen with act.onActivityResult. Login outcomes
 * reach the native side as "onLoginComplete type#status..." strings: 1 is success with user id,
 * token and expiry, 2 is an error with its message, and 3 is a cancel. The expiry is cut to whole
 * seconds, so 1700000000123 arrives as 1700000000.
 */
package com.game.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.game.comm.utils.UtilsComjni;
import com.game.engine.NativeEngine;
import com.umeng.social.CCUMSocialController;
import com.umeng.social.UMShareDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	private GameActivity act;

	@Before
	public void start() {
		act = Host.startGame();
		NativeEngine.calls.clear();
	}

	/** The native side asks for a Facebook login; the login screen's answer comes back. */
	private ShadowActivity.IntentForResult login(int resultCode, Intent answer) {
		// Login type 3 is Facebook's; toLogin returns true when it opens the login screen.
		assertTrue(UtilsComjni.toLogin(3));
		ShadowActivity.IntentForResult screen = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(LoginManager.ACTION_LOGIN_SCREEN, screen.intent.getAction());
		act.onActivityResult(screen.requestCode, resultCode, answer);
		return screen;
	}

	@Test
	public void loginAnswersReachTheNativeSideOnce() {
		ShadowActivity.IntentForResult screen = login(Activity.RESULT_OK, new Intent()
				.putExtra(LoginManager.EXTRA_USER_ID, "u42")
				.putExtra(LoginManager.EXTRA_TOKEN, "secret-token")
				.putExtra(LoginManager.EXTRA_EXPIRES, 1700000000123L));
		// Answers again under the same request code; it must not produce a second callback.
		act.onActivityResult(screen.requestCode, Activity.RESULT_CANCELED, null);
		login(Activity.RESULT_CANCELED, null);
		login(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "no network"));
		assertEquals(Arrays.asList("onLoginComplete 3#1#u42#secret-token#1700000000", "onLoginComplete 3#3",
				"onLoginComplete 3#2#no network"), NativeEngine.calls);
		// No log line may contain the token.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("secret-token"));
		}
	}

	@Test
	public void loginOfAnotherTypeStartsNothing() {
		// Type 1 is refused and opens no screen.
		assertFalse(UtilsComjni.toLogin(1));
		assertNull(shadowOf(act).getNextStartedActivityForResult());
	}

	@Test
	public void logoutAndTheHooksThatNoDelegateTakes() {
		login(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "tok"));
		assertNotNull(AccessToken.getCurrentAccessToken());
		UtilsComjni.toLogout(3);
		UtilsComjni.onLoginFailed(3);
		// Logout clears the current access token once the main looper has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(AccessToken.getCurrentAccessToken());
		// isAutoLogin and toExit still give their answers after logout and a failed-login call for
		// type 3.
		assertTrue(UtilsComjni.isAutoLogin(3));
		assertFalse(UtilsComjni.toExit());
	}

	@Test
	public void shareShowsTheContentAndOnlySuccessReachesTheListener() {
		List<String> heard = new ArrayList<String>();
		UMShareDelegate share = CCUMSocialController.getShareDelegate();
		share.setPlatformShareContent(1, "Come and play", "http://img.example/a.png", "My game", "http://site.example/");
		// The share screen carries the title and content URL, and the listener hears only from the
		// result: RESULT_OK gives FACEBOOK with status 200.
		assertFalse(share.directShare(1, (platform, status, entity) -> heard.add(platform + " " + status)));
		ShadowActivity.IntentForResult screen = shadowOf(act).getNextStartedActivityForResult();
		assertEquals("My game", screen.intent.getStringExtra("title"));
		assertEquals(Uri.parse("http://site.example/"), screen.intent.getParcelableExtra("content_url"));
		act.onActivityResult(screen.requestCode, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("FACEBOOK 200"), heard);

		// A cancelled share must leave the list unchanged.
		share.directShare(1, (platform, status, entity) -> heard.add("cancel " + status));
		act.onActivityResult(shadowOf(act).getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList("FACEBOOK 200"), heard);
	}
}
