/*
 * Color resource ids republished as static constants, each holding the same int as the R.color
 * entry of the same name, so callers can read them through this class.
 */
package res;

import com.sjyl.yzj.R;

public class AttendColorRes {
    public static final int fc16 = R.color.fc16;
    public static final int fc17 = R.color.fc17;
    public static final int fc18 = R.color.fc18;
    public static final int fc18_10 = R.color.fc18_10;
    public static final int fc2 = R.color.fc2;
    public static final int fc6 = R.color.fc6;
    public static final int fc7 = R.color.fc7;
    public static final int sa_common_bg = R.color.sa_common_bg;
    public static final int sa_status_fc16_purple = R.color.sa_status_fc16_purple;
    public static final int sa_status_fc18_blue = R.color.sa_status_fc18_blue;
    public static final int sa_status_fc7_green = R.color.sa_status_fc7_green;
}
