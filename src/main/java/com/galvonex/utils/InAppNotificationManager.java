/*
 * Shows server-pushed in-app notifications as a floating banner over the current activity.
 * fetchNotifications queues entries from the server response. updateView renders the most recently
 * added entry into one view per activity, attaches that view to the activity's window when needed,
 * and removes it once the queue is empty. bindContent fills the banner and wires each clickable
 * part to a ButtonClickListener, whose open, request and close actions change the shared queue and
 * call updateView again. A failed request puts its entry back with a retryIndex, which switches
 * the banner into a retry layout.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.melvenix.android.ui.activity.StartActivity;
import com.sjyl.yzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.GeneralGETRequest;
import com.galvonex.request.InAppNotificationDialogRequest;
import com.galvonex.startup.YzjApplication;
import com.galvonex.web.ui.LightAppUIHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.commons.collections.CollectionUtils;

import account.AccountUtils;
import app.util2.CommonUtils;
import app.util2.SchemeRouter;
import image.ImageLoader;
import logging.Logger;

public class InAppNotificationManager {

    /**
     * 内部请求结果对象
     */
    static class NotificationEntry {
        InAppNotificationDialogRequest.Resp response;//展示内容对象
        /**
         * -1 means normal display, 0 means the top button's request failed, and n greater than 0
         * means bottom button n-1 failed, because bottom buttons carry index+1. Both bindContent
         * and bindButton choose their layout from this value.
         */
        int retryIndex = -1;

        NotificationEntry(InAppNotificationDialogRequest.Resp response) {
            this.response = response;
        }
    }

    private static final InAppNotificationManager instance = new InAppNotificationManager();

    /**
     * Pending entries. Only the last element is displayed, so removing it reveals the entry queued
     * before it.
     */
    private List<NotificationEntry> notifications = new ArrayList<>();
    /**
     * One banner view per activity, with both the key and the view weakly held. A finished
     * activity or a collected view simply leads to a fresh inflate in updateView.
     */
    private WeakHashMap<Activity, WeakReference<View>> viewCache = new WeakHashMap<>();

    private InAppNotificationManager() {
    }

    //向当前页面添加悬浮窗
    private void showFloatingView(final Activity activity, final View view) {
        final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // TYPE_APPLICATION below makes this an ordinary window on the activity's own window
            // manager, so it needs a running activity; updateView checks isFinishing before
            // getting here. Not focusable keeps key input with the activity underneath.
            int flag = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;// 不获取焦点 | 允许超出屏幕范围
            WindowManager.LayoutParams editParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, flag,
                    PixelFormat.TRANSLUCENT);
            editParams.gravity = Gravity.START | Gravity.TOP;
            editParams.x = 0;
            editParams.y = 0;
            editParams.windowAnimations = R.style.in_app_head_notification_animation;
            // This dismiss-on-tap listener does not stay. updateView calls bindContent right after
            // this method, and bindContent replaces the root view's click listener with an open
            // action or a no-op.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    windowManager.removeView(view);
                }
            });
            // addView can throw if the activity's window is gone. updateView catches and logs that
            // exception instead of letting it propagate.
            windowManager.addView(view, editParams);
        }
    }

    //底部按钮
    private void bindButton(final Button button, final int index, NotificationEntry entry, final Activity activity) {
        // Chooses one of three cases from retryIndex. Example with three buttons: retryIndex 0
        // turns button 2, the last one, into a retry that repeats the top button's action with
        // index 0. retryIndex 2 turns button 1 into a retry of its own action. Otherwise each
        // button i gets index i+1.
        InAppNotificationDialogRequest.Resp.Button b = entry.response.buttons.get(index);
        if (entry.retryIndex == 0 && (index == entry.response.buttons.size() - 1)) {
            button.setText(activity.getString(R.string.retry));
            try {
                // An unparsable color only prints the stack trace, and the button keeps the text
                // color from its layout.
                button.setTextColor(Color.parseColor(b.color));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reuses the top button's action and url and keeps index 0, so another failure brings
            // back the same retry layout.
            button.setOnClickListener(new ButtonClickListener(entry.response.topButton.name, entry.response.topButton.action, entry.response.topButton.url, entry.retryIndex, entry, activity));
        } else if (entry.retryIndex > 0 && (index + 1 == entry.retryIndex)) {
            button.setText(activity.getString(R.string.retry));
            try {
                button.setTextColor(Color.parseColor(b.color));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // entry.retryIndex equals index+1 in this branch, so a repeated failure marks the same
            // button again.
            button.setOnClickListener(new ButtonClickListener(b.name, b.action, b.url, entry.retryIndex, entry, activity));
        } else {
            button.setText(b.name);
            try {
                button.setTextColor(Color.parseColor(b.color));
            } catch (Exception e) {
                e.printStackTrace();
            }
            button.setOnClickListener(new ButtonClickListener(b.name, b.action, b.url, index + 1, entry, activity));
        }
    }

    //更新界面
    private void updateView(@Nullable Activity activity) {
        // A finishing activity cannot take a new window, so this call neither shows nor removes
        // anything for it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (CollectionUtils.isNotEmpty(notifications)) {
            // StartActivity never gets the banner. The queue keeps its entries, so a later refresh
            // on another activity shows them.
            if (!canShowOn(activity)) {
                return;
            }
            WeakReference<View> ref = viewCache.get(activity);
            View view;
            // Both a missing cache entry and a collected view lead to a fresh inflate with no
            // parent, which the attach check below then adds to the window.
            if (ref == null || ref.get() == null) {
                view = View.inflate(activity, R.layout.float_toast_in_app_noti, null);
                viewCache.put(activity, new WeakReference<>(view));
            } else {
                view = ref.get();
            }
            // Attaches the view only when it is neither in a window nor in a view hierarchy.
            // Repeated refreshes on the same activity therefore rebind the existing banner instead
            // of adding it twice.
            if (!ViewCompat.isAttachedToWindow(view) && view.getParent() == null) {
                try {
                    showFloatingView(activity, view);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log("yzj-im", Log.getStackTraceString(e), true);
                }
            }
            // Always binds the newest entry. With A and then B queued, B is shown, and closing B
            // makes the next update show A.
            bindContent(activity, view, notifications.get(notifications.size() - 1));
        } else {
            // The queue is empty here, so this activity's banner is detached if it is currently in
            // a window.
            WeakReference<View> ref = viewCache.get(activity);
            if (ref != null && ref.get() != null && ViewCompat.isAttachedToWindow(ref.get())) {
                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    wm.removeView(ref.get());
                }
            }
        }
    }

    /**
     * 绑定请求的对象内容到悬浮窗
     * @param activity
     * @param floatView
     * @param first
     */
    private void bindContent(final Activity activity, final View floatView, final NotificationEntry first) {
        InAppNotificationDialogRequest.Resp response = first.response;
        ImageView ivIcon = floatView.findViewById(R.id.iv_icon);
        TextView tvType = floatView.findViewById(R.id.tv_type);
        TextView tvTitle = floatView.findViewById(R.id.tv_title);
        TextView tvContent = floatView.findViewById(R.id.tv_content);
        TextView tvTime = floatView.findViewById(R.id.tv_time);
        ImageView ivTimeIcon = floatView.findViewById(R.id.iv_time_icon);
        ViewGroup llSecondaryContent = floatView.findViewById(R.id.ll_secondary_content);
        TextView tvTopBtn = floatView.findViewById(R.id.tv_top_btn);
        View topBtnCloseDivider = floatView.findViewById(R.id.top_btn_close_divider);
        View ivClose = floatView.findViewById(R.id.iv_close);
        LinearLayout llBtnBar = floatView.findViewById(R.id.ll_btn_bar);
        View ivAlert = floatView.findViewById(R.id.iv_red_alert);

        String iconUrl = response.iconUrl;
        ImageLoader.loadRoundImage(activity, iconUrl, ivIcon, 0, CommonUtils.dp2px(activity, 2.0F));

        tvType.setText(response.appName);
        tvTitle.setText(response.title);
        tvContent.setText(response.content);

        // The time row is hidden only when both the time text and the time icon are empty. With
        // time text but no icon, the row shows the text and hides just the icon.
        if (TextUtils.isEmpty(response.time) && TextUtils.isEmpty(response.timeIconUrl)) {
            llSecondaryContent.setVisibility(View.GONE);
        } else {
            llSecondaryContent.setVisibility(View.VISIBLE);
            tvTime.setText(response.time);
            if (!TextUtils.isEmpty(response.timeIconUrl)) {
                ivTimeIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(activity, response.timeIconUrl, ivTimeIcon, 0);
            } else {
                ivTimeIcon.setVisibility(View.GONE);
            }
        }

        // In normal state the top button appears only when the server supplied one with a name.
        // Its text color stays fc2 when the given color does not parse.
        if (first.retryIndex < 0) {
            // 这个不显示红叉
            ivAlert.setVisibility(View.GONE);
            if (response.topButton == null || TextUtils.isEmpty(response.topButton.name)) {
                tvTopBtn.setVisibility(View.GONE);
                topBtnCloseDivider.setVisibility(View.GONE);
                // The listener is cleared because the view is reused across entries and would
                // otherwise keep the previous entry's handler.
                tvTopBtn.setOnClickListener(null);
            } else {
                int color = activity.getResources().getColor(R.color.fc2);
                try {
                    color = Color.parseColor(response.topButton.color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The pressed state uses fc2_50. The empty state set matches every state and the
                // first matching set wins, so it must stay last.
                ColorStateList csl = new ColorStateList(new int[][]{
                        {android.R.attr.state_pressed},
                        {}
                },
                        new int[]{
                                activity.getResources().getColor(R.color.fc2_50),
                                color
                        });
                tvTopBtn.setVisibility(View.VISIBLE);
                topBtnCloseDivider.setVisibility(View.VISIBLE);
                tvTopBtn.setTextColor(csl);
                tvTopBtn.setText(response.topButton.name);
                // Index 0 marks the top button, so a failed request from it leads to the retry
                // layout in bindButton's first branch.
                tvTopBtn.setOnClickListener(new ButtonClickListener(response.topButton.name, response.topButton.action, response.topButton.url, 0, first, activity));
            }
        } else {
            // 显示红叉，顶部 Button 显示请求失败提示
            ivAlert.setVisibility(View.VISIBLE);
            // In retry state the top button becomes a plain failure message with no click handler;
            // the retry itself moves to a bottom button.
            tvTopBtn.setVisibility(View.VISIBLE);
            topBtnCloseDivider.setVisibility(View.VISIBLE);
            tvTopBtn.setTextColor(activity.getResources().getColor(R.color.fc4));
            tvTopBtn.setText(activity.getString(R.string.in_app_noti_response_fail));
            tvTopBtn.setOnClickListener(null);
        }

        // The button bar is rebuilt on every bind because the view is reused.
        llBtnBar.removeAllViews();
        // With no buttons, a single close button labelled with the system OK text is added to
        // response.buttons itself, so the entry keeps it on later binds. Its color string is not
        // one that Color.parseColor accepts, so the parse in bindButton fails and the button keeps
        // its layout color.
        if (CollectionUtils.isEmpty(response.buttons)) {
            InAppNotificationDialogRequest.Resp.Button button = new InAppNotificationDialogRequest.Resp.Button();
            button.action = "close";
            button.color = "zzz";
            button.name = activity.getResources().getString(android.R.string.ok);
            if (response.buttons == null) {
                response.buttons = new ArrayList<>();
            }
            response.buttons.add(button);
        }
        for (int i = 0; i < response.buttons.size(); i++) {
            // View.inflate with a parent attaches the new view and returns the parent, which is
            // why the button is read back as the bar's last child. A divider then follows every
            // button except the last.
            View.inflate(activity, R.layout.float_toast_in_app_noti_btn_bar_btn, llBtnBar);
            final Button button = (Button) llBtnBar.getChildAt(llBtnBar.getChildCount() - 1);
            if (i != response.buttons.size() - 1) {
                View.inflate(activity, R.layout.float_toast_in_app_noti_btn_bar_divider, llBtnBar);
            }
            //按钮绑定点击事件
            bindButton(button, i, first, activity);
        }

        // Tapping the banner body runs the first button whose action is open, with index -1. If
        // there is none, the body gets a no-op listener.
        InAppNotificationDialogRequest.Resp.Button openButton = null;
        if (CollectionUtils.isNotEmpty(response.buttons)) {
            openButton = CommonUtils.findFirst(response.buttons, b -> isOpenAction(b));
        }

        if (openButton != null) {
            floatView.setOnClickListener(new ButtonClickListener(openButton.name, openButton.action, openButton.url, -1, first, activity));
        } else {
            floatView.setOnClickListener(v -> doNothing(v));
        }

        // The close icon removes only this entry. Close never uses the label or the empty url.
        ivClose.setOnClickListener(new ButtonClickListener("local_close", "close", "", -1, first, activity));
    }

    private boolean canShowOn(final Activity activity) {
        return !(activity instanceof StartActivity);
    }

    /**
     * 点击事件处理，不同的处理逻辑
     */
    private class ButtonClickListener implements View.OnClickListener {

        String text;
        String action;
        String url;
        /**
         * Identifies which control fired: -1 for the banner body or close icon, 0 for the top
         * button, i+1 for bottom button i. It is copied into retryIndex when a request fails.
         */
        int index;
        NotificationEntry entry;
        Activity activity;

        ButtonClickListener(String text, String action, String url, int index, NotificationEntry entry, Activity activity) {
            this.text = text;
            this.action = action;
            this.url = url;
            this.index = index;
            this.entry = entry;
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Any other action does nothing. A null action throws NullPointerException, because a
            // switch on a String calls hashCode.
            switch (action) {
                case "open":
                    // Scheme URLs go through the router; any other URL opens as a light app under
                    // this notification's app id and name.
                    if (SchemeRouter.isSchemeUrl(url)) {
                        SchemeRouter.dispatchWithListener(activity, url, null);
                    } else {
                        LightAppUIHelper.goToApp(activity, entry.response.appId, entry.response.appName, url);
                    }
                    // Opening dismisses every queued notification, not just this one, so the
                    // banner is removed.
                    notifications.clear();
                    updateView(activity);
                    break;
                case "request":
                    // Nothing happens on success. On failure the entry is queued again as the
                    // newest one, with retryIndex set to this listener's index, and shown on
                    // whichever activity is current when the failure arrives.
                    NetManager.getInstance().sendRequest(new GeneralGETRequest(url, new Response.Callback<String>() {
                        @Override
                        protected void onSuccess(String result) {
                        }

                        @Override
                        protected void onFail(NetworkException exception) {
                            entry.retryIndex = index;
                            notifications.add(entry);
                            YzjApplication application = (YzjApplication) YzjApplication.getApp();
                            updateView(application.getCurrentActivity());
                        }
                    }));
                    // Removal happens right after sending, before any result, so the banner moves
                    // on at once. Entries that share a non-empty bizId, and any entry without a
                    // response, are dropped as well.
                    notifications.remove(entry);
                    if (entry != null && entry.response != null && !TextUtils.isEmpty(entry.response.bizId)) {
                        CommonUtils.removeMatching(notifications, e -> matchesBizId(e));
                    }
                    updateView(activity);
                    break;
                case "close":
                    notifications.remove(entry);
                    updateView(activity);
                    break;
            }
        }

        private boolean matchesBizId(NotificationEntry e) {
            return e == null || e.response == null || TextUtils.equals(entry.response.bizId, e.response.bizId);
        }
    }

    private static boolean isOpenAction(InAppNotificationDialogRequest.Resp.Button b) {
        return "open".equals(b.action);
    }

    /**
     * 请求应用内通知，并刷新悬浮窗
     */
    public void fetchNotifications(long version) {
        if (!AccountUtils.isLoggedIn()) {
            return;
        }
        InAppNotificationDialogRequest request = new InAppNotificationDialogRequest(version, new Response.Callback<List<InAppNotificationDialogRequest.Resp>>() {
            @Override
            protected void onSuccess(List<InAppNotificationDialogRequest.Resp> result) {
                // A null or empty result leaves both the queue and the banner untouched.
                if (CollectionUtils.isNotEmpty(result)) {
                    for (int i = 0; i < result.size(); i++) {
                        InAppNotificationDialogRequest.Resp response = result.get(i);
                        if (response == null) {
                            continue;
                        }
                        // Visible entries are appended in server order, so the last visible one in
                        // the response becomes the shown banner. A hidden entry instead withdraws
                        // queued entries sharing its bizId, including ones added earlier in this
                        // loop, so [A(biz 1), B(biz 1, hidden)] leaves nothing for biz 1. A hidden
                        // entry with a null bizId matches every queued entry whose bizId is null.
                        if (!response.hidden) {
                            notifications.add(new NotificationEntry(response));
                        } else {
                            CommonUtils.removeMatching(notifications, e -> matchesBizId(response, e));
                        }
                    }
                    // The current activity can be null, in which case updateView returns without
                    // changing anything.
                    YzjApplication application = (YzjApplication) YzjApplication.getApp();
                    Activity activity = application.getCurrentActivity();
                    updateView(activity);
                }
            }

            private static boolean matchesBizId(InAppNotificationDialogRequest.Resp outter, NotificationEntry e) {
                return e == null || e.response == null || TextUtils.equals(outter.bizId, e.response.bizId);
            }

            @Override
            protected void onFail(NetworkException exception) {
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 移除覆盖在当前 Activity 上的悬浮窗
     *
     * @param activity Activity
     */
    public void removeOverlay(Activity activity) {
        // Only detaches the view and keeps the queue, so a later refresh on this or another
        // activity shows the banner again.
        WeakReference<View> ref = viewCache.get(activity);
        if (ref != null && ref.get() != null && ViewCompat.isAttachedToWindow(ref.get())) {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.removeView(ref.get());
            }
        }
    }

    public static InAppNotificationManager getInstance() {
        return instance;
    }

    private static void doNothing(View v) {

    }

    //Activity 显示
    public void refresh(Activity activity) {
        // Re-renders the queue on the given activity, which also attaches the banner there if that
        // activity had none yet.
        updateView(activity);
    }
}
