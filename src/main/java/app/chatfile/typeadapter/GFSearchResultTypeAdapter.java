/*
 * Gson deserializer that builds a GFSearchResult from a JSON object. Each element of the optional
 * "list" array is handed back to the Gson context as a GFSearchInfo and appended to the result's
 * list, and "more" sets hasMore.
 */
package app.chatfile.typeadapter;

import com.galvonex.chatfile.data.response.GFSearchInfo;
import com.galvonex.chatfile.data.response.GFSearchResult;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Reads a page of a file search: {list, more}.
 */
public class GFSearchResultTypeAdapter implements JsonDeserializer<GFSearchResult> {

    @Override
    public GFSearchResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject obj = json.getAsJsonObject();
        GFSearchResult result = new GFSearchResult();
        if (obj.has("list")) {
            for (JsonElement found : obj.getAsJsonArray("list")) {
                // Each element goes through the context, so any adapter registered for
                // GFSearchInfo applies here too.
                result.list.add(context.deserialize(found, GFSearchInfo.class));
            }
        }
        // A missing "more" key reads as false, so a page without it counts as the last one.
        result.hasMore = obj.has("more") && obj.get("more").getAsBoolean();
        return result;
    }
}
