package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A person shown as a small item (avatar and name), e.g. a leader row or a picked member.
 */
public class PersonItem implements Serializable {

    public int type;
    public int fromType;
    public String personId;
    public String personName;
    public String photoUrl;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getName() {
        return personName;
    }

    public void setName(String name) {
        this.personName = name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
