package com.dornemex.xuntong.lightapp.runtime.sa.operation;

/**
 * Request codes of the screens bridge operations open for a result.
 */
public final class RequestCodes {

    public static final int SELECT_PERSON = 0x5101;
    public static final int DEPARTMENT_REQUEST = 0x5102;
    public static final int ORG_REQUEST = 0x5103;
    public static final int SIGNATURE_PAD = 0x5104;
    public static final int TAKE_PHOTO = 0x5105;

    private RequestCodes() {
    }
}
