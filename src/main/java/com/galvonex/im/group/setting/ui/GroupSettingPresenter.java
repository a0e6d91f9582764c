/*
 * Drives a chat's settings screen. It builds rows in code inside the activity's container, loads
 * the stored group off the main thread to show its name and member count, and runs mark-read,
 * clear-history and quit. Each action records a flag in one shared result intent that already
 * holds the groupId, and exit hands that intent back to the activity. refresh needs init to have
 * run first, since it writes to the views init creates. destroy cancels the pending quit request.
 */
package com.galvonex.im.group.setting.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.sjyl.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.ToastUtils;
import executor.ThreadPool;
import qrcode.GroupQrCodeActivity;

/**
 * The settings of a chat ("groupId"): its name and size, and marking it read, clearing its
 * history on this device and quitting it. What was done goes back to the chat as the result
 * (MarkAllAsRead, DeleteAll, QuitGroup with groupId).
 */
public class GroupSettingPresenter {

    static final String QUIT_PATH = "xuntong/ecLite/convers/quitGroup.action";

    private final GroupSettingActivity activity;
    private final String groupId;
    /**
     * Collects flags across actions, so one result can report, for example, both MarkAllAsRead and
     * DeleteAll.
     */
    private final Intent result = new Intent();
    private TextView name;
    private TextView members;
    /**
     * Kept so destroy can cancel the quit request.
     */
    private String requestId;

    public GroupSettingPresenter(GroupSettingActivity activity) {
        this.activity = activity;
        this.groupId = activity.getIntent().getStringExtra("groupId");
        result.putExtra("groupId", groupId);
    }

    public void init() {
        DividerLinearLayout rows = new DividerLinearLayout(activity);
        rows.setOrientation(DividerLinearLayout.VERTICAL);
        name = new TextView(activity);
        // Shows the passed title at once; refresh later replaces it with the stored group name.
        name.setText(activity.getIntent().getStringExtra("title"));
        members = new TextView(activity);
        rows.addView(name);
        rows.addView(members);
        rows.addView(button(R.string.im_setting_mark_read, this::markAllRead));
        rows.addView(button(R.string.im_setting_clear_history, this::clearHistory));
        rows.addView(button(R.string.im_setting_quit, this::quit));
        rows.addView(button(R.string.qrcode_group, () -> activity.startActivity(
                new Intent(activity, GroupQrCodeActivity.class).putExtra("intent_groupId", groupId))));
        ((FrameLayout) activity.findViewById(R.id.group_setting_container)).addView(rows);
        refresh();
    }

    private Button button(int text, Runnable action) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    /**
     * Shows the stored session again.
     */
    public void refresh() {
        // No groupId means no query, so name keeps the passed title and members stays blank.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        ThreadPool.getExecutor().execute(() -> {
            final Group group = XTMessageDataHelper.queryGroup(groupId, null, false);
            activity.runOnUiThread(() -> {
                // Skips a group that is not stored, or a screen already closing.
                if (group == null || activity.isFinishing()) {
                    return;
                }
                name.setText(group.groupName);
                // A group without a participant list counts as 0 members.
                int count = group.paticipantIds == null ? 0 : group.paticipantIds.size();
                members.setText(activity.getString(R.string.im_setting_members, count));
            });
        });
    }

    private void markAllRead() {
        // The flag is set and the toast shown right away, before the background update has run.
        result.putExtra("MarkAllAsRead", true);
        ThreadPool.getExecutor().execute(() ->
                new XTMessageDataHelper(activity).updateUnreadCount(groupId, 0));
        ToastUtils.show(activity, activity.getString(R.string.im_setting_done));
    }

    private void clearHistory() {
        result.putExtra("DeleteAll", true);
        ThreadPool.getExecutor().execute(() -> {
            // Removes each cached message of this group one at a time, on a pool thread.
            for (RecMessageItem item : MsgCacheItem.listByGroupId(groupId)) {
                MsgCacheItem.delete(groupId, item);
            }
        });
        ToastUtils.show(activity, activity.getString(R.string.im_setting_done));
    }

    /**
     * Leaves the group on the server; then it is dropped here and the chat closes.
     */
    private void quit() {
        String body;
        try {
            body = new JSONObject().put("groupId", groupId).toString();
        } catch (JSONException e) {
            // If the body can't be built, nothing is sent and nothing is quit.
            return;
        }
        requestId = NetManager.getInstance().sendRequest(new JSONRequest(QUIT_PATH, body, new Response.Listener<String>() {
            @Override
            protected void onSuccess(String reply) {
                // The local group is dropped in the background while the screen closes at once
                // with QuitGroup set.
                ThreadPool.getExecutor().execute(() -> GroupCacheItem.deleteGroup(groupId));
                result.putExtra("QuitGroup", true);
                exit(null);
            }

            @Override
            protected void onFail(NetworkException exception) {
                // On failure the screen stays open and no flag is set.
                ToastUtils.show(activity, exception.getErrorMessage());
            }
        }));
    }

    /**
     * Closes the screen with what was done, or with the given result.
     */
    public void exit(Intent data) {
        // A given intent replaces the collected result entirely, flags and groupId alike.
        activity.finishWithResult(data != null ? data : result);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code that comes back with RESULT_OK reloads the stored group.
        if (resultCode == GroupSettingActivity.RESULT_OK) {
            refresh();
        }
    }

    public void destroy() {
        NetManager.getInstance().cancelRequest(requestId);
    }
}
