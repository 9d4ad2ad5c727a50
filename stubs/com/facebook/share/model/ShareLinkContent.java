/*
 * Stand-in for the Facebook SDK's link content, made by its Builder.
 */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
	private Uri mContentUrl;
	private Uri mImageUrl;
	private String mContentTitle;
	private String mContentDescription;

	public Uri getContentUrl() {
		return mContentUrl;
	}

	public Uri getImageUrl() {
		return mImageUrl;
	}

	public String getContentTitle() {
		return mContentTitle;
	}

	public String getContentDescription() {
		return mContentDescription;
	}

	public static class Builder {
		private final ShareLinkContent mContent = new ShareLinkContent();

		public Builder setContentUrl(Uri url) {
			mContent.mContentUrl = url;
			return this;
		}

		public Builder setImageUrl(Uri url) {
			mContent.mImageUrl = url;
			return this;
		}

		public Builder setContentTitle(String title) {
			mContent.mContentTitle = title;
			return this;
		}

		public Builder setContentDescription(String description) {
			mContent.mContentDescription = description;
			return this;
		}

		/**
		 * This gives the same instance on every call, so later setters change content already
		 * built, unlike the Facebook SDK, which builds a new one.
		 */
		public ShareLinkContent build() {
			return mContent;
		}
	}
}
