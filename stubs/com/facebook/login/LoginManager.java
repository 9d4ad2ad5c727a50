/*
 * Stand-in for the Facebook SDK's login: sign-in is not rebuilt. A login starts a login screen
 * for result; that screen's answer carries a user id, token and expiry (milliseconds), an error
 * message, or nothing for a cancel, and becomes onSuccess, onError or onCancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {
	public static final String ACTION_LOGIN_SCREEN = "com.facebook.LOGIN";
	/**
	 * This stub returns login results under its own fixed request code, while the Facebook SDK
	 * uses its own login request code.
	 */
	public static final int REQUEST_CODE = 3301;
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_EXPIRES = "expires";
	public static final String EXTRA_ERROR = "error";

	private static LoginManager sInstance = null;
	private LoginBehavior mLoginBehavior = LoginBehavior.SSO_WITH_FALLBACK;

	public static LoginManager getInstance() {
		if (sInstance == null) {
			sInstance = new LoginManager();
		}
		return sInstance;
	}

	public void setLoginBehavior(LoginBehavior behavior) {
		mLoginBehavior = behavior;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (data != null && data.hasExtra(EXTRA_ERROR)) {
					callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
				} else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_TOKEN)) {
					AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN),
							data.getStringExtra(EXTRA_USER_ID), new Date(data.getLongExtra(EXTRA_EXPIRES, 0)));
					AccessToken.setCurrentAccessToken(token);
					callback.onSuccess(new LoginResult(token));
				} else {
					callback.onCancel();
				}
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent screen = new Intent(ACTION_LOGIN_SCREEN)
				.putExtra("behavior", mLoginBehavior.name())
				.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
		activity.startActivityForResult(screen, REQUEST_CODE);
	}

	public void logOut() {
		// Only the current access token is cleared here, while the Facebook SDK's logOut also
		// clears the current profile.
		AccessToken.setCurrentAccessToken(null);
	}
}
