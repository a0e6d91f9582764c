package com.galvonex.im.forward;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import forward.ForwardTarget;

/**
 * Opens the forward dialog.
 */
public final class ForwardDialogs {

    private ForwardDialogs() {
    }

    /**
     * @param data                what is forwarded ("BundleShareManyMsgAlone", the messages) and
     *                            how ("toChat", "merge", "fromGroupId")
     * @param unsupportFilterSize how many picked items can't be forwarded and were left out
     */
    public static ForwardDialog show(Activity activity, List<ForwardTarget> targets, Intent data, int unsupportFilterSize) {
        ForwardDialog dialog = new ForwardDialog(activity, targets, data, unsupportFilterSize);
        dialog.show();
        return dialog;
    }
}
