package com.galvonex.im.forward.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util2.PersonCache;

/**
 * Picks the chat that shared content goes to, from the recent chats. The chat opens with the
 * shared picture (EXTRA_STREAM of an ACTION_SEND) to send, and this screen closes. Opened to pick a
 * group ("from_select_groups_bridge", the route cloudhub://group/select/data/back) it answers the
 * group through PersonCache instead, as a PersonDetail with the group's id and name.
 */
@com.didi.drouter.annotation.Router(uri = "cloudhub://group/select/data/back")
public class ForwardingSelectActivity extends SwipeBackActivity {

    static final String CHAT = "com.galvonex.im.chat.ui.ChatActivity";

    private final List<Group> groups = new ArrayList<>();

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
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.forward_select_chat);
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
        Intent chat = new Intent().setClassName(this, CHAT);
        chat.putExtra("groupId", group.groupId);
        Uri shared = Intent.ACTION_SEND.equals(getIntent().getAction())
                ? getIntent().getParcelableExtra(Intent.EXTRA_STREAM) : null;
        if (shared != null) {
            chat.putExtra("IMAGE_URI", shared);
        }
        startActivity(chat);
        setResult(RESULT_OK);
        finish();
    }
}
