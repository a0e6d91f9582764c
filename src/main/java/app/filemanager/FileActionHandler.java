/*
 * Routes file-manager actions: clearing cached data, showing a file's operation bottom sheet,
 * opening a file through OfficeAppChecker, and releasing the presenter. The only state is the
 * presenter field. showFileOperationDialog replaces it through getPresenter for each dialog it
 * shows, and release destroys and clears it, so a handler keeps at most one live presenter.
 * clearCache empties several stores one after another and schedules the success toast, and only
 * then resets FileOpenHelper.
 */
package app.filemanager;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import app.file.FileOpenHelper;

import com.melvenix.android.config.ShareFileConfig;
import com.melvenix.android.dailog.FileGridOpBottomDialog;
import com.melvenix.android.dao.CacheDao;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.integration.GlideConfiguration;
import com.melvenix.android.ui.viewmodel.WebFilePresenter;
import com.dornemex.eas.eclite.message.MessageUpdateTime;
import com.sjyl.yzj.R;
import com.galvonex.docrest.safeconfig.FileSafeUtils;
import com.galvonex.filemanager.api.core.IntentRouter;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.dialog.DialogUtils;

import io.reactivex.annotations.NonNull;

import io.reactivex.Emitter;
import reactive.EmitterAction;

import app.util2.StringUtils;
import app.util2.ToastUtils;

import fileops.OfficeAppChecker;
import fileops.RequestManager;

import base.AppContext;

public class FileActionHandler implements IntentRouter {

    /**
     * Presenter handed to the currently shown operation dialog; null before the first dialog and
     * after release.
     */
    private WebFilePresenter presenter;

    /**
     * Built for each call with the given activity and file. The previous presenter, if any, is
     * destroyed first; release() clears the current one.
     */
    private WebFilePresenter getPresenter(Activity activity, KdFileInfo child) {
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = new WebFilePresenter(activity, child);

        return presenter;
    }

    @Override
    public void clearCache() {
        // Clears Glide's memory and disk caches, then the two stored contact timestamps, then the
        // CacheDao store, and finally cancels pending requests.
        Application application = AppContext.getApplication();
        GlideConfiguration.clearMemory(application);
        GlideConfiguration.clearDisk(application);
        UserPrefs.setLastUploadContactTime(0L);
        UserPrefs.setContactExtFriendUpdateTime("");
        CacheDao.getInstance().clear();
        RequestManager.cancelAll();

        // Stamps the message update time with the current clock and emits a single item; that
        // item's arrival makes showUpdateSuccess show the success toast.
        RxUtils.subscribe(new EmitterAction<Object>() {
            @Override
            public void subscribe(@NonNull Emitter<Object> emitter) throws Exception {
                MessageUpdateTime.set(System.currentTimeMillis());
                emitter.onNext("");
                emitter.onComplete();
            }
        }, FileActionHandler::showUpdateSuccess);

      FileOpenHelper.reset();
    }

    @Override
    public void release(Activity activity) {
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    public void showFileOperationDialog(FragmentActivity activity, KdFileInfo child) {
        // Editing counts as allowed only when FileSafeUtils is enabled and the file has either a
        // file id or a download URL that works without one; the config receives the negation of
        // this flag.
        boolean isEdit = FileSafeUtils.isEnabled() && (!StringUtils.isEmpty(child.getFileId()) || !StringUtils.isEmpty(child.getNoFileIdDownloadUrl()));

        // Nothing is shown for a destroyed activity, and in that case no new presenter is created,
        // so any earlier one stays in place.
        if (!DialogUtils.isActivityDestroyed(activity)) {
            ShareFileConfig config = ShareFileConfig.withParams(!isEdit, child, 2);
            FileGridOpBottomDialog.launcher.newInstance()
                    .setShareFileConfig(config)
                    .setPresenter(getPresenter(activity, child))
                    .show(activity.getSupportFragmentManager(), FileGridOpBottomDialog.launcher.getDialogTag());
        }
    }

    private static void showUpdateSuccess(Object o) throws Exception {
        ToastUtils.show(base.AppContext.getContext(), R.string.group_robot_create_tip_update_success);
    }

    @Override
    public void openFile(Activity activity, KdFileInfo entity) {
        OfficeAppChecker.check(activity, entity);
    }
}
