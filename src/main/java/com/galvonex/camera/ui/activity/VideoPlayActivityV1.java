/*
 * start puts the path and the delete flag into extras, onCreate makes a VideoView with media
 * controls the whole content and plays the file, and onDestroy removes the file when asked.
 */
package com.galvonex.camera.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays a local video file full screen; with delete, the file goes once it was watched.
 */
public class VideoPlayActivityV1 extends Activity {

    public static void start(Context context, String path, boolean delete) {
        context.startActivity(new Intent(context, VideoPlayActivityV1.class).putExtra("path", path).putExtra("delete", delete));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        video.setMediaController(new MediaController(this));
        setContentView(video);
        String path = getIntent().getStringExtra("path");
        // Without a path the screen stays open with an empty player rather than closing.
        if (path != null) {
            video.setVideoURI(Uri.fromFile(new java.io.File(path)));
            video.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        String path = getIntent().getStringExtra("path");
        // isFinishing keeps the file when the activity is only being recreated, as on rotation, so
        // the file is deleted only when the screen really goes away.
        if (isFinishing() && path != null && getIntent().getBooleanExtra("delete", false)) {
            new java.io.File(path).delete();
        }
    }
}
