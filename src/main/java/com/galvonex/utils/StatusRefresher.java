package com.galvonex.utils;

import org.greenrobot.eventbus.EventBus;

import event.RescueTipsEvent;

/**
 * Tells the check-in screens that the user's sign status changed, so they read it again.
 */
public class StatusRefresher {

    private static final StatusRefresher INSTANCE = new StatusRefresher();

    public static StatusRefresher getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        EventBus.getDefault().post(new RescueTipsEvent(101));
    }
}
