/*
 * Copies the current text of the TextView given at construction onto the system clipboard as plain
 * text labelled "text", then shows a success toast; the clipboard manager and clip are fetched
 * anew on every copyText call.
 */
package com.galvonex.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import res.Strings;
import app.util2.ToastUtils;

public class ClipboardHelper {
    private ClipboardManager clipboardManager;
    private ClipData clipData;
    private Context context;
    private TextView textView;

    public ClipboardHelper(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    public void copyText(){
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipData = ClipData.newPlainText("text",textView.getText().toString());
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.show(context, Strings.toast_copy_text_success);
    }
}
