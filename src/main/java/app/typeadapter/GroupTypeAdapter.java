/*
 * Turns a JSON object into a Group using Gson's default field mapping; any other JSON shape gives
 * null.
 */
package app.typeadapter;

import com.dornemex.eas.eclite.model.Group;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Reads a chat session from a server reply, its fields by name.
 */
public class GroupTypeAdapter implements JsonDeserializer<Group> {

    private static final Gson GSON = new Gson();

    /**
     * The private Gson has no custom adapters, so fromJson does not call back into this
     * deserializer.
     */
    @Override
    public Group deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return json == null || !json.isJsonObject() ? null : GSON.fromJson(json, Group.class);
    }
}
