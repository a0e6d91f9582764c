package com.galvonex.checkin.domain;

import java.io.Serializable;

/**
 * The sign settings of the company.
 */
public class SignGroupSetupInfo implements Serializable {

    public boolean photoRequired;
    public boolean outsideAllowed;
    public int remindMinutes;
}
