package action;

import android.widget.PopupWindow;

/**
 * The action menu open on a message of the chat list; any other touch of the screen cancels it.
 */
public class ActionHelper {

    private PopupWindow current;

    public void show(PopupWindow popup) {
        cancel();
        current = popup;
    }

    public void cancel() {
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        current = null;
    }
}
