/*
 * Builds and parses the listing request that always asks for type "allfolder" within a group
 * folder, paged by separate file and folder offsets. Callers set the target and paging with
 * setParams, and the reset flag with setResetAll, before the request runs. getParams turns those
 * into query fields. parse turns the reply into a FolderResult that holds the server's next
 * offsets plus the caller's folder id, name and reset flag.
 */
package com.galvonex.chatfile.request;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.chatfile.data.response.FolderResult;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.StringUtils;

public class GAllFolderListRequest extends Request<FolderResult> {

    /**
     * Defaults apply only when setParams is never called, since setParams overwrites all three
     * fields.
     */
    private int fileOffset = 0;
    private int limit = 20;
    private int folderOffset;

    /**
     * Never sent to the server; it is only copied into the parsed result.
     */
    private String folderName;
    private String groupId, folderId;
    private String sort;

    private boolean needResetAll;

    public GAllFolderListRequest() {
        // Shares its endpoint with GFListRequest; the fixed "allfolder" type in getParams is what
        // sets this request apart.
        super(0, UrlUtils.getUrl("/docrest/v1/group/groupfile/list/type"), null);
    }

    @Override
    public Map<String, String> getParams() {
        // Example: setParams("g1", null, "Docs", 0, 20, 20, null) produces {type=allfolder,
        // groupId=g1, folderOffset=20, limit=20}. The null folder id and sort and the zero file
        // offset are left out.
        Map<String, String> maps = new HashMap<>();
        maps.put("type", "allfolder");
        if (!StringUtils.isEmpty(groupId)) maps.put("groupId", groupId);
        if (!StringUtils.isEmpty(folderId)) maps.put("folderId", folderId);
        if (!StringUtils.isBlank(sort)) maps.put("sort", sort);
        // Zero values are omitted rather than sent as "0", so a first page sends no offsets and a
        // limit of 0 sends no limit at all.
        if (fileOffset != 0) maps.put("fileOffset", String.valueOf(fileOffset));
        if (folderOffset != 0) maps.put("folderOffset", String.valueOf(folderOffset));
        if (limit != 0) maps.put("limit", String.valueOf(limit));
        return maps;
    }

    public void setParams(String groupId, String folderId, String folderName, int fileOffset, int folderOffset, int limit,
                          String sort) {
        this.folderName = folderName;
        this.groupId = groupId;
        this.folderId = folderId;
        this.fileOffset = fileOffset;
        this.folderOffset = folderOffset;
        this.limit = limit;
        this.sort = sort;
    }

    @Override
    protected FolderResult parse(String json) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(json);
            FolderResult result = new FolderResult();

            result.setFolderId(folderId);
            result.setFolderName(folderName);

            List<KdFileInfo> fileList = new ArrayList<>();
            // Folders are added before files, so the list always shows folders first. Entries that
            // are not objects are skipped, and a missing groupFolderAndFilesVO yields an empty
            // list.
            JSONObject groupFolderAndFilesVO = jsonObject.optJSONObject("groupFolderAndFilesVO");
            if (groupFolderAndFilesVO != null) {
                JSONArray folderArray = groupFolderAndFilesVO.optJSONArray("myGroupFolderVOList");
                if (folderArray != null && folderArray.length() > 0) {
                    for (int i = 0; i < folderArray.length(); i++) {
                        JSONObject itemObject = folderArray.optJSONObject(i);
                        if (itemObject != null) fileList.add(new KdFileInfo(itemObject));
                    }
                }
                JSONArray fileArray = groupFolderAndFilesVO.optJSONArray("myGroupFileVOList");
                if (fileArray != null && fileArray.length() > 0) {
                    for (int i = 0; i < fileArray.length(); i++) {
                        JSONObject itemObject = fileArray.optJSONObject(i);
                        if (itemObject != null) fileList.add(new KdFileInfo(itemObject));
                    }
                }
            }

            // optInt returns 0 for a missing key, so absent offsets read as 0. These are the
            // server's values for the next page, not the ones this request sent.
            int folderOffset = jsonObject.optInt("folderOffset");
            int fileOffset = jsonObject.optInt("fileOffset");
            result.setFileList(fileList);

            result.setFileOffset(fileOffset);
            result.setFolderOffset(folderOffset);

            result.setNeedResetAll(needResetAll);
            return result;
        } catch (JSONException e) {
            // A body that cannot be parsed as a JSON object surfaces to the network layer as a
            // ParseException.
            throw new ParseException(e);
        }
    }

    /**
     * Copied into the result unchanged so the consumer can tell a fresh listing from an appended
     * page; it is never sent.
     */
    public void setResetAll(boolean needResetAll) {
        this.needResetAll = needResetAll;
    }
}
