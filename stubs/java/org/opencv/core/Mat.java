// Stand-in for OpenCV's Mat (native): only the handle of the native matrix that the face SDK reads.
package org.opencv.core;

public class Mat {

    public final long nativeObj;

    public Mat(long addr) {
        nativeObj = addr;
    }
}
