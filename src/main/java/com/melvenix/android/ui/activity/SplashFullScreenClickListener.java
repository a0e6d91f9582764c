/*
 * Tap handler for the full-screen view showing a splash ad; it reads the callback's ad at tap time
 * and opens it with StartActivity.openAdLink.
 */
package com.melvenix.android.ui.activity;

import android.view.View;

class SplashFullScreenClickListener implements View.OnClickListener {

    final SplashAdLoadCallback loadCallback;

    SplashFullScreenClickListener(SplashAdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onClick(View view) {
        loadCallback.activity.openAdLink(loadCallback.ad);
    }
}
