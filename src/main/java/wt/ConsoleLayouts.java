/*
 * Exposes the console fragment's layout resource id as a constant.
 */
package wt;

import com.sjyl.yzj.R;

public class ConsoleLayouts {
    public static final int portal_fra_vs_console = R.layout.portal_fra_vs_console;
}
