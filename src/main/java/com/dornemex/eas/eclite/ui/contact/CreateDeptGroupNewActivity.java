/*
 * Screen that creates a department's group chat. The department id from the intent starts the
 * person load, and the search field sends each edit to the persons presenter; the view callbacks
 * then fill the header text and the name list. Confirm asks the detail presenter to create the
 * group with the department id and name, and the current user as its only admin.
 * refreshAfterCreate hides confirm and sets RESULT_OK.
 */
package com.dornemex.eas.eclite.ui.contact;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.presenter.DeptGroupCommonPersonsPresenter;
import com.galvonex.ui.presenter.DeptGroupDetailPresenter;
import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

import java.util.Collections;
import java.util.List;

import contract.CommonPersonsContract;
import contract.GroupDetailContract;
import views.CommonPersonsView;
import views.GroupDetailView;
import watcher.SimpleTextWatcher;

/**
 * Creates the group chat of a department ("intent_fron_orgid", "intent_from_org_name"), with its
 * people listed by index letter and searched in the field, managed by the user who creates it;
 * answers RESULT_OK once it is made.
 */
public class CreateDeptGroupNewActivity extends SwipeBackActivity implements GroupDetailView, CommonPersonsView {

    private final GroupDetailContract presenter = new DeptGroupDetailPresenter(this);
    private final CommonPersonsContract persons = new DeptGroupCommonPersonsPresenter(this);
    private ArrayAdapter<String> members;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_org_simple);
        initActionBar(this);
        ((TextView) findViewById(R.id.et_org_input)).addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including deletions down to an empty string.
                persons.search(s.toString());
            }
        });
        members = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_org_list)).setAdapter(members);
        // The count passed in is shown at once, before anything loads; it is 0 when the caller
        // sends none.
        int count = getIntent().getIntExtra("intent_from_current_persons_count", 0);
        showMemberCount(count);
        presenter.attachView(this);
        persons.attachView(this);
        // The key is spelled "fron" here and in initTitleBar; both must match the key the caller
        // uses.
        persons.loadPersons(getIntent().getStringExtra("intent_fron_orgid"));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setRightBtnText(R.string.confirm);
        titleBar.setTopRightClickListener(v -> {
            // The admin list always holds exactly one person, the signed-in user, carrying only id
            // and oid.
            PersonDetail admin = new PersonDetail();
            admin.id = Me.get().id;
            admin.oid = Me.get().oId;
            presenter.createGroup(getIntent().getStringExtra("intent_fron_orgid"),
                    getIntent().getStringExtra("intent_from_org_name"), "", Collections.singletonList(admin));
        });
    }

    @Override
    public void showAdmins(List<PersonDetail> admins) {
        StringBuilder names = new StringBuilder();
        for (PersonDetail admin : admins) {
            // Names are joined with "、" and no leading separator, so admins A and B give "A、B".
            names.append(names.length() == 0 ? "" : "、").append(admin.name);
        }
        ((TextView) findViewById(R.id.tv_org_info)).setText(getString(R.string.org_dept_managers, names));
    }

    @Override
    public void showMembers(List<PersonDetail> list) {
        members.clear();
        for (PersonDetail person : list) {
            members.add(person.name);
        }
    }

    @Override
    public void showPersons(List<PersonDetail> list) {
        // Search results and loaded persons share one list, so each call replaces whatever the
        // other showed.
        showMembers(list);
    }

    @Override
    public void showIndexLetters(String letters) {
        TextView index = findViewById(R.id.tv_org_index);
        index.setVisibility(View.VISIBLE);
        index.setText(letters);
    }

    /**
     * Writes the same tv_org_info view as showAdmins, so whichever runs last sets the text shown.
     */
    @Override
    public void showMemberCount(int total) {
        ((TextView) findViewById(R.id.tv_org_info)).setText(getString(R.string.org_create_dept_group,
                getIntent().getStringExtra("intent_from_org_name"), total));
    }

    /**
     * The group is made: the success message stays up, the caller reloads the department.
     */
    @Override
    public void refreshAfterCreate(boolean refresh) {
        // Hiding confirm keeps a second tap from creating the group again.
        titleBar.setRightBtnStatus(View.GONE);
        setResult(RESULT_OK);
    }
}
