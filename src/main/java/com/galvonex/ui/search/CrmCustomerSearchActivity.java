/*
 * Holds two lists and shows one of them through a single adapter, picked by the history flag: the
 * recent keywords or the customers found. The presenter drives the screen through the view
 * callbacks; setLoading switches to the keywords and showCustomers switches back to results. A
 * search resets paging to page 1, and scrolling to the end asks for the next page only while the
 * last page came back full and the footer is idle.
 */
package com.galvonex.ui.search;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.presenter.CrmCustomerSearchPresenter;
import com.galvonex.web.ui.LightAppUIHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.StringUtils;
import contract.CustomerSearchView;
import crm.AppItem;
import history.CustomerEntry;

/**
 * The CRM customer search screen that the customer list opens (CrmContactListPresenter.openSearch).
 * A keyword searches the company's customers by name, a page more each time the list is scrolled to
 * its end; until then the recent keywords show. A customer row opens its light app, and its "follow"
 * asks to follow it.
 */
public class CrmCustomerSearchActivity extends SwipeBackActivity implements CustomerSearchView {

    /**
     * Customers per page; a result count equal to page times this means another page may exist.
     */
    private static final int PAGE_SIZE = 10;

    private CrmCustomerSearchPresenter presenter;
    private List<AppItem> customers = new ArrayList<>();
    private List<CustomerEntry> cached = new ArrayList<>();
    /** The list shows the recent keywords rather than customers. */
    private boolean history;
    private String keyword = "";
    /**
     * Pages count from 1; search() resets this to 1 and the scroll listener raises it before each
     * further request.
     */
    private int page = 1;
    private EditText input;
    private View clear;
    private View empty;
    private LoadingFooter footer;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_act_customer_search);
        initActionBar(this);
        titleBar.setTopTitle(R.string.contact_crm_customer_crm);
        input = findViewById(R.id.crm_search_input);
        clear = findViewById(R.id.crm_search_clear);
        empty = findViewById(R.id.crm_search_empty);
        ListView list = findViewById(R.id.crm_search_list);
        footer = new LoadingFooter(this);
        // Added as not selectable, so the footer takes no item clicks; its position lies past the
        // adapter's count.
        list.addFooterView(footer, null, false);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return history ? cached.size() : customers.size();
            }

            @Override
            public Object getItem(int position) {
                return history ? cached.get(position) : customers.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is not reused; each call builds a fresh row.
                return row(position);
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (history) {
                // The keyword goes into the input first because search() reads it from there.
                input.setText(cached.get(position).keyword);
                search();
            } else if (!StringUtils.isEmpty(customers.get(position).appId)) {
                LightAppUIHelper.goToAppUrl(this, customers.get(position).appId, customers.get(position).urlParam);
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Only a full last page may have more behind it.
                if (!history && first + visible >= total && customers.size() == page * PAGE_SIZE
                        && footer.getState() == LoadingFooter.State.Idle) {
                    // For example, with page 2 and 20 customers the request is for page 3, while
                    // 17 customers load nothing; while the footer is in any state other than idle,
                    // no further request goes out.
                    presenter.searchCustomers(keyword, ++page, true);
                }
            }
        });
        input.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
        clear.setOnClickListener(v -> presenter.clearSearchResults());
        // The presenter is made last; the listeners above use it only when they fire, after
        // onCreate.
        presenter = new CrmCustomerSearchPresenter(this);
        presenter.attachView(this);
        presenter.loadCachedCustomers();
    }

    private void search() {
        // Trimmed, so surrounding spaces do not change the keyword; page returns to 1 for a fresh
        // result list.
        keyword = input.getText().toString().trim();
        page = 1;
        presenter.submitKeyword(keyword);
        // false marks a first page here; the scroll listener passes true for further pages.
        presenter.searchCustomers(keyword, page, false);
    }

    private View row(int position) {
        CommonListItem row = new CommonListItem(this);
        CommonListItem.SingleHolder holder = row.getSingleHolder();
        if (history) {
            holder.setTitleText(cached.get(position).keyword);
            return row;
        }
        AppItem item = customers.get(position);
        holder.setTitleText(item.name);
        // Status 1 and 3 get their own texts; any other status shows the follow text.
        holder.setContentTextRes(item.status == 1 ? R.string.subscribe_success
                : item.status == 3 ? R.string.crm_search_follow_pending : R.string.ext_559);
        if (item.status != 1 && item.status != 3) {
            // Only those other rows take a tap on the content, which hands the item and its
            // position to the presenter.
            holder.getContentView().setOnClickListener(v -> presenter.applyFollow(item, position));
        }
        return row;
    }

    /**
     * The presenter's "loading" is the screen waiting for a keyword: the recent keywords show.
     */
    @Override
    public void setLoading(boolean loading) {
        history = loading;
        refresh();
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        empty.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFooterState(LoadingFooter.State state) {
        footer.setState(state);
    }

    @Override
    public void showCustomers(List<AppItem> customers) {
        // The list given replaces the reference held, and the screen leaves keyword mode.
        this.customers = customers;
        history = false;
        refresh();
    }

    @Override
    public void showCachedCustomers(List<CustomerEntry> entries) {
        // Keeps the current mode, so the cached keywords show only while history is set.
        cached = entries;
        refresh();
    }

    private void refresh() {
        // The clear control shows only in keyword mode with at least one cached entry.
        clear.setVisibility(history && !cached.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}
