/*
 * Acts as the view for OrganStructPresenter. The presenter loads an org and calls back through
 * OrganStructView to fill one list, plus the breadcrumb path, the total count and the admin
 * controls. The list holds org rows (DatabaseLocks) followed by person rows
 * (OrganStructMembersViewItem). Taps on org rows and on the header buttons go back to the
 * presenter, which loads the next org and calls the view again. onCreate must hand the presenter
 * this view, the bottom view and the intent before the first load. The picking callbacks do
 * nothing here.
 */
package com.galvonex.contact.navorg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.navorg.inavorg.OrganStructPresenter;
import com.galvonex.contact.navorg.items.OrganStructMembersViewItem;
import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.SchemeRouter;
import organ.OrganStructView;
import orgitem.DatabaseLocks;

/**
 * The company's organisation chart: an org's sub-orgs, then its people; a link opens it at the
 * department in EXTRA_ORG_ID, otherwise at the top. Back goes up to the parent org.
 */
public class OrganStructureActivity extends SwipeBackActivity implements OrganStructView {

    public static final String EXTRA_FROM_SCHEME = "intent_isform_scheme";
    public static final String EXTRA_ORG_ID = "intent_scheme_orgid";

    /**
     * Built with the activity, before any view exists. Every view callback dereferences fields
     * that stay null until onCreate has found them.
     */
    private final OrganStructPresenter presenter = new OrganStructPresenter(this);
    /**
     * Backs the adapter directly, so the callbacks edit this list and then call
     * notifyDataSetChanged. It must hold only DatabaseLocks or OrganStructMembersViewItem, the two
     * types getView casts to.
     */
    private final List<Object> rows = new ArrayList<>();
    private ArrayAdapter<Object> adapter;
    private TextView breadcrumbs;
    private TextView totalCount;
    private OrganStructBottomSettingView bottomSettingView;
    private View deptGroupButton;
    private View deptSettingEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_organstruct);
        initActionBar(this);
        breadcrumbs = findViewById(R.id.tv_org_breadcrumbs);
        totalCount = findViewById(R.id.tv_org_total_count);
        bottomSettingView = findViewById(R.id.bottom_setting_view);
        deptGroupButton = findViewById(R.id.tv_org_dept_group);
        deptSettingEntry = findViewById(R.id.tv_org_dept_setting);
        deptGroupButton.setOnClickListener(v -> presenter.onCreateGroupClick());
        deptSettingEntry.setOnClickListener(v -> presenter.onCreateGroupClick());
        adapter = new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 has a TextView as its root, which makes the cast hold. The
                // text that super sets from toString is replaced on the next line.
                TextView row = (TextView) super.getView(position, convertView, parent);
                Object item = rows.get(position);
                row.setText(item instanceof DatabaseLocks ? ((DatabaseLocks) item).getOrgInfo().name
                        : ((OrganStructMembersViewItem) item).getPerson().name);
                return row;
            }
        };
        ListView list = findViewById(R.id.lv_org_items);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Person rows ignore taps; only org rows navigate.
            if (rows.get(position) instanceof DatabaseLocks) {
                OrgInfo org = ((DatabaseLocks) rows.get(position)).getOrgInfo();
                // Comparing from the constant's side keeps a null org id from throwing. The
                // unallotted entry takes its own path instead of a load by id.
                if (OrganStructViewController.UNALLOT_ID.equals(org.id)) {
                    presenter.onUnallotClick();
                } else {
                    presenter.loadOrgById(org.id);
                }
            }
        });
        // These three calls come before the load, so the presenter has its view, its bottom view
        // and the launch extras when its first results arrive.
        presenter.setView(this);
        presenter.setBottomSettingView(bottomSettingView);
        presenter.setIntent(getIntent());
        // Passes null when the intent carries no org id.
        presenter.loadOrgById(getIntent().getStringExtra(EXTRA_ORG_ID));
    }

    @Override
    public void onBackPressed() {
        // super is never called, so Back closes the screen only if the presenter does so.
        presenter.navigateToParent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super, so the presenter gets every result this activity receives.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showItems(List<Object> items) {
        rows.clear();
        rows.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendMembers(List<Object> members, int start, boolean hasMore) {
        // Adds after the rows already shown, so the org rows and earlier members stay above the
        // new page.
        rows.addAll(members);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setBreadcrumbs(List<OrgInfo> path) {
        List<String> names = new ArrayList<>();
        for (OrgInfo org : path) {
            names.add(org.name);
        }
        // For a path of Company, Sales, East this shows "Company > Sales > East"; an empty path
        // gives empty text.
        breadcrumbs.setText(TextUtils.join(" > ", names));
    }

    @Override
    public void setBreadcrumbsVisible(boolean visible) {
        breadcrumbs.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTotalCount(boolean visible, CharSequence count) {
        totalCount.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Shows the label string followed by count; when hidden, the text is cleared too.
        totalCount.setText(visible ? TextUtils.concat(getText(R.string.org_total_count), count) : "");
    }

    @Override
    public void showAdminEntrance(boolean visible) {
        bottomSettingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void reset() {
        rows.clear();
        adapter.notifyDataSetChanged();
        // Clears only the rows and the breadcrumb text. The visibility of the breadcrumbs, the
        // count and the buttons stays as the last calls set it.
        breadcrumbs.setText("");
    }

    /** The loading dialog is the presenter's; the picking entries are not offered here. */
    @Override
    public void updateLoadingState(boolean loading, boolean show, String message) {
    }

    @Override
    public void showSelectedPersons(List<PersonDetail> persons) {
    }

    @Override
    public void setTopRightButton(boolean visible, String text) {
        getTitleBar().setRightBtnStatus(visible ? View.VISIBLE : View.GONE);
        getTitleBar().setRightBtnText(text);
        // Each call replaces the listener. It passes true when the label given here is the
        // select-all string, and false for any other label.
        getTitleBar().setTopRightClickListener(v -> presenter.onSelectAllClick(text.equals(getString(R.string.navorg_title_top_right_selecedall))));
    }

    /** The department group (for the org's admins) and the org's attribute app, at appUri. */
    @Override
    public void showTopRightMenu(String appUri, List<String> texts) {
        getTitleBar().setRightBtnStatus(View.VISIBLE);
        // The button shows the first entry, so texts must not be empty. The menu built on each tap
        // lists every entry in order.
        getTitleBar().setRightBtnText(texts.get(0));
        getTitleBar().setTopRightClickListener(v -> {
            PopupMenu menu = new PopupMenu(this, v);
            for (String text : texts) {
                menu.getMenu().add(text);
            }
            menu.setOnMenuItemClickListener(item -> {
                // Items are told apart by title: the department-group string goes to the
                // presenter, and any other title opens appUri through SchemeRouter.
                if (item.getTitle().equals(getString(R.string.navorg_dept_group))) {
                    presenter.onCreateGroupClick();
                } else {
                    SchemeRouter.dispatchScheme(this, appUri);
                }
                return true;
            });
            menu.show();
        });
    }

    @Override
    public void showDeptGroupButton(boolean visible) {
        deptGroupButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * This screen has no such control, so the request is dropped; the same holds for the empty
     * callbacks below.
     */
    @Override
    public void showNonRootButton(boolean visible) {
    }

    @Override
    public void showDragTip(boolean visible) {
    }

    @Override
    public void showDeptSettingEntry(boolean visible) {
        deptSettingEntry.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAddOrDeleteDeptEntry(boolean visible) {
    }

    @Override
    public void showPreInstallDeptTip(boolean visible) {
    }

    @Override
    public void setLoadMoreVisible(boolean visible) {
    }
}
