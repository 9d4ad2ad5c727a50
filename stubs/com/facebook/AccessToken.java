/*
 * Stand-in for the Facebook SDK's access token; the current one is set by a login and cleared by
 * a logout.
 */
package com.facebook;

import java.util.Date;

public class AccessToken {
	private static AccessToken sCurrent = null;
	private final String mToken;
	private final String mUserId;
	private final Date mExpires;

	public AccessToken(String token, String userId, Date expires) {
		mToken = token;
		mUserId = userId;
		mExpires = expires;
	}

	public static AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	/**
	 * This token is kept only in memory, whereas the SDK also persists the current token.
	 */
	public static void setCurrentAccessToken(AccessToken token) {
		sCurrent = token;
	}

	public String getToken() {
		return mToken;
	}

	public String getUserId() {
		return mUserId;
	}

	public Date getExpires() {
		return mExpires;
	}
}
