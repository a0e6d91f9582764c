package com.melvenix.android.ui.view;

/**
 * The loading state shown above a list while an older page is fetched.
 */
public final class LoadingHeader {

    public enum State {
        Normal, Loading, TheEnd
    }

    private LoadingHeader() {
    }
}
