package com.melvenix.android.network.exception;

/**
 * An error of a remote call: the code and message the server answered with, or the client's own
 * when the call never got an answer.
 */
public class AbsException extends Exception {

    public static final int CODE_UNKNOWN = -1;

    private final int errorCode;

    public AbsException() {
        this(CODE_UNKNOWN, null);
    }

    public AbsException(String message) {
        this(CODE_UNKNOWN, message);
    }

    public AbsException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public AbsException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.errorCode = CODE_UNKNOWN;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Never empty: without a message of its own the exception names its cause, or says that the
     * error is unknown.
     */
    public String getErrorMessage() {
        String message = getMessage();
        if (message != null && !message.isEmpty()) {
            return message;
        }
        if (getCause() != null) {
            return getCause().getClass().getSimpleName();
        }
        return "unknown error (" + errorCode + ")";
    }

    public String getMsg() {
        return getErrorMessage();
    }
}
