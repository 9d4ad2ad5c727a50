/*
 * Stand-in for Umeng social's share platforms.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Only FACEBOOK here, unlike Umeng's enum, which lists many platforms.
	 */
	FACEBOOK
}
