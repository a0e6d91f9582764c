package com.galvonex.meeting.common.list;

import java.io.Serializable;

/**
 * One row of the meeting list a banner opens; each meeting kind has its own item.
 */
public abstract class AbsMeetingItem implements Serializable {
}
