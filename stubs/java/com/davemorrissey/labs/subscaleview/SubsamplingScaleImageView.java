// Stand-in for the subsampling-scale-image-view library (the served build lacks the double-tap
// zoom-in/zoom-out scales the app sets): shows the whole image through a scale-and-centre matrix,
// kept within the min and max scale; no tiling and no gestures.
package com.davemorrissey.labs.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Decodes the whole image at once and shows it through one matrix that puts the centre source
 * point at the view's middle, scaled by the clamped scale.
 */
public class SubsamplingScaleImageView extends ImageView {

    private int sWidth;
    private int sHeight;
    private float scale = 1f;
    private float minScale = 0f;
    private float maxScale = Float.MAX_VALUE;
    private final PointF center = new PointF();
    private int minimumScaleType;
    private int doubleTapZoomStyle;
    private float doubleTapZoomScaleIn;
    private float doubleTapZoomScaleOut;
    private OnImageEventListener listener;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setImage(ImageSource source) {
        if (source.path != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(source.path);
            setImageBitmap(bitmap);
        } else {
            setImageResource(source.resource);
        }
        Drawable drawable = getDrawable();
        sWidth = drawable == null ? 0 : Math.max(drawable.getIntrinsicWidth(), 0);
        sHeight = drawable == null ? 0 : Math.max(drawable.getIntrinsicHeight(), 0);
        center.set(sWidth / 2f, sHeight / 2f);
        applyMatrix();
        if (listener != null && sWidth > 0 && sHeight > 0) {
            post(() -> listener.onReady());
        }
    }

    public void setOnImageEventListener(OnImageEventListener listener) {
        this.listener = listener;
    }

    /**
     * The minimum scale type and the double-tap values are stored but never used here, unlike the
     * library, where they shape the minimum scale and double-tap zoom.
     */
    public void setMinimumScaleType(int scaleType) {
        minimumScaleType = scaleType;
    }

    public void setDoubleTapZoomStyle(int zoomStyle) {
        doubleTapZoomStyle = zoomStyle;
    }

    public void setDoubleTapZoomScaleIn(float scale) {
        doubleTapZoomScaleIn = scale;
    }

    public void setDoubleTapZoomScaleOut(float scale) {
        doubleTapZoomScaleOut = scale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        setScaleAndCenter(scale, center);
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
        setScaleAndCenter(scale, center);
    }

    public int getSWidth() {
        return sWidth;
    }

    public int getSHeight() {
        return sHeight;
    }

    /** The source point shown at the middle of the view. */
    public PointF getCenter() {
        return new PointF(center.x, center.y);
    }

    public void setScaleAndCenter(float scale, PointF sCenter) {
        this.scale = Math.max(minScale, Math.min(maxScale, scale));
        if (sCenter != null) {
            center.set(sCenter.x, sCenter.y);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f - center.x * scale, getHeight() / 2f - center.y * scale);
        setImageMatrix(matrix);
    }

    public interface OnImageEventListener {
        void onReady();
    }

    public static class DefaultOnImageEventListener implements OnImageEventListener {
        @Override
        public void onReady() {
        }
    }
}
