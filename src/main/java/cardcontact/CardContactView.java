package cardcontact;

import java.util.List;

/**
 * The add-by-business-card screen as its presenter sees it.
 */
public interface CardContactView {

    void setPresenter(IntentRouter presenter);

    boolean isCrmMode();

    void setCrmTypes(List<String> items);

    void onCrmChecked(boolean isCrm);

    void onCrmCheckFailed();

    void showLoading();

    void hideLoading();

    void showMessage(String error);

    /** A personal contact was saved: the person, and the light app (eid, action) showing it. */
    void onSaveSuccess(String personId, String eid, String actName);

    /** A CRM customer was added: the customer, and the CRM industry app showing it. */
    void onCrmCustomerAdded(String customerId, String crmIndustry);

    void onSaveFailed(String error);

    void onSaveCompleted();
}
