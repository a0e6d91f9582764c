package com.galvonex.networksdk.exception;

import com.melvenix.android.network.exception.AbsException;

/**
 * A failed request: the server's error code and message, an HTTP status, or the I/O error that
 * stopped the call.
 */
public class NetworkException extends AbsException {

    public NetworkException() {
        super();
    }

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(int errorCode, String message) {
        super(errorCode, message);
    }

    public NetworkException(Throwable cause) {
        super(cause);
    }
}
