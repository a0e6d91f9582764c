package com.galvonex.filemanager.api.core;

import com.sjyl.yzj.R;

/**
 * The file-type groups the default-app settings are listed by. value keys the group in maps.
 */
public enum OpenLocalFileType {
    PDF("pdf", R.string.fm_type_pdf),
    WORD("word", R.string.fm_type_word),
    EXCEL("excel", R.string.fm_type_excel),
    PPT("ppt", R.string.fm_type_ppt),
    TXT("txt", R.string.fm_type_txt),
    ZIP("zip", R.string.fm_type_zip),
    VIDEO("video", R.string.fm_type_video),
    AUDIO("audio", R.string.fm_type_audio),
    OTHER("other", R.string.fm_type_other);

    public final String value;
    public final int titleRes;

    OpenLocalFileType(String value, int titleRes) {
        this.value = value;
        this.titleRes = titleRes;
    }
}
