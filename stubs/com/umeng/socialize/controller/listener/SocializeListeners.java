/*
 * Stand-in for Umeng social's listeners: a share's outcome.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface SnsPostListener {
		void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity);
	}
}
