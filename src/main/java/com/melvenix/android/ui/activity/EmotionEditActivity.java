/*
 * A plain Activity outside the app's title-bar base classes; its only content is one text view
 * showing the im_emotion_none string under the im_emotion_edit title.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.sjyl.yzj.R;

/**
 * Where the user arranges the custom emotions they added.
 */
public class EmotionEditActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.im_emotion_edit);
        TextView empty = new TextView(this);
        empty.setText(R.string.im_emotion_none);
        setContentView(empty);
    }
}
