package com.galvonex.domain;

import java.io.Serializable;
import java.util.List;

/**
 * One of the user's external-contact tags and the ids of the people it holds.
 */
public class ExtFriendTagInfo implements Serializable {

    private String tagName;
    private List<String> extUsers;

    public List<String> getExtUsers() {
        return extUsers;
    }
}
