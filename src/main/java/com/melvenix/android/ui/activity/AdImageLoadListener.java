/*
 * Receives the finished download of a network ad image started by StartActivity.onADLoaded. It
 * caches the image under the ad's location, then binds tap handlers to both ad views so that a tap
 * opens this ad. The handlers are attached only after the load succeeds.
 */
package com.melvenix.android.ui.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.dornemex.eas.eclite.model.CommonAd;

import common.AdCache;

import image.SimpleImageLoadListener;

class AdImageLoadListener extends SimpleImageLoadListener {

    final StartActivity activity;
    final CommonAd ad;

    AdImageLoadListener(StartActivity activity, CommonAd ad) {
        this.activity = activity;
        this.ad = ad;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view,
            Bitmap loadedImage) {
        AdCache.cacheAdImage(imageUri, ad.location);
        activity.adImageView
                .setOnClickListener(new AdImageClickListener(this));
        activity.adFullImageView
                .setOnClickListener(new AdImageFullClickListener(this));
    }
}
