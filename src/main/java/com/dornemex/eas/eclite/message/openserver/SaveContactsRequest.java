package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;
import com.galvonex.account.login.LoginContact;

import java.util.List;

/**
 * Replaces the user's own contact entries (emails, phones, others) in a company.
 */
public class SaveContactsRequest extends NetRequest {

    public String eid;
    public List<LoginContact> contacts;

    @Override
    public String getPath() {
        return "/openaccess/user/saveContacts";
    }
}
