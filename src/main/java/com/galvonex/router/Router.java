/*
 * Opens a route's screen through RouterHelper.openForResult and returns its boolean;
 * ResultCallback makes onResult abstract again, so every caller's subclass must implement it.
 */
package com.galvonex.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvonex.framework.router.RouterHelper;

/**
 * Opens a route's screen for a result.
 */
public final class Router {

    private Router() {
    }

    public static boolean openForResult(Activity activity, String url, Bundle extras, ResultCallback callback) {
        return RouterHelper.openForResult(activity, url, extras, callback);
    }

    public abstract static class ResultCallback extends RouterHelper.Callback {
        @Override
        public abstract void onResult(int resultCode, Intent data);
    }
}
