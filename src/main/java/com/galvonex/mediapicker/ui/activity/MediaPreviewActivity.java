/*
 * Media preview screen that sets its layout, builds a MediaPreviewRouter and an
 * MPreviewViewProvider, then sets up the action bar. Title bar setup, activity results, back
 * presses, destruction and edited-image refresh events are all forwarded to the provider.
 */
package com.galvonex.mediapicker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.galvonex.mediapicker.ui.provider.MPreviewViewProvider;

import layouts.OfficeAppChecker;

import mediaview.MediaPreviewView;

import mediarouter.MediaPreviewRouter;

public class MediaPreviewActivity extends MelveNixFragmentActivity implements MediaPreviewView {

    private MPreviewViewProvider viewProvider;

    /**
     * The provider is created and initialised before initActionBar runs in onCreate.
     */
    private void initViewProvider() {
        MediaPreviewRouter router = new MediaPreviewRouter(this);
        viewProvider = new MPreviewViewProvider(router);
        viewProvider.init();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        viewProvider.onInitTitleBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        viewProvider.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The provider is told before super, so it can act before the default back handling runs.
        viewProvider.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the provider is built.
        setContentView(OfficeAppChecker.act_media_preview);
        initViewProvider();
        initActionBar(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The provider is released after the base teardown.
        viewProvider.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onRefreshEditedMapEvent(String tmp, String edited) {
        // Both strings are passed to the provider unchanged.
        viewProvider.onRefreshEditedMapEvent(tmp, edited);
    }
}
