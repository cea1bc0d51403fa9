/*
 * An Accept-Ranges header field that starts with no value.
 */
package com.jalvodor.net;

public class HttpHeaderAcceptRanges extends HttpHeaderSimple {

	public HttpHeaderAcceptRanges() {
		super("Accept-Ranges", null);
	}
}
