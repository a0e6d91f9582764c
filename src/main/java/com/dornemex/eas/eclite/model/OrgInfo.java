package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A department row of the organisation tree. A row that carries a personId stands for a person
 * (an admin listed under the department) rather than a department.
 */
public class OrgInfo implements Serializable {

    public String id;
    public String name;
    public String parentId;
    public String personCount;
    public String personId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPerson() {
        return !TextUtils.isEmpty(personId);
    }
}
