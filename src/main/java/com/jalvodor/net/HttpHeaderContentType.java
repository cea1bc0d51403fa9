/*
 * A Content-Type header whose charset is read and written as the "charset" parameter.
 */
package com.jalvodor.net;

public class HttpHeaderContentType  extends HttpHeaderComplex {

	public HttpHeaderContentType() {
		super("Content-Type", null);
	}

	public String getCharset() {
		return getInferior("charset");
	}

	public void setCharset(String value) {
		setInferior("charset", value);
	}
}
