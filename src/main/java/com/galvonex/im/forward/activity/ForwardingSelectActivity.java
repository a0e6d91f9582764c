package com.galvonex.im.forward.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.forward.ForwardDialogs;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util2.PersonCache;
import forward.ForwardTarget;
import share.forward.ShareForwardHandler;
import view.ShareForwardView;

/**
 * Picks the chat that messages or shared content go to, from the recent chats. Chat messages
 * ("forward_items", one by one or merged as "forward_merge" says, from "forward_from_group") and
 * shared content (a system share, through ShareForwardHandler) both go through the forward dialog.
 * Opened to pick a group ("from_select_groups_bridge", the route cloudhub://group/select/data/back)
 * it answers the group through PersonCache instead, as a PersonDetail with the group's id and name.
 */
@com.didi.drouter.annotation.Router(uri = "cloudhub://group/select/data/back")
public class ForwardingSelectActivity extends SwipeBackActivity implements ShareForwardView {

    private final List<Group> groups = new ArrayList<>();
    private ShareForwardHandler shareHandler;
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forwarding_select);
        initActionBar(this);
        groups.addAll(XTMessageDataHelper.getRecentGroups(false, 100, null, false));
        List<String> names = new ArrayList<>();
        for (Group group : groups) {
            names.add(group.groupName);
        }
        ListView list = findViewById(R.id.lv_forward_chats);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> forwardTo(groups.get(position)));
        // The forwarder asks the picker to close once it has sent.
        registerReceiver(finishReceiver, new IntentFilter("please_finish_yourself"));
        if (!getIntent().hasExtra("forward_items") && !getIntent().getBooleanExtra("from_select_groups_bridge", false)) {
            shareHandler = new ShareForwardHandler(getIntent(), this);
            shareHandler.setView(this);
            shareHandler.prepareShareData();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.forward_select_chat);
    }

    @Override
    public void setShareMode(boolean shareMode) {
        titleBar.setTopTitle(shareMode ? R.string.chat1_share_select_chat : R.string.forward_select_chat);
    }

    private void forwardTo(Group group) {
        if (getIntent().getBooleanExtra("from_select_groups_bridge", false)) {
            PersonDetail picked = new PersonDetail();
            picked.id = group.groupId;
            picked.name = group.groupName;
            PersonCache.getInstance().setPersons(new ArrayList<>(Collections.singletonList(picked)));
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        }
        if (shareHandler != null) {
            shareHandler.onGroupSelected(group, 0);
            return;
        }
        // A merged forward names the source messages by their ids; one by one, each is a new message.
        boolean merge = getIntent().getBooleanExtra("forward_merge", false);
        List<SendMessageItem> items = new ArrayList<>();
        for (Object o : (List<?>) getIntent().getSerializableExtra("forward_items")) {
            SendMessageItem item = o instanceof RecMessageItem ? SendMessageItem.fromRecMsgForShare((RecMessageItem) o, 0) : (SendMessageItem) o;
            item.msgId = merge && o instanceof RecMessageItem ? ((RecMessageItem) o).msgId : item.msgId;
            items.add(merge ? item : SendMessageItem.buildSendMessageItemParam(item, false, false));
        }
        Group from = (Group) getIntent().getSerializableExtra("forward_from_group");
        Intent data = new Intent();
        data.putExtra("BundleShareManyMsgAlone", (Serializable) items);
        data.putExtra("merge", merge);
        data.putExtra("fromGroupId", from != null ? from.groupId : null);
        List<ForwardTarget> targets = new ArrayList<>(Collections.singletonList(group));
        ForwardDialogs.show(this, targets, data, 0);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }
}
