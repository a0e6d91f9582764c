/*
 * The scan screen: in QR mode it reads camera preview frames, and in either mode it reads a
 * picture picked from the device. Both sources go through decode, which runs ZXing over the pixels
 * and hands the found text, raw bytes and format to a ScanSuccessUtil. The camera is opened in
 * onResume and released in onPause; after a frame yields a code the preview callback is removed,
 * and frameScanner's completion runnable sets it again so scanning resumes. A picked picture gets
 * a ScanSuccessUtil of its own, and a toast says so when no code is found.
 */
package com.galvonex.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galvonex.qrcode.QRCodeFormat;
import com.galvonex.qrcode.ShareLinkInfo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.sjyl.yzj.R;

import java.io.InputStream;

/**
 * The camera screen that scans a QR code or a business card. The scanned text goes to
 * {@link ScanSuccessUtil}, which closes this screen once it has opened the result.
 */
public class CameraFetureBizActivity extends AppCompatActivity implements Camera.PreviewCallback {

    public static final String EXTRA_SCAN_MODE = "extra_scan_mode";
    public static final int MODE_QR_CODE = 0;
    public static final int MODE_BIZ_CARD = 1;
    private static final int REQUEST_PICTURE = 1;

    /**
     * Set only between onResume and onPause in QR mode; null otherwise.
     */
    private Camera camera;
    /** Routes what the camera's frames read; once it is done, the frames are read again. */
    private final ScanSuccessUtil frameScanner = new ScanSuccessUtil(this, null, () -> {
        // The camera may have been released while the result was handled, so frames are read again
        // only if one is open.
        if (camera != null) {
            camera.setPreviewCallback(this);
        }
    });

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
        // A missing extra counts as QR mode.
        boolean bizCard = getIntent().getIntExtra(EXTRA_SCAN_MODE, MODE_QR_CODE) == MODE_BIZ_CARD;
        setTitle(bizCard ? R.string.scan_biz_card_title_route : R.string.scan_qr_code_title_route);
        TextView hint = findViewById(R.id.camera_scan_hint);
        hint.setText(bizCard ? R.string.scan_biz_card_hint_route : R.string.scan_qr_code_hint_route);
        findViewById(R.id.camera_scan_album).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only QR mode opens the camera; in business card mode the picture picker is the only
        // source.
        if (getIntent().getIntExtra(EXTRA_SCAN_MODE, MODE_QR_CODE) != MODE_QR_CODE) {
            return;
        }
        try {
            // Camera.open() gives null on a device with no back-facing camera; the next line then
            // throws and the catch releases nothing.
            camera = Camera.open();
            // A preview needs a target to deliver frames, so an off-screen texture is used and
            // nothing is drawn.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // no camera: a picture can still be picked
            releaseCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is given up whenever the screen leaves the front, so other apps can open it;
        // onResume opens it again.
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            // Frames stop before release, so onPreviewFrame is not called on a released camera.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Reads the whole frame's luminance; false means no horizontal mirroring.
        if (decode(frameScanner, new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))) {
            // Frames stop once a code is handed over, so the same code is not handed again until
            // frameScanner's completion sets the callback back.
            camera.setPreviewCallback(null);
        }
    }

    /**
     * A picked picture: its code goes to ScanSuccessUtil as a local image's; none found is told.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picked picture with a content URI is read; a cancelled picker does nothing.
        if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // unreadable: told below
        }
        // A picture that cannot be read or holds no code shows a toast.
        if (bitmap == null || !decode(new ScanSuccessUtil(this, "is_from_scan_local_image", null), pixels(bitmap))) {
            Toast.makeText(this, R.string.scan_no_code, Toast.LENGTH_SHORT).show();
        }
    }

    private static LuminanceSource pixels(Bitmap bitmap) {
        // One ARGB int per pixel; a 1000 by 800 bitmap needs 800000.
        int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), argb);
    }

    /**
     * Hands the text of the code found in the image to the scanner; false when there is none.
     */
    private static boolean decode(ScanSuccessUtil scanner, LuminanceSource source) {
        Result result;
        try {
            // MultiFormatReader tries each format it supports and throws NotFoundException when
            // none is found.
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return false;
        }
        QRCodeFormat format = null;
        // Formats are matched by enum name; a ZXing format with no same-named QRCodeFormat leaves
        // format null.
        for (QRCodeFormat f : QRCodeFormat.values()) {
            if (f.name().equals(result.getBarcodeFormat().name())) {
                format = f;
            }
        }
        scanner.onResult(new ShareLinkInfo(result.getText(), result.getRawBytes(), format));
        return true;
    }
}
