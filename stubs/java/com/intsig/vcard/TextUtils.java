// Stand-in for the business-card recognition SDK (native, not served): its text helper.
package com.intsig.vcard;

public final class TextUtils {

    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
