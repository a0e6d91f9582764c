package com.galvonex.ui.titlebar;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.sjyl.yzj.R;

/**
 * A search bar: one text field whose changes the screen watches.
 */
public class CommonSearchLayout extends FrameLayout {

    private final EditText editText;

    public CommonSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setId(R.id.common_search_edit);
        editText.setSingleLine(true);
        editText.setHint(R.string.common_search_hint);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    /**
     * Sets the text, which the watchers see as a change.
     */
    public void setText(CharSequence text) {
        editText.setText(text);
    }
}
