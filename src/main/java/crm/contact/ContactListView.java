package crm.contact;

import android.content.Context;

import com.melvenix.android.ui.view.LoadingFooter;

import java.util.List;

/**
 * The CRM customer list screen as its presenter sees it. getContext is the screen's activity.
 */
public interface ContactListView {

    Context getContext();

    void setData(List<?> items);

    void notifyDataChanged();

    void selectTab(int type);

    void setFooterState(LoadingFooter.State state);

    void setListVisible(boolean visible);

    void setSearchBarVisible(boolean visible);

    void setTabVisible(boolean visible);

    void setEmptyVisible(boolean visible);

    void setNoCustomerVisible(boolean visible);

    void setProgressVisible(boolean visible);

    void startRefreshing();

    void stopRefreshing();

    void showToast(String message);
}
