package com.galvonex.android.service;

import android.content.Context;
import android.net.Uri;

import com.galvonex.android.service.base.IYzjProvider;

import app.core.AppGlobals;

/**
 * The "runtime" service: the host comes from the app's base url setting; the mixed-cloud flag is
 * whatever the company's settings last said.
 */
public class RuntimeServiceProvider implements IYzjProvider<IRuntimeService>, IRuntimeService {

    private static volatile boolean mixedCloud;

    public static void setMixedCloud(boolean mixed) {
        mixedCloud = mixed;
    }

    @Override
    public String getServiceName() {
        return "runtime";
    }

    @Override
    public void applyOptions(Context context) {
    }

    @Override
    public IRuntimeService newService(Context context) {
        return this;
    }

    @Override
    public boolean isMixedCloud() {
        return mixedCloud;
    }

    @Override
    public String host() {
        return Uri.parse(AppGlobals.getBaseUrl()).getHost();
    }
}
