/*
 * Shows a screen whose confirm button hands the photo list the screen was opened with straight
 * back to the caller.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sjyl.yzj.R;

import java.io.Serializable;

/**
 * Shows the photos to send ("sl", opened at page "ipl"); confirming answers RESULT_OK with the
 * photos under "sl".
 */
public class PhotoFilterActivity extends AppCompatActivity {

    public static final String EXTRA_PHOTOS = "sl";
    public static final String EXTRA_INIT_PAGE = "ipl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_filter_route);
        findViewById(R.id.photo_filter_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read when the button is tapped and returned unchanged under the same
                // key; if no list was given, the result carries none.
                Serializable photos = getIntent().getSerializableExtra(EXTRA_PHOTOS);
                Intent data = new Intent();
                data.putExtra(EXTRA_PHOTOS, photos);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
