/*
 * Lists the names of people without a department. It hides the info text and input of the shared
 * org layout and binds an adapter over the names field. It then requests the org-and-persons
 * endpoint with the org id "unallotPersons". On success every person's name is appended and the
 * adapter refreshed. On failure a toast shows the error and the list stays empty.
 */
package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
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
 * The people of the company in no department, under the title "orgName".
 */
public class XTNavOrgLastFragmentActivity extends SwipeBackActivity {

    /**
     * The adapter's own backing list; it is only appended to, in the order the response gives.
     */
    private final List<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_org_simple);
        initActionBar(this);
        // This screen shows just the list, so the layout's info line and search input are hidden.
        findViewById(R.id.tv_org_info).setVisibility(View.GONE);
        findViewById(R.id.et_org_input).setVisibility(View.GONE);
        ListView list = findViewById(R.id.lv_org_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        GetClientOrgsRequest request = new GetClientOrgsRequest(UrlUtils.getUrl("openaccess/contacts/getOrgAndPersons"),
                new Response.Listener<OrgPeronsResponse>() {
                    @Override
                    protected void onSuccess(OrgPeronsResponse org) {
                        // The adapter holds this same list object, so appending and then notifying
                        // is enough to show the new rows.
                        for (OrgPeronsResponse.OrgPerson person : org.allPersons) {
                            names.add(person.name);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        ToastUtils.show(XTNavOrgLastFragmentActivity.this, exception.getErrorMessage());
                    }
                });
        // The org id must be set before sending, since the request is built without it.
        request.setOrgId("unallotPersons");
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(getIntent().getStringExtra("orgName"));
    }
}
