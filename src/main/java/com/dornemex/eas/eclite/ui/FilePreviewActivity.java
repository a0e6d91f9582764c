package com.dornemex.eas.eclite.ui;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

import app.filepreview.FilePreviewController;

/**
 * The detail screen of one file: the {@link FilePreviewController} shows and downloads it.
 */
public class FilePreviewActivity extends SwipeBackActivity {

    private FilePreviewController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_file_preview);
        initActionBar(this);
        // The controller tells the "more" button by this id.
        getTitleBar().getTopRightBtn().setId(R.id.btn_right);
        controller = new FilePreviewController(this);
        controller.onCreateContent();
    }

    @Override
    public void onBackPressed() {
        if (!controller.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        controller.onDetach();
        super.onDestroy();
    }
}
