/*
 * Tap handler for the regular ad view showing a splash ad; it reads the callback's ad when tapped
 * and opens it through openAdLink.
 */
package com.melvenix.android.ui.activity;

import android.view.View;

class SplashAdClickListener implements View.OnClickListener {

    final SplashAdLoadCallback loadCallback;

    SplashAdClickListener(SplashAdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onClick(View view) {
        loadCallback.activity.openAdLink(loadCallback.ad);
    }
}
