/*
 * Scales a bitmap to fit within the target size, keeping its proportions, through
 * TransformationUtils.fitCenter with Glide's pool; equality and the cache key come from
 * KeyedTransformation.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Scales the image to fit inside the target size, keeping its proportions.
 */
public class FitCenterTransformation extends KeyedTransformation {

    /**
     * The context is ignored, so every instance transforms the same way.
     */
    public FitCenterTransformation(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight);
    }

    @Override
    protected String key() {
        return "";
    }
}
