package com.galvonex.networksdk.exception;

/**
 * A reply that arrived but could not be read into the request's result.
 */
public class ParseException extends NetworkException {

    public ParseException(String message) {
        super(message);
    }

    public ParseException(Throwable cause) {
        super(cause);
    }
}
