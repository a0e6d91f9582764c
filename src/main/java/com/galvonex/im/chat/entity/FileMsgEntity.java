package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * An image, file or video message with the fields of its param: the stored file's id, name,
 * extension and size, whether it is a GIF, and for a traceless message how long it shows.
 */
public class FileMsgEntity extends RecMessageItem {

    public String fileId;
    public String name;
    public String ext;
    public String size;
    public int isGif;
    public int ftype;
    public int effectiveDuration;

    public FileMsgEntity(RecMessageItem item) {
        super(item);
        parseParam();
    }

    public void parseParam() {
        if (TextUtils.isEmpty(paramJson)) {
            return;
        }
        try {
            JSONObject param = new JSONObject(paramJson);
            fileId = param.optString("file_id", param.optString("fileId", fileId));
            name = param.optString("name", name);
            ext = param.optString("ext", ext);
            size = param.has("size") ? param.optString("size") : size;
            ftype = param.optInt("ftype", ftype);
            isGif = ftype == 2 || "gif".equalsIgnoreCase(ext) ? 1 : 0;
            effectiveDuration = param.optInt("effectiveDuration", effectiveDuration);
        } catch (Exception e) {
            // a param that is no JSON object carries no fields
        }
    }
}
