/*
 * Stand-in for the Sina Weibo Android SDK (com.weibo.net; it can't be had), compiled into the app:
 * only the members the app calls. See Weibo.
 */
package com.weibo.net;

/** A failed sign-in or API call. */
public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}

	public WeiboException(Exception cause) {
		super(cause);
	}
}
