package com.galvonex.checkin.data;

import java.io.Serializable;

/**
 * The sign record the server answers a check-in with.
 */
public class DAttendNetWrapBean implements Serializable {

    public String id;
    public long time;
    public int clockInType;
    public String feature;
    public String featureDetail;
    public double lat;
    public double lng;
    public String photoIds;
}
