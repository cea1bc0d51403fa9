/*
 * Reads an input stream into a byte array through a buffer of at most 1024 bytes: readEnd reads
 * until end of stream, and readPossible reads up to count bytes.
 */
package com.jalvodor.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOStream {
	public static byte[] readEnd(InputStream stream) throws IOException {
		if(stream == null) {
			throw new NullPointerException();
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		while(true) {
			int size = stream.read(buffer, 0, buffer.length);
			if(size == -1) {
				break;
			}
			baos.write(buffer, 0, size);
		}
		return baos.toByteArray();
	}
	
	/**
	 * Each read asks for no more than the remaining count, so no extra bytes are consumed. The
	 * result is shorter when the stream ends first, and empty for a count of 0.
	 */
	public static byte[] readPossible(InputStream stream, int count) throws IOException {
		if(stream == null) {
			throw new NullPointerException();
		}
		if(count < 0) {
			throw new IndexOutOfBoundsException();
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int maxBuffer = 1024;
		byte[] buffer = new byte[count <= 1024 ? count : maxBuffer];
		int size;
		while(count > 0) {
			size = stream.read(buffer, 0, count > buffer.length ? buffer.length : count);
			if(size == -1) {
				break;
			}
			baos.write(buffer, 0, size);
			count -= size;
		}
		return baos.toByteArray();
	}
}
