/*
 * Adapts DownloadPresenter to the Callback interface. The constructor passes an anonymous
 * DownloadListener whose methods forward each event one to one, with onDownloadError mapped to
 * onDownloadFailed and onFileDetailLoaded mapped to onFileDetail. cancelDownload is
 * releaseDownload, so after it the callback hears nothing more of that download.
 */
package app.download;

import com.melvenix.android.domain.FileDetail;

/**
 * The download controller under the names the web file actions use: a {@link DownloadPresenter}
 * that reports to a {@link Callback}.
 */
public class IntentRouter extends DownloadPresenter {

    public interface Callback {
        void onDownloadStart();

        void onDownloadProgress(int progress);

        void onDownloadSuccess();

        void onDownloadFailed();

        void onFileDetail(FileDetail fileDetail, Runnable task);
    }

    /**
     * The callback is captured once and kept for the presenter's whole life; it cannot be swapped
     * later.
     */
    public IntentRouter(final Callback callback) {
        super(new DownloadListener() {
            @Override
            public void onDownloadStart() {
                callback.onDownloadStart();
            }

            @Override
            public void onDownloadProgress(int percent) {
                callback.onDownloadProgress(percent);
            }

            @Override
            public void onDownloadSuccess() {
                callback.onDownloadSuccess();
            }

            @Override
            public void onDownloadError() {
                callback.onDownloadFailed();
            }

            @Override
            public void onFileDetailLoaded(FileDetail fileDetail, Runnable taskToPreview) {
                callback.onFileDetail(fileDetail, taskToPreview);
            }
        });
    }

    public void cancelDownload() {
        releaseDownload();
    }
}
