/*
 * Names notification channels; getValue gives the id string used both to create a channel and to
 * post to it.
 */
package com.melvenix.android.ui.notification;

/**
 * Notification channels of the app.
 */
public enum NotifyChannelType {
    COMMON("common");

    private final String value;

    NotifyChannelType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
