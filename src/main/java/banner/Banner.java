/*
 * Abstract banner contract: an icon drawable, display text, and a click action run against the
 * hosting activity.
 */
package banner;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.FragmentActivity;

public abstract class Banner {
    @DrawableRes
    public abstract int getIconRes();

    public abstract String getContent();

    public abstract void onBannerClick(FragmentActivity activity);
}
