package filemanager;

import com.sjyl.yzj.R;

public class StringRes {
    public static final int fm_open_local_file_default = R.string.fm_open_local_file_default;
    public static final int fm_local_file_setting_clear_tip = R.string.fm_local_file_setting_clear_tip;
}
