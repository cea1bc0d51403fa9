package cn.jalvodor.exception;

/**
 * Checked base exception of the library; network and timeout failures extend it.
 */
public class ZYException extends Exception {
	private static final long serialVersionUID = 1L;

	public ZYException() {
		super();
	}

	public ZYException(String message) {
		super(message);
	}

	public ZYException(Throwable e) {
		super(e);
	}
}
