/*
 * Shows clock-in photos one at a time, from the list and start index passed to start. Each tap
 * moves on by one, and after the last photo the index wraps back to the first. A photo whose local
 * file exists is loaded from disk; any other is loaded from the download URL built from its file
 * id.
 */
package com.galvonex.attendance.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.galvonex.attendance.data.external.PhotoUrl;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.UrlUtils;

import java.io.File;
import java.util.ArrayList;

import attendance.R;
import image.ImageLoader;

/**
 * Shows the clock-in photos, starting at one of them; a tap shows the next one. A photo not on the
 * device is loaded from the file server by its id.
 */
public class SAPhotoFilterActivity extends SwipeBackActivity {

    public static void start(Activity activity, int requestCode, ArrayList<PhotoUrl> photos, int index, int photoSize) {
        Intent intent = new Intent(activity, SAPhotoFilterActivity.class)
                .putExtra("photos", photos)
                .putExtra("index", index)
                .putExtra("photoSize", photoSize);
        // Started for a result, with the caller's request code.
        activity.startActivityForResult(intent, requestCode);
    }

    private ArrayList<PhotoUrl> photos;
    private int index;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sa_photo_filter);
        photos = (ArrayList<PhotoUrl>) getIntent().getSerializableExtra("photos");
        index = getIntent().getIntExtra("index", 0);
        ImageView photoView = findViewById(R.id.iv_sa_photo);
        // The tap reads the field index, so each tap moves on from the photo last shown.
        photoView.setOnClickListener(v -> show(photoView, index + 1));
        show(photoView, index);
    }

    private void show(ImageView view, int position) {
        // The modulo wraps the position: with three photos, a tap on index 2 asks for 3 and shows
        // index 0.
        index = position % photos.size();
        PhotoUrl photo = photos.get(index);
        // The local path is used only when it is set and the file still exists; a deleted file
        // falls back to the server copy.
        if (photo.getLocalPath() != null && new File(photo.getLocalPath()).exists()) {
            ImageLoader.loadLocalImage(this, photo.getLocalPath(), view, 0, false);
        } else {
            ImageLoader.display(this, UrlUtils.getFullUrl("/docrest/file/downloadfile/" + photo.getFileId()), view, 0);
        }
    }
}
