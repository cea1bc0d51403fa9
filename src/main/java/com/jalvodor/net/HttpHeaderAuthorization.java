/*
 * An Authorization header field that starts with no value.
 */
package com.jalvodor.net;

public class HttpHeaderAuthorization extends HttpHeaderSimple {

	public HttpHeaderAuthorization() {
		super("Authorization", null);
	}
}
