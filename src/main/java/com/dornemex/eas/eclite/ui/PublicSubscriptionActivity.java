/*
 * Lists the company's public accounts by name. Each time the screen resumes it posts an empty JSON
 * body to the list path and, on success, replaces both the account list and the adapter rows in
 * the same order, so a tapped row maps to its account. A tap opens the profile by class name,
 * passing the account id as "userId".
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.support.net.NetResult;
import com.melvenix.android.ui.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import callback.OpenResponseCallback;

/**
 * The company's public accounts, to follow: a tap opens the account's profile, where it is
 * followed or unfollowed.
 */
public class PublicSubscriptionActivity extends SwipeBackActivity {

    /** The account's profile, PublicInfoActivity. */
    private static final String PROFILE = "com.dornemex.eas.eclite.ui.PublicInfoActivity";

    public static class ListRequest extends NetRequest {
        @Override
        public String getPath() {
            return "/openaccess/pubacc/list";
        }
    }

    /**
     * Filled by name from the reply's data; it stays empty when the accounts key is missing.
     */
    static class ListResult extends NetResult {
        List<PersonDetail> accounts = new ArrayList<>();
    }

    private final List<PersonDetail> accounts = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        initActionBar(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent().setClassName(this, PROFILE).putExtra("userId", accounts.get(position).id)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from a profile shows a fresh list; passing this
        // drops the reply if the screen is finishing by then.
        NetClient.send(this, new ListRequest(), new ListResult(), new OpenResponseCallback<ListResult>() {
            @Override
            public void onResult(ListResult result) {
                // On failure the list already shown stays as it was.
                if (!result.isSuccess()) {
                    return;
                }
                accounts.clear();
                accounts.addAll(result.accounts);
                adapter.clear();
                for (PersonDetail account : accounts) {
                    adapter.add(account.name);
                }
            }
        });
    }
}
