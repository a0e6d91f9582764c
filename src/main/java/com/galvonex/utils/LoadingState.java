package com.galvonex.utils;

/**
 * The loading indicator a sign-in shows (the one ProgressHelper holds).
 */
public final class LoadingState {

    private LoadingState() {
    }

    public static boolean isShowing() {
        return ProgressHelper.isShowing();
    }

    public static void dismiss() {
        ProgressHelper.dismiss();
    }
}
