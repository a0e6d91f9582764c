/*
 * Implementations join the meeting with the given id from an activity, told whether a banner or a
 * message started it.
 */
package com.galvonex.meeting.common.join;

import androidx.fragment.app.FragmentActivity;

/**
 * Joins a meeting by id.
 */
public interface IJoinMeeting {

    enum FromType {
        BANNER,
        MSG
    }

    void join(FragmentActivity activity, String meetingId, FromType from, String title);

    /**
     * Joins with a null title.
     */
    default void join(FragmentActivity activity, String meetingId, FromType from) {
        join(activity, meetingId, from, null);
    }
}
