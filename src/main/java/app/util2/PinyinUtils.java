package app.util2;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * Pinyin of names, for sorting and searching people: "张三" gives "zhangsan".
 */
public class PinyinUtils {

    private static Transliterator transliterator;

    /**
     * Lower-case pinyin without tones or spaces. Latin letters and digits pass through, lower-cased.
     */
    public static synchronized String toPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Lower");
        }
        return transliterator.transliterate(text).replaceAll("\\s+", "");
    }
}
