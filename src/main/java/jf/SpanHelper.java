/*
 * Wraps the text in a SpannableString and adds spans through chained calls. The result is set on
 * the view only in build, so nothing reaches the view before that.
 */
package jf;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Puts a text with coloured and clickable parts into a TextView.
 */
public final class SpanHelper {

    private final TextView view;
    private final SpannableString text;
    private boolean clickable;

    private SpanHelper(TextView view, String text) {
        this.view = view;
        this.text = new SpannableString(text);
    }

    public static SpanHelper of(TextView view, String text) {
        return new SpanHelper(view, text);
    }

    public SpanHelper setForegroundColor(int colorRes, int start, int end) {
        // start and end are character offsets into the text, with end exclusive: in "Agree to
        // Terms", 9 to 14 colours "Terms". The colour is looked up from the resource id through
        // the view's context.
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(view.getContext(), colorRes)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanHelper setClickSpan(ClickableSpan span, int start, int end) {
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickable = true;
        return this;
    }

    public void build() {
        view.setText(text);
        // Taps reach a ClickableSpan only through LinkMovementMethod, and it is set only when a
        // click span was added.
        if (clickable) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
