/*
 * Media picker screen that first requests media permissions. Only after they are granted does it
 * set its layout and build an IntentRouter presenter and a MediaChooseViewer. Denial finishes the
 * activity. Each MediaChooseView callback is forwarded to the viewer, and activity results go to
 * the presenter. Since presenter and viewer exist only after a grant, those forwarding methods
 * depend on the grant path having run.
 */
package com.galvonex.mediapicker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;

import java.util.ArrayList;
import java.util.List;

import layouts.OfficeAppChecker;

import mediaview.MediaChooseView;

import mediarouter.IntentRouter;

import permission.PermissionResultCallback;

import viewer.MediaChooseViewer;

public class MediaChooseActivity extends SwipeBackActivity implements MediaChooseView {

    private IntentRouter presenter;
    private MediaChooseViewer viewer;

    /**
     * The viewer is assigned before init and load, so view callbacks that the presenter triggers
     * find it set. load(false) starts the first media load.
     */
    private void initPresenters() {
        presenter = new IntentRouter(this);
        viewer = new MediaChooseViewer(presenter);
        presenter.init();
        presenter.load(false);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Runs after the base title bar setup, so the viewer can adjust it.
        viewer.onInitTitleBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class sees the result first, then the presenter handles it.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestMediaPermissions(new PermissionResultCallback() {
            @Override
            public void onPermissionGranted(int requestCode, List<String> perms) {
                // The layout is set only on the grant path, so a denied request never inflates the
                // screen.
                setContentView(OfficeAppChecker.act_media_picker);
                initPresenters();
                // Runs last, once the layout and viewer are in place.
                initActionBar(MediaChooseActivity.this);
            }

            @Override
            public void onPermissionDenied(int requestCode, List<String> perms) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both checks are needed because the denial path finishes the activity without creating
        // either object.
        if (presenter != null) presenter.onDestroy();
        if (viewer != null) viewer.onDestroy();
    }

    @Override
    public void showFolders(List<MediaFolder> folders, boolean refreshFolders) {
        viewer.showFolders(folders, refreshFolders);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void refreshMediaView() {
        viewer.refreshMediaView();
    }

    @Override
    public void onOpenOriginEvent(boolean bOpen) {
        viewer.onOpenOriginEvent(bOpen);
    }

    @Override
    public void onSelectItemEvent() {
        viewer.onSelectItemEvent();
    }

    /**
     * Edit-image events are ignored on this screen.
     */
    @Override
    public void onUpdateEditImageEvent() {

    }

    @Override
    public void onViewLoadMediaProgressEvent(boolean show, long interval) {
        viewer.onViewLoadMediaProgressEvent(show, interval);
    }

    @Override
    public void onMediaFilesLoaded(boolean isFirstFile, ArrayList<BMediaFile> imageFiles) {
        viewer.onMediaFilesLoaded(isFirstFile, imageFiles);
    }

    @Override
    public void setLoading(boolean show) {
        viewer.setLoading(show);
    }
}
