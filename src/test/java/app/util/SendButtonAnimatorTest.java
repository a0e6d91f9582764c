/*
 * Drives SendButtonAnimator on a real layout. Showing the button widens it from zero to 48 dp,
 * makes it opaque and empties the input hint. Hiding it shrinks it back to zero width and restores
 * the hint given to setHintText. Both AppGlobals and AppUtils get the application before any view
 * is built.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppGlobals;
import app.util2.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SendButtonAnimatorTest {

    @Test
    public void showGrowsTheButtonAndHidingGivesTheHintBack() {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppUtils.setAppContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout row = new LinearLayout(activity);
        EditText input = new EditText(activity);
        Button send = new Button(activity);
        row.addView(input);
        // The button starts zero wide and 40 px high, so any width change comes from the animator.
        row.addView(send, new LinearLayout.LayoutParams(0, 40));
        activity.setContentView(row);
        SendButtonAnimator animator = new SendButtonAnimator(send, input);
        animator.setHintText("say something");

        animator.animateVisibility(true);
        // Idling the main looper for a second runs the animation to its end before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The expected width is 48 times the density truncated to an int; at density 1 that is 48
        // px.
        int density = (int) activity.getResources().getDisplayMetrics().density;
        assertEquals(48 * density, send.getLayoutParams().width);
        assertEquals(1f, send.getAlpha(), 0.001f);
        // While the button shows, the hint is emptied.
        assertEquals("", input.getHint().toString());

        animator.animateVisibility(false);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0, send.getLayoutParams().width);
        assertEquals("say something", input.getHint().toString());
    }
}
