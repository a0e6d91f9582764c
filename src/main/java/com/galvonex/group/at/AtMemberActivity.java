package com.galvonex.group.at;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.framework.router.RouterHelper;
import com.galvonex.im.MarkTextUtils;
import com.galvonex.im.chat.utils.GroupParticipantsUtil;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks the group members to mention ("@") in a message of group {@link #EXTRA_GROUP_ID}: the
 * other participants, and everyone when the group lets the user mention all. A tap answers
 * RESULT_OK with the chosen person in {@link MarkTextUtils#EXTRA_PERSONS}, or
 * {@link MarkTextUtils#EXTRA_AT_ALL}. Opened by the route cloudhub://group_person/select/data/back
 * it answers the picked people in the router's result; "showSelectAll" false leaves out everyone.
 */
@com.didi.drouter.annotation.Router(uri = "cloudhub://group_person/select/data/back")
public class AtMemberActivity extends AppCompatActivity {

    public static final String EXTRA_GROUP_ID = "groupId";

    private final List<PersonDetail> persons = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    public static Intent createIntent(Context context, String groupId) {
        Intent intent = new Intent(context, AtMemberActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_at_member_route);
        setTitle(R.string.at_member_title_route);
        String groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        ListView list = findViewById(R.id.select_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            PersonDetail person = persons.get(position);
            Intent data = new Intent();
            if ("all".equals(person.wbUserId)) {
                data.putExtra(MarkTextUtils.EXTRA_AT_ALL, true);
                data.putExtra(RouterHelper.EXTRA_RESULT, new ArrayList<>(persons.subList(1, persons.size())));
            } else {
                data.putExtra(MarkTextUtils.EXTRA_PERSONS, new ArrayList<>(Collections.singletonList(person)));
                data.putExtra(RouterHelper.EXTRA_RESULT, new ArrayList<>(Collections.singletonList(person)));
            }
            setResult(RESULT_OK, data);
            finish();
        });
        Group group = Cache.loadGroup(groupId);
        if (group != null && group.canMeAtAll() && getIntent().getBooleanExtra("showSelectAll", true)) {
            PersonDetail all = new PersonDetail();
            all.wbUserId = "all";
            persons.add(all);
            names.add(getString(R.string.im_at_all));
        }
        GroupParticipantsUtil.loader.load(groupId, () -> {
            Me me = Me.get();
            for (PersonDetail person : Cache.getGroupMembers(groupId)) {
                if (me == null || !person.id.equals(me.id)) {
                    persons.add(person);
                    names.add(person.name);
                }
            }
            adapter.notifyDataSetChanged();
        });
    }
}
