package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A default leader of a person or department; type tells the kind of leader.
 */
public class DefaultLeaderBean implements Serializable {

    public int type;
    public String personId;
    public String personName;
    public String photoUrl;
}
