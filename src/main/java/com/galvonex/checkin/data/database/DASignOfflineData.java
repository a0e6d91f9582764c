package com.galvonex.checkin.data.database;

import java.io.Serializable;

/**
 * A sign that could not reach the server and waits to be sent again ("rescued").
 */
public class DASignOfflineData implements Serializable {

    /** clockInType of a location sign-in. */
    public static final int TYPE_SIGN_IN = 1;
    /** clockInType of an outside (field) sign-out. */
    public static final int TYPE_SIGN_OUT = 2;
    /** clockInType of an inner photo sign. */
    public static final int TYPE_PHOTO_INNER = 5;
    /** clockInType of an outer photo sign. */
    public static final int TYPE_PHOTO_OUTER = 6;

    public String id;
    /** 0 not uploaded, 1 uploading, 2 uploaded. */
    public int uploadState;
    public long time;
    public double lat;
    public double lng;
    public String ssid;
    public String bssid;
    public String photoIds;
    public String xtoken;
    public String token;
    public String configId;
    public String feature;
    public String featureDetail;
    public String positionId;
    public int clockInType;
    /** JSON of the local photos that were not uploaded yet. */
    public String attachment;

    @Override
    public String toString() {
        return "DASignOfflineData{id=" + id + ", type=" + clockInType + ", time=" + time + ", feature=" + feature + "}";
    }
}
