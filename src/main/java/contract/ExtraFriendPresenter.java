package contract;

import com.melvenix.android.domain.PhonePeople;

import ui.ExtraFriendView;

/**
 * What the recommended-partners screen asks of its presenter.
 */
public interface ExtraFriendPresenter {

    void attachView(ExtraFriendView view);

    void start();

    void refresh();

    void loadRecommendPartners(String userId, int pageNo);

    void accept(int position);

    void ignore(int position);

    void invite(int position);

    void inviteContact(PhonePeople phone);

    /**
     * Filters by name or number; isAll false filters the phone contacts too.
     */
    void filter(String key, boolean isAll);

    void setNeedLoadMore(boolean needLoadMore);
}
