/*
 * Re-exports ten string resource ids from the generated R.string under the same names, so callers
 * can reach them through this class. Each value is an id, not text: pass it to getString or
 * ResStrings.getString2 to read the string.
 */
package res;

import com.sjyl.yzj.R;

public class StringRes2 {
    public static final int common_util_permission_confirm = R.string.common_util_permission_confirm;
    public static final int fm_file_need_clear_default = R.string.fm_file_need_clear_default;
    public static final int fm_file_not_exist = R.string.fm_file_not_exist;
    public static final int fm_file_open_unsupported = R.string.fm_file_open_unsupported;
    public static final int fm_file_preview_unsupported = R.string.fm_file_preview_unsupported;
    public static final int fm_file_share_unsupported = R.string.fm_file_share_unsupported;
    public static final int fm_open_file_error = R.string.fm_open_file_error;
    public static final int fm_tip = R.string.fm_tip;
    public static final int tip_no_storage_perm = R.string.tip_no_storage_perm;
    public static final int unknown_file = R.string.unknown_file;
}
