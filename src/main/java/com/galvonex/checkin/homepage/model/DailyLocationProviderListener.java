/*
 * Handles continuous location results for DailyLocationProvider. While the provider's
 * ignoreLocation flag is false, each error or fix is reported through CheckInHelper and location
 * is then stopped. Only an error outside sign collection asks for another attempt.
 */
package com.galvonex.checkin.homepage.model;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.ContinuousLocationListener;

import app.checkin.CheckInHelper;
import logging.Logger;

class DailyLocationProviderListener implements ContinuousLocationListener {

    final DailyLocationProvider provider;

    DailyLocationProviderListener(DailyLocationProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onError(int locModule, LocationConfig locationConfig, int errorCode, String errorDesc) {
        if ( provider.ignoreLocation ) {
            return;
        }

        CheckInHelper.reportLocationIfDue(locModule, false, null,
                errorCode, errorDesc);

        // During sign collection, the current latitude and longitude are logged and location ends
        // without a retry. Otherwise, stopLocation(true) asks for relocation.
        if ( provider.isCollect ) {
            Logger.debug("DailyLocModel", "签到开启定位第一次定位失败，获取位置：lat:" + provider.mLatitude + " lon:" + provider.mLongDitude);
            // 签到收集,强制结束定位
            provider.stopLocation(false);
        } else {
            provider.stopLocation(true);
        }
    }

    @Override
    public void onReceivedContinuousLocation(int locModule, LocationConfig locationConfig, YZJLocation location) {
        if ( provider.ignoreLocation ) {
            return;
        }

        // A fix ends continuous listening; the report passes the location with error code 0 and no
        // description.
        provider.isContinueListening = false;
        CheckInHelper.reportLocationIfDue(locModule, false, location,
                0, null);
        provider.stopLocation(false);
    }
}
