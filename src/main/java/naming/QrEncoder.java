package naming;

/**
 * Names the image file a QR code is saved under: the same text always gives the same name.
 */
public interface QrEncoder {

    String encode(String text);

    default String generate(String text) {
        return encode(text);
    }

    default String makeFileName(String text) {
        return encode(text);
    }
}
