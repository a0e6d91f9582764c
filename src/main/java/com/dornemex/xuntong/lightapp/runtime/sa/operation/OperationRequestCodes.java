package com.dornemex.xuntong.lightapp.runtime.sa.operation;

/**
 * Request codes of the screens the light app operations open for a result.
 */
public final class OperationRequestCodes {

    /** The org structure opened to pick people. */
    public static final int SELECT_PERSONS = 290;

    private OperationRequestCodes() {
    }
}
