package naming;

import codec.MsgIdUtils;

/**
 * The file name is the MD5 of the text, in lower-case hex.
 */
public class QrEncoderImpl implements QrEncoder {

    @Override
    public String encode(String text) {
        return MsgIdUtils.encode(text);
    }
}
