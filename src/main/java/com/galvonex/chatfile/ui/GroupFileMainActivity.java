package com.galvonex.chatfile.ui;

import android.content.Context;
import android.content.Intent;

/**
 * The files of a group chat, from its root folder.
 */
public class GroupFileMainActivity extends FolderDetailActivity {

    /**
     * @param fileType which files to list first (1 all)
     * @param from     where the screen was opened from (-1 the chat)
     */
    public static void start(Context context, String groupId, boolean isManager, int fileType, int from) {
        context.startActivity(new Intent(context, GroupFileMainActivity.class)
                .putExtra("groupId", groupId)
                .putExtra("isManager", isManager)
                .putExtra("fileType", fileType)
                .putExtra("from", from));
    }
}
