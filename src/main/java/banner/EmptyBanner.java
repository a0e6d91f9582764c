/*
 * A banner with no icon (resource id 0), null content and a click that does nothing.
 */
package banner;

import androidx.fragment.app.FragmentActivity;

public class EmptyBanner extends Banner {
    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public void onBannerClick(FragmentActivity activity) {
    }
}
