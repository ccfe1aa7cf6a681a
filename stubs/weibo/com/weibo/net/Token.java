/*
 * Stand-in for the Sina Weibo Android SDK (com.weibo.net; it can't be had), compiled into the app:
 * only the members the app calls. See Weibo.
 */
package com.weibo.net;

/** An OAuth 2.0 access token, with the app's secret. */
public class Token {
	private String token;
	private String secret;

	public Token(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}
}
