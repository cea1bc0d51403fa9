/*
 * A Content-Disposition header whose filename is stored under the lowercased "filename" parameter.
 */
package com.jalvodor.net;

public class HttpHeaderContentDisposition extends HttpHeaderComplex {

	public HttpHeaderContentDisposition() {
		super("Content-Disposition", null);
	}

	public String getFilename() {
		return getInferior("filename");
	}

	public void setFileName(String value) {
		setInferior("filename", value);
	}
}
