package com.galvonex.contact.domain;

/**
 * The user's block setting towards one colleague: whether blocked, and whether the user may
 * change it.
 */
public class BlackListSetInfo {

    public boolean inBlackList;
    public boolean canSet;
}
