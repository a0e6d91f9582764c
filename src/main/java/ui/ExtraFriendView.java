/*
 * Callbacks a presenter uses to drive the recommended-partners screen: loading and error states,
 * the partner and phone-contact lists, a single contact's invite update, and the paging and
 * visibility flags.
 */
package ui;

import com.galvonex.domain.RecommendPartnerInfo;
import com.melvenix.android.domain.PhonePeople;

import java.util.List;

/**
 * The recommended-partners screen, as its presenter drives it.
 */
public interface ExtraFriendView {

    void showLoading();

    void showLoadError();

    void showRecommendPartners(List<RecommendPartnerInfo> partners);

    void showPhoneContacts(List<PhonePeople> contacts);

    void updateInviteStatus(PhonePeople phone);

    void setHasRecommendData(boolean hasData);

    void setPhoneDataVisible(boolean visible);

    void setHasMore(boolean hasMore);

    void setLoadFinished(boolean finished);

    void setLoadingMore(boolean loadingMore);

    void notifyDataChanged();
}
