/*
 * Gson deserializer for one search hit. The file part goes through KdFileInfo's org.json
 * constructor, while message and group are left to Gson's context.
 */
package app.chatfile.typeadapter;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.chatfile.data.response.GFSearchInfo;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melvenix.android.domain.KdFileInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Reads one found file: {file, message, group}.
 */
public class GFSearchInfoTypeAdapter implements JsonDeserializer<GFSearchInfo> {

    @Override
    public GFSearchInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject obj = json.getAsJsonObject();
        GFSearchInfo info = new GFSearchInfo();
        if (obj.has("file")) {
            try {
                // The Gson element is written back to JSON text so org.json can parse it; a
                // missing file key leaves info.file unset.
                info.file = new KdFileInfo(new JSONObject(obj.get("file").toString()));
            } catch (JSONException e) {
                // Wrapping the JSONException as a JsonParseException makes Gson report the whole
                // parse as failed.
                throw new JsonParseException(e);
            }
        }
        info.message = context.deserialize(obj.get("message"), RecMessageItem.class);
        info.group = context.deserialize(obj.get("group"), Group.class);
        return info;
    }
}
