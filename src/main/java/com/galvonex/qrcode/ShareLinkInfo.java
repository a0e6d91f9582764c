package com.galvonex.qrcode;

/**
 * What a scan read: the decoded text, the raw bytes behind it (when the code carried bytes) and
 * the symbology.
 */
public class ShareLinkInfo {

    private final String text;
    private final byte[] rawBytes;
    private final QRCodeFormat format;

    public ShareLinkInfo(String text, byte[] rawBytes, QRCodeFormat format) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public QRCodeFormat getFormat() {
        return format;
    }
}
