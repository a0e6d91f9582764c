package com.galvonex.im;

import android.widget.EditText;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.sjyl.yzj.R;

/**
 * Shows in the input whom the message being written replies to, and puts the cursor there.
 */
public final class ReplyHelper {

    private ReplyHelper() {
    }

    public static void attach(EditText input, ChatHost host, SendMessageItem reply) {
        if (reply == null) {
            input.setHint(null);
            return;
        }
        String name = reply.replyPersonName == null ? "" : reply.replyPersonName;
        input.setHint(input.getContext().getString(R.string.im_reply_hint, name));
        input.requestFocus();
    }
}
