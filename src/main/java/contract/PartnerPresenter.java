package contract;

import views.PartnerView;

/**
 * Loads how many partners the user has, for a screen that shows partners or an empty state.
 */
public interface PartnerPresenter {

    void attachView(PartnerView view);

    void loadPartnerNum();
}
