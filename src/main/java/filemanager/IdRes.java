package filemanager;

import com.sjyl.yzj.R;

public class IdRes {
    public static final int btnClear = R.id.btnClear;
    public static final int layoutAudio = R.id.layoutAudio;
    public static final int layoutExcel = R.id.layoutExcel;
    public static final int layoutOther = R.id.layoutOther;
    public static final int layoutPdf = R.id.layoutPdf;
    public static final int layoutPpt = R.id.layoutPpt;
    public static final int layoutTxt = R.id.layoutTxt;
    public static final int layoutVideo = R.id.layoutVideo;
    public static final int layoutWord = R.id.layoutWord;
    public static final int layoutZip = R.id.layoutZip;
}
