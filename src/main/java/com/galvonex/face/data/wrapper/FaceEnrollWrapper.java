package com.galvonex.face.data.wrapper;

import java.io.Serializable;

/**
 * The result of a face enrolment; data is the enrolled face, null when enrolment failed.
 */
public class FaceEnrollWrapper implements Serializable {

    public final String data;

    public FaceEnrollWrapper(String data) {
        this.data = data;
    }
}
