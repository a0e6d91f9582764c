/*
 * Uses two presenters: an ExtraFriendPresenter for recommended partners and phone contacts, and a
 * PartnerNumPresenter answered through showPartnerState. A LoadingFooter pages the partner list,
 * and its state (Idle, Loading, TheEnd) gates the requests. Reaching the bottom while Idle marks
 * it Loading and asks for the next page; setLoadingMore and setLoadFinished move it on from there.
 * Phone contacts are mirrored in a list kept in the same order as the contact adapter, so a row
 * click maps to a PhonePeople by position. Each change to the filter text goes to the presenter's
 * filter.
 */
package com.galvonex.contact.extfriends;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.ui.presenter.ExtraFriendRecommendPresenter;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.LoadingDialogHelper;
import contract.ExtraFriendPresenter;
import crm.contact.PartnerNumPresenter;
import ui.ExtraFriendView;
import ui.adapter.RecommendPartnerAdapter;
import views.PartnerView;

/**
 * The user's partners: the people recommended as partners (accept a request, invite one), the
 * phone contacts to invite, a filter over both, and the empty state while the user has none.
 */
public class ExtraFriendRecommendActivity extends SwipeBackActivity implements ExtraFriendView, PartnerView {

    /**
     * Created with the activity; it is attached to this view in onCreate before start.
     */
    private final ExtraFriendPresenter presenter = new ExtraFriendRecommendPresenter(this);
    private ListView partnerList;
    private LoadingFooter footer;
    private RecommendPartnerAdapter adapter;
    private final List<PhonePeople> contacts = new ArrayList<>();
    private ArrayAdapter<String> contactAdapter;
    /**
     * Starts at 1 and is incremented before each load-more request, so the first request sent from
     * scrolling asks for page 2.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_extfriend_recommend);
        initActionBar(this);
        titleBar.setTopTitle(R.string.contact_extfriends);
        partnerList = findViewById(R.id.extfriend_partners);
        footer = new LoadingFooter(this);
        // Added before any adapter is set and not selectable. The footer counts in the scroll
        // total, which is why the paging check needs more than one row.
        partnerList.addFooterView(footer, null, false);
        partnerList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // The footer's end state (setLoadFinished) stops the paging.
                if (adapter != null && total > 1 && first + visible >= total && footer.getState() == LoadingFooter.State.Idle) {
                    // Setting Loading first makes the Idle check fail on later scroll callbacks,
                    // so one reach of the bottom sends one request.
                    setLoadingMore(true);
                    presenter.loadRecommendPartners(Me.get().getUserId(), ++page);
                }
            }
        });
        contactAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView contactList = findViewById(R.id.extfriend_contacts);
        contactList.setAdapter(contactAdapter);
        // position indexes contacts, which showPhoneContacts fills in the same order as the
        // adapter's rows.
        contactList.setOnItemClickListener((parent, view, position, id) -> presenter.inviteContact(contacts.get(position)));
        ((EditText) findViewById(R.id.extfriend_filter)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                presenter.filter(s.toString(), false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Attached before start, so any callback that start makes finds a view.
        presenter.attachView(this);
        presenter.setNeedLoadMore(true);
        presenter.start();
        // Kept only as a local variable; this activity serves as its PartnerView.
        PartnerNumPresenter partners = new PartnerNumPresenter();
        partners.attachView(this);
        partners.loadPartnerNum();
    }

    @Override
    public void showLoading() {
        // Hides the error view; no loading indicator is shown here, while hideLoading dismisses
        // the shared loading dialog.
        findViewById(R.id.extfriend_error).setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        LoadingDialogHelper.getInstance().dismiss();
    }

    @Override
    public void showPartnerState(int state) {
        // Only state 1 shows the no-partner view; any other value hides it.
        findViewById(R.id.extfriend_no_partner).setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoadError() {
        findViewById(R.id.extfriend_error).setVisibility(View.VISIBLE);
    }

    @Override
    public void showRecommendPartners(List<RecommendPartnerInfo> partners) {
        // Each call builds and sets a new adapter, which resets the list to these partners. Row
        // actions reach the presenter by position.
        adapter = new RecommendPartnerAdapter(this, partners);
        adapter.setListener(new RecommendPartnerAdapter.OnRecommendActionListener() {
            @Override
            public void onAddFriend(int position) {
                presenter.invite(position);
            }

            @Override
            public void onAcceptFriend(int position) {
                presenter.accept(position);
            }
        });
        partnerList.setAdapter(adapter);
    }

    @Override
    public void showPhoneContacts(List<PhonePeople> contacts) {
        // Copied into the field so later clicks, indexed by position, match the rows built below.
        this.contacts.clear();
        this.contacts.addAll(contacts);
        contactAdapter.clear();
        for (PhonePeople contact : contacts) {
            contactAdapter.add(contact.getName() + " " + contact.getNumberFixed());
        }
    }

    @Override
    public void updateInviteStatus(PhonePeople phone) {
        // Passes a copy because showPhoneContacts clears this.contacts before adding; passing the
        // field itself would empty the list. The phone argument is not used, and the rows are
        // rebuilt from the current list.
        showPhoneContacts(new ArrayList<>(contacts));
    }

    @Override
    public void setHasRecommendData(boolean hasData) {
        // Hides the partner list, footer included, when there is no data.
        partnerList.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPhoneDataVisible(boolean visible) {
        findViewById(R.id.extfriend_contacts).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing; paging stops through the footer's TheEnd state, which setLoadFinished sets.
     */
    @Override
    public void setHasMore(boolean hasMore) {
    }

    @Override
    public void setLoadFinished(boolean finished) {
        // false puts the footer back to Idle even from TheEnd, which turns paging on again.
        footer.setState(finished ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        // Once the footer is TheEnd, setLoadingMore changes nothing until setLoadFinished(false).
        if (footer.getState() != LoadingFooter.State.TheEnd) {
            footer.setState(loadingMore ? LoadingFooter.State.Loading : LoadingFooter.State.Idle);
        }
    }

    @Override
    public void notifyDataChanged() {
        // adapter stays null until showRecommendPartners runs; before that there is nothing to
        // refresh.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
