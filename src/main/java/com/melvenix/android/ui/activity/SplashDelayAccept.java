package com.melvenix.android.ui.activity;

import logging.Logger;

import u10.d_2;

class SplashDelayAccept implements d_2<Long> {

    final SplashAdLoadCallback loadCallback;

    SplashDelayAccept(SplashAdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void accept(Long aLong) {
        Logger.debug(StartActivity.TAG, "accept: countDone.set(true)");
        loadCallback.activity.countDone.set(true);
    }
}
