/*
 * Stand-in for the Sina Weibo Android SDK (com.weibo.net; it can't be had), compiled into the app:
 * only the members the app calls. See Weibo.
 */
package com.weibo.net;

import java.util.ArrayList;
import java.util.List;

/** Parameters of an API call, in the order added. */
public class WeiboParameters {
	final List<String> keys = new ArrayList<String>();
	final List<String> values = new ArrayList<String>();

	public void add(String key, String value) {
		keys.add(key);
		values.add(value);
	}
}
