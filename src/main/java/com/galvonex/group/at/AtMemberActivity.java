/*
 * Lists the members of a cached group for picking. An optional everyone row comes first, at index
 * 0, followed by each member other than the current user, filled in once the participants loader
 * calls back. persons and names are parallel lists, so a list position indexes both. In single
 * mode a tap answers that person at once. In multi mode taps check rows, up to the cap, and
 * confirm answers the checked people. answer writes both the mention extras and the router's
 * EXTRA_RESULT, then finishes.
 */
package com.galvonex.group.at;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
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
 * it answers the picked people in the router's result; "showSelectAll" false leaves out everyone,
 * a "maxSelectCount" other than 1 (0 for any number) picks several, "selectedOpenIds" come
 * checked, and "title" names the screen.
 */
@com.didi.drouter.annotation.Router(uri = "cloudhub://group_person/select/data/back")
public class AtMemberActivity extends AppCompatActivity {

    public static final String EXTRA_GROUP_ID = "groupId";

    /**
     * Kept in step with names: the row at position i shows names[i] and stands for persons[i].
     */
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
        String title = getIntent().getStringExtra("title");
        setTitle(title != null ? title : getString(R.string.at_member_title_route));
        String groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        // The default of 1 picks one person; 0, or any value below 1, puts no cap on a multiple
        // pick; 3 allows at most three.
        int max = getIntent().getIntExtra("maxSelectCount", 1);
        boolean multi = max != 1;
        List<String> selected = getIntent().getStringArrayListExtra("selectedOpenIds");
        ListView list = findViewById(R.id.select_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, multi ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        // With no choice mode, a tap in single mode checks nothing and only answers.
        list.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (!multi) {
                answer(Collections.singletonList(persons.get(position)));
            } else if (max > 0 && list.getCheckedItemCount() > max) {
                list.setItemChecked(position, false);
            }
        });
        Button confirm = findViewById(R.id.select_confirm);
        confirm.setVisibility(multi ? Button.VISIBLE : Button.GONE);
        confirm.setOnClickListener(v -> {
            List<PersonDetail> picked = PersonContactsSelectActivity.checkedPeople(list, persons);
            // An empty pick does nothing and leaves the screen open.
            if (!picked.isEmpty()) {
                answer(picked);
            }
        });
        Group group = Cache.loadGroup(groupId);
        // The everyone row needs a cached group that allows mentioning all; "showSelectAll"
        // defaults to true.
        if (group != null && group.canMeAtAll() && getIntent().getBooleanExtra("showSelectAll", true)) {
            PersonDetail all = new PersonDetail();
            // The "all" wbUserId is the marker answer looks for.
            all.wbUserId = "all";
            persons.add(all);
            names.add(getString(R.string.im_at_all));
        }
        GroupParticipantsUtil.loader.load(groupId, () -> {
            Me me = Me.get();
            for (PersonDetail person : Cache.getGroupMembers(groupId)) {
                // With no current user, every member is listed, including the user.
                if (me == null || !person.id.equals(me.id)) {
                    persons.add(person);
                    names.add(person.name);
                    // A person counts as preselected by oid, or by id when the oid is empty.
                    if (selected != null && selected.contains(TextUtils.isEmpty(person.oid) ? person.id : person.oid)) {
                        // persons.size() - 1 is the row just added, since both lists grew by one.
                        list.setItemChecked(persons.size() - 1, true);
                    }
                }
            }
            // The adapter is told only after the loop, so the new rows appear together.
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Answers the picked people; the "everyone" row answers everyone.
     */
    private void answer(List<PersonDetail> picked) {
        Intent data = new Intent();
        // Picks are never empty here: a tap gives one person and confirm needs at least one. When
        // the first pick is the everyone row, the answer is everyone, whatever else was checked.
        if ("all".equals(picked.get(0).wbUserId)) {
            data.putExtra(MarkTextUtils.EXTRA_AT_ALL, true);
            // Drops the everyone row at index 0 and answers every member listed so far;
            // EXTRA_PERSONS is not set in this case.
            data.putExtra(RouterHelper.EXTRA_RESULT, new ArrayList<>(persons.subList(1, persons.size())));
        } else {
            data.putExtra(MarkTextUtils.EXTRA_PERSONS, new ArrayList<>(picked));
            // The same people go under both keys, one for mentions and one for the router's data
            // callback.
            data.putExtra(RouterHelper.EXTRA_RESULT, new ArrayList<>(picked));
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
