/*
 * Exposes the camera capture screen's layout resource id as a constant.
 */
package yh;

import com.sjyl.yzj.R;

public class CameraLayoutRes {
    public static final int act_camera_capture = R.layout.act_camera_capture;
}
