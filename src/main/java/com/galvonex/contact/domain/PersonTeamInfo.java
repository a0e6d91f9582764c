/*
 * Holds a company id, its name and the user's department there. The no-argument constructor leaves
 * all three null, and the class has no setters, so values come only from the three-argument
 * constructor or deserialization.
 */
package com.galvonex.contact.domain;

import java.io.Serializable;

/**
 * One company the current user belongs to, with the user's department there.
 */
public class PersonTeamInfo implements Serializable {

    private String eId;
    private String companyName;
    private String department;

    public PersonTeamInfo() {
    }

    public PersonTeamInfo(String eId, String companyName, String department) {
        this.eId = eId;
        this.companyName = companyName;
        this.department = department;
    }

    public String geteId() {
        return eId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDepartment() {
        return department;
    }
}
