/*
 * A centred horizontal bar holding a spinner and a text line, whose look is driven entirely by
 * setState. Loading shows both with the loading text, TheEnd hides the spinner and shows the end
 * text, and Idle hides the whole footer. The current state is stored so a paged list can read
 * whether a load is running or the data has run out.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sjyl.yzj.R;

/**
 * The footer of a paged list: empty while idle, a spinner while the next page loads, and a
 * "no more" line at the end.
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Idle, Loading, TheEnd
    }

    private final ProgressBar progressBar;
    private final TextView textView;
    private State state = State.Idle;

    public LoadingFooter(Context context) {
        this(context, null);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp of padding in pixels; at density 3 that is 36 px.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        // A square 20 dp spinner, 60 px at density 3.
        int size = Math.round(20 * getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(ContextCompat.getColor(context, R.color.dialog_sub_text_ui));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The gap between spinner and text is half the padding, 6 dp.
        textParams.leftMargin = padding / 2;
        addView(textView, textParams);
        // Construction ends in Idle, so the footer starts gone.
        setState(State.Idle);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        switch (state) {
            case Loading:
                // Both views are made visible here because Idle hid the footer and TheEnd hid the
                // spinner.
                setVisibility(VISIBLE);
                progressBar.setVisibility(VISIBLE);
                textView.setText(R.string.loading_footer_loading_ui);
                break;
            case TheEnd:
                setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                textView.setText(R.string.loading_footer_end_ui);
                break;
            // Idle leaves spinner and text as they were and hides the whole footer.
            default:
                setVisibility(GONE);
                break;
        }
    }
}
