/*
 * Setters only store the dialog's text, input and button settings in fields, and onCreate reads
 * them once to fill the dialog_base_ui layout, so they must be set before the dialog is first
 * shown. Each button is wired through bindButton. It copies the entered text into the button's
 * tag, closes the dialog and then calls the listener.
 */
package com.galvonex.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sjyl.yzj.R;

/**
 * The app's plain dialog: a title, a message or a text input, and one or two buttons. A button
 * closes the dialog, then runs its listener with the button as the view; in an input dialog the
 * button's tag holds the entered text.
 */
public class MyDialogBase extends Dialog {

    /**
     * A button listener; implement whichever of the three methods suits.
     */
    public interface OnButtonClickListener extends View.OnClickListener {
        /**
         * The default methods chain onClick to onButtonClick to onBtnClick, so an implementation
         * that overrides any one of them is reached through a plain View.OnClickListener call.
         */
        @Override
        default void onClick(View v) {
            onButtonClick(v);
        }

        default void onButtonClick(View v) {
            onBtnClick(v);
        }

        default void onBtnClick(View v) {
        }
    }

    /**
     * This and the next two interfaces add nothing to OnButtonClickListener; they are further
     * names for the same listener type.
     */
    public interface ClickListener extends OnButtonClickListener {
    }

    public interface DialogListener extends OnButtonClickListener {
    }

    public interface DialogClickListener extends OnButtonClickListener {
    }

    /**
     * A null or empty title or message hides its view in onCreate.
     */
    private CharSequence title;
    private CharSequence message;
    private boolean inputMode;
    private CharSequence inputHint;
    private CharSequence inputText;
    /**
     * Null means a one-button dialog; setLeftButton never leaves it null.
     */
    private CharSequence leftText;
    private View.OnClickListener leftListener;
    private CharSequence rightText;
    private View.OnClickListener rightListener;
    /**
     * Null until onCreate runs; getInputText falls back to inputText until then.
     */
    private EditText inputView;

    public MyDialogBase(Context context) {
        super(context, R.style.BaseDialogStyle_ui);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base_ui);
        TextView titleView = findViewById(R.id.dialog_base_title);
        TextView messageView = findViewById(R.id.dialog_base_message);
        inputView = findViewById(R.id.dialog_base_input);
        TextView leftBtn = findViewById(R.id.dialog_base_left_btn);
        TextView rightBtn = findViewById(R.id.dialog_base_right_btn);

        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        if (inputMode) {
            inputView.setVisibility(View.VISIBLE);
            inputView.setHint(inputHint);
            inputView.setText(inputText);
            // Puts the cursor after the preset text. It is skipped when there is no preset text,
            // since length() would fail on null.
            if (inputText != null) {
                inputView.setSelection(inputText.length());
            }
        }
        // For example, setLeftButton(null, l) stores an empty label, so the left button and
        // divider still show, just without text.
        boolean twoButtons = leftText != null;
        leftBtn.setVisibility(twoButtons ? View.VISIBLE : View.GONE);
        findViewById(R.id.dialog_base_btn_divider).setVisibility(twoButtons ? View.VISIBLE : View.GONE);
        bindButton(leftBtn, leftText, leftListener);
        bindButton(rightBtn, rightText, rightListener);
    }

    private void bindButton(final TextView button, CharSequence text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set before the listener runs, so the listener can read the entered
                // text with v.getTag(). dismiss comes first, so the dialog is already closing when
                // the listener is called.
                if (inputMode) {
                    v.setTag(getInputText());
                }
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setInput(CharSequence hint, CharSequence text) {
        this.inputMode = true;
        this.inputHint = hint;
        this.inputText = text;
    }

    /**
     * Before onCreate this returns the preset text, or an empty string when none was set.
     */
    public String getInputText() {
        return inputView == null ? String.valueOf(inputText == null ? "" : inputText)
                : inputView.getText().toString();
    }

    /**
     * The only button, or the right one when a left button is set too.
     */
    public void setRightButton(CharSequence text, View.OnClickListener listener) {
        this.rightText = text;
        this.rightListener = listener;
    }

    public void setLeftButton(CharSequence text, View.OnClickListener listener) {
        this.leftText = text == null ? "" : text;
        this.leftListener = listener;
    }
}
