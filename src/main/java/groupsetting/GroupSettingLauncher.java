package groupsetting;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.im.group.setting.ui.GroupSettingActivity;

/**
 * Opens a chat's settings for a result (request code 0).
 */
public final class GroupSettingLauncher {

    private GroupSettingLauncher() {
    }

    /**
     * @param atUserId  the one-to-one partner, when there is no group yet
     * @param title     the name shown before the settings load
     * @param isManager the user manages the group
     * @param setName   open on renaming the group
     */
    public static void open(Activity activity, String groupId, String atUserId, String title, boolean isManager,
                            boolean setName) {
        Intent intent = new Intent(activity, GroupSettingActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("userId", atUserId);
        intent.putExtra("title", title);
        intent.putExtra("isManager", isManager);
        intent.putExtra("IsSetName", setName);
        activity.startActivityForResult(intent, 0);
    }
}
