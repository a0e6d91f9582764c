/*
 * Receives the result of a face comparison as one wrapper.
 */
package attendcallback;

import com.galvonex.face.data.wrapper.FaceCompareWrapper;

public interface FaceRecognizeCallback {

    void onRecognized(FaceCompareWrapper wrapper);
}
