/*
 * Signals that a directory could not be created; DirectoryCopy throws it when mkdirs fails, and
 * I/O handlers catch it too.
 */
package com.jalvodor.io;

import java.io.IOException;

public class DirectoryCreateException extends IOException{
	private static final long serialVersionUID = 1L;
	public DirectoryCreateException() {}
	public DirectoryCreateException(String message) {super(message);}
	public DirectoryCreateException(String message, Exception cause){super(message, cause);}
}
