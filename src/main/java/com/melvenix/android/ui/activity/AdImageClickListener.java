/*
 * Handles taps on the regular ad image view by opening the ad held by the owning
 * AdImageLoadListener.
 */
package com.melvenix.android.ui.activity;

import android.view.View;

class AdImageClickListener implements View.OnClickListener {

    final AdImageLoadListener listener;

    AdImageClickListener(AdImageLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.activity.openAdLink(listener.ad);
    }
}
