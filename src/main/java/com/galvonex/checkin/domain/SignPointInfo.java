/*
 * A sign point as a group's point list carries it. Its id is read from and written to JSON as
 * "id", but in code it is called pointId.
 */
package com.galvonex.checkin.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A sign point of a sign group.
 */
public class SignPointInfo implements Serializable {

    @SerializedName("id")
    public String pointId;
    public String positionName;
    public String address;
    public double lat;
    public double lng;
    public int offset;
}
