/*
 * Builds a list of phone numbers for a person and lets the user pick one to dial from a dialog.
 * callPerson either builds the list locally for external persons or fetches it from the server by
 * person id. Both paths end in showCallDialog, which dials the chosen entry through CallUtils.
 * bindView must run first, because the dialog and the dial call both use the activity taken from
 * the bound view. That view must be an Activity, and a FragmentActivity for the dialog, or the
 * casts fail.
 */
package crm.contact;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.request.ViewCallPhoneRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.userdetail.ui.UserCallDialog;

import java.util.ArrayList;
import java.util.List;

import collection.ListUtil;
import phone.CallUtils;
import app.util2.ToastUtils;
import call.CallContextView;

public class ContactCallHelper {
    private CallContextView callView;
    private Activity activity;

    public void callPerson(PersonDetail person) {
        // External persons get a single entry built from their default phone, with no network
        // request: the label is the fixed prefix plus the number, and the value is the bare number
        // that gets dialed.
        if (person.isExtPerson()) {
            List<LoginContact> phoneList = new ArrayList<>();
            phoneList.add(new LoginContact("手机 " + person.defaultPhone, person.defaultPhone));
            showCallDialog(phoneList);
        } else {
            Response.Listener<List<LoginContact>> inlinePhoneCallback = new Response.Listener<List<LoginContact>>() {
                @Override
                protected void onSuccess(List<LoginContact> loginContacts) {
                    List<LoginContact> phones = new ArrayList<>();
                    if (!ListUtil.isEmpty(loginContacts)) {
                        for (LoginContact phone : loginContacts) {
                            // Each server contact is relabelled as name and number joined by a
                            // space, e.g. name "Office" and value "0101" give the label "Office
                            // 0101", while the value stays the number to dial.
                            String s = phone.name + " " + phone.value;
                            LoginContact contact = new LoginContact(s, phone.value);
                            phones.add(contact);
                        }
                    } else {
                        // An empty server list falls back to the default phone, so the dialog
                        // still opens with one entry.
                        phones.add(new LoginContact("手机 " + person.defaultPhone, person.defaultPhone));
                    }
                    showCallDialog(phones);
                }

                @Override
                protected void onFail(NetworkException exception) {
                    ToastUtils.toast(exception.getErrorMessage());
                }
            };

            ViewCallPhoneRequest request = new ViewCallPhoneRequest(inlinePhoneCallback);
            request.setPersonId(person.id);
            NetManager.getInstance().sendRequest(request);
        }
    }

    private void showCallDialog(final List<LoginContact> contacts) {
        // An empty list shows no dialog at all.
        if (ListUtil.isEmpty(contacts)) {
            return;
        }
        UserCallDialog.newInstance().setOnCallListener(new UserCallDialog.OnCallListener() {
                    @Override
                    public void onCall(int index) {
                        // index is the position chosen in the dialog and is looked up in the same
                        // list passed to setContacts, so the label shown and the number dialed
                        // come from the same entry.
                        CallUtils.call(activity, contacts.get(index).value);
                    }
                }).setContacts(contacts)
                .show(((FragmentActivity) activity).getSupportFragmentManager(), UserCallDialog.class.getCanonicalName());
    }

    public void bindView(CallContextView view) {
        callView = view;
        activity = (Activity) view;
    }
}
