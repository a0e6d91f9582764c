package com.galvonex.checkin.data;

/**
 * A token the server hands out for an offline sign, with the server time it was issued at.
 */
public class DAttendClockTokenBean {

    private String token;
    private long time;

    public DAttendClockTokenBean(String token, long time) {
        this.token = token;
        this.time = time;
    }

    public String getToken() {
        return token;
    }

    public long getTime() {
        return time;
    }
}
