/*
 * Drives the CRM customer list screen: it owns a CRMContactModel, forwards user actions to it, and
 * turns the model's callbacks into visibility changes on the view. start hides every section,
 * shows a loading dialog and asks the model to check organisation permission. onOrgChecked then
 * either sends the user to organisation setup and finishes the activity, or goes on to tab 0.
 * Paging runs through loadPage, loadMore and refresh, and their results arrive in
 * onCustomersLoaded, which picks the no-customer, empty, list or error state. The view's context
 * must be an Activity, since several paths cast it.
 */
package crm.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.melvenix.android.ui.view.LoadingFooter;
import com.dornemex.eas.eclite.model.Me;
import com.sjyl.yzj.R;
import com.galvonex.ui.model.CRMContactModel;
import com.galvonex.ui.search.CrmCustomerSearchActivity;
import com.galvonex.web.ui.LightAppUIHelper;

import crm.AppItem;
import app.prefs.AppPrefs;
import app.util2.ActivityLauncher;
import app.util2.AppUtils;
import app.util2.LoadingDialogHelper;
import app.util2.StringUtils;

public class CrmContactListPresenter implements ContactListPresenter {

    private ContactListView view;
    private CRMContactModel model;

    public CrmContactListPresenter(@NonNull ContactListView view) {
        this.view = view;
        initModel();
    }

    /**
     * The listener is bound before the view is handed the model's current list, so model callbacks
     * reach the presenter from the start.
     */
    private void initModel() {
        model = new CRMContactModel(view.getContext());
        model.setListener(modelListener);
        view.setData(model.getCurrentList());
    }

    /**
     * Every section is hidden up front so nothing stale shows while permission is checked;
     * onOrgChecked dismisses the dialog shown here.
     */
    private void resetAndLoad() {
        // Start with empty/loading state
        view.setListVisible(false);
        view.setSearchBarVisible(false);
        view.setTabVisible(false);
        view.setEmptyVisible(false);
        view.setNoCustomerVisible(false);

        // Show loading dialog
        LoadingDialogHelper.getInstance().show(view.getContext(), R.string.xlistview_header_hint_loading);

        model.checkOrgPermission();
    }

    @Override
    public void openSearch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CrmCustomerSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void removeItem(int position) {
        // Negative positions and an empty list are ignored; any other position goes straight to
        // the model.
        if (position < 0 || model.getCurrentList().isEmpty()) return;
        model.applyFollow(position);
    }

    @Override
    public void loadPage(int type) {
        // A tab that already holds items is not reloaded: if type 1 is current with 5 items,
        // loadPage(1) returns at once, but with 0 items it continues and may fetch.
        if (type == model.getCurrentType() && model.getCurrentCount() != 0) return;

        view.selectTab(type);
        model.switchType(type);

        // Show appropriate footer state
        if (!model.isListEnd() && model.getCurrentCount() == 0) {
            view.setFooterState(LoadingFooter.State.Loading);
            model.loadCustomers(false);
        } else {
            // Update visibility based on current state
            if (model.getCurrentCount() == 0) {
                view.setListVisible(false);
                view.setEmptyVisible(true);
            } else {
                view.setListVisible(true);
                view.setEmptyVisible(false);
            }
        }

        // The model's current list is handed to the view again after switchType, so the view shows
        // the list for the selected type.
        view.setData(model.getCurrentList());
        view.notifyDataChanged();
    }

    @Override
    public void openApp(int position) {
        if (position < 0 || model.getCurrentList().isEmpty()) return;

        // Items without an appId do nothing; urlParam is passed along as it is.
        AppItem item = model.getCurrentList().get(position);
        String appId = item.appId;
        String urlParam = item.urlParam;

        if (!StringUtils.isEmpty(appId)) {
            LightAppUIHelper.goToAppUrl((Activity) view.getContext(), appId, urlParam);
        }
    }

    @Override
    public void loadMore() {
        view.setFooterState(LoadingFooter.State.Loading);
        model.loadCustomers(false);
    }

    @Override
    public void refresh() {
        view.startRefreshing();
        // true marks a refresh; stopRefreshing is called later in onCustomersLoaded when the
        // result is a first page.
        model.loadCustomers(true);
    }

    @Override
    public void reload() {
        // A fresh model replaces the old one, and start runs again, repeating the permission check
        // and the loading dialog.
        model = null;
        model = new CRMContactModel(view.getContext());
        model.setListener(modelListener);
        start();
    }

    @Override
    public void resetList() {
        // Hides the progress view shown on first entry and loads tab 0; loadPage skips the load if
        // tab 0 is already current and has items.
        view.setProgressVisible(false);
        loadPage(0);
    }

    private void showProgress() {
        view.setProgressVisible(true);
    }

    private CRMContactModel.CRMContactView modelListener = new CRMContactModel.CRMContactView() {

        @Override
        public void onOrgChecked(boolean needSetOrg) {
            LoadingDialogHelper.getInstance().dismiss();

            // When organisation setup is needed, the setup screen opens with the admin flag and a
            // message chosen by whether the user is an admin, and this activity finishes.
            if (needSetOrg) {
                ActivityLauncher.gotoSetOrg((Activity) view.getContext(),
                        Me.get().isAdmin == 1,
                        "",
                        AppUtils.getString2(Me.get().isAdmin == 1 ?
                                R.string.crm_set_org_admin : R.string.crm_set_org));
                ((Activity) view.getContext()).finish();
            } else {
                // On first entry only the progress view is shown and the flag is cleared, and no
                // page is loaded on this path; resetList hides that progress and loads tab 0.
                // Later entries load tab 0 directly.
                if (AppPrefs.isFirstEnterCrm()) {
                    showProgress();
                    AppPrefs.setFirstEnterCrm(false);
                } else {
                    loadPage(0);
                }
            }
        }

        @Override
        public void onCustomersLoaded(boolean success, boolean isFirstPage, boolean isEnd) {
            if (isFirstPage) {
                view.stopRefreshing();
            }
            // The footer is updated whether or not the load succeeded: TheEnd when the model
            // reports the end, Idle otherwise.
            view.setFooterState(isEnd ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);

            // Any failure shows the same connection-timeout toast and leaves the visible sections
            // as they were.
            if (success) {
                if (model.getCurrentCount() == 0) {
                    // Empty list - show empty state
                    if (model.getCurrentType() == 0) {
                        view.setListVisible(false);
                        view.setSearchBarVisible(false);
                        view.setTabVisible(false);
                        view.setEmptyVisible(false);
                        view.setNoCustomerVisible(true);
                    } else {
                        view.setNoCustomerVisible(false);
                        view.setNoCustomerVisible(false);
                        view.setListVisible(false);
                        view.setEmptyVisible(true);
                    }
                } else {
                    // Has data - show list
                    view.setSearchBarVisible(true);
                    view.setTabVisible(true);
                    view.setNoCustomerVisible(false);
                    view.setListVisible(true);
                    view.setEmptyVisible(false);
                }
                view.notifyDataChanged();
            } else {
                // Error state
                view.showToast(AppUtils.getString2(R.string.conn_timeout));
            }
        }

        @Override
        public void onDataChanged() {
            view.notifyDataChanged();
        }

        @Override
        public void onError(String message) {
            view.showToast(message);
        }
    };

    @Override
    public void start() {
        resetAndLoad();
    }
}
