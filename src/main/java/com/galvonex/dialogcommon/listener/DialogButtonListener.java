package com.galvonex.dialogcommon.listener;

import android.app.Dialog;

/**
 * The two buttons of a confirm dialog in one listener.
 */
public interface DialogButtonListener {

    void onNegativeBtnClick();

    void onPositiveBtnClick(Dialog dialog);
}
