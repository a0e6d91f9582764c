/*
 * Shows a filterable list of person names supplied by a TagsPresenter through the TagsView
 * callbacks. onCreate sets up the list adapter and the filter field, then creates the presenter
 * and chooses the mode. With a role id, it turns role filtering on and loads that role's admins.
 * Otherwise, it loads the tag's users from the serialized tag info and offers deletion by tag
 * name. Each showPersons call replaces the whole list.
 */
package com.galvonex.contact.extfriends;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.ExtFriendTagInfo;
import com.galvonex.ui.presenter.ExtfriendTagsDetailsPresenter;
import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

import java.util.List;

import jx.TagsPresenter;
import nx.TagsView;

/**
 * The people of an external-contact tag ("extra_tag_info", its name as "extra_tag_name"), or of a
 * role ("extra_role_id"): the list with its index letters, a filter, and for a tag its deletion.
 */
public class ExtfriendTagsDetailsActivity extends SwipeBackActivity implements TagsView {

    private TagsPresenter presenter;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_extfriend_tags_details);
        initActionBar(this);
        String tagName = getIntent().getStringExtra("extra_tag_name");
        titleBar.setTopTitle(tagName);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.tags_persons)).setAdapter(adapter);
        ((EditText) findViewById(R.id.tags_filter)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends the full current text on each change; presenter is assigned later in
                // onCreate and is read only when the callback runs.
                presenter.search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        presenter = new ExtfriendTagsDetailsPresenter(this);
        presenter.setView(this);
        String roleId = getIntent().getStringExtra("extra_role_id");
        // The role id decides the mode. The tag info extra is read only when the role id is
        // absent, and only then does the delete button appear.
        if (roleId != null) {
            presenter.setRoleFilterEnabled(true);
            presenter.loadAdminsByRole(roleId);
        } else {
            titleBar.setRightBtnText(R.string.device_delete);
            // Deletion is keyed by the name from extra_tag_name, not by the tag info object.
            titleBar.setTopRightClickListener(v -> presenter.deleteTag(tagName));
            presenter.loadTagUsers((ExtFriendTagInfo) getIntent().getSerializableExtra("extra_tag_info"));
        }
    }

    @Override
    public void showPersons(List<PersonDetail> persons) {
        // Cleared first, so each call shows only the given persons; the empty view is not changed
        // here.
        adapter.clear();
        for (PersonDetail person : persons) {
            adapter.add(person.name);
        }
    }

    @Override
    public void showIndexLetters(String letters) {
        ((TextView) findViewById(R.id.tags_letters)).setText(letters);
    }

    @Override
    public void showEmptyView(boolean show) {
        // GONE, so the hidden empty view takes no space.
        findViewById(R.id.tags_empty).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCachedPersons(List<PersonDetail> persons) {
        // Cached persons replace the list the same way fresh ones do.
        showPersons(persons);
    }

    @Override
    public void onNoMembers() {
        // Only turns the empty view on; the rows already in the list stay.
        showEmptyView(true);
    }
}
