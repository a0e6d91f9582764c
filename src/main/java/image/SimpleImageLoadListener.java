package image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Told when an image given to {@link ImageLoader#displayAdImage} has been shown.
 */
public abstract class SimpleImageLoadListener {

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }
}
