package theme;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

/**
 * The mourning mode: the whole window drawn in grey.
 */
public final class GrayMode {

    private GrayMode() {
    }

    /**
     * Draws the activity's window in greyscale when gray is true, in colour otherwise.
     */
    public static void apply(Activity activity, boolean gray) {
        View decor = activity.getWindow().getDecorView();
        if (gray) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0f);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            decor.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } else {
            decor.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
}
