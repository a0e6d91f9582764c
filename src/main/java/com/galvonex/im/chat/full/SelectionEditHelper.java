/*
 * Tells a listener of each move of an input's selection and whether every selected character is
 * bold. attach keeps the input and puts a span watcher on its text, again after each edit. The
 * watcher reacts only to the selection spans and asks getSelectionBoldState, which scans the
 * input's style spans; before attach that state is always 0.
 */
package com.galvonex.im.chat.full;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.widget.EditText;

/**
 * Watches the selection of an input and tells whether the selected text is bold, so the bold
 * button can show it.
 */
public class SelectionEditHelper {

    public interface SelectionListener {
        void onSelected(boolean isAllBold, int start, int end);
    }

    private final SelectionListener listener;
    private EditText editText;

    public SelectionEditHelper(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Watches without telling anyone, so the input keeps its selection spans.
     */
    public SelectionEditHelper(Context context) {
        this((SelectionListener) null);
    }

    /**
     * The context is ignored; only the listener is kept.
     */
    public SelectionEditHelper(Context context, SelectionListener listener) {
        this(listener);
    }

    public void attach(Context context, EditText editText) {
        this.editText = editText;
        watch(editText.getText());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                watch(s);
            }
        });
    }

    private void watch(Spannable text) {
        // At most one Watcher per text, so one selection move is not reported twice.
        if (text == null || text.getSpans(0, text.length(), Watcher.class).length > 0) {
            return;
        }
        // Inclusive at both ends, the span keeps covering the whole text as text is typed at its
        // edges.
        text.setSpan(new Watcher(), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    /**
     * 1 when every selected character is bold, -1 when none is, 0 for a mixed selection or a bare
     * caret.
     */
    public int getSelectionBoldState() {
        if (editText == null) {
            return 0;
        }
        Editable text = editText.getText();
        // A selection can run backwards, so min and max order it; with no selection both are -1,
        // caught by start < 0.
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (start < 0 || start == end) {
            return 0;
        }
        int bold = 0;
        for (int i = start; i < end; i++) {
            if (isBold(text, i)) {
                bold++;
            }
        }
        // Example: selection 2..5 with characters 2 and 3 bold counts 2 against 3, so 0; all three
        // bold gives 1, none gives -1.
        if (bold == end - start) {
            return 1;
        }
        return bold == 0 ? -1 : 0;
    }

    private static boolean isBold(Spanned text, int index) {
        // getSpans can also return spans that only touch this one-character range, so the span's
        // own bounds are checked; the bit test also counts bold-italic.
        for (StyleSpan span : text.getSpans(index, index + 1, StyleSpan.class)) {
            if ((span.getStyle() & Typeface.BOLD) != 0
                    && text.getSpanStart(span) <= index && text.getSpanEnd(span) > index) {
                return true;
            }
        }
        return false;
    }

    private final class Watcher implements SpanWatcher {
        @Override
        public void onSpanAdded(Spannable text, Object what, int start, int end) {
        }

        @Override
        public void onSpanRemoved(Spannable text, Object what, int start, int end) {
        }

        @Override
        public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
            if (what != Selection.SELECTION_START && what != Selection.SELECTION_END) {
                return;
            }
            int start = Selection.getSelectionStart(text);
            int end = Selection.getSelectionEnd(text);
            // With a null listener the bold scan never runs.
            if (start < 0 || end < 0 || listener == null) {
                return;
            }
            // The bold state comes from the attached input rather than the text passed in; the
            // range is reported start-first even for a backward selection.
            listener.onSelected(getSelectionBoldState() == 1, Math.min(start, end), Math.max(start, end));
        }
    }
}
