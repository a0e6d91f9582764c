package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.KdFileInfo;

import java.util.List;

/**
 * A page of the user's cloud files: by type, or within the folder pfolder_id; parameters type,
 * offset, limit and pfolder_id are set by name.
 */
public class KdFileListRequest extends FormRequest<List<KdFileInfo>> {

    public KdFileListRequest(Response.Listener<? super List<KdFileInfo>> listener) {
        super("/docrest/file/list", new TypeToken<List<KdFileInfo>>() {
        }.getType(), listener);
    }
}
