package views;

import android.graphics.Bitmap;

import com.dornemex.eas.eclite.model.PersonInfo;

/**
 * The name card screen as its presenter sees it.
 */
public interface NameCardView {

    void showPersonInfo(PersonInfo person, String officePhone);

    void showQrCode(Bitmap bitmap);

    void showLoading();

    void hideLoading();

    /**
     * False greys out the share buttons.
     */
    void setShareEnabled(boolean enabled);

    default void showLoadingView() {
        showLoading();
    }

    default void dismissLoading() {
        hideLoading();
    }

    /**
     * Whether outside people may add the user: when not, the card may not be shared.
     */
    default void setCanAdd(boolean canAdd) {
        setShareEnabled(canAdd);
    }
}
