package com.galvonex.im.forward;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.SendMessageItem;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import forward.ForwardTarget;
import message.ShareMessageFactory;

/**
 * Forwards shared content to a picked chat through the forward dialog.
 */
public final class ForwardHelper {

    /**
     * Keeps the forward dialog it opened.
     */
    public interface Callback {
        void setDialogRef(WeakReference<ForwardDialog> dialogRef);

        WeakReference<ForwardDialog> getDialogRef();
    }

    private ForwardHelper() {
    }

    /**
     * The chat or person a target stands for.
     */
    public static ForwardTarget unwrap(ForwardTarget target) {
        return target;
    }

    /**
     * Opens the forward dialog for the shared objects to the group; toChat opens the chat after
     * sending.
     */
    public static void forward(Activity activity, List<Object> shareObjects, Group group, boolean toChat,
                               int unsupportFilterSize, Callback callback) {
        List<SendMessageItem> items = ShareMessageFactory.createItems(shareObjects, group.groupId);
        Intent data = new Intent();
        data.putExtra("BundleShareManyMsgAlone", (Serializable) items);
        data.putExtra("toChat", toChat);
        List<ForwardTarget> targets = new ArrayList<>(Collections.singletonList(group));
        ForwardDialog dialog = ForwardDialogs.show(activity, targets, data, unsupportFilterSize);
        callback.setDialogRef(new WeakReference<>(dialog));
    }
}
