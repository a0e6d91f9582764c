package com.galvonex.account.domain;

/**
 * An account that logged in on this device: person id, login name, photo.
 */
public class LoginPersonTemp {

    public String id;
    public String name;
    public String profile;
}
