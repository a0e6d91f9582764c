/*
 * Receives the result of a single location request for DailyAttendModel. An error goes to the
 * model's onLocationFailed. A received fix stops the model's location provider without asking it
 * to locate again, unless the home page is already finishing.
 */
package com.galvonex.checkin.homepage.model;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.OnceLocationListener;

import app.util2.ActivityUtils;

class DailyAttendLocationListener implements OnceLocationListener {

    final DailyAttendModel outerModel;

    DailyAttendLocationListener(DailyAttendModel outerModel) {
        this.outerModel = outerModel;
    }

    @Override
    public void onError(int locModule, LocationConfig locationConfig, int errorCode, String errorDesc) {
        outerModel.onLocationFailed();
    }

    @Override
    public void onReceivedOnceLocation(int locModule, LocationConfig locationConfig, YZJLocation location) {
        // When the activity is finishing, the provider is left untouched.
        if ( ActivityUtils.isFinishing(outerModel.presenter) ) {
            return;
        }

        outerModel.locationProvider.stopLocation(false);
    }
}
