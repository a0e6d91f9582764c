/*
 * A ClickableSpan that draws its text in one fixed colour, underlined only when asked. On a tap it
 * passes its stored link text to a listener rather than the tapped characters.
 */
package span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * A tappable piece of text in a colour, handing its link text to a listener. The text view needs
 * LinkMovementMethod for taps to arrive.
 */
public class LinkClickableSpan extends ClickableSpan {

    public interface OnLinkClickListener {
        void onLinkClick(String linkText);
    }

    private final String linkText;
    private final int color;
    private final OnLinkClickListener listener;
    /**
     * False when the three-argument constructor is used.
     */
    private final boolean underline;

    public LinkClickableSpan(String linkText, @ColorInt int color, OnLinkClickListener listener) {
        this(linkText, color, listener, false);
    }

    public LinkClickableSpan(String linkText, @ColorInt int color, OnLinkClickListener listener, boolean underline) {
        this.linkText = linkText;
        this.color = color;
        this.listener = listener;
        this.underline = underline;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // With a null listener taps do nothing, but the span still shows its colour.
        if (listener != null) {
            listener.onLinkClick(linkText);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Replaces ClickableSpan's default link colour and underline. The colour is applied as
        // given, so pass a full ARGB value including alpha.
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
