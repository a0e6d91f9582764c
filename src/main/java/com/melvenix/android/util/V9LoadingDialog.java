/*
 * A loading dialog whose message can be set before or after the dialog is created: setMessage
 * stores the text, and onCreate binds it once the layout's TextView exists.
 */
package com.melvenix.android.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sjyl.yzj.R;

/**
 * A spinner with an optional line of text under it.
 */
public class V9LoadingDialog extends Dialog {

    /**
     * Held here so that a message set before onCreate is still there when the view is bound.
     */
    private CharSequence message;
    private TextView textView;

    public V9LoadingDialog(Context context) {
        this(context, R.style.v9DialogStyle);
    }

    public V9LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_ui);
        textView = findViewById(R.id.dialog_loading_text);
        // Applies any message that was set before the view existed.
        bindMessage();
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        bindMessage();
    }

    public void setLoadingText(CharSequence text) {
        setMessage(text);
    }

    public CharSequence getMessage() {
        return message;
    }

    /**
     * Does nothing until onCreate has found the view. A null or empty message hides the line
     * (GONE), so the spinner stands alone.
     */
    private void bindMessage() {
        if (textView != null) {
            textView.setText(message);
            textView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }
}
