package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A text message with its marked blocks (mentions, inline images), read from the param's "desc",
 * and whether it was edited after it was sent.
 */
public class TextMsgEntity extends RecMessageItem {

    public List<MarkBlock> markBlocks;
    public boolean msgIsEdited;

    public TextMsgEntity(RecMessageItem item) {
        super(item);
        markBlocks = new ArrayList<>();
        msgIsEdited = extFieldsMap != null && extFieldsMap.containsKey("msgEdit");
        if (TextUtils.isEmpty(paramJson)) {
            return;
        }
        try {
            JSONObject param = new JSONObject(paramJson);
            List<MarkBlock> blocks = MarkBlockHelper.fromJsonArray(param.optJSONArray("desc"));
            if (blocks != null) {
                markBlocks = blocks;
            }
        } catch (Exception e) {
            // a param that is no JSON object carries no blocks
        }
    }
}
