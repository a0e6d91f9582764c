/*
 * Lets the user draw a signature with a finger and returns it as a PNG file. onCreate reads an
 * optional serialized Parameter from the "parameter" extra and builds a PadView whose ink and
 * stroke width come from it; Clear empties the pad's path and Done renders it. done() draws the
 * path onto a bitmap the size of the pad, writes it to the cache folder and returns its absolute
 * path. An empty pad, a pad not yet laid out or a failed write ends with RESULT_CANCELED.
 */
package com.galvonex.ui.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sjyl.yzj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * A pad to sign on. "Done" saves the signature as a PNG and returns its path as "bitmap_file";
 * nothing drawn, or back, cancels.
 */
public class SignaturePadActivity extends Activity {

    /**
     * How the pad looks: a transparent background or white, the ink colour (1 black, 2 red,
     * 3 blue) and the pen (1 thin, 2 medium, 3 thick).
     */
    public static class Parameter implements Serializable {
        public boolean bgTransparent;
        /**
         * A 1-based index into COLORS; pick clamps values outside 1..3.
         */
        public int color = 1;
        /**
         * A 1-based index into PENS; pick clamps it the same way as color.
         */
        public int pen = 1;
        public String title;
    }

    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.BLUE};
    private static final float[] PENS = {4f, 8f, 14f};

    private Parameter parameter;
    private PadView pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_signature_pad);
        // When the extra is missing, the defaults apply: black ink, thin pen, white background and
        // the layout's own title.
        parameter = (Parameter) getIntent().getSerializableExtra("parameter");
        if (parameter == null) {
            parameter = new Parameter();
        }
        if (!TextUtils.isEmpty(parameter.title)) {
            ((TextView) findViewById(R.id.signature_pad_title)).setText(parameter.title);
        }
        pad = new PadView(this, pick(COLORS, parameter.color), pick(PENS, parameter.pen));
        ((FrameLayout) findViewById(R.id.signature_pad_container)).addView(pad);
        findViewById(R.id.signature_pad_clear).setOnClickListener(v -> pad.clear());
        findViewById(R.id.signature_pad_done).setOnClickListener(v -> done());
    }

    /**
     * Maps a 1-based choice to an array entry and clamps both ends. With three entries, 5 gives
     * index 2, and 0 or a negative number gives index 0, so a bad value never throws.
     */
    private static int pick(int[] values, int oneBased) {
        return values[Math.max(0, Math.min(values.length, oneBased) - 1)];
    }

    private static float pick(float[] values, int oneBased) {
        return values[Math.max(0, Math.min(values.length, oneBased) - 1)];
    }

    private void done() {
        // A pad that is not laid out yet has zero width or height, and Bitmap.createBitmap throws
        // on a zero size, so that case cancels just like an empty pad.
        if (pad.isEmpty() || pad.getWidth() == 0 || pad.getHeight() == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!parameter.bgTransparent) {
            canvas.drawColor(Color.WHITE);
        }
        // Renders the view into the bitmap, so onDraw strokes the path over the white or
        // transparent fill.
        pad.draw(canvas);
        // The timestamp gives each save its own name in the app's cache folder.
        File file = new File(getCacheDir(), "signature_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("bitmap_file", file.getAbsolutePath()));
        finish();
    }

    private static class PadView extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PadView(Context context, int color, float width) {
            super(context);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        boolean isEmpty() {
            return path.isEmpty();
        }

        void clear() {
            path.reset();
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // DOWN starts a new stroke at the touch point and MOVE extends the current one; other
            // actions only trigger a redraw.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture; without it, the view would not receive the MOVE
            // events that follow DOWN.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }
}
