package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A person from the phone's contacts: name, number, and how far inviting them has got
 * (inviteStauts, 5 when invited).
 */
public class PhonePeople implements Serializable {

    private String name;
    private String numberFixed;
    private boolean needAddExtF;
    public int inviteStauts;

    public String getName() {
        return name;
    }

    /**
     * The number with spaces, dashes and the country prefix removed.
     */
    public String getNumberFixed() {
        return numberFixed;
    }

    /**
     * True when the person may be invited as an external contact.
     */
    public boolean isNeedAddExtF() {
        return needAddExtF;
    }
}
