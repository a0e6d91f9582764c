/*
 * Lets the user tick people in server name-search results while keeping earlier picks. picked
 * starts from PersonCache and is written back to it on every way out of the screen. found holds
 * the current results in the same order as the ListView rows, so a tapped position indexes it.
 * Each text change starts a search, only the answer for the latest keyword is shown, and show
 * re-ticks rows whose person is already in picked.
 */
package com.galvonex.contact.navorg;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.util2.PersonCache;

/**
 * Searches the company's people by name to pick them; the picked people come in and go back in
 * PersonCache ("persons"). Confirm ends the picking ("intent_is_confirm_to_end"); back returns to
 * the org.
 */
public class OrganSearchActivity extends SwipeBackActivity {

    /**
     * Picks survive across searches; matching uses PersonDetail equality through contains and
     * remove.
     */
    private final List<PersonDetail> picked = new ArrayList<>();
    private final List<PersonDetail> found = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView list;
    /**
     * The keyword of the newest search; answers for any other keyword are dropped.
     */
    private String latestKeyword = "";

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_org_simple);
        initActionBar(this);
        findViewById(R.id.tv_org_info).setVisibility(View.GONE);
        List<PersonDetail> cached = PersonCache.getInstance().getPersons();
        if (cached != null) {
            picked.addAll(cached);
        }
        list = findViewById(R.id.lv_org_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<>());
        list.setAdapter(adapter);
        // The ListView toggles its own check mark, and this keeps picked in step: remove returns
        // false when the person was not there, so the first tap adds and a second tap removes.
        list.setOnItemClickListener((parent, view, position, id) -> {
            PersonDetail person = found.get(position);
            if (!picked.remove(person)) {
                picked.add(person);
            }
        });
        EditText input = findViewById(R.id.et_org_input);
        input.setHint(R.string.org_search_hint);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit searches; outer spaces are trimmed, so "  ann " and "ann" are the
                // same search.
                search(s.toString().trim());
            }
        });
    }

    private void search(final String keyword) {
        latestKeyword = keyword;
        // An empty box clears the results without a request and, having updated latestKeyword,
        // also turns any answer still pending into a stale one.
        if (keyword.isEmpty()) {
            show(new ArrayList<>());
            return;
        }
        String body;
        try {
            body = new JSONObject().put("keyword", keyword).toString();
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked.
            throw new IllegalArgumentException(e);
        }
        NetManager.getInstance().sendRequest(new JSONRequest("/openaccess/contacts/searchPersons", body,
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // Drops an answer whose keyword has since changed, so a slow earlier
                        // search cannot overwrite newer results.
                        if (!keyword.equals(latestKeyword)) {
                            return;
                        }
                        List<PersonDetail> people = new Gson().fromJson(result, new TypeToken<List<PersonDetail>>() {
                        }.getType());
                        // A null parse result shows an empty list.
                        show(people != null ? people : new ArrayList<>());
                    }
                }));
    }

    private void show(List<PersonDetail> people) {
        found.clear();
        found.addAll(people);
        adapter.clear();
        for (PersonDetail person : people) {
            adapter.add(person.name);
        }
        // Check marks are set by position after the adapter is refilled, because the old marks
        // belonged to the previous results.
        for (int i = 0; i < found.size(); i++) {
            list.setItemChecked(i, picked.contains(found.get(i)));
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setRightBtnText(R.string.confirm);
        titleBar.setTopRightClickListener(v -> close(true));
        titleBar.setTopLeftClickListener(v -> close(false));
    }

    @Override
    public void onBackPressed() {
        close(false);
    }

    private void close(boolean confirm) {
        // Confirm and back both store the picks and return RESULT_OK; only the flag tells the
        // caller whether to end picking. A copy is stored, so the cache does not share this
        // activity's list.
        PersonCache.getInstance().setPersons(new ArrayList<>(picked));
        setResult(RESULT_OK, new Intent().putExtra("intent_is_confirm_to_end", confirm));
        finish();
    }
}
