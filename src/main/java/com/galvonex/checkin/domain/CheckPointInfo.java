package com.galvonex.checkin.domain;

import java.io.Serializable;

/**
 * A sign point as it is edited: the place, the allowed distance (offset, in metres) and the
 * clock-in times ("HH:mm").
 */
public class CheckPointInfo implements Serializable {

    public String id;
    public String positionName;
    public String address;
    public String positionNameRemark;
    public double lat;
    public double lng;
    public int offset;
    public String startWorkBegin;
    public String startWorkEnd;
    public String endWorkBegin;
    public String endWorkEnd;
    public String clockInSectionTimes;
}
