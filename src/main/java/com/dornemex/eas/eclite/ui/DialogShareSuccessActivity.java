package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.sjyl.yzj.R;

/**
 * Tells the user that what another app shared into the chat was sent; a tap closes it.
 */
public class DialogShareSuccessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.im_share_success);
        text.setOnClickListener(v -> finish());
        setContentView(text);
    }
}
