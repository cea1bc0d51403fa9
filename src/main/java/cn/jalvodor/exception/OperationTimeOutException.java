/*
 * ZYException subtype with no state of its own; each constructor passes nothing, a message or a
 * cause to the matching superclass constructor.
 */
package cn.jalvodor.exception;

public class OperationTimeOutException extends ZYException {

    public OperationTimeOutException() {
        super();
    }

    public OperationTimeOutException(String message) {
        super(message);
    }

    public OperationTimeOutException(Throwable e) {
        super(e);
    }
}
