package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * An interactive card message (type 25): the card's id and JSON, when that was last changed and
 * whether the row must fetch a newer one (1).
 */
public class InteractiveCardMsgEntity extends RecMessageItem {

    private String cardId;
    private String cardJson;
    private long cardJsonUpdateTime;
    private int needUpdate;

    public InteractiveCardMsgEntity(RecMessageItem item) {
        super(item);
        if (TextUtils.isEmpty(paramJson)) {
            return;
        }
        try {
            JSONObject param = new JSONObject(paramJson);
            cardId = param.optString("cardId", null);
            cardJson = param.optString("cardJson", null);
            cardJsonUpdateTime = param.optLong("cardJsonUpdateTime");
        } catch (Exception e) {
            // a param that is no JSON object carries no card
        }
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardJson() {
        return cardJson;
    }

    public void setCardJson(String cardJson) {
        this.cardJson = cardJson;
    }

    public long getCardJsonUpdateTime() {
        return cardJsonUpdateTime;
    }

    public void setCardJsonUpdateTime(long time) {
        this.cardJsonUpdateTime = time;
    }

    public int getNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(int needUpdate) {
        this.needUpdate = needUpdate;
    }
}
