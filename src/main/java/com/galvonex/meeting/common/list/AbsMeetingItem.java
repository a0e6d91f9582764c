package com.galvonex.meeting.common.list;

import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

/**
 * One row of the meeting list a banner opens; each meeting kind has its own item.
 */
public abstract class AbsMeetingItem implements Serializable {

    public abstract String getTitle();

    /**
     * A tap on the row joins the meeting.
     */
    public abstract void join(FragmentActivity activity);
}
