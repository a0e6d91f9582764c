/*
 * Shows an external contact from two sources that arrive separately: a PersonDetail and a
 * PersonInfo fetched from the server by userId. The PersonDetail comes from the intent or
 * PersonDao and is then refreshed by PersonDetailLoader. showDetail draws the name and detail rows
 * and asks the model for the friend request data. loadInfo fills the remarks and CRM rows through
 * XTUserInfoExtPersonModel, which hands row lists back through the ExtPersonView methods here. A
 * child screen ending with RESULT_OK, or any call to setMoveSuccess, fetches the PersonInfo again.
 */
package com.galvonex.contact.extfriends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetPersonInfoRequest;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.model.XTUserInfoExtPersonModel;
import com.galvonex.utils.PersonDetailLoader;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

import org.json.JSONArray;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import app.util2.StringUtils;
import useritem.AcceptInfo;
import useritem.ContactItem;

/**
 * The page of an external contact ("userId", optionally its PersonDetail as "header"): the
 * remarks, the company the contact is in, the CRM rows and the messages of the friend request;
 * the title bar's button opens the contact's options (edit remarks, send the card, save the card,
 * share, delete).
 */
public class XTUserInfoExtPersonActivity extends SwipeBackActivity implements XTUserInfoExtPersonModel.ExtPersonView {

    private XTUserInfoExtPersonModel model;
    private String userId;
    private PersonDetail detail;
    /**
     * Null until loadInfo gets its first non-empty answer; the options button and the CRM flag
     * passed in showDetail both read it.
     */
    private PersonInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xtuserinfo_extperson);
        initActionBar(this);
        titleBar.setTopTitle(R.string.contact_extfriends);
        titleBar.setRightBtnText(R.string.ext_person_more);
        titleBar.setTopRightClickListener(v -> {
            // Taps before the PersonInfo arrives do nothing; the last argument tells whether the
            // contact has a CRM customer, i.e. a non-empty customerId.
            if (info != null) {
                model.showOptionsDialog(info, detail, !StringUtils.isEmpty(info.customerId));
            }
        });
        model = new XTUserInfoExtPersonModel(this);
        model.setView(this);
        userId = getIntent().getStringExtra("userId");
        Serializable header = getIntent().getSerializableExtra("header");
        // A PersonDetail passed as "header" is shown at once, otherwise the one stored in
        // PersonDao; if that is null, showDetail draws nothing until the fetch below succeeds.
        detail = header instanceof PersonDetail ? (PersonDetail) header : PersonDao.getInstance().findById(userId);
        showDetail();
        // On success the refreshed detail is read back from PersonDao by the id the loader
        // reports, then redrawn; a failure keeps what is already shown.
        new PersonDetailLoader(this, new PersonDetailLoader.PersonCallback() {
            @Override
            public void onSuccess(String id) {
                detail = PersonDao.getInstance().findById(id);
                showDetail();
            }

            @Override
            public void onFailure(boolean isError) {
            }
        }).fetchPersonDetail(userId);
        loadInfo();
    }

    /**
     * May run before or after loadInfo answers, so the CRM flag passed to the model is whatever
     * info holds at that moment.
     */
    private void showDetail() {
        if (detail == null) {
            return;
        }
        ((TextView) findViewById(R.id.ext_name)).setText(detail.name);
        model.showPersonDetailItems(detail, info != null && !StringUtils.isEmpty(info.customerId));
        model.loadAcceptDetail(detail.wbUserId, 0);
    }

    private void loadInfo() {
        GetPersonInfoRequest request = new GetPersonInfoRequest(new Response.Listener<List<PersonInfo>>() {
            @Override
            protected void onSuccess(List<PersonInfo> result) {
                // Only the first PersonInfo is used; an empty answer leaves info and the rows as
                // they were.
                if (!result.isEmpty()) {
                    info = result.get(0);
                    model.loadRemarks(info);
                    model.showCrmItems(info);
                }
            }
        });
        // The user ids go as a JSON array string, here holding just this userId (for example
        // ["u1"]), together with the current user's open_eid.
        request.setParams(Me.get().open_eid, new JSONArray(Collections.singletonList(userId)).toString());
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen started from here that ends with RESULT_OK causes a reload, whatever its
        // requestCode.
        if (resultCode == RESULT_OK) {
            loadInfo();
        }
    }

    /**
     * Clears the container before adding rows, so repeated callbacks replace the rows instead of
     * stacking them; only rows marked movable get a click, which asks the model to move the
     * contact's CRM company using the current info and detail.
     */
    private void fill(int id, List<ContactItem> items) {
        LinearLayout rows = findViewById(id);
        rows.removeAllViews();
        for (ContactItem item : items) {
            CommonListItem row = new CommonListItem(this);
            row.getSingleHolder().setTitleText(item.getTitle());
            row.getSingleHolder().setContentText(item.getContent());
            if (item.isMovable()) {
                row.setOnClickListener(v -> model.moveCrmCompany(info, detail));
            }
            rows.addView(row);
        }
    }

    @Override
    public void setRemarkItems(List<ContactItem> items) {
        fill(R.id.ext_remarks, items);
    }

    @Override
    public void setDetailItems(List<ContactItem> items) {
        fill(R.id.ext_details, items);
    }

    @Override
    public void setCrmItems(List<ContactItem> items) {
        fill(R.id.ext_crm, items);
    }

    @Override
    public void setMoveSuccess(boolean success) {
        // Reloads whatever the flag says, so the CRM rows are redrawn from the server's latest
        // answer.
        loadInfo();
    }

    @Override
    public void setAcceptStatus(boolean accept) {
        findViewById(R.id.ext_accept).setVisibility(accept ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAcceptInfo(AcceptInfo info) {
        ((TextView) findViewById(R.id.ext_accept)).setText(info == null ? "" : info.getMessage());
    }
}
