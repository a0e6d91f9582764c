package com.melvenix.android.ui.activity;

import log.Logger;

import io.reactivex.functions.Consumer;

class SplashDelayAccept implements Consumer<Long> {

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
