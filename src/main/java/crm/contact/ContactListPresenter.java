package crm.contact;

import android.content.Context;

/**
 * Drives the CRM customer list: tabs of customer types, paging, follow requests and search.
 */
public interface ContactListPresenter {

    void start();

    void openSearch(Context context);

    void removeItem(int position);

    void loadPage(int type);

    void openApp(int position);

    void loadMore();

    void refresh();

    void reload();

    void resetList();
}
