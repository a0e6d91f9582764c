/*
 * Draws a bitmap as a rounded rectangle by filling it with a clamped BitmapShader of the source,
 * into a pooled ARGB bitmap of the same size. Everything outside the rectangle stays transparent.
 * Radius and margin form the key text.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Rounds the corners of the image by radius pixels, drawn margin pixels in from its edges.
 */
public class RoundedCornersTransformation extends KeyedTransformation {

    public enum CornerType {
        ALL
    }

    private final int radius;
    private final int margin;

    /**
     * The context and cornerType are not stored; drawRoundRect rounds all four corners.
     */
    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The rectangle is inset by margin on every side while the shader stays unshifted. For
        // example, a 100x80 image with margin 5 is drawn over 5..95 by 5..75, which leaves a
        // transparent 5-pixel band where the image's edge used to be.
        new Canvas(result).drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return result;
    }

    @Override
    protected String key() {
        return radius + "," + margin;
    }
}
