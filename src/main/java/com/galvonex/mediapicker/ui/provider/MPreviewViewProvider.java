/*
 * The router holds the media list, the current index and the selection. This class finds the two
 * views, wires their clicks to the router and redraws with show after every change. init must run
 * first: it initialises the router and looks up the views that show, onInitTitleBar and onDestroy
 * use. Taps, edit events and activity results flow into the router, and show reads back the
 * current path, selection and index.
 */
package com.galvonex.mediapicker.ui.provider;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.melvenix.android.ui.MelveNixFragmentActivity;

import com.sjyl.yzj.R;

import image.ImageLoader;
import mediarouter.MediaPreviewRouter;

/**
 * Draws the media preview: the current picture (tap for the next one), its place in the list as
 * title, and the box that picks it.
 */
public class MPreviewViewProvider {

    private final MediaPreviewRouter router;
    private ImageView imageView;
    private CheckBox selectBox;

    public MPreviewViewProvider(MediaPreviewRouter router) {
        this.router = router;
    }

    public void init() {
        // The router is initialised before its activity or current path is read.
        router.init();
        Activity activity = router.getActivity();
        imageView = activity.findViewById(R.id.media_preview_image);
        selectBox = activity.findViewById(R.id.media_preview_select);
        // A tap moves the router on and then redraws the picture, box and title from its new
        // state.
        imageView.setOnClickListener(v -> {
            router.next();
            show();
        });
        // This reads the box after the click has toggled it, so the router gets the new checked
        // state.
        selectBox.setOnClickListener(v -> router.setCurrentSelected(selectBox.isChecked()));
        show();
    }

    private void show() {
        String path = router.getCurrentPath();
        // A null path leaves the previously loaded picture on screen, while the box and title
        // still update.
        if (path != null) {
            ImageLoader.loadLocalImage(router.getActivity(), path, imageView, 0, false);
        }
        selectBox.setChecked(router.isCurrentSelected());
        onInitTitleBar();
    }

    public void onInitTitleBar() {
        Activity activity = router.getActivity();
        // The title is set only for that activity kind with a title bar. The index is zero-based
        // but shown one-based, so index 2 of 10 shows "3/10".
        if (activity instanceof MelveNixFragmentActivity && ((MelveNixFragmentActivity) activity).getTitleBar() != null) {
            ((MelveNixFragmentActivity) activity).getTitleBar()
                    .setTopTitle((router.getIndex() + 1) + "/" + router.getCount());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        router.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        router.setResult();
    }

    public void onRefreshEditedMapEvent(String tmp, String edited) {
        // This redraws from the router's current path, so an edited picture reloads under the same
        // index.
        show();
    }

    public void onDestroy() {
        // Clears the picture's click listener, which holds this provider and its router.
        imageView.setOnClickListener(null);
    }
}
