package com.galvonex.ui.search;

import com.melvenix.android.ui.SwipeBackActivity;

/**
 * The CRM customer search screen that the customer list opens (CrmContactListPresenter.openSearch).
 */
public class CrmCustomerSearchActivity extends SwipeBackActivity {
}
