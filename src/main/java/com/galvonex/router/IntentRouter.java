/*
 * Opens a route's screen through RouterHelper.openForResult and passes its result to a callback.
 * open and startForResult do the same call and differ only in callback type; both callback classes
 * make onResult abstract again, so every subclass must implement it. The boolean comes from
 * RouterHelper.
 */
package com.galvonex.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvonex.framework.router.RouterHelper;

/**
 * Opens a route's screen and reports its result.
 */
public final class IntentRouter {

    private IntentRouter() {
    }

    public static boolean open(Activity activity, String url, Bundle extras, Callback callback) {
        return RouterHelper.openForResult(activity, url, extras, callback);
    }

    public static boolean startForResult(Activity activity, String url, Bundle extras, ResultCallback callback) {
        return RouterHelper.openForResult(activity, url, extras, callback);
    }

    public abstract static class Callback extends RouterHelper.Callback {
        @Override
        public abstract void onResult(int resultCode, Intent data);
    }

    public abstract static class ResultCallback extends RouterHelper.Callback {
        @Override
        public abstract void onResult(int resultCode, Intent data);
    }
}
