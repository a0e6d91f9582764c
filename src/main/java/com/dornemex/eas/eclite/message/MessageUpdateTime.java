package com.dornemex.eas.eclite.message;

import store.LocalUserStore;

/**
 * When the signed-in user's cached messages were last reset.
 */
public class MessageUpdateTime {

    public static void set(long time) {
        LocalUserStore.getInstance().putLong("message_update_time", time);
    }
}
