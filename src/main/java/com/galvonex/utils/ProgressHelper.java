/*
 * Keeps at most one loading dialog in a static field shared by all callers: show dismisses the
 * earlier one first, and dismiss clears the field before closing it. blur works apart from the
 * dialog: it averages a copy of the pixels and writes them into a new ARGB_8888 bitmap, leaving
 * the source untouched.
 */
package com.galvonex.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.melvenix.android.util.V9LoadingDialog;
import com.sjyl.yzj.R;

import app.util2.ActivityUtils;

/**
 * A progress dialog of its own, apart from LoadingDialogHelper's, and the blur used on images
 * behind it. Called through getInstance() or statically.
 */
public class ProgressHelper {

    private static final ProgressHelper INSTANCE = new ProgressHelper();
    private static V9LoadingDialog dialog;

    public static ProgressHelper getInstance() {
        return INSTANCE;
    }

    public static void show(Context context, String text) {
        dismiss();
        dialog = new V9LoadingDialog(context, R.style.v9DialogStyle);
        dialog.setMessage(text);
        dialog.setCanceledOnTouchOutside(false);
        // Over a finishing context the dialog is kept but not shown, so isShowing gives false and
        // the next dismiss just drops it.
        if (!ActivityUtils.isFinishing(context)) {
            dialog.show();
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismiss() {
        if (dialog != null) {
            V9LoadingDialog old = dialog;
            // Cleared first, so the field never holds a dialog that is being closed or has been
            // closed.
            dialog = null;
            if (old.isShowing() && !ActivityUtils.isFinishing(old.getContext())) {
                old.dismiss();
            }
        }
    }

    /**
     * A blurred copy of the bitmap: a box blur of the given radius in pixels, run twice across and
     * twice down.
     */
    public static Bitmap blur(Context context, Bitmap source, float radius) {
        // Rounded and never below 1: 0.3 gives 1, and 2.6 gives 3.
        int r = Math.max(1, Math.round(radius));
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        // Each pass blurs across rows into buffer, then down columns back into pixels, so every
        // pass ends in pixels.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, w, h, r, true);
            boxBlur(buffer, pixels, w, h, r, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is cut at the edges and n counts only the pixels inside: with r = 2,
                // i = 0 averages 3 pixels.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = in[horizontal ? line * w + k : k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] =
                        ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
