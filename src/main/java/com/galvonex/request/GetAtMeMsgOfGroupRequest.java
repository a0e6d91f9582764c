/*
 * Sends a group id and the id of the last message read as a JSON body, and turns the reply array
 * into AtMeMsg items. AtMeMsg is Parcelable so the list can travel in an Intent or Bundle. Its
 * parcel constructor must read the fields in the same order writeToParcel writes them.
 */
package com.galvonex.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the messages of a group that mention the user, sent after the last one read.
 */
public class GetAtMeMsgOfGroupRequest extends PureJSONRequest<List<GetAtMeMsgOfGroupRequest.AtMeMsg>> {

    /**
     * A message that mentions the user: its id and send time.
     */
    public static class AtMeMsg implements Parcelable {
        public String msgId;
        public String sendTime;

        public AtMeMsg() {
        }

        protected AtMeMsg(Parcel in) {
            // Reads msgId before sendTime, the order writeToParcel uses. Changing the order on one
            // side alone would swap the two strings.
            msgId = in.readString();
            sendTime = in.readString();
        }

        public static final Creator<AtMeMsg> CREATOR = new Creator<AtMeMsg>() {
            @Override
            public AtMeMsg createFromParcel(Parcel in) {
                return new AtMeMsg(in);
            }

            @Override
            public AtMeMsg[] newArray(int size) {
                return new AtMeMsg[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(msgId);
            dest.writeString(sendTime);
        }
    }

    private final String groupId;
    private final String lastReadMsgId;

    public GetAtMeMsgOfGroupRequest(String groupId, String lastReadMsgId, Response.Listener<? super List<AtMeMsg>> listener) {
        super("xuntong/ecLite/convers/atMeMsgs.action", listener);
        this.groupId = groupId;
        this.lastReadMsgId = lastReadMsgId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        // A null lastReadMsgId leaves the key out of the body.
        json.put("lastReadMsgId", lastReadMsgId);
        return json.toString();
    }

    /**
     * The data is a list of {msgId, sendTime}, oldest first.
     */
    @Override
    protected List<AtMeMsg> parse(String result) {
        List<AtMeMsg> list = new ArrayList<>();
        JSONArray array;
        try {
            // Data that is not a JSON array yields an empty list instead of an error, so callers
            // cannot tell a failure from having no mentions.
            array = new JSONArray(result);
        } catch (JSONException e) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // Entries that are not objects are skipped. optString returns "" for a missing field,
            // so an item can have an empty msgId or sendTime.
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                AtMeMsg msg = new AtMeMsg();
                msg.msgId = obj.optString("msgId");
                msg.sendTime = obj.optString("sendTime");
                list.add(msg);
            }
        }
        return list;
    }
}
