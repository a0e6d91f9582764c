package com.galvonex.checkin.data;

import java.io.Serializable;

/**
 * The check-in face settings of the user: whether face recognition is on, and the enrolled face.
 */
public class DAFaceEnrollWrapper implements Serializable {

    private boolean openFaceRecognize;
    private String enrollData;

    public DAFaceEnrollWrapper(boolean openFaceRecognize, String enrollData) {
        this.openFaceRecognize = openFaceRecognize;
        this.enrollData = enrollData;
    }

    public boolean isOpenFaceRecognize() {
        return openFaceRecognize;
    }

    public String getEnrollData() {
        return enrollData;
    }
}
