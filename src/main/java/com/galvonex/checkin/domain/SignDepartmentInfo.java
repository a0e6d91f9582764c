package com.galvonex.checkin.domain;

import java.io.Serializable;

/**
 * A department whose people sign in a sign group.
 */
public class SignDepartmentInfo implements Serializable {

    public String departmentId;
    public String departmentName;
}
