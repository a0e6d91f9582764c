// Stand-in for the BadgeView library (not served): draws the badge as a round dot in the target's
// overlay, placed by the badge gravity.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;

/**
 * Draws every nonzero badge number as the same plain dot, while the library writes positive
 * numbers as text. setShowShadow is ignored, and the padding sets the dot's diameter rather than
 * the space around the text.
 */
public class QBadgeView extends View implements Badge {

    private final GradientDrawable dot = new GradientDrawable();
    private View target;
    private int gravity = Gravity.END | Gravity.TOP;
    private int size;
    private int number;

    public QBadgeView(Context context) {
        super(context);
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFE84E40);
        size = dp(5);
    }

    @Override
    public Badge bindTarget(View target) {
        this.target = target;
        target.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> place());
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        dot.setColor(color);
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        size = isDpValue ? dp(padding) : (int) padding;
        place();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        place();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        this.number = number;
        place();
        return this;
    }

    private void place() {
        if (target == null) {
            return;
        }
        target.getOverlay().remove(dot);
        if (number == 0) {
            return;
        }
        Rect bounds = new Rect();
        Gravity.apply(gravity, size, size, new Rect(0, 0, target.getWidth(), target.getHeight()), bounds);
        dot.setBounds(bounds);
        target.getOverlay().add(dot);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
