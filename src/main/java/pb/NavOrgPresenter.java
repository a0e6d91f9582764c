package pb;

import android.content.Intent;

import va.OfficeAppChecker;

/**
 * The company management screen's presenter: changes the company logo.
 */
public interface NavOrgPresenter {

    /**
     * Lets the user take or pick a picture for the logo, then uploads it.
     */
    void pickLogo();

    /**
     * The screen told of the new logo.
     */
    void attachView(OfficeAppChecker screen);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
