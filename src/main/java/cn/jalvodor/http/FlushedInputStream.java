package cn.jalvodor.http;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Input stream wrapper used around download content.
 */
public class FlushedInputStream extends FilterInputStream {

	public FlushedInputStream(InputStream in) {
		super(in);
	}
}
