/*
 * Lists the children of the org fetched from the server and lets the user pick one (a tap answers
 * at once) or several (checked rows, confirmed with the title bar button). Two parallel lists back
 * the rows, orgs and names, and both are filled together when the fetch succeeds, so a ListView
 * position indexes both. Preselection is applied only after the rows exist. answer turns the
 * picked orgs into the result intent and finishes.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetClientOrgsRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.UrlUtils;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.ToastUtils;

/**
 * Picks one or several departments of the company ("is_multiple_choice"; preselected orgs in
 * "INTENT_SELECT_ORGINFOS" and "extra_whitelist_lightapp"). Answers RESULT_OK with
 * "department_id", "department_name" and "department_names" (one pick) or
 * "department_names_list" (the picked orgs, multiple choice); opened from the select-orgs bridge
 * ("intent_is_from_selectorgs_bridge") the picked orgs go in "intent_select_dept_list".
 */
public class DepartmentSelectActivity extends SwipeBackActivity {

    /**
     * Same order and size as names, so row i of the list is orgs.get(i).
     */
    private final List<OrgInfo> orgs = new ArrayList<>();
    /**
     * The adapter's backing list, so notifyDataSetChanged after adding to it shows the new rows.
     */
    private final List<String> names = new ArrayList<>();
    private boolean multi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_department_select_route);
        setTitle(R.string.department_select_title_route);
        // Read before the adapter is built, since it chooses both the row layout and the choice
        // mode.
        multi = getIntent().getBooleanExtra("is_multiple_choice", false);
        initActionBar(this);
        ListView list = findViewById(R.id.select_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, multi
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        if (multi) {
            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            titleBar.setRightBtnText(R.string.department_select_confirm_dept);
            titleBar.setTopRightClickListener(v -> {
                ArrayList<OrgInfo> picked = new ArrayList<>();
                // Checked positions are mapped to orgs by index. Confirming before the fetch
                // returns gives an empty pick, which answer refuses unless empty picks are
                // allowed.
                SparseBooleanArray checked = list.getCheckedItemPositions();
                for (int i = 0; i < orgs.size(); i++) {
                    if (checked.get(i)) {
                        picked.add(orgs.get(i));
                    }
                }
                answer(picked);
            });
        } else {
            // Single choice: a tap on a row answers with that one org, so this mode never gives an
            // empty pick.
            list.setOnItemClickListener((parent, view, position, id) -> {
                ArrayList<OrgInfo> picked = new ArrayList<>();
                picked.add(orgs.get(position));
                answer(picked);
            });
        }
        GetClientOrgsRequest request = new GetClientOrgsRequest(UrlUtils.getUrl("openaccess/contacts/getOrgAndPersons"),
                new Response.Listener<OrgPeronsResponse>() {
                    @Override
                    protected void onSuccess(OrgPeronsResponse org) {
                        List<String> preselected = new ArrayList<>();
                        // Both extras are read when the fetch succeeds. Org ids and whitelist
                        // strings go into one list that is matched against each child's id.
                        Object given = getIntent().getSerializableExtra("INTENT_SELECT_ORGINFOS");
                        if (given != null) {
                            for (OrgInfo info : (List<OrgInfo>) given) {
                                preselected.add(info.id);
                            }
                        }
                        Object whitelist = getIntent().getSerializableExtra("extra_whitelist_lightapp");
                        if (whitelist != null) {
                            preselected.addAll((List<String>) whitelist);
                        }
                        // Only org.children become rows; the returned org itself is not listed.
                        for (OrgInfo child : org.children) {
                            orgs.add(child);
                            names.add(child.name);
                        }
                        adapter.notifyDataSetChanged();
                        // Checks are set after notifyDataSetChanged so the positions exist, and
                        // the loop does nothing in single choice. Example: with preselected [b]
                        // and children a, b, c, only row 1 is checked.
                        for (int i = 0; multi && i < orgs.size(); i++) {
                            list.setItemChecked(i, preselected.contains(orgs.get(i).id));
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        // On failure the list stays empty and only the error message is shown.
                        ToastUtils.show(DepartmentSelectActivity.this, exception.getErrorMessage());
                    }
                });
        NetManager.getInstance().sendRequest(request);
    }

    private void answer(ArrayList<OrgInfo> picked) {
        // With intent_is_allow_empty set, an empty pick still answers RESULT_OK with an empty
        // list.
        if (picked.isEmpty() && !getIntent().getBooleanExtra("intent_is_allow_empty", false)) {
            ToastUtils.show(this, R.string.department_select_none_dept);
            return;
        }
        Intent data = new Intent();
        // The bridge flag wins over the mode, so a bridge caller gets intent_select_dept_list even
        // in single choice.
        if (getIntent().getBooleanExtra("intent_is_from_selectorgs_bridge", false)) {
            data.putExtra("intent_select_dept_list", picked);
        } else if (multi) {
            data.putExtra("department_names_list", picked);
        } else {
            // Single choice, so there is exactly one org here; its name goes under two keys.
            data.putExtra("department_id", picked.get(0).id);
            data.putExtra("department_name", picked.get(0).name);
            data.putExtra("department_names", picked.get(0).name);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
