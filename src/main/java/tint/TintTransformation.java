package tint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import transformations.KeyedTransformation;

/**
 * Lays a colour over the image where it is not transparent; a translucent colour darkens or
 * tints it.
 */
public class TintTransformation extends KeyedTransformation {

    private final int color;

    public TintTransformation(Context context, int color) {
        this.color = color;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = toTransform.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawColor(color, PorterDuff.Mode.SRC_ATOP);
        return result;
    }

    @Override
    protected String key() {
        return String.valueOf(color);
    }
}
