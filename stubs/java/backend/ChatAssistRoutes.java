// Stand-in for the company server (part of the test backend in stubs/): the chat's assistant
// paths: merging messages into one forwarded record, summarising selected messages, and reading a
// web page for a link card.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ChatAssistRoutes {

    private ChatAssistRoutes() {
    }

    static void register() {
        Backend.route("/gateway/msgassist/message/merge/create", call -> {
            JsonObject merge = new JsonObject();
            merge.addProperty("mergeId", "merge-" + UUID.randomUUID());
            merge.addProperty("groupId", call.require("groupId"));
            JsonArray ids = new JsonArray();
            for (JsonObject m : selected(call)) {
                ids.add(m.get("msgId"));
            }
            merge.add("msgIds", ids);
            call.data.list("merges").add(merge);
            JsonObject reply = new JsonObject();
            reply.add("mergeId", merge.get("mergeId"));
            return reply;
        });
        Backend.route("/gateway/groupassist/summary/generate", ChatAssistRoutes::summary);
        Backend.route("/openapi/client/v1/groupassist/rest/parseHtml", ChatAssistRoutes::parseHtml);
    }

    /**
     * {groupId, msgIds}: the messages of a session the user is in, in sending order; an unknown
     * id is an error.
     */
    private static List<JsonObject> selected(ApiCall call) throws ApiError {
        String userId = call.user().get("id").getAsString();
        JsonObject group = call.data.group(call.require("groupId"));
        if (group == null || !group.getAsJsonArray("participantIds").contains(new JsonPrimitive(userId))) {
            throw new ApiError(ApiError.NOT_FOUND, "no such session");
        }
        JsonArray asked = call.body().has("msgIds") ? call.body().getAsJsonArray("msgIds") : new JsonArray();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : call.data.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (group.get("groupId").equals(m.get("groupId")) && asked.contains(m.get("msgId"))) {
                found.add(m);
            }
        }
        if (found.isEmpty() || found.size() != asked.size()) {
            throw new ApiError(ApiError.NOT_FOUND, "no such message");
        }
        return found;
    }

    /**
     * {groupId, msgIds}: {summary}, who wrote how many of the messages, then each one's text.
     */
    private static Object summary(ApiCall call) throws ApiError {
        List<JsonObject> messages = selected(call);
        List<String> names = new ArrayList<>();
        StringBuilder lines = new StringBuilder();
        for (JsonObject m : messages) {
            String name = m.get("nickname").getAsString();
            if (!names.contains(name)) {
                names.add(name);
            }
            lines.append('\n').append(name).append(": ").append(m.get("content").getAsString());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("summary", messages.size() + " messages from " + String.join(", ", names) + ":" + lines);
        return reply;
    }

    /**
     * {url}: {title, description, image} read from the page at that address; a page that can't
     * be fetched is an error.
     */
    private static Object parseHtml(ApiCall call) throws ApiError {
        call.user();
        String url = call.require("url");
        String html;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != 200) {
                throw new IOException("status " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "page not read: " + e.getMessage());
        }
        JsonObject reply = new JsonObject();
        String title = meta(html, "og:title");
        title = title != null ? title : find(html, "<title[^>]*>([^<]*)</title>");
        reply.addProperty("title", title == null ? url : title);
        String description = meta(html, "og:description");
        description = description != null ? description : meta(html, "description");
        reply.addProperty("description", description == null ? "" : description);
        String image = meta(html, "og:image");
        image = image != null ? image : find(html, "<img[^>]+src=\"([^\"]+)\"");
        reply.addProperty("image", image == null ? "" : resolve(url, image));
        return reply;
    }

    private static String resolve(String base, String link) {
        try {
            return new URL(new URL(base), link).toString();
        } catch (IOException e) {
            return link;
        }
    }

    private static String meta(String html, String name) {
        return find(html, "<meta[^>]+(?:property|name)=\"" + Pattern.quote(name) + "\"[^>]+content=\"([^\"]*)\"");
    }

    private static String find(String html, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(html);
        return m.find() ? m.group(1).trim() : null;
    }
}
