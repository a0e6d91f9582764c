package filemanager;

import com.sjyl.yzj.R;

public class LayoutRes {
    public static final int act_local_file_open_manage = R.layout.act_local_file_open_manage;
}
