/*
 * An Etag header field that starts with no value.
 */
package com.jalvodor.net;

public class HttpHeaderEtag extends HttpHeaderSimple {
	
	public HttpHeaderEtag() {
		super("Etag", null);
	}
}
