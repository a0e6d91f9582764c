/*
 * A customer list screen that only builds views and forwards input; the presenter decides what it
 * shows. Tab clicks, row taps, scroll-to-end, refresh and the search bar all go to
 * ContactListPresenter. The presenter pushes rows, footer state and visibility back through the
 * ContactListView methods. Rows are read from the list setData hands in, but the screen redraws
 * only after notifyDataChanged. The refreshing flag is set and cleared by the presenter, and stops
 * the title-bar button from starting a second refresh.
 */
package crm.contact;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.ui.common.CommonListItem;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.ToastUtils;
import crm.AppItem;

/**
 * The CRM customer list: four tabs (all, mine, those I take part in, those I follow), a page more
 * each time the list is scrolled to its end, a row opening the customer's light app and its
 * "follow" asking to follow it; the search bar opens the customer search.
 */
public class CrmContactListActivity extends SwipeBackActivity implements ContactListView {

    /**
     * A tab's index in this array is the type passed to loadPage, and the one compared in
     * selectTab.
     */
    private static final int[] TABS = {R.id.crm_tab_all, R.id.crm_tab_my, R.id.crm_tab_part, R.id.crm_tab_follow};

    private ContactListPresenter presenter;
    /**
     * Starts empty so the adapter and the scroll check work before the first setData; setData
     * replaces it instead of copying into it.
     */
    private List<?> items = new ArrayList<>();
    private ListView list;
    private LoadingFooter footer;
    private BaseAdapter adapter;
    private boolean refreshing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_act_contact_list);
        initActionBar(this);
        titleBar.setTopTitle(R.string.contact_crm_customer_crm);
        titleBar.setRightBtnText(R.string.crm_list_refresh);
        // Ignored between the presenter's startRefreshing and stopRefreshing calls.
        titleBar.setTopRightClickListener(v -> {
            if (!refreshing) {
                presenter.refresh();
            }
        });
        list = findViewById(R.id.crm_list);
        footer = new LoadingFooter(this);
        // Added with isSelectable false and placed after the rows, so row positions stay equal to
        // indices in items.
        list.addFooterView(footer, null, false);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row(position);
            }
        };
        list.setAdapter(adapter);
        // position indexes items directly, since the list has no header view.
        list.setOnItemClickListener((parent, view, position, id) -> presenter.openApp(position));
        list.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
                // Asks for more once the last visible row reaches total, which counts the footer
                // too, but only for a non-empty list with an Idle footer. For example, first 10,
                // visible 8 and total 18 gives 18 >= 18, so it loads. The presenter's
                // setFooterState decides when the footer is Idle again, which stops repeated
                // scroll callbacks from loading twice.
                if (!items.isEmpty() && first + visible >= total && footer.getState() == LoadingFooter.State.Idle) {
                    presenter.loadMore();
                }
            }
        });
        for (int i = 0; i < TABS.length; i++) {
            // Copied into a final local so each tab's lambda keeps its own index.
            final int type = i;
            findViewById(TABS[i]).setOnClickListener(v -> presenter.loadPage(type));
        }
        findViewById(R.id.crm_search_bar).setOnClickListener(v -> presenter.openSearch(this));
        findViewById(R.id.crm_progress_start).setOnClickListener(v -> presenter.resetList());
        findViewById(R.id.crm_no_customer).setOnClickListener(v -> presenter.reload());
        // The listeners above read presenter only when they fire, so creating it after them is
        // enough.
        presenter = new CrmContactListPresenter(this);
        presenter.start();
    }

    /**
     * Builds a new row on every call and ignores convertView. Status 1 shows the followed text and
     * 3 the pending text; any other status shows a third text. Only those other rows get a content
     * click, which calls removeItem with the position.
     */
    private View row(int position) {
        CommonListItem row = new CommonListItem(this);
        CommonListItem.SingleHolder holder = row.getSingleHolder();
        // Assumes setData was given AppItem objects; anything else throws ClassCastException here.
        AppItem item = (AppItem) items.get(position);
        holder.setTitleText(item.name);
        holder.setContentTextRes(item.status == 1 ? R.string.subscribe_success
                : item.status == 3 ? R.string.crm_search_follow_pending : R.string.ext_559);
        if (item.status != 1 && item.status != 3) {
            holder.getContentView().setOnClickListener(v -> presenter.removeItem(position));
        }
        return row;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setData(List<?> items) {
        // Kept by reference; the list redraws only after notifyDataChanged.
        this.items = items;
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void selectTab(int type) {
        for (int i = 0; i < TABS.length; i++) {
            findViewById(TABS[i]).setSelected(i == type);
        }
    }

    @Override
    public void setFooterState(LoadingFooter.State state) {
        footer.setState(state);
    }

    @Override
    public void setListVisible(boolean visible) {
        show(R.id.crm_list, visible);
    }

    @Override
    public void setSearchBarVisible(boolean visible) {
        show(R.id.crm_search_bar, visible);
    }

    @Override
    public void setTabVisible(boolean visible) {
        show(R.id.crm_tabs, visible);
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        show(R.id.crm_empty, visible);
    }

    @Override
    public void setNoCustomerVisible(boolean visible) {
        show(R.id.crm_no_customer, visible);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        show(R.id.crm_progress, visible);
    }

    @Override
    public void startRefreshing() {
        refreshing = true;
    }

    @Override
    public void stopRefreshing() {
        refreshing = false;
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(this, message);
    }

    private void show(int id, boolean visible) {
        // GONE, not INVISIBLE, so hidden parts take no space.
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
