/*
 * A Content-Range header field that starts with no value.
 */
package com.jalvodor.net;

public class HttpHeaderContentRange  extends HttpHeaderSimple {

	public HttpHeaderContentRange() {
		super("Content-Range", null);
	}
}
