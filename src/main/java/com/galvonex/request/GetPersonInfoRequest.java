/*
 * Posts eid and personIds as form parameters. parse is overridden to take the persons array out of
 * the reply object and hand it to FormRequest.parse, which reads it into a List of PersonInfo.
 */
package com.galvonex.request;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The people of a company whose ids personIds holds, as a JSON array text; the reply lists them
 * under "persons".
 */
public class GetPersonInfoRequest extends FormRequest<List<PersonInfo>> {

    public GetPersonInfoRequest(Response.Listener<? super List<PersonInfo>> listener) {
        super("/openaccess/person/getPersonInfos", new TypeToken<List<PersonInfo>>() {
        }.getType(), listener);
    }

    public void setParams(String eid, String personIds) {
        addKeyParam("eid", eid);
        addKeyParam("personIds", personIds);
    }

    @Override
    protected List<PersonInfo> parse(String result) throws ParseException {
        try {
            JsonElement data = result.isEmpty() ? null : JsonParser.parseString(result);
            // Empty data, data that is not an object, and an object without persons all give an
            // empty list instead of null.
            if (data == null || !data.isJsonObject() || !((JsonObject) data).has("persons")) {
                return new ArrayList<>();
            }
            // Turning the array back into text lets the inherited Gson path and its TypeToken map
            // the elements. A JSON null under persons becomes the text "null" and so yields null.
            return super.parse(((JsonObject) data).get("persons").toString());
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
