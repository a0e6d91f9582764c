package sysmsg;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.List;

/**
 * System notices (type 0) that follow each other show as one merged notice.
 */
public final class SysMsgHelper {

    private SysMsgHelper() {
    }

    public static boolean containsMergeableSysMsg(List<RecMessageItem> list) {
        if (list == null) {
            return false;
        }
        for (int i = 1; i < list.size(); i++) {
            if (list.get(i).msgType == 0 && list.get(i - 1).msgType == 0) {
                return true;
            }
        }
        return false;
    }
}
