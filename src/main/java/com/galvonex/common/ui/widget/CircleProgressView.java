/*
 * Draws an arc that starts at the top and sweeps clockwise by progress percent of a full circle.
 * setProgress clamps the value and asks for a redraw.
 */
package com.galvonex.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills with a download's progress (0 to 100).
 */
public class CircleProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Four density-independent pixels, converted to pixels by the screen density.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
    }

    public void setProgress(int progress) {
        // Kept within 0..100, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the bounds, so insetting by half its width keeps the whole ring
        // inside the view.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 degrees is twelve o'clock; progress 25 sweeps 360 * 25 / 100 = 90 degrees.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, paint);
    }
}
