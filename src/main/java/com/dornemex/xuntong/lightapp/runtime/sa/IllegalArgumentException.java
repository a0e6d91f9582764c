package com.dornemex.xuntong.lightapp.runtime.sa;

/**
 * Thrown by a bridge operation whose host lacks what the call needs. Its message is shown to the
 * page as the failure of the call.
 */
public class IllegalArgumentException extends Exception {

    public IllegalArgumentException(String message) {
        super(message);
    }
}
