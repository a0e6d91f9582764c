/*
 * Builds and parses a group file listing request filtered by a caller-chosen type, paged by
 * separate file and folder offsets. The caller sets every field with setParams and the reset flag
 * with setResetAll. getParams sends only the non-empty, non-zero values. parse merges the returned
 * folders and files into one ListFileResult, marks them as not movable when the type is
 * "imageAndVideo", and echoes the caller's folder id, name and reset flag alongside the server's
 * next offsets.
 */
package com.galvonex.chatfile.request;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.chatfile.data.response.ListFileResult;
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

public class GFListRequest extends Request<ListFileResult> {

    /**
     * Defaults apply only until setParams runs, since it overwrites both offsets and the limit.
     */
    private int fileOffset = 0;
    private int limit = 20;
    private int folderOffset;
    /**
     * folderName is never sent; it is only echoed into the result.
     */
    private String groupId, folderId, type, sort, folderName;
    private boolean needResetAll;

    public GFListRequest() {
        super(0, UrlUtils.getUrl("/docrest/v1/group/groupfile/list/type"), null);
    }

    @Override
    public Map<String, String> getParams() {
        // Example: setParams("doc", "g1", "f9", "Docs", 40, 0, 20, " ") produces {groupId=g1,
        // folderId=f9, type=doc, fileOffset=40, limit=20}. The blank sort and the zero folder
        // offset are dropped.
        Map<String, String> maps = new HashMap<>();
        if (!StringUtils.isEmpty(groupId)) {
            maps.put("groupId", groupId);
        }
        if (!StringUtils.isEmpty(folderId)) {
            maps.put("folderId", folderId);
        }
        // An empty or null type sends no type field at all, which leaves the listing unfiltered as
        // far as this request goes.
        if (!StringUtils.isEmpty(type)) {
            maps.put("type", type);
        }
        // Sort uses a blank check, while the id and type fields use an empty check, so a
        // whitespace-only sort is dropped but a whitespace-only id is sent.
        if (!StringUtils.isBlank(sort)) {
            maps.put("sort", sort);
        }
        // Zero is treated as "not set", so the first page and a zero limit add no field.
        if (fileOffset != 0) {
            maps.put("fileOffset", String.valueOf(fileOffset));
        }
        if (folderOffset != 0) {
            maps.put("folderOffset", String.valueOf(folderOffset));
        }
        if (limit != 0) {
            maps.put("limit", String.valueOf(limit));
        }
        return maps;
    }

    public void setParams(String type, String groupId, String folderId, String folderName, int fileOffset, int folderOffset,
                          int limit, String sort) {
        this.type = type;
        this.groupId = groupId;
        this.folderName = folderName;
        this.folderId = folderId;
        this.fileOffset = fileOffset;
        this.folderOffset = folderOffset;
        this.limit = limit;
        this.sort = sort;
    }

    @Override
    protected ListFileResult parse(String json) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(json);
            ListFileResult result = new ListFileResult();

            result.setFolderId(folderId);
            result.setFolderName(folderName);
            List<KdFileInfo> fileList = new ArrayList<>();
            JSONObject groupFolderAndFilesVO = jsonObject.optJSONObject("groupFolderAndFilesVO");
            // Folders are appended before files, so folders always lead the list. Non-object
            // entries are skipped, and a missing wrapper object gives an empty list.
            if (groupFolderAndFilesVO != null) {
                JSONArray folderArray = groupFolderAndFilesVO.optJSONArray("myGroupFolderVOList");
                if (folderArray != null && folderArray.length() > 0) {
                    for (int i = 0; i < folderArray.length(); i++) {
                        JSONObject itemObject = folderArray.optJSONObject(i);
                        if (itemObject != null) {
                            KdFileInfo info = new KdFileInfo(itemObject);
                            // True only when the request type is exactly "imageAndVideo".
                            // TextUtils.equals returns false for a null type, so other listings
                            // stay movable.
                            info.setDisallowMove(TextUtils.equals("imageAndVideo", type));
                            fileList.add(info);
                        }
                    }
                }
                JSONArray fileArray = groupFolderAndFilesVO.optJSONArray("myGroupFileVOList");
                if (fileArray != null && fileArray.length() > 0) {
                    for (int i = 0; i < fileArray.length(); i++) {
                        JSONObject itemObject = fileArray.optJSONObject(i);
                        if (itemObject != null) {
                            KdFileInfo info = new KdFileInfo(itemObject);
                            info.setDisallowMove(TextUtils.equals("imageAndVideo", type));
                            fileList.add(info);
                        }

                    }
                }
            }

            // Missing keys read as 0 through optInt. These are the server's next offsets, which
            // the caller feeds back in to fetch the following page.
            int folderOffset = jsonObject.optInt("folderOffset");
            int fileOffset = jsonObject.optInt("fileOffset");
            result.setFileList(fileList);

            result.setFileOffset(fileOffset);
            result.setFolderOffset(folderOffset);

            // The reset flag comes from setResetAll, not from the server. It defaults to false if
            // that setter was never called.
            result.setNeedResetAll(needResetAll);
            return result;
        } catch (JSONException e) {
            // Malformed JSON is reported to the network layer as a ParseException rather than a
            // JSONException.
            throw new ParseException(e);
        }
    }

    public void setResetAll(boolean needResetAll) {
        this.needResetAll = needResetAll;
    }
}
