package com.galvonex.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The number of columns of the app grids: one per 90dp of the screen's shorter side, at
 * least four.
 */
public final class GridHelper {

    private static final int MIN_COLUMNS = 4;
    private static final float CELL_WIDTH_DP = 90f;

    private GridHelper() {
    }

    public static int columnCount() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int widthDp = Math.round(Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density);
        return Math.max(MIN_COLUMNS, (int) (widthDp / CELL_WIDTH_DP));
    }
}
