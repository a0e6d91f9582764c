/*
 * Posts the birthday text and an isLunar flag as one JSON body; the reply is discarded, so the
 * listener learns only success or failure.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the user's birthday ("yyyy-M-d"), solar or lunar.
 */
public class ChangeBirthdayRequest extends PureJSONRequest<Void> {

    private final String birthday;
    private final boolean isLunar;

    public ChangeBirthdayRequest(String birthday, boolean isLunar, Response.Listener<? super Void> listener) {
        super("/openaccess/user/updateBirthday", listener);
        this.birthday = birthday;
        this.isLunar = isLunar;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // isLunar goes as a JSON boolean, not as text.
        return new JSONObject().put("birthday", birthday).put("isLunar", isLunar).toString();
    }

    @Override
    protected Void parse(String result) {
        return null;
    }
}
