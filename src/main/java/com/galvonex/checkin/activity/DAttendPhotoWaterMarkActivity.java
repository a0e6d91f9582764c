/*
 * launch packs the requester code, the place text and the photo into extras and starts this screen
 * for a result, and start and startForResult only forward to it. onCreate decodes the photo from
 * its original path, draws the marks on a rotated copy and shows it. It also works out the save
 * path: the photo's folder, with a wm_ prefix on the file name. Nothing is written until confirm,
 * which saves the marked bitmap and answers with an ImageUrl for the copy, or cancels when saving
 * fails.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.ImageView;

import com.melvenix.android.domain.ImageUrl;
import com.sjyl.yzj.R;

import java.io.File;

import app.util2.ImageUtils;

/**
 * Puts the sign time and place on a sign photo. Confirm saves the marked copy beside the photo
 * and returns it as extra "extra_sign_watermark_photo_source".
 */
public class DAttendPhotoWaterMarkActivity extends Activity {

    public static final String EXTRA_RESULT = "extra_sign_watermark_photo_source";
    private static final String EXTRA_SOURCE = "source";
    private static final String EXTRA_TEXT = "text";
    private static final String EXTRA_PHOTO = "photo";

    /**
     * Both are set in onCreate before the confirm button gets its listener, so confirm always has
     * a bitmap and a path.
     */
    private Bitmap marked;
    private String markedPath;

    /**
     * @param source who asks (the screen's own code), kept with the request
     * @param text   the place written under the time; empty writes the time alone
     */
    public static void launch(Activity activity, int source, String text, ImageUrl photo, int requestCode) {
        Intent intent = new Intent(activity, DAttendPhotoWaterMarkActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_TEXT, text);
        intent.putExtra(EXTRA_PHOTO, photo);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, int source, String text, ImageUrl photo, int requestCode) {
        launch(activity, source, text, photo, requestCode);
    }

    public static void startForResult(Activity activity, int source, String text, ImageUrl photo, int requestCode) {
        launch(activity, source, text, photo, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_daily_attend_watermark);
        ImageUrl photo = (ImageUrl) getIntent().getSerializableExtra(EXTRA_PHOTO);
        // A missing photo or a file that cannot be decoded cancels the screen at once.
        Bitmap source = photo == null ? null : BitmapFactory.decodeFile(photo.getOriginalUrl());
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        marked = mark(source, photo.getRotateDegree(), getIntent().getStringExtra(EXTRA_TEXT));
        // For /a/b/p.jpg this gives /a/b/wm_p.jpg, next to the original.
        markedPath = new File(photo.getOriginalUrl()).getParent() + File.separator + "wm_" + new File(photo.getOriginalUrl()).getName();
        ((ImageView) findViewById(R.id.iv_watermark_photo)).setImageBitmap(marked);
        findViewById(R.id.btn_watermark_confirm).setOnClickListener(v -> confirm());
    }

    private static Bitmap mark(Bitmap source, int rotateDegree, String text) {
        Matrix matrix = new Matrix();
        // Rotating first puts the marks at the bottom of the photo as it is viewed, not as its
        // pixels are stored.
        matrix.postRotate(rotateDegree);
        // createBitmap may return an immutable bitmap, so it is copied as a mutable ARGB_8888
        // bitmap that a Canvas can draw on.
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Text size follows the width, a 24th of it but at least 12 px: a 1080 px wide photo gets
        // 45 px text, a 240 px one gets 12 px.
        paint.setTextSize(Math.max(12, bitmap.getWidth() / 24f));
        Canvas canvas = new Canvas(bitmap);
        float x = paint.getTextSize();
        // The first baseline sits one text size above the bottom edge, and the left margin is one
        // text size too.
        float y = bitmap.getHeight() - paint.getTextSize();
        if (!TextUtils.isEmpty(text)) {
            canvas.drawText(text, x, y, paint);
            // The place takes the lowest line and the time moves up by 1.4 text sizes: at 45 px
            // text its baseline sits 63 px higher.
            y -= paint.getTextSize() * 1.4f;
        }
        // The time written is when the screen was created, not when the photo was taken.
        canvas.drawText(DateFormat.format("yyyy-MM-dd HH:mm", System.currentTimeMillis()).toString(), x, y, paint);
        return bitmap;
    }

    private void confirm() {
        // A failed save gives RESULT_CANCELED with no data, the same as a photo that could not be
        // read.
        if (ImageUtils.saveBitmap(marked, markedPath)) {
            ImageUrl result = new ImageUrl(markedPath);
            // The thumbnail and the original both point at the same saved file.
            result.setThumbUrl(markedPath);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, result));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
