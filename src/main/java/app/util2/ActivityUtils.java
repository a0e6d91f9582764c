package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import span.LinkClickableSpan;

/**
 * Activity state checks, the soft keyboard, and clickable text.
 */
public final class ActivityUtils {

    /** The links setLinkText finds unless told otherwise: web addresses, e-mail and phone numbers. */
    public static final int defaultLinks = Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS;

    private ActivityUtils() {
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * True for no context, and for an activity (or a context wrapping one) that is finishing or
     * destroyed.
     */
    public static boolean isFinishing(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = findActivity(context);
        return activity != null && (activity.isFinishing() || activity.isDestroyed());
    }

    public static boolean isActivityFinished(Context context) {
        return isFinishing(context);
    }

    public static boolean isActivityFinishing(Context context) {
        return isFinishing(context);
    }

    public static boolean isActivityGone(Context context) {
        return isFinishing(context);
    }

    public static boolean isFinishingOrDestroyed(Context context) {
        return isFinishing(context);
    }

    public static boolean isDestroyed(Context context) {
        return isFinishing(context);
    }

    public static boolean isContextInvalid(Context context) {
        return isFinishing(context);
    }

    public static boolean isInvalid(Context context) {
        return isFinishing(context);
    }

    public static boolean isActivityValid(Context context) {
        return !isFinishing(context);
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    /**
     * Before the activity finishes: the keyboard goes away and the focused view lets go.
     */
    public static void prepareFinish(Activity activity) {
        hideSoftInput(activity);
        if (activity != null && activity.getCurrentFocus() != null) {
            activity.getCurrentFocus().clearFocus();
        }
    }

    public static void setRightDrawable(TextView textView, @DrawableRes int drawableRes) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
    }

    /**
     * Makes the first occurrence of linkText in text a link in the given colour, and shows text in
     * the view.
     */
    public static void setClickableText(Context context, TextView textView, SpannableString text, String linkText,
                                        LinkClickableSpan.OnLinkClickListener listener, @ColorRes int colorRes) {
        int start = linkText == null ? -1 : text.toString().indexOf(linkText);
        if (start >= 0) {
            text.setSpan(new LinkClickableSpan(linkText, ContextCompat.getColor(context, colorRes), listener),
                    start, start + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(text);
    }

    /**
     * Turns the web addresses, e-mail addresses and phone numbers in text (as chosen by the
     * Linkify mask) into links in the given colour. A tap goes to the listener, or without one
     * opens the link in the system (browser, mail, dialer).
     */
    public static void setLinkText(final Context context, TextView textView, Spannable text, int linkMask,
                                   final LinkClickableSpan.OnLinkClickListener listener, @ColorRes int colorRes) {
        int color = ContextCompat.getColor(context, colorRes);
        if ((linkMask & Linkify.WEB_URLS) != 0) {
            addLinks(context, text, Patterns.WEB_URL, "http://", listener, color);
        }
        if ((linkMask & Linkify.EMAIL_ADDRESSES) != 0) {
            addLinks(context, text, Patterns.EMAIL_ADDRESS, "mailto:", listener, color);
        }
        if ((linkMask & Linkify.PHONE_NUMBERS) != 0) {
            addLinks(context, text, Patterns.PHONE, "tel:", listener, color);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(text);
    }

    private static void addLinks(final Context context, Spannable text, Pattern pattern, final String scheme,
                                 final LinkClickableSpan.OnLinkClickListener listener, int color) {
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            LinkClickableSpan[] spans = text.getSpans(m.start(), m.end(), LinkClickableSpan.class);
            boolean covered = false;
            for (LinkClickableSpan span : spans) {
                covered |= text.getSpanStart(span) < m.start() || text.getSpanEnd(span) > m.end();
            }
            if (covered) {
                continue;
            }
            // Links that lie within this match give way to it (the web pass finds the parts of an
            // e-mail address).
            for (LinkClickableSpan span : spans) {
                text.removeSpan(span);
            }
            final String link = m.group();
            LinkClickableSpan.OnLinkClickListener onClick = listener != null ? listener
                    : new LinkClickableSpan.OnLinkClickListener() {
                        @Override
                        public void onLinkClick(String linkText) {
                            String uri = linkText.contains(":") && !"tel:".equals(scheme) ? linkText : scheme + linkText;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            try {
                                context.startActivity(intent);
                            } catch (Exception ignored) {
                                // nothing on the device opens this kind of link
                            }
                        }
                    };
            text.setSpan(new LinkClickableSpan(link, color, onClick), m.start(), m.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
