/*
 * On a background thread, fetches the top org and then every person under it. It fills people and
 * the adapter together on the UI thread, so a row's position indexes its person. In single mode a
 * tap confirms that row; in multi mode the confirm button collects the checked rows. confirm
 * stores the pick, sets the result, may open a chat, and finishes.
 */
package com.galvonex.contact.personselected;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.navorg.selectedOrgs.GetPersonIdsByOrgIdOrSubOrgIdsRequest;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgResult;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetClientOrgsRequest;
import com.melvenix.android.util.UrlUtils;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.util2.PersonCache;

/**
 * Picks colleagues ("is_multiple_choice", look in "intent_personcontact_select_personcontactuiinfo",
 * what to return in "personcontactselect_needresult_type"). The picked people are handed back
 * through PersonCache, and the screen answers RESULT_OK with an (empty) intent, as callers drop a
 * null one. Without a result type (a new chat) one picked person's chat opens; opened by the route
 * cloudhub://person/select/data/back it answers the pick, several at once when more than one may
 * be picked.
 */
@com.didi.drouter.annotation.Router(uri = "cloudhub://person/select/data/back")
public class PersonContactsSelectActivity extends AppCompatActivity {

    /**
     * Runs parallel to the adapter's names: row i shows people.get(i), which holds only while both
     * lists are appended together.
     */
    private final List<PersonDetail> people = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_person_contacts_select_route);
        PersonContactUIInfo ui = (PersonContactUIInfo) getIntent().getSerializableExtra("intent_personcontact_select_personcontactuiinfo");
        // Without the extra, a default PersonContactUIInfo supplies the title, the limit, the
        // button text and showMe.
        ui = ui != null ? ui : new PersonContactUIInfo();
        setTitle(ui.getTitle() != null ? ui.getTitle() : getString(R.string.person_select_title_route));
        // The extra wins. Without it, a maxSelect of 1 means single mode and 2 or more means multi
        // mode.
        boolean multi = getIntent().getBooleanExtra("is_multiple_choice", ui.getMaxSelect() > 1);
        ListView list = findViewById(R.id.select_list);
        adapter = new ArrayAdapter<>(this, multi ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        // In single mode rows keep no checked state, and a tap confirms at once.
        list.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        Button confirm = findViewById(R.id.select_confirm);
        confirm.setText(ui.getBottomBtnText() != null ? ui.getBottomBtnText() : getString(R.string.personcontactselect_btnText_confirm));
        confirm.setVisibility(multi ? Button.VISIBLE : Button.GONE);
        confirm.setOnClickListener(v -> {
            List<PersonDetail> picked = checkedPeople(list, people);
            // With nothing checked, the tap does nothing and the screen stays open.
            if (!picked.isEmpty()) {
                confirm(picked);
            }
        });
        if (!multi) {
            list.setOnItemClickListener((parent, view, position, id) -> confirm(Collections.singletonList(people.get(position))));
        }
        loadColleagues(ui.isShowMe());
    }

    /** The people whose rows are checked in the list, in list order. */
    public static List<PersonDetail> checkedPeople(ListView list, List<PersonDetail> people) {
        List<PersonDetail> picked = new ArrayList<>();
        // ListView returns null here when its choice mode is none. This method therefore needs a
        // list in multiple-choice mode, the only mode that shows the confirm button.
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < people.size(); i++) {
            // Unchecked and never-touched positions read false.
            if (checked.get(i)) {
                picked.add(people.get(i));
            }
        }
        return picked;
    }

    /** The people of the top org and all its sub-orgs. */
    private void loadColleagues(boolean showMe) {
        // The requests block, so they run off the main thread; the thread isn't tied to the
        // activity's lifecycle.
        new Thread(() -> {
            Response<OrgPeronsResponse> top = NetManager.getInstance().performRequest(
                    new GetClientOrgsRequest(UrlUtils.getUrl("openaccess/contacts/getOrgAndPersons"), null));
            if (!top.isSuccess()) {
                // On failure the thread ends and the list stays empty.
                return;
            }
            // No listener is given because the answer is read from the returned Response. The flag
            // keeps its default, so the people of all sub-orgs come back.
            GetPersonIdsByOrgIdOrSubOrgIdsRequest request = new GetPersonIdsByOrgIdOrSubOrgIdsRequest(null);
            request.setOrgId(top.getResult().id);
            Response<HashMap<String, SelectedOrgResult>> found = NetManager.getInstance().performRequest(request);
            if (!found.isSuccess()) {
                return;
            }
            List<PersonDetail> loaded = new ArrayList<>();
            // The order follows the HashMap's iteration, not names or ids.
            for (SelectedOrgResult result : found.getResult().values()) {
                // The current user is left out unless showMe is set.
                if (showMe || !Me.get().isCurrentMe(result.getId())) {
                    loaded.add(result.toPersonDetail());
                }
            }
            // Adapter changes update the ListView, so they must run on the UI thread.
            runOnUiThread(() -> {
                for (PersonDetail person : loaded) {
                    people.add(person);
                    adapter.add(person.name);
                }
            });
        }).start();
    }

    private void confirm(List<PersonDetail> picked) {
        // Stores a copy, so the cache doesn't hold the list passed in.
        PersonCache.getInstance().setPersons(new ArrayList<>(picked));
        setResult(RESULT_OK, new Intent());
        // Only a plain launch that picks exactly one person opens a chat. With the result-type
        // extra, a route URI, or two picks, the screen just returns.
        if (!getIntent().hasExtra("personcontactselect_needresult_type") && getIntent().getData() == null && picked.size() == 1) {
            PersonDetail person = picked.get(0);
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("userId", person.id);
            intent.putExtra("personDetail", person);
            intent.putExtra("title", person.name);
            intent.putExtra("extra_group_type", 1);
            intent.putExtra("defaultPhone", person.defaultPhone);
            startActivity(intent);
        }
        // Finishes in every case, so Back from an opened chat skips this screen.
        finish();
    }
}
