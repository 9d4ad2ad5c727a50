/*
 * Stand-in for the Facebook SDK's share dialog: sharing is not rebuilt. show starts a share
 * screen for result that carries the content; RESULT_OK there is onSuccess, an error message is
 * onError, anything else onCancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	public static final String ACTION_SHARE_SCREEN = "com.facebook.SHARE";
	public static final int REQUEST_CODE = 3302;
	private final Activity mActivity;

	public ShareDialog(Activity activity) {
		mActivity = activity;
	}

	/** Link content is the only kind this dialog shows. */
	public static boolean canShow(Class<?> contentType) {
		return ShareLinkContent.class.equals(contentType);
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (data != null && data.hasExtra("error")) {
					callback.onError(new FacebookException(data.getStringExtra("error")));
				} else if (resultCode == Activity.RESULT_OK) {
					callback.onSuccess(new Sharer.Result());
				} else {
					callback.onCancel();
				}
			}
		});
	}

	public void show(ShareLinkContent content) {
		Intent screen = new Intent(ACTION_SHARE_SCREEN)
				.putExtra("content_url", content.getContentUrl())
				.putExtra("image_url", content.getImageUrl())
				.putExtra("title", content.getContentTitle())
				.putExtra("description", content.getContentDescription());
		mActivity.startActivityForResult(screen, REQUEST_CODE);
	}
}
