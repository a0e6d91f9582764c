/*
 * On API 28 and above, makes the status bar translucent and lets the window lay out into
 * short-edge display cutouts. It then reports the stable top inset through an InsetCallback. Below
 * API 28 it reports onUnsupported and changes nothing. fetchTopInsetSilently applies the same
 * window changes without reporting anything.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

public class StatusBarInsetHelper {

    private Activity activity;

    public StatusBarInsetHelper(Activity activity) {
        this.activity = activity;
    }

    public void fetchTopInset(InsetCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            if (callback != null) {
                // The inset is read in a runnable posted to the decor view, so it runs later
                // rather than during this call.
                window.getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        final WindowInsets insets = window.getDecorView().getRootWindowInsets();
                        // A null insets object counts the same as a zero inset.
                        if (null == insets) {
                            callback.onNoInset();
                            return;
                        }
                        int statusbarHeight = insets.getStableInsetTop();
                        // Only a positive height reaches onInsetReady; zero goes to onNoInset.
                        if (statusbarHeight > 0) {
                            callback.onInsetReady(statusbarHeight);
                        } else {
                            callback.onNoInset();
                        }
                    }
                });
            }
        } else {
            if (callback != null) {
                callback.onUnsupported();
            }
        }
    }

    /**
     * Passing null skips both the posted read and the onUnsupported call.
     */
    public void fetchTopInsetSilently() {
        fetchTopInset(null);
    }

    public interface InsetCallback {
        void onInsetReady(int statusBarHeight);

        void onUnsupported();

        void onNoInset();
    }

    /**
     * Gives empty onUnsupported and onNoInset bodies, so callers only have to implement
     * onInsetReady.
     */
    public static abstract class InsetCallbackAdapter implements InsetCallback {

        @Override
        public void onUnsupported() {

        }

        @Override
        public void onNoInset() {

        }
    }


}
