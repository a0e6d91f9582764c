/*
 * Exposes one portal console string resource id as a constant.
 */
package wt;

import com.sjyl.yzj.R;

public class ConsoleStrings {
    public static final int portal_console_switch_pw = R.string.portal_console_switch_pw;
}
