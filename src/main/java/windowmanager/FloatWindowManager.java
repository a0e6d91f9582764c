/*
 * Inflates one layout once and shows it as a single overlay window through the WindowManager.
 * Whether the window is showing is read from the view having a parent, so repeated show or dismiss
 * calls do nothing. moveTo updates the window only while it shows and otherwise keeps the position
 * for the next show.
 */
package windowmanager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;

/**
 * A window floating over every screen of the app, holding one inflated layout; placed by its
 * top-left corner.
 */
public class FloatWindowManager {

    private final WindowManager windowManager;
    private final View view;
    private final WindowManager.LayoutParams params;

    private FloatWindowManager(Context context, @LayoutRes int layoutRes) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = LayoutInflater.from(context).inflate(layoutRes, null);
        // The overlay type is TYPE_APPLICATION_OVERLAY from Android O and TYPE_PHONE before it.
        // Not focusable, so input goes to the screens underneath. No layout limits, so the window
        // may sit partly off-screen.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        // With START|TOP gravity, params.x and params.y count from the top-left corner, which
        // getX, getY and moveTo rely on.
        params.gravity = Gravity.START | Gravity.TOP;
    }

    public View getView() {
        return view;
    }

    public boolean isShowing() {
        return view.getParent() != null;
    }

    public void show() {
        if (!isShowing()) {
            windowManager.addView(view, params);
        }
    }

    public void dismiss() {
        if (isShowing()) {
            windowManager.removeViewImmediate(view);
        }
    }

    public int getX() {
        return params.x;
    }

    public int getY() {
        return params.y;
    }

    public void moveTo(int x, int y) {
        params.x = x;
        params.y = y;
        if (isShowing()) {
            windowManager.updateViewLayout(view, params);
        }
    }

    public static class FloatWindowBuilder {

        private final Context context;
        private final int layoutRes;

        public FloatWindowBuilder(Context context, @LayoutRes int layoutRes) {
            this.context = context;
            this.layoutRes = layoutRes;
        }

        public FloatWindowManager build() {
            return new FloatWindowManager(context, layoutRes);
        }
    }
}
