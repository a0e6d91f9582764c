package app.forward;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The bottom of the forward dialog: a comment field with send and cancel.
 */
public interface ForwardView {
    void inflate(Context context, FrameLayout parent);

    void setSendEnabled(boolean enable);

    View getCancelButton();

    View getSendButton();

    void setActionListener(ForwardActionListener listener);
}
