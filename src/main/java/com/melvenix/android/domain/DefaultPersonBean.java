package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A leader assigned to a person.
 */
public class DefaultPersonBean implements Serializable {

    public String personId;
    public String personName;
    public String photoUrl;
}
