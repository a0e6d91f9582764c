/*
 * Picks one splash ad from the cached "index" ad list and decides what the start screen shows.
 * AsyncHelper calls fetchAd first, which stores the chosen ad in the ad field, and then calls
 * onSuccess or onFail. The click and image listeners read that same field later. Each outcome ends
 * the wait in the same way: it shows a cached image or the company branding, or it falls back to
 * the launch image. In every case it sets the activity's countDone flag, either directly or
 * through a timer, so the navigation thread can move on.
 */
package com.melvenix.android.ui.activity;

import android.view.View;
import android.widget.ImageView;

import app.prefs.AdPrefs;
import app.prefs.TeamConfig;
import common.AdCache;

import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.sjyl.yzj.R;
import com.galvonex.utils.ShowRules;

import logging.Logger;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import image.ImageLoader;

import task.AsyncHelper;

import io.reactivex.Observable;

import startup.StartupTracker;

class SplashAdLoadCallback extends AsyncHelper.AsyncCallback<Object> {

    final StartActivity activity;
    /**
     * Holds the result of fetchAd; null means no ad should be shown. The click listeners read it
     * when a tap happens, not when they are created.
     */
    CommonAd ad;

    SplashAdLoadCallback(StartActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the first cached ad that is active and not yet shown; an ad with a null key is never
     * skipped by the shown check. For example, the list [inactive, active but shown, active and
     * new] selects the third entry. A missing or empty list, or a list with no match, leaves ad
     * null.
     */
    @Override
    public void fetchAd(Object param) throws AbsException {
        CommonAdList cached = AdCache.getAds("index");
        if (cached == null)
            return;
        List<CommonAd> ads = cached.ads;
        if (ads == null || ads.isEmpty())
            return;

        for (int i = 0; i < cached.ads.size(); i++) {
            CommonAd item = cached.ads.get(i);
            if (ShowRules.isAdActive(item)) {
                if (item.key != null && AdPrefs.isAdShown(item.key)) {
                    ad = null;
                    continue;
                }
                // 只显示一条广告
                ad = item;
                return;
            }
            ad = null;
        }
    }

    /**
     * With an ad, both tap handlers are bound before any image loads. A null pictureUrl shows no
     * image, so the three-second countdown still decides when to navigate.
     */
    @Override
    public void onSuccess(Object response) {
        Logger.debug(StartActivity.TAG, "success: isShowNewSplash = "
                + TeamConfig.getShowNewSplash() + ",response=" + ad);
        if (ad != null) { // 网络有广告
            activity.companyInfoLayout.setVisibility(View.GONE);
            activity.adDetailUrl = ad.detailUrl;
            activity.adImageView
                    .setOnClickListener(new SplashAdClickListener(this));
            activity.adFullImageView
                    .setOnClickListener(new SplashFullScreenClickListener(this));

            if (ad.pictureUrl != null) {
                String cachedPath = AdCache.getCachedPath(ad.pictureUrl, ad.location);
                // A file already cached is shown from local storage. Otherwise onADLoaded
                // downloads the picture, and AdImageLoadListener caches it for a later launch.
                if (new File(cachedPath).exists()) {
                    ImageView imageView = activity.adImageView;
                    if (ad.bFullScreen) {
                        imageView = activity.adFullImageView;
                        activity.adFullImageView.setVisibility(View.VISIBLE);
                        activity.imageScaleType = 0;
                    }

                    ImageLoader.displayAdImage(activity, "file://" + cachedPath,
                            imageView, activity.imageScaleType, 850,
                            new SplashImageLoadListener(this));
                } else {
                    activity.onADLoaded(ad);
                }
            }
        } else {
            Logger.debug(StartActivity.TAG, "success: isShowNewSplash = "
                    + TeamConfig.getShowNewSplash());// 1 --展示品牌公司信息
            // 0 --不展示 ，直接进入
            if ("1".equals(TeamConfig.getShowNewSplash())) {
                Logger.debug(StartActivity.TAG, "success: countDone.set(true)");
                activity.countDone.set(true);
                if (activity.countDownTimer != null) {
                    activity.countDownTimer.cancel();
                }
                activity.showCompanyBranding();
            } else {
                // With any other value, navigation starts now but waits for countDone. The 500 ms
                // timer below sets it, unless the still-running three-second countdown gets there
                // first.
                StartupTracker.coldStart = false;
                activity.adImageView
                        .setImageResource(R.drawable.lauchscreen_img_1080);
                activity.startNavigationThread();

                // 延迟500ms后再允许跳过等待
                Observable.timer(500L, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new SplashDelayAccept(this));
            }
        }
    }

    @Override
    public void onFail(Object response, AbsException e) {
        Logger.debug(StartActivity.TAG, "fail: " + e.getMessage());
        Logger.debug(StartActivity.TAG, "fail: countDone.set(true)");
        activity.countDone.set(true);
        activity.adImageView
                .setImageResource(R.drawable.lauchscreen_img_1080);
        activity.startNavigationThread();
        if (activity.countDownTimer != null) {
            activity.countDownTimer.cancel();
        }
    }
}
