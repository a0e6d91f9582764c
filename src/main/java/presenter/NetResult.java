package presenter;

import android.content.Intent;

import pb.NavOrgPresenter;
import views.OfficeAppChecker;

/**
 * A presenter that picks, crops and uploads a picture (choosePhoto), telling its view how the
 * upload ended. As the company screen's presenter, an uploaded picture is the new logo.
 */
public interface NetResult extends NavOrgPresenter {

    void choosePhoto();

    void setView(OfficeAppChecker view);

    @Override
    void onActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    default void pickLogo() {
        choosePhoto();
    }

    @Override
    default void attachView(final va.OfficeAppChecker screen) {
        setView(new OfficeAppChecker() {
            @Override
            public void onUploadSuccess(String url) {
                screen.onCompanyLogoChanged(url);
            }

            @Override
            public void onUploadFail(String message) {
                logging.Logger.warn("NavOrgPresenter", "logo upload failed: " + message);
            }
        });
    }
}
