/*
 * A sign the server accepted. DASignHelper stores it as JSON in the sign table, keyed by id and
 * read back ordered by time.
 */
package com.galvonex.checkin.data.database;

/**
 * A sign the server accepted, kept locally.
 */
public class DASignData {

    public String id;
    public long time;
    public double lat;
    public double lng;
    public String feature;
    public String featureDetail;
    public int clockInType;

    @Override
    public String toString() {
        return "DASignData{id=" + id + ", type=" + clockInType + ", time=" + time + ", feature=" + feature + "}";
    }
}
