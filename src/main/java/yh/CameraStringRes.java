/*
 * Exposes the camera screen's string resource ids as constants: no camera, only one camera, SD
 * error, recording too short, and stop recording first.
 */
package yh;

import com.sjyl.yzj.R;

public class CameraStringRes {
    public static final int comm_str_no_camera = R.string.comm_str_no_camera;
    public static final int comm_str_only_one_camera = R.string.comm_str_only_one_camera;
    public static final int comm_str_sd_error = R.string.comm_str_sd_error;
    public static final int ms_record_time_too_short = R.string.ms_record_time_too_short;
    public static final int ms_tip_stop_record_first = R.string.ms_tip_stop_record_first;
}
