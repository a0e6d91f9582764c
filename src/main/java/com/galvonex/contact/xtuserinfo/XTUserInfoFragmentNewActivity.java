/*
 * Shows a colleague as a flat list of text rows. onCreate fills in the name and friend button from
 * a PersonDetail passed as "header", then starts three loads: block settings and medals through
 * the colleague model, and the person's info through GetPersonInfoRequest. When the info arrives,
 * show asks the model for org, contact and leader rows. The model answers through the
 * ColleagueListener callbacks, each of which appends lines to one adapter, so rows appear in the
 * order the answers arrive.
 */
package com.galvonex.contact.xtuserinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.contact.domain.BlackListSetInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetPersonInfoRequest;
import com.galvonex.ui.model.XTUserInfoColleagueModel;
import com.melvenix.android.domain.PersonItem;
import com.sjyl.yzj.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util2.ToastUtils;
import hl.ContactItem;
import hl.Logger;
import hl.NetResult;
import hl.OfficeAppChecker;
import jl.OrgItem;
import nu.Medal;
import store.LocalUserStore;

/**
 * A colleague's page: the person "userId", with the "header" the opener already had. From a chat
 * it also gets the chat's group type and whether the group is shared with another company.
 * The person's info is loaded and its org, contact and leader rows built by the colleague model.
 */
public class XTUserInfoFragmentNewActivity extends AppCompatActivity implements XTUserInfoColleagueModel.ColleagueListener {

    private final XTUserInfoColleagueModel model = new XTUserInfoColleagueModel(this);
    /**
     * Rows are only ever added here, never cleared.
     */
    private ArrayAdapter<String> rows;
    private TextView name;
    private TextView friend;
    /**
     * Stays null unless the header extra was a PersonDetail. The friend button reads this object
     * and updates it.
     */
    private PersonDetail detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xt_user_info_route);
        setTitle(R.string.user_info_title_route);
        name = findViewById(R.id.user_info_name);
        rows = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.user_info_rows)).setAdapter(rows);
        Object header = getIntent().getSerializableExtra("header");
        friend = findViewById(R.id.user_info_friend);
        // Without such a header, the name stays empty until the info loads, and the friend button
        // keeps its layout visibility.
        if (header instanceof PersonDetail) {
            detail = (PersonDetail) header;
            name.setText(detail.name);
            friend.setVisibility(View.VISIBLE);
            // Sets the button label from the header's flag: friends map to style 2, everyone else
            // to style 1.
            onFriendshipChanged(detail.isContactFriend ? 2 : 1);
        }
        // The model creates or ends the friendship. Its result comes back through
        // onFriendshipChanged, which flips the flag and the label.
        friend.setOnClickListener(v -> {
            if (detail.isContactFriend) {
                model.destroyFriendship(detail);
            } else {
                model.createFriendship(detail);
            }
        });
        // Set before any load starts, so every answer reaches this activity.
        model.setListener(this);
        String userId = getIntent().getStringExtra("userId");
        model.loadBlackListSetInfo(userId);
        GetPersonInfoRequest request = new GetPersonInfoRequest(new Response.Callback<List<PersonInfo>>() {
            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showToast(XTUserInfoFragmentNewActivity.this, e.getErrorMessage());
            }

            @Override
            protected void onSuccess(List<PersonInfo> infos) {
                // An empty answer only shows a toast, and no rows are added.
                if (infos.isEmpty()) {
                    ToastUtils.showToast(XTUserInfoFragmentNewActivity.this, R.string.ext_269);
                    return;
                }
                // Only the first entry is shown, since only one userId was asked for.
                show(infos.get(0));
            }
        });
        // The user list is a JSON array holding the one id; for example, userId u1 gives ["u1"].
        request.setParams(LocalUserStore.getInstance().getOpenEid(), new JSONArray(Collections.singletonList(userId)).toString());
        NetManager.getInstance().sendRequest(request);
        model.loadMedals(userId);
    }

    private void show(PersonInfo info) {
        // If the loaded name is empty, the header's name is kept.
        if (!TextUtils.isEmpty(info.name)) {
            name.setText(info.name);
        }
        model.buildOrgItems(info, true, false);
        // Contact styles 1 to 3 each produce a separate onContactItemsLoaded call that carries
        // that style.
        for (int style = 1; style <= 3; style++) {
            model.buildContactItems(info, style, true);
        }
        model.notifyAssignLeaders(info);
    }

    @Override
    public void onOrgItemsLoaded(List<OrgItem> orgItems) {
        for (OrgItem item : orgItems) {
            String text = null;
            if (item instanceof NetResult) {
                NetResult row = (NetResult) item;
                // Content is used when it is not null. Otherwise detail is used, unless it is
                // empty, in which case viceDetail is used; for example, content null, detail ""
                // and viceDetail "HR" give "HR".
                text = row.getContent() != null ? row.getContent() : TextUtils.isEmpty(row.getDetail()) ? row.getViceDetail() : row.getDetail();
            } else if (item instanceof Logger) {
                text = ((Logger) item).getPersonName();
            } else if (item instanceof OfficeAppChecker) {
                text = names(((OfficeAppChecker) item).getLeaders());
            }
            // An item of none of the three kinds keeps text null, which the concatenation prints
            // as "null".
            rows.add(item.getTitle() + ": " + text);
        }
    }

    @Override
    public void onContactItemsLoaded(int contactStyle, List<ContactItem> items) {
        for (ContactItem item : items) {
            rows.add(item.getName() + ": " + item.getValue());
        }
    }

    @Override
    public void onLeadersLoaded(List<PersonItem> leaderInfos) {
        rows.add(getString(R.string.userinfo_assign_leaders) + ": " + names(leaderInfos));
    }

    @Override
    public void onMedalsLoaded(List<Medal> medals) {
        for (Medal medal : medals) {
            rows.add(getString(R.string.userinfo_medal) + ": " + medal.name);
        }
    }

    @Override
    public void onBlackListLoaded(BlackListSetInfo setInfo) {
        // When the user may not set a block, no block row is shown at all.
        if (setInfo.canSet) {
            rows.add(getString(R.string.userinfo_blacklist) + ": "
                    + getString(setInfo.inBlackList ? R.string.userinfo_blacklist_in : R.string.userinfo_blacklist_out));
        }
    }

    /** Style 2: now friends, the button ends it; style 1: not friends, the button adds. */
    @Override
    public void onFriendshipChanged(int style) {
        // Any style other than 2 counts as not friends.
        detail.isContactFriend = style == 2;
        friend.setText(style == 2 ? R.string.userinfo_friend_destroy : R.string.userinfo_friend_create);
    }

    private static String names(List<PersonItem> people) {
        List<String> names = new ArrayList<>();
        for (PersonItem person : people) {
            names.add(person.personName);
        }
        // Names are joined with ", ", and an empty list gives an empty string.
        return TextUtils.join(", ", names);
    }
}
