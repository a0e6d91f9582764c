package com.galvonex.router;

import android.content.Context;
import android.os.Bundle;

import com.galvonex.framework.router.RouterHelper;

/**
 * Opens a cloudhub route with extras, through the app's router.
 */
public final class SchemeNavigator {

    private SchemeNavigator() {
    }

    /**
     * False when no screen or handler serves the route.
     */
    public static boolean navigate(Context context, String uri, Bundle extras) {
        return RouterHelper.navigate(context, uri, extras);
    }
}
