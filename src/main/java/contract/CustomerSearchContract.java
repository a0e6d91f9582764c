package contract;

import crm.AppItem;

/**
 * What the CRM customer search screen asks of its presenter.
 */
public interface CustomerSearchContract {

    void attachView(CustomerSearchView view);

    void searchCustomers(String customer, int page, boolean loadMore);

    void clearSearchResults();

    void submitKeyword(String searchText);

    void applyFollow(AppItem item, int position);

    void loadCachedCustomers();
}
