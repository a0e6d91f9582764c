package bannertip;

import com.galvonex.meeting.common.list.AbsMeetingItem;

import java.util.ArrayList;
import java.util.List;

import banner.Banner;

/**
 * What a module shows above the message list: the banner of its latest meeting and all its
 * meetings; an error instance when they could not be fetched.
 */
public class BannerTipResult {

    private final Banner banner;
    private final List<AbsMeetingItem> items;
    private final boolean error;

    public BannerTipResult(Banner banner, List<AbsMeetingItem> items) {
        this(banner, items, false);
    }

    private BannerTipResult(Banner banner, List<AbsMeetingItem> items, boolean error) {
        this.banner = banner;
        this.items = items;
        this.error = error;
    }

    public static BannerTipResult errorInstance() {
        return new BannerTipResult(null, new ArrayList<AbsMeetingItem>(), true);
    }

    public Banner getBanner() {
        return banner;
    }

    public List<AbsMeetingItem> getItems() {
        return items;
    }

    public boolean isError() {
        return error;
    }
}
