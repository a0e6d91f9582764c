/*
 * Finds a mobile number in a ContactInfo and asks the server which person it belongs to.
 * onContactsLoaded sorts the contact's items, converts them to LoginContact entries and keeps
 * those of type "P". It then picks a mobile number and passes it to checkRelationship, which sends
 * a request and reports the outcome through the callback. A null contact or a blank phone reports
 * null without any request.
 */
package com.galvonex.utils;

import android.content.Context;

import com.intsig.sdk.ContactInfo;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.account.login.LoginContact;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CheckRelationshipByPhoneRequest;
import com.galvonex.ui.model.ContactNameComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util2.CommonUtils;
import app.util2.StringUtils;

public class PhoneRelationChecker {
    private Context context;
    /**
     * Package-private and rebuilt on each onContactsLoaded; pickPhone reads it, so it must be
     * filled before pickPhone runs.
     */
    List<LoginContact> contacts;
    private PersonInfoCallback callback;
    private PersonInfo personInfo;

    public PhoneRelationChecker(Context context, PersonInfoCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Returns the value of the first type "P" contact labelled MOBILE, or an empty string; if the
     * first pass finds nothing, a second pass with the same label test plus
     * CommonUtils.isPhoneNumber runs.
     */
    private String pickPhone() {
        String phone = "";
        for (LoginContact contact : contacts) {
            if (contact.type.equals("P") && contact.name.equals(LoginContact.Label.MOBILE)) {
                phone = contact.value;
                break;
            }
        }
        if (StringUtils.isEmpty(phone)) {
            for (LoginContact contact : contacts) {
                if (contact.type.equals("P") && contact.name.equals(LoginContact.Label.MOBILE) && CommonUtils.isPhoneNumber(contact.value)) {
                    phone = contact.value;
                    break;
                }
            }
        }
        return phone;
    }

    private void filterContacts(List<LoginContact> allContacts, List<LoginContact> contacts, String type) {
        for (LoginContact contact : allContacts) {
            if (contact.type.equals(type)) {
                contacts.add(contact);
            }
        }
    }

    public void onContactsLoaded(ContactInfo contactInfo) {
        if (contactInfo == null) {
            callback.onResult(null);
            return;
        }
        String phone = "";
        // Any exception in sorting or conversion is swallowed and leaves phone empty, so
        // checkRelationship then reports null.
        try {
            ArrayList baseLitsts = contactInfo.getItems();
            Collections.sort(baseLitsts, new ContactNameComparator());
            List<LoginContact> allContacts = LoginContact.dealwith(baseLitsts);
            contacts = new ArrayList<>();
            filterContacts(allContacts, contacts, "P");

            phone = pickPhone();
        } catch (Exception e) {
        }
        checkRelationship(phone);
    }

    public void checkRelationship(String phone) {
        // A blank phone skips the network and reports null at once.
        if (StringUtils.isBlank(phone)) {
            callback.onResult(null);
            return;
        }
        CheckRelationshipByPhoneRequest request = new CheckRelationshipByPhoneRequest(new Response.Listener<PersonInfo>() {
            @Override
            protected void onFail(NetworkException networkException) {
                callback.onResult(personInfo);
            }

            @Override
            protected void onSuccess(PersonInfo personInfo) {
                callback.onResult(personInfo);
            }
        });
        request.setPhone(phone);
        NetManager.getInstance().sendRequest(request);
    }

    public interface PersonInfoCallback {
        void onResult(PersonInfo personInfo);
    }
}
