/*
 * Crops a bitmap to a centred circle by passing Glide's pool, the source and the target size to
 * TransformationUtils.circleCrop; equality and the cache key come from KeyedTransformation.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Crops the image to the largest centred circle.
 */
public class CropCircleTransformation extends KeyedTransformation {

    /**
     * The context is not kept, so all instances act alike.
     */
    public CropCircleTransformation(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    protected String key() {
        return "";
    }
}
