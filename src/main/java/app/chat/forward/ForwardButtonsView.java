/*
 * Builds the forwarding bar, with send and cancel buttons and an extra-text field, by inflating a
 * layout into the given container and routing clicks to a ForwardActionListener. inflate must run
 * before setSendEnabled or the getters, because the view fields are only assigned there.
 * setSelectionHost must be called before inflate for the selection helper to be attached. A text
 * watcher caps the field at maxLength characters, and a send click hands the field's current text
 * to the listener.
 */
package app.chat.forward;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.sjyl.yzj.R;
import com.galvonex.im.ImInputHelper;
import com.galvonex.im.chat.full.SelectionEditHelper;

import base.AppContext;
import app.forward.ForwardActionListener;
import app.forward.ForwardView;
import app.util2.AppUtils;
import app.util2.ToastUtils;

public class ForwardButtonsView implements ForwardView, View.OnClickListener {

    private ImInputHelper.SelectionHost selectionHost;
    private View sendButton;
    private View cancelButton;
    private EditText extraText;
    private ForwardActionListener actionListener;
    /**
     * Character cap enforced by the text watcher: with the default 2000, pasting up to 2100
     * characters trims the text back to its first 2000.
     */
    private int maxLength = 2000;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            Editable editable = extraText.getText();
            int len = editable.length();
            if (len > maxLength) {
                ToastUtils.showToast(AppContext.get(), AppUtils.getString(R.string.forward_extra_max_limit));
                // The caret end is read before setText, which replaces the text and would
                // otherwise lose the selection.
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                str = str.substring(0, maxLength);
                extraText.setText(str);
                // Re-read the text after setText so the selection is set on what the field now
                // holds.
                editable = extraText.getText();

                int newLen = editable.length();
                // Clamp the caret to the new length: typing a character at the end of a
                // 2000-character text leaves the end at 2001, which becomes 2000.
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }

                Selection.setSelection(editable, selEndIndex);
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {}
    };

    @Override
    public void inflate(Context context, FrameLayout frameLayout) {

        View parentView = LayoutInflater.from(context).inflate(R.layout.forward_double_button, frameLayout, true);

        sendButton = parentView.findViewById(R.id.send);
        cancelButton = parentView.findViewById(R.id.cancel);
        extraText = ((EditText) parentView.findViewById(R.id.extra_forward_text));
        // Attached only when a host was set before this call; a host set after inflate never
        // reaches this field.
        if (selectionHost != null) {
            SelectionEditHelper selectionEditHelper = new SelectionEditHelper(selectionHost);
            selectionEditHelper.attach(context, extraText);
        }
        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        extraText.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel) {
            if(actionListener != null) {
                actionListener.onCancel();
            }
        } else if (id == R.id.send) {
            if(actionListener != null) {
                // Sends the field text exactly as typed, which may be empty; no trimming or length
                // check happens here.
                actionListener.send(extraText.getEditableText().toString());
            }
        }
    }

    @Override
    public void setSendEnabled(boolean enable) {
        // The text field and the send button are toggled together.
        extraText.setEnabled(enable);
        sendButton.setEnabled(enable);
    }

    @Override
    public View getCancelButton() {
        return cancelButton;
    }

    @Override
    public View getSendButton() {
        return sendButton;
    }

    @Override
    public void setActionListener(ForwardActionListener listener) {
        actionListener = listener;
    }

    public void setSelectionHost(ImInputHelper.SelectionHost selectionHost) {
        this.selectionHost = selectionHost;
    }
}
