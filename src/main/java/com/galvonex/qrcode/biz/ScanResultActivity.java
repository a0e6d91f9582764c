/*
 * Launcher passes the text in the scan_result extra; onCreate makes one padded TextView holding it
 * the whole content, then sets up the titled action bar.
 */
package com.galvonex.qrcode.biz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

/**
 * Shows the plain text of a scanned code that the app has no other use for.
 */
public class ScanResultActivity extends SwipeBackActivity {

    public static final Launcher launcher = new Launcher();

    public static class Launcher {
        public void start(Activity activity, String text) {
            activity.startActivity(new Intent(activity, ScanResultActivity.class).putExtra("scan_result", text));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // 16 dp in pixels: at density 2.0 the padding is 32 px on every side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        // Selectable so the user can copy the text.
        text.setTextIsSelectable(true);
        text.setText(getIntent().getStringExtra("scan_result"));
        setContentView(text);
        initActionBar(this);
        titleBar.setTopTitle(R.string.scan_result_title);
    }
}
