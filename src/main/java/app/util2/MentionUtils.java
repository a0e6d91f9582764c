/*
 * Text helpers centered on @-mentions: extracting mentioned names, highlighting keywords in
 * spannable text or HTML, formatting phone numbers with a country code, and small string and list
 * checks. Each method is static and independent of the others, apart from a few thin aliases:
 * highlight calls highlightText, and isNumeric and isNumericLong call isDigits.
 */
package app.util2;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提供@功能的工具类
 */
public final class MentionUtils {
    // 顿号需要加上
    public static final Pattern MENTION_PATTERN = Pattern.compile("@([^\\s$^\\[\\]?:!#%&=;@'\"<>\f，；：“”。！、？,]+)", Pattern.CASE_INSENSITIVE);

    /**
     * 格式化后的手机号码
     *
     * @param countryCode 国家码
     * @param phone       电话号码
     * @return 格式化后的号码
     */
    public static String formatPhoneNumber(String countryCode, String phone) {
        // Only a non-+86 or empty code is prefixed, and only when the phone number has no leading
        // "+". So "+1" with "5551234" gives "+1-5551234", an empty code gives "-5551234", and
        // "+86" leaves the number unchanged.
        if (TextUtils.isEmpty(countryCode) ||
                !"+86".equals(countryCode)) {
            if (phone != null && !phone.startsWith("+")) {
                if (countryCode == null) {
                    countryCode = "";
                }

                phone = countryCode + "-" + phone;
            }
        }
        return phone;
    }

    /**
     * 高亮显示text中keyword的地方
     */
    public static SpannableString highlightText(String text, String keyword, int color,
                                                boolean isOnceMark) {
        // Returns null rather than an empty span when either argument is null.
        if(text==null || keyword==null) {
            return null;
        }
        SpannableString highlightedText = new SpannableString(
                text);
        try {
            // The keyword is quoted for a literal match and compared case-insensitively, so "ab"
            // highlights both "AB" and "ab".
            Matcher matcher = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE)
                    .matcher(highlightedText);
        /* 添加要高亮显示的地方 */
            while (matcher.find()) {
                final int start = matcher.start();
                final int end = matcher.end();
                highlightedText.setSpan(new ForegroundColorSpan(color),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // With isOnceMark, only the first occurrence gets a span.
                if (isOnceMark) {
                    break;
                }
            }
        } catch (Exception e) {
        }
        return highlightedText;
    }

    public static String highlightHtml(String text, String key, int color) {
        // Replaces every literal occurrence. The color is written as a decimal integer, so an
        // opaque red comes out as "-65536".
        text = text.replace(key, "<font color='" + color + "'>" + key +"</font>");
        return text;
    }

    public static List<String> extractMentions(String text) {
        if (text == null) {
            return null;
        }
        List<String> textList = new ArrayList<String>();
        Matcher matcher = MENTION_PATTERN.matcher(text);
        while (matcher.find()) {
            // Group 1 is the name without the "@". For example, "@all hi @Tom，" yields ["ALL",
            // "Tom"], because the full-width comma ends the name.
            String val = matcher.group(1);

            if (TextUtils.isEmpty(val)) {
                continue;
            }
            // Any casing of "all" is normalized to "ALL"; other names keep their case.
            if (val.toUpperCase().equals("ALL")) {
                textList.add(val.toUpperCase());
            } else {
                textList.add(val);
            }
        }

        return textList;
    }

    /**
     * 将集合拆解为可读的格式
     * ["123","456"] ---> '123','456'
     */
    public static String joinQuoted(List<String> list) {
        // A null or empty list gives null, not an empty string. Items are quoted as they are,
        // without escaping.
        if (list == null || list.isEmpty()) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            buffer.append("'" + list.get(i) + "'");
            buffer.append(",");
        }

        String str = null;
        // Drops the comma left after the last item.
        if (buffer.length() > 0) {
            str = buffer.substring(0, buffer.length() - 1);
        }

        return str;
    }

    public static boolean isDigits(String string) {
        if (string == null) {
            return false;
        }
        // matches() requires the whole string to be ASCII digits, so "" and "12a" both give false.
        Matcher match = Pattern.compile("[0-9]+").matcher(string);
        return match.matches();
    }


    public static boolean hasAtLeast(List o, int size) {
        // A size of 0 or less gives false even for a non-empty list.
        return o != null && !o.isEmpty() && size > 0 && o.size() >= size;
    }

    public static boolean isImageFile(String suffix) {
        if (isBlankText(suffix)) {
            return false;
        }
        // The comparison is case-sensitive and expects no dot, so "PNG" and ".png" return false.
        if (suffix.equals("gif") || suffix.equals("png")
                || suffix.equals("jpg") || suffix.equals("bmp")
                || suffix.equals("jpeg")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNumericLong(String str) {
        boolean isNum=false;
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Strings of 3 characters or fewer are always false, so "123" is false and "1234" is true.
        if (str.length() > 3) {
            isNum = isDigits(str);
        }
        return isNum;
    }

    /**
     * 高亮显示
     * @param text 需要高亮显示的文字
     * @param keyWord 要高亮显示的关键字
     * @param color 高亮显示的 color
     */
    public static SpannableString highlight(String text, String keyWord, int color) {
        return highlightText(text,keyWord,color,false);
    }

    public static boolean containsIgnoreCase(String str, String key) {
        if (str != null && key != null) {
            // Both sides are uppercased before the substring test, which makes it
            // case-insensitive.
            return str.toUpperCase().contains(key.toUpperCase());
        }
        return false;
    }

    public static boolean isBlankText(String keyword) {
        // Unlike CommonUtils.isBlank, the value is trimmed before the "null" comparison, so " null
        // " counts as blank here.
        return keyword == null || "".equals(keyword.trim()) || "null".equalsIgnoreCase(keyword.trim());
    }

    public static boolean isNumeric(String str) {
        return isDigits(str);
    }
}
