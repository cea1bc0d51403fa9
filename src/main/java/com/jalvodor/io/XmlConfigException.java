/*
 * Checked exception for XmlConfigFile: parse failures, a wrong root element, loader errors and
 * unparsable numbers.
 */
package com.jalvodor.io;

public class XmlConfigException extends Exception {
	private static final long serialVersionUID = 1L;
	public XmlConfigException() {}
	public XmlConfigException(String message) {super(message);}
	public XmlConfigException(String message, Exception cause){super(message, cause);}
}
