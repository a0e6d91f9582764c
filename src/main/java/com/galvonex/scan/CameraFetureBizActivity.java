package com.galvonex.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sjyl.yzj.R;

/**
 * The camera screen that scans a QR code or a business card. The scanned text goes to
 * {@link ScanSuccessUtil}, which closes this screen once it has opened the result.
 */
public class CameraFetureBizActivity extends AppCompatActivity {

    public static final String EXTRA_SCAN_MODE = "extra_scan_mode";
    public static final int MODE_QR_CODE = 0;
    public static final int MODE_BIZ_CARD = 1;

    public static void start(Activity activity) {
        startQrCode(activity);
    }

    public static void startQrCode(Activity activity) {
        start(activity, MODE_QR_CODE);
    }

    public static void startBizCard(Activity activity) {
        start(activity, MODE_BIZ_CARD);
    }

    private static void start(Activity activity, int mode) {
        Intent intent = new Intent(activity, CameraFetureBizActivity.class);
        intent.putExtra(EXTRA_SCAN_MODE, mode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_camera_feture_biz_route);
        boolean bizCard = getIntent().getIntExtra(EXTRA_SCAN_MODE, MODE_QR_CODE) == MODE_BIZ_CARD;
        setTitle(bizCard ? R.string.scan_biz_card_title_route : R.string.scan_qr_code_title_route);
        TextView hint = findViewById(R.id.camera_scan_hint);
        hint.setText(bizCard ? R.string.scan_biz_card_hint_route : R.string.scan_qr_code_hint_route);
    }
}
