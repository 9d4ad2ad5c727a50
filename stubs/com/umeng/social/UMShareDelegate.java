/*
 * Stand-in for the Umeng social share hook that a platform hands to CCUMSocialController.
 */
package com.umeng.social;

import com.umeng.socialize.controller.listener.SocializeListeners;

public interface UMShareDelegate {
	void setPlatformShareContent(int itemID, String content, String imageUrl, String titleUrl, String siteUrl);

	boolean directShare(int itemID, SocializeListeners.SnsPostListener listener);
}
