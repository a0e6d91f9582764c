package com.galvonex.qrcode;

/**
 * The symbologies a scan can read: the two-dimensional codes, then the bar codes.
 */
public enum QRCodeFormat {
    QR_CODE,
    MAXICODE,
    DATA_MATRIX,
    PDF_417,
    CODE_128,
    CODE_39,
    EAN_13,
    EAN_8,
    UPC_A
}
