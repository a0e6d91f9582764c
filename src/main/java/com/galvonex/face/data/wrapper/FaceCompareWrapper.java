package com.galvonex.face.data.wrapper;

import java.io.Serializable;

/**
 * The result of a face comparison: whether the user passed authentication and whether the face
 * matched the enrolled one.
 */
public class FaceCompareWrapper implements Serializable {

    private final boolean authPassed;
    public final boolean compareSuccess;

    public FaceCompareWrapper(boolean authPassed, boolean compareSuccess) {
        this.authPassed = authPassed;
        this.compareSuccess = compareSuccess;
    }

    public boolean isAuthPassed() {
        return authPassed;
    }
}
