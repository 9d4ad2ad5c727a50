package com.game.comm.pay.googlePlay.util;

/**
 * Outcome of a billing operation: Play's response code (0 is success) or one of IabHelper's own
 * negative codes, with a message.
 */
public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public boolean isUserCancel() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED;
	}

	/**
	 * Callers match this format; a bad signature reads "IabResult: Signature verification failed.
	 * (response: -1003)".
	 */
	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
