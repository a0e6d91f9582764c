/*
 * Shows a file's image full screen by loading its download URL with Glide into a bare ImageView; a
 * tap anywhere closes it.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;

/**
 * Shows the stored animated image of a message full size.
 */
public class GifPreviewActivity extends Activity {

    public static void start(Context context, KdFileInfo file) {
        context.startActivity(new Intent(context, GifPreviewActivity.class).putExtra("file", file));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setOnClickListener(v -> finish());
        setContentView(image);
        KdFileInfo file = (KdFileInfo) getIntent().getSerializableExtra("file");
        // With no file extra the screen stays open and blank until it is tapped.
        if (file == null) {
            return;
        }
        // The URL is the download path plus the file id, made absolute by UrlUtils;
        // Glide.with(this) ties the load to this activity's lifecycle.
        Glide.with(this).load(UrlUtils.getFullUrl("/docrest/file/downloadfile/" + file.getFileId())).into(image);
    }
}
