package com.galvonex.im.group.filter.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvonex.domain.GroupClassifyEntity;
import com.melvenix.android.ui.SwipeBackActivity;

/**
 * Puts a chat into a class: the class (EXTRA_ENTITY) and the chat's group id (EXTRA_GROUP_ID).
 */
public class GroupClassifySettingActivity extends SwipeBackActivity {

    public static final String EXTRA_ENTITY = "classify_entity";
    public static final String EXTRA_GROUP_ID = "groupId";

    /**
     * Opens the screen; a requestCode of 0 or more waits for its result.
     */
    public static void start(Activity activity, GroupClassifyEntity entity, String groupId, int requestCode) {
        Intent intent = new Intent(activity, GroupClassifySettingActivity.class);
        intent.putExtra(EXTRA_ENTITY, entity);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(this);
    }
}
