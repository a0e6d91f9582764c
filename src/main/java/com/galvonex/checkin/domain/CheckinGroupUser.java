package com.galvonex.checkin.domain;

import java.io.Serializable;

/**
 * A member of a sign group.
 */
public class CheckinGroupUser implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
