/*
 * Stand-in for the Sina Weibo Android SDK (com.weibo.net; it can't be had), compiled into the app:
 * only the members the app calls. See Weibo.
 */
package com.weibo.net;

import android.os.Bundle;

/** Outcome of Weibo.authorize: the token's values (access_token, expires_in, uid), or the failure. */
public interface WeiboDialogListener {
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);
}
