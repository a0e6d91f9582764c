package com.galvonex.contact.request;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.account.login.LoginContact;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The current user's name card as the server keeps it: the person's fields, with the card's own
 * company (eName), department, job title, picture id and the company chosen for it (selectEid);
 * "contact" lists the phone and other contact entries. No data gives null.
 */
public class GetCustomCardinfoRequest extends PureJSONRequest<PersonInfo> {

    public GetCustomCardinfoRequest(Response.Listener<? super PersonInfo> listener) {
        super("/openaccess/user/getCustomCardInfo", listener);
    }

    @Override
    public String getPureJSON() {
        return "{}";
    }

    @Override
    protected PersonInfo parse(String result) throws ParseException {
        if (result == null || result.isEmpty()) {
            return null;
        }
        try {
            Gson gson = new Gson();
            JsonObject card = JsonParser.parseString(result).getAsJsonObject();
            PersonInfo info = gson.fromJson(card, PersonInfo.class);
            if (card.has("contact")) {
                info.mLoginContacts = gson.fromJson(card.get("contact"), new TypeToken<List<LoginContact>>() {
                }.getType());
            }
            return info;
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
