/*
 * Cuts a bitmap to the shape of a drawable resource. The mask is drawn into a pooled bitmap of the
 * source's size, then the source is drawn over it with SRC_IN. The mask id is the key text, so
 * different masks cache apart.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Gives the image the shape of a mask drawable: only what the mask covers stays. With mask 0 the
 * image stays whole.
 */
public class MaskTransformation extends KeyedTransformation {

    private final Context context;
    private final int maskId;

    public MaskTransformation(Context context, int maskId) {
        // Only the application context is kept, so the transformation does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        this.maskId = maskId;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Mask 0 returns the source bitmap itself and takes nothing from the pool.
        if (maskId == 0) {
            return toTransform;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The result keeps the source size and ignores outWidth and outHeight; ARGB_8888 supplies
        // the alpha channel that the masking needs.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Drawable mask = ContextCompat.getDrawable(context, maskId);
        mask.setBounds(0, 0, width, height);
        mask.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps source pixels only where the mask left alpha on the canvas, and scales them
        // by that alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    protected String key() {
        return String.valueOf(maskId);
    }
}
