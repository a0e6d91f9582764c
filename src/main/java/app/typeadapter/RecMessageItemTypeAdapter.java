/*
 * Builds a RecMessageItem key by key from a JSON object. Absent or JSON-null string fields become
 * null, and every item read is marked with syncFlag 1 and status 1.
 */
package app.typeadapter;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Reads a message from a server reply; its "param" is the message's param JSON.
 */
public class RecMessageItemTypeAdapter implements JsonDeserializer<RecMessageItem> {

    @Override
    public RecMessageItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject obj = json.getAsJsonObject();
        RecMessageItem item = new RecMessageItem();
        item.msgId = text(obj, "msgId");
        item.groupId = text(obj, "groupId");
        item.fromUserId = text(obj, "fromUserId");
        item.nickname = text(obj, "nickname");
        // An absent msgType gives 0.
        item.msgType = obj.has("msgType") ? obj.get("msgType").getAsInt() : 0;
        item.content = text(obj, "content");
        item.paramJson = text(obj, "param");
        item.sendTime = text(obj, "sendTime");
        // Both flags are fixed at 1 here and are not taken from the reply.
        item.syncFlag = 1;
        item.status = 1;
        return item;
    }

    /**
     * Null when the key is absent or JSON null; a number comes back as its text, so 5 becomes "5".
     */
    private static String text(JsonObject obj, String key) {
        return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsString() : null;
    }
}
