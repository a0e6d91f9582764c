/*
 * Builds a forward confirmation dialog in code, with a title area, a summary line and a button bar
 * stacked vertically. The title shows one target through a single-target holder, or all targets
 * through a multi-target holder. The summary counts the messages read from the intent's
 * "BundleShareManyMsgAlone" extra. The button bar calls back into send or onCancel; send passes
 * the targets, messages, flags, source group and comment to a new MessageForwarder before
 * dismissing. handleIntent swaps the intent, so later summaries and sends use the new messages.
 */
package com.galvonex.im.forward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.MarkBlock;
import com.sjyl.yzj.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.chat.forward.ForwardButtonsView;
import app.forward.ForwardActionListener;
import forward.ForwardTarget;
import forward.MessageForwarder;
import forward.title.MultiTitleHolder;
import forward.title.SingleTitleHolder;
import forward.view.TitleView;

/**
 * Confirms a forward: where it goes (one chat, or a grid of several), how many messages go, and a
 * comment sent after them. Send hands everything to a MessageForwarder.
 */
public class ForwardDialog extends Dialog implements ForwardActionListener {

    private final Activity activity;
    private final List<ForwardTarget> targets;
    private final List<MarkBlock> markBlocks = new ArrayList<>();
    private final TextView summary;
    /**
     * Not final because handleIntent replaces it; items() and send read whichever intent is
     * current.
     */
    private Intent data;

    public ForwardDialog(Activity activity, List<ForwardTarget> targets, Intent data, int unsupportFilterSize) {
        super(activity);
        this.activity = activity;
        this.targets = targets;
        this.data = data;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout title = new FrameLayout(activity);
        // Exactly one target gets the single-target title, while zero or several get the grid.
        TitleView titleView = targets.size() == 1 ? new SingleTitleHolder() : new MultiTitleHolder();
        titleView.initView(activity, title);
        if (targets.size() == 1) {
            titleView.setTarget(activity, targets.get(0));
        } else {
            titleView.setData(activity, targets);
        }
        summary = new TextView(activity);
        FrameLayout buttons = new FrameLayout(activity);
        ForwardButtonsView buttonsView = new ForwardButtonsView();
        buttonsView.inflate(activity, buttons);
        buttonsView.setActionListener(this);
        root.addView(title);
        root.addView(summary);
        root.addView(buttons);
        setContentView(root);
        // Runs after summary is created, since showSummary writes to it.
        showSummary(unsupportFilterSize);
    }

    @SuppressWarnings("unchecked")
    private List<SendMessageItem> items() {
        Object items = data.getSerializableExtra("BundleShareManyMsgAlone");
        // A missing or non-list extra counts as no messages rather than failing, so the summary
        // then reports 0.
        return items instanceof List ? (List<SendMessageItem>) items : new ArrayList<>();
    }

    private void showSummary(int unsupportFilterSize) {
        String text = activity.getString(R.string.im_forward_count, items().size());
        // For example, 3 messages with 2 left out gives two lines: the count for 3, then the
        // unsupported notice for 2. With 0 left out, only the count shows.
        if (unsupportFilterSize > 0) {
            text += "\n" + activity.getString(R.string.im_forward_unsupported, unsupportFilterSize);
        }
        summary.setText(text);
    }

    /**
     * The mentions in the comment.
     */
    public List<MarkBlock> getMarkBlocks() {
        return markBlocks;
    }

    /**
     * What is forwarded changed while the dialog shows.
     */
    public void handleIntent(Intent intent) {
        data = intent;
        // Passes 0, so the notice about left-out items disappears once the content changes.
        showSummary(0);
    }

    @Override
    public void send(String comment) {
        MessageForwarder forwarder = new MessageForwarder();
        forwarder.setContext(activity);
        forwarder.setTargets(targets);
        forwarder.setItemsWithGroup(items(), data.getStringExtra("fromGroupId"));
        forwarder.setMergeMode(data.getBooleanExtra("merge", false));
        forwarder.setOpenChatOnFinish(data.getBooleanExtra("toChat", false));
        // The dialog goes as a weak reference, which does not keep it reachable after dismiss.
        forwarder.prepareTextItem(comment, new WeakReference<>(this));
        forwarder.forward();
        dismiss();
    }

    @Override
    public void onCancel() {
        dismiss();
    }
}
