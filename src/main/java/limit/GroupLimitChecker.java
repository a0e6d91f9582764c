package limit;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.sjyl.yzj.R;

import java.util.List;

import app.prefs.TeamConfig;

/**
 * How many people a picker of a kind (selectType) may pick: the company's setting
 * "selectLimit_<selectType>", none when it is 0 or unset. A picker that would go over it says so.
 */
public final class GroupLimitChecker {

    private static final GroupLimitChecker INSTANCE = new GroupLimitChecker();

    private GroupLimitChecker() {
    }

    public static GroupLimitChecker getInstance() {
        return INSTANCE;
    }

    public int getLimit(int selectType) {
        return TeamConfig.getIntPref("selectLimit_" + selectType);
    }

    /** True (and says so) when no one more may be picked. */
    public boolean isLimitReached(Context context, int selectType, List<PersonDetail> selected) {
        return isLimitExceeded(context, selectType, selected, 1);
    }

    /** True (and says so) when adding count more people would go over the limit. */
    public boolean isLimitExceeded(Context context, int selectType, List<PersonDetail> selected, int count) {
        int limit = getLimit(selectType);
        int already = selected == null ? 0 : selected.size();
        if (limit > 0 && already + count > limit) {
            Toast.makeText(context, context.getString(R.string.select_limit_reached, limit), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /** As isLimitExceeded, with the count as text (an org's head count); no number counts 0. */
    public boolean isLimitExceeded(Context context, int selectType, List<PersonDetail> selected, String count) {
        int n = 0;
        if (!TextUtils.isEmpty(count) && TextUtils.isDigitsOnly(count)) {
            n = Integer.parseInt(count);
        }
        return isLimitExceeded(context, selectType, selected, n);
    }
}
