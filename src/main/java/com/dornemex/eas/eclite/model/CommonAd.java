package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * One advertisement: where it shows (location, e.g. "index" for the splash), its picture and
 * link, and the server-time window [startTime, endTime] in which it is active.
 */
public class CommonAd implements Serializable {

    public String key;
    public String title;
    public String location;
    public String pictureUrl;
    public String detailUrl;
    public long startTime;
    public long endTime;
    public boolean bFullScreen;
    public boolean canClose;
    /** 1 when the ad is shown once and then closed for good. */
    public int closeType;
}
