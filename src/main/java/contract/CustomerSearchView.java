package contract;

import com.melvenix.android.ui.view.LoadingFooter;

import java.util.List;

import crm.AppItem;
import history.CustomerEntry;

/**
 * The CRM customer search screen, as its presenter drives it.
 */
public interface CustomerSearchView {

    void setLoading(boolean loading);

    void setEmptyVisible(boolean visible);

    void setFooterState(LoadingFooter.State state);

    void showCustomers(List<AppItem> customers);

    void showCachedCustomers(List<CustomerEntry> entries);
}
