/*
 * Passes the selection through PersonCache in both directions. startForResult stores a copy before
 * launching, and onCreate reads it into a local list. finish writes the edited list back before
 * answering, leaving it in PersonCache for the caller.
 */
package com.galvonex.contact.personselected.selected;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.PersonCache;

/**
 * The people picked so far; tapping one takes them out. The selection is kept in PersonCache
 * ("selected"), and the screen answers RESULT_OK when closed with confirm or back.
 */
public class PersonSelectedActivity extends SwipeBackActivity {

    /**
     * Holds the list being edited. names() builds the rows from it in the same order, so a row's
     * position is its index here.
     */
    private final List<PersonDetail> persons = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void startForResult(Activity activity, List<PersonDetail> selected, int requestCode) {
        PersonCache.getInstance().setSelected(new ArrayList<>(selected));
        activity.startActivityForResult(new Intent(activity, PersonSelectedActivity.class), requestCode);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_person_selected);
        initActionBar(this);
        List<PersonDetail> selected = PersonCache.getInstance().getSelected();
        // With no stored selection, the list opens empty.
        if (selected != null) {
            persons.addAll(selected);
        }
        ListView list = findViewById(R.id.lv_selected_persons);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Removes by position, then rebuilds every row so positions match persons again.
            persons.remove(position);
            adapter.clear();
            adapter.addAll(names());
        });
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (PersonDetail person : persons) {
            names.add(person.name);
        }
        return names;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setRightBtnText(R.string.confirm);
        titleBar.setTopRightClickListener(v -> finish());
        // Both title buttons only call finish, which saves the edits and answers.
        titleBar.setTopLeftClickListener(v -> finish());
    }

    @Override
    public void finish() {
        // Every close that goes through finish stores the edits and answers RESULT_OK, so leaving
        // the screen does not undo removals.
        PersonCache.getInstance().setSelected(new ArrayList<>(persons));
        setResult(RESULT_OK, new Intent());
        super.finish();
    }
}
