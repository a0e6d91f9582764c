package views;

/**
 * A screen showing the user's partners: state 1 is the empty state, 2 the partner list.
 */
public interface PartnerView {

    void showLoading();

    void hideLoading();

    void showPartnerState(int state);
}
