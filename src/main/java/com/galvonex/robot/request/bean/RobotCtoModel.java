package com.galvonex.robot.request.bean;

import android.text.TextUtils;

import java.io.Serializable;

import app.core.AppGlobals;

/**
 * A group robot: its id, name, description and picture; softDel is non-zero once removed.
 */
public class RobotCtoModel implements Serializable {

    public String robotId;
    public int softDel;
    private String robotName;
    private String robotImg;
    private String robotDesc;

    public String getRobotName() {
        return robotName;
    }

    public String getRobotImg() {
        return robotImg;
    }

    public String getRobotDesc() {
        return robotDesc;
    }

    /** A full address stays as it is; a picture id becomes the photo address on the server. */
    public static String formatRealImgUrl(String img) {
        if (TextUtils.isEmpty(img) || img.startsWith("http://") || img.startsWith("https://")) {
            return img;
        }
        return AppGlobals.getBaseUrl() + "/space/c/photo/load?id=" + img;
    }
}
