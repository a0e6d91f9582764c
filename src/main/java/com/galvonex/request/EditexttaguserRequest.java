/*
 * Posts a tag name and JSON arrays of person ids to add and to remove. String.valueOf sends each
 * array as its JSON text, and passing null drops that parameter, so one side alone may be sent.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONArray;

/**
 * Adds people to, or removes them from, one of the user's external-contact tags.
 */
public class EditexttaguserRequest extends FormRequest<Void> {

    public EditexttaguserRequest(Response.Listener<? super Void> listener) {
        super("/openaccess/exttag/editUsers", Void.class, listener);
    }

    public void setTagName(String tagName) {
        addKeyParam("tagName", tagName);
    }

    public void setAddPersonIds(JSONArray personIds) {
        addKeyParam("addPersonIds", personIds);
    }

    public void setDelPersonIds(JSONArray personIds) {
        addKeyParam("delPersonIds", personIds);
    }
}
