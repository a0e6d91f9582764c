/*
 * Collects KdFileInfo objects through addFileInfoList and serializes them with Gson under a files
 * key as the JSON body. The reply data is parsed as a list of KdFileInfo.
 */
package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Files the given document-service files as the user's own cloud files: a JSON body
 * {"files": [...]}. The reply lists the stored files.
 */
public class GenKdFileRequest extends PureJSONRequest<List<KdFileInfo>> {

    private static final Gson GSON = new Gson();

    /**
     * Each addFileInfoList call appends, so repeated calls add up and duplicates are kept. The
     * entries are held by reference.
     */
    private final List<KdFileInfo> files = new ArrayList<>();

    public GenKdFileRequest(Response.Listener<? super List<KdFileInfo>> listener) {
        super("/docrest/file/genKdFile", listener);
    }

    public void addFileInfoList(List<KdFileInfo> fileInfos) {
        files.addAll(fileInfos);
    }

    @Override
    public String getPureJSON() {
        JsonObject body = new JsonObject();
        body.add("files", GSON.toJsonTree(files));
        return body.toString();
    }

    @Override
    protected List<KdFileInfo> parse(String result) throws ParseException {
        try {
            // The anonymous TypeToken keeps the generic element type for Gson. Empty data gives
            // null rather than an empty list, and any Gson failure becomes a ParseException.
            return GSON.fromJson(result, new TypeToken<List<KdFileInfo>>() {
            }.getType());
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
