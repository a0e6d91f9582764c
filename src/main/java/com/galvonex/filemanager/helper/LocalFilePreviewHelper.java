package com.galvonex.filemanager.helper;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.config.ShareFileConfig;
import com.melvenix.android.dailog.FileGridOpBottomDialog;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.viewmodel.WebFilePresenter;

import java.util.Map;
import java.util.WeakHashMap;

import app.file.FileOpenHelper;

/**
 * The bottom bar actions of the local file preview: hiding the bar on scroll, collecting the file
 * and the "more" operations, run by one file presenter per preview screen.
 */
public class LocalFilePreviewHelper {

    private static final Map<Activity, WebFilePresenter> PRESENTERS = new WeakHashMap<>();

    /** The content scrolls on: the bar gets out of the way. */
    public static void onScrollUp(View bottomBar) {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    /** The content scrolls back: the bar shows again. */
    public static void onScrollDown(View bottomBar) {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    public static void collect(Activity activity, KdFileInfo fileInfo) {
        if (fileInfo != null) {
            presenter(activity, fileInfo).addToCollection();
        }
    }

    /**
     * The file operations dialog; a file that can't be downloaded is offered as a general file.
     */
    public static void showMoreActions(Activity activity, KdFileInfo fileInfo) {
        if (fileInfo == null || !(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        ShareFileConfig config = ShareFileConfig.withParams(!FileOpenHelper.isNormalFile(fileInfo), fileInfo, 1);
        FileGridOpBottomDialog.launcher.newInstance()
                .setShareFileConfig(config)
                .setPresenter(presenter(activity, fileInfo))
                .show(((FragmentActivity) activity).getSupportFragmentManager(), FileGridOpBottomDialog.launcher.getDialogTag());
    }

    public static void release(Activity activity) {
        WebFilePresenter presenter = PRESENTERS.remove(activity);
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    private static WebFilePresenter presenter(Activity activity, KdFileInfo fileInfo) {
        WebFilePresenter presenter = PRESENTERS.get(activity);
        if (presenter == null) {
            presenter = new WebFilePresenter(activity, fileInfo);
            PRESENTERS.put(activity, presenter);
        }
        return presenter;
    }
}
