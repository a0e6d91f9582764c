package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sjyl.yzj.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Full-screen viewer of several images, opened on one of them. Started with the pictures of a
 * page ("pictures") or the images of a chat ("image_infos").
 */
public class MultiImagesFrameActivity extends AppCompatActivity {

    public static final String EXTRA_CLICK_POSITION = "click_positon";
    public static final String EXTRA_PICTURES = "pictures";
    public static final String EXTRA_IMAGE_INFOS = "image_infos";
    public static final String EXTRA_PUBLIC_ID = "publicId";
    public static final String EXTRA_GROUP_ID = "groupId";
    public static final String EXTRA_BUTTONS = "extra_buttons";
    public static final String EXTRA_INDEX = "extra_index";
    public static final String EXTRA_FROM_JS_BRIDGE = "extra_from_js_bridge";
    public static final String EXTRA_READ_ONLY = "extra_read_only";

    public static void start(Activity activity, String publicId, List<?> imageInfos, int position,
                             boolean readOnly, String groupId) {
        Intent intent = new Intent(activity, MultiImagesFrameActivity.class);
        intent.putExtra(EXTRA_PUBLIC_ID, publicId);
        intent.putExtra(EXTRA_IMAGE_INFOS, imageInfos instanceof ArrayList ? (ArrayList<?>) imageInfos : new ArrayList<>(imageInfos));
        intent.putExtra(EXTRA_CLICK_POSITION, position);
        intent.putExtra(EXTRA_READ_ONLY, readOnly);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_multi_images_frame_route);
        Intent intent = getIntent();
        List<?> images = listExtra(intent, EXTRA_PICTURES);
        if (images == null) {
            images = listExtra(intent, EXTRA_IMAGE_INFOS);
        }
        int count = images == null ? 0 : images.size();
        int position = Math.max(0, Math.min(intent.getIntExtra(EXTRA_CLICK_POSITION, 0), count - 1));
        TextView index = findViewById(R.id.multi_images_index);
        if (count > 0 && intent.getBooleanExtra(EXTRA_INDEX, true)) {
            index.setText(String.format(Locale.US, "%d/%d", position + 1, count));
        }
    }

    private static List<?> listExtra(Intent intent, String key) {
        Serializable value = intent.getSerializableExtra(key);
        return value instanceof List ? (List<?>) value : null;
    }
}
