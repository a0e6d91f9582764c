package com.melvenix.android.exception;

/**
 * Error codes the server returns.
 */
public final class ExceptionCodeMessage {

    /** Creating an enterprise whose name is taken. */
    public static final int ERR_CODE_ENTERPRISE_EXISTED = 10201;
    /** Creating an enterprise whose name is taken on the main platform. */
    public static final int ERR_CODE_ENTERPRISE_EXISTED_YZJ = 10202;
    /** A message send refused by the server (event error). */
    public static final int CODE_EVENT_ERROR = 10301;

    private ExceptionCodeMessage() {
    }
}
