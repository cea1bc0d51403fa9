/*
 * ZYException subtype with no state of its own; each constructor passes nothing, a message or a
 * cause to the matching superclass constructor.
 */
package cn.jalvodor.exception;

public class NetWorkNotAvailableException extends ZYException {

    public NetWorkNotAvailableException() {
        super();
    }

    public NetWorkNotAvailableException(String message) {
        super(message);
    }

    public NetWorkNotAvailableException(Throwable e) {
        super(e);
    }
}
