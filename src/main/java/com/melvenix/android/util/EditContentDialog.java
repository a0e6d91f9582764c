/*
 * A dialog with a text field and send and back controls. It fills the field with the initial text
 * and raises the keyboard. On send it passes the message item and the typed text to an
 * OnSendListener, then closes. Only the four-argument constructor sets the item, the text and the
 * listener.
 */
package com.melvenix.android.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.sjyl.yzj.R;

public class EditContentDialog extends Dialog {
	private View backView;
	private EditText editText;
	private Context context;
	private OnSendListener sendListener;
	private Button sendButton;
	private RecMessageItem recMessage;
	private String initialContent;

	public EditContentDialog(Context context) {
		super(context);
		this.context = context;
	}

	public EditContentDialog(Context context, RecMessageItem recMessage, String initialContent, OnSendListener sendListener) {
		this(context);
		this.recMessage = recMessage;
		this.initialContent = initialContent;
		this.sendListener = sendListener;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back only closes. Send reports the text when a listener is set and closes in every
			// case, so a dialog from the one-argument constructor just closes on send.
			if (v.getId() == R.id.back_layout) {
				dismiss();
			} else if (v.getId() == R.id.send) {
				if (sendListener != null) {
					if (editText.getEditableText() != null)
						sendListener.onSend(recMessage, editText.getEditableText().toString());
				}
				dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated without a parent and becomes the whole dialog content.
		View layout = inflater.inflate(R.layout.edit_content_dialog, null);
		setContentView(layout);
		backView = layout.findViewById(R.id.back_layout);
		editText = (EditText) layout.findViewById(R.id.edit);
		sendButton = (Button) layout.findViewById(R.id.send);
		sendButton.setOnClickListener(clickListener);
		backView.setOnClickListener(clickListener);
		if (!TextUtils.isEmpty(initialContent)) {
			editText.setText(initialContent);
			// Puts the cursor after the last character of the initial text.
			editText.setSelection(initialContent.length());
		}
		// Focus and keyboard are requested 300 ms later, and showSoftInput is only called when
		// requestFocus succeeds.
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (editText.requestFocus()) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(editText, 0);
				}
			}
		}, 300);
	}

	public interface OnSendListener {
		public void onSend(RecMessageItem messageItem, String content);
	}
}
