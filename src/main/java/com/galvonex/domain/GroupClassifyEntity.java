package com.galvonex.domain;

import java.io.Serializable;

/**
 * A class chats are sorted into; recommend marks one the server suggests.
 */
public class GroupClassifyEntity implements Serializable {

    public String id;
    public String name;
    public boolean recommend;
}
