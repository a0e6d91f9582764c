/*
 * Exposes the console fragment's view id as a plain constant.
 */
package wt;

import com.sjyl.yzj.R;

public class ConsoleIds {
    public static final int portal_fra_vs_console_fl = R.id.portal_fra_vs_console_fl;
}
