package com.galvonex.attendance.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the smart-attendance dialogs.
 */
public class SADialogBase extends Dialog {

    public SADialogBase(Context context) {
        super(context);
    }
}
