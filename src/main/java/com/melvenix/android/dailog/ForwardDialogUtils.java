package com.melvenix.android.dailog;

import com.dornemex.eas.eclite.model.SendMessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages a forward really carries: event messages (type 9) and empty entries are not
 * forwarded.
 */
public final class ForwardDialogUtils {

    private ForwardDialogUtils() {
    }

    public static List<SendMessageItem> getRealItems(List<SendMessageItem> items) {
        List<SendMessageItem> real = new ArrayList<>();
        if (items != null) {
            for (SendMessageItem item : items) {
                if (item != null && item.msgType != 9) {
                    real.add(item);
                }
            }
        }
        return real;
    }
}
