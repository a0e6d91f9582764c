// Stand-in for the BadgeView library (not served): a badge bound to a target view.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    Badge bindTarget(View target);

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge setBadgeGravity(int gravity);

    Badge setShowShadow(boolean showShadow);

    /** -1 shows a dot, 0 hides the badge; other numbers show a dot too. */
    Badge setBadgeNumber(int number);
}
