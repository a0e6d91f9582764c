/*
 * Sends a prebuilt JSON search body for files in a group and maps the reply to GFSearchResult with
 * Gson and custom type adapters. The caller supplies the body when constructing the request and
 * sets the page number and reset flag through the setters. parse then stamps both onto the result,
 * so they come from the request rather than from the server reply. An empty reply body yields null
 * instead of an error.
 */
package com.galvonex.chatfile.request;

import android.text.TextUtils;

import app.typeadapter.GroupTypeAdapter;
import app.typeadapter.RecMessageItemTypeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.chatfile.data.response.GFSearchInfo;
import com.galvonex.chatfile.data.response.GFSearchResult;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import app.chatfile.typeadapter.GFSearchInfoTypeAdapter;
import app.chatfile.typeadapter.GFSearchResultTypeAdapter;

public class GFSearchFileRequest extends PureJSONRequest<GFSearchResult> {


    /**
     * Copied onto each parsed result. They default to 0 and false when the setters are not called
     * before the response is parsed.
     */
    private int mCurrentPage;
    private boolean mNeedResetAll;
    private JSONObject mParamObj;

    /**
     * paramObj must be non-null. It is kept by reference and serialized on every getPureJSON call,
     * so later changes to it appear in the body.
     */
    public GFSearchFileRequest(Response.Listener<GFSearchResult> listener, JSONObject paramObj) {
        super(UrlUtils.getUrl("xuntong/ecLite/convers/v2/fileInGroup/search.action"), listener);
        mParamObj = paramObj;
    }

    @Override
    public String getPureJSON() throws JSONException {
        Logger.debug("GFSearchFileRequest", "GFSearchFileRequest getPureJSON: " + mParamObj.toString());
        return mParamObj.toString();
    }

    @Override
    protected GFSearchResult parse(String json) throws ParseException {
        try {
            // An empty body returns null instead of throwing, so the listener can receive a null
            // result.
            if (TextUtils.isEmpty(json)) return null;

            // Parsing into a JSONObject first rejects any body that is not a JSON object before
            // Gson sees it.
            JSONObject jsonObject = new JSONObject(json);

            GsonBuilder gsonBuilder = new GsonBuilder();
            // A new Gson with these four adapters is built on every parse, so nested groups and
            // message items use the custom mappings rather than reflection.
            gsonBuilder.registerTypeAdapter(GFSearchResult.class, new GFSearchResultTypeAdapter());
            gsonBuilder.registerTypeAdapter(GFSearchInfo.class, new GFSearchInfoTypeAdapter());
            gsonBuilder.registerTypeAdapter(Group.class, new GroupTypeAdapter());
            gsonBuilder.registerTypeAdapter(RecMessageItem.class, new RecMessageItemTypeAdapter());
            String jsonStr = jsonObject.toString();
            Gson gson = gsonBuilder.create();
            GFSearchResult gfSearchResult = gson.fromJson(jsonStr, GFSearchResult.class);
            Logger.debug(getClass().getSimpleName(), "search result:" + jsonStr);
            // Overwrites whatever the reply carried with the caller's page and reset flag.
            gfSearchResult.curPage = mCurrentPage;
            gfSearchResult.needResetAll = mNeedResetAll;
            return gfSearchResult;
        } catch (Exception e) {
            // Catches Exception, so failures from org.json, Gson or the adapters all reach the
            // network layer as a single ParseException.
            throw new ParseException(e);
        }
    }

    public void setCurrentPage(int curPage) {
        this.mCurrentPage = curPage;
    }

    public void setNeedResetAll(boolean needResetAll) {
        this.mNeedResetAll = needResetAll;
    }
}
