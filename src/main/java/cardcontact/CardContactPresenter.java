/*
 * Drives the add-by-business-card screen: loadData asks the server for the CRM config, saveContact
 * posts the card's contact as one JSON body, and each reply becomes calls on the view. Every
 * request goes through send, which keeps its id for destroy to cancel and whose listener reports
 * itself canceled once destroyed is set.
 */
package cardcontact;

import android.content.Context;

import com.galvonex.account.login.LoginContact;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Saves a contact read off a business card, as an outside contact of the user or, in CRM mode,
 * as a CRM customer. Answers reach the view on the main thread; a destroyed presenter drops them.
 */
public class CardContactPresenter implements IntentRouter {

    private final CardContactView view;
    /**
     * Ids of every request sent, kept until destroy cancels them; nothing removes an id when its
     * request finishes.
     */
    private final List<String> requestIds = new ArrayList<>();
    /**
     * Set only by destroy and read by each request listener's isCanceled.
     */
    private boolean destroyed;

    public CardContactPresenter(Context context, CardContactView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadData() {
        send("/openaccess/crm/getCrmConfig", new JSONObject(), result -> {
            try {
                JSONObject config = new JSONObject(result);
                // A missing crmTypes array gives an empty list, not a failure; only an unreadable
                // reply body counts as a failed CRM check.
                JSONArray types = config.optJSONArray("crmTypes");
                List<String> items = new ArrayList<>();
                for (int i = 0; types != null && i < types.length(); i++) {
                    items.add(types.getString(i));
                }
                view.setCrmTypes(items);
                view.onCrmChecked(config.optBoolean("crmEnabled"));
            } catch (JSONException e) {
                view.onCrmCheckFailed();
            }
        }, exception -> view.onCrmCheckFailed());
    }

    @Override
    public void saveContact(String source, String extId, Map<String, String> phones, List<LoginContact> contacts,
                            String crmType, String belongCustomer, String imagePath, List<String> tags) {
        JSONObject body = new JSONObject();
        try {
            // crm records whether the screen is in CRM mode when the request is built; the mode is
            // checked again when the reply arrives.
            body.put("source", source).put("extId", extId).put("crmType", crmType)
                    .put("belongCustomer", belongCustomer).put("crm", view.isCrmMode());
            JSONArray phoneList = new JSONArray();
            // Each map entry becomes an object with the number under phone and the person's name
            // under name.
            for (Map.Entry<String, String> phone : phones.entrySet()) {
                phoneList.put(new JSONObject().put("phone", phone.getKey()).put("name", phone.getValue()));
            }
            body.put("phones", phoneList);
            JSONArray entries = new JSONArray();
            for (LoginContact contact : contacts) {
                entries.put(new JSONObject().put("type", contact.type).put("name", contact.name)
                        .put("value", contact.value).put("permission", contact.permission));
            }
            body.put("contacts", entries);
            // A null tag list is sent as an empty JSON array.
            body.put("tags", new JSONArray(tags == null ? new ArrayList<String>() : tags));
        } catch (JSONException e) {
            // JSON build failures are rethrown unchecked, before the loading indicator is shown or
            // any request is sent.
            throw new IllegalArgumentException(e);
        }
        view.showLoading();
        send("/openaccess/extperson/addByCard", body, result -> {
            view.hideLoading();
            try {
                JSONObject saved = new JSONObject(result);
                // The CRM mode is read again here, so the screen's mode when the reply arrives
                // decides whether customer fields or personal-contact fields are read.
                if (view.isCrmMode()) {
                    view.onCrmCustomerAdded(saved.optString("customerId"), saved.optString("crmIndustry"));
                } else {
                    view.onSaveSuccess(saved.optString("personId"), saved.optString("eid"), saved.optString("actName"));
                }
            } catch (JSONException e) {
                view.onSaveFailed(null);
            }
            // onSaveCompleted follows hideLoading on both success and failure, so the view can end
            // the save either way.
            view.onSaveCompleted();
        }, exception -> {
            view.hideLoading();
            view.onSaveFailed(exception.getErrorMessage());
            view.onSaveCompleted();
        });
    }

    /**
     * Sends one JSON request and routes its outcome to the given handlers; the id NetManager
     * returns is kept so destroy can cancel it.
     */
    private void send(String path, JSONObject body, Consumer<String> onSuccess, Consumer<NetworkException> onFail) {
        requestIds.add(NetManager.getInstance().sendRequest(new JSONRequest(path, body.toString(), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                onSuccess.accept(result);
            }

            @Override
            protected void onFail(NetworkException exception) {
                onFail.accept(exception);
            }

            @Override
            protected boolean isCanceled() {
                return destroyed;
            }
        })));
    }

    @Override
    public void destroy() {
        // The flag is set before cancelling, so any listener still asked isCanceled already
        // answers true.
        destroyed = true;
        for (String id : requestIds) {
            NetManager.getInstance().cancelRequest(id);
        }
        requestIds.clear();
    }
}
