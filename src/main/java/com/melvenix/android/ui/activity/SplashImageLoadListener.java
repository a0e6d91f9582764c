/*
 * Runs when the splash ad image finishes loading. If the ad's closeType is 1, it marks the ad's
 * key as closed in AdPrefs; any other close type records nothing. The ad is read from the callback
 * when loading completes.
 */
package com.melvenix.android.ui.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.dornemex.eas.eclite.model.CommonAd;

import app.prefs.AdPrefs;

import image.SimpleImageLoadListener;

class SplashImageLoadListener extends SimpleImageLoadListener {

    final SplashAdLoadCallback loadCallback;

    SplashImageLoadListener(SplashAdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        CommonAd ad = loadCallback.ad;
        if (ad.closeType == 1) {
            AdPrefs.markAdClosed(ad.key, true);
        }
    }
}
