// Stand-in for the company server (part of the test backend in stubs/): the user's groups of
// frequent contacts. Each group is kept in the person's record ("frequentGroups") in the order
// the user sorted them: {groupId, groupName, personIds}.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

final class FrequentContactRoutes {

    private static final String BASE = "/gateway/openorg/api/frequentContacts/";

    private FrequentContactRoutes() {
    }

    static void register() {
        Backend.route(BASE + "group/save", call -> {
            JsonObject group = new JsonObject();
            group.addProperty("groupId", UUID.randomUUID().toString());
            group.addProperty("groupName", call.require("groupName"));
            group.add("personIds", new JsonArray());
            synchronized (call.data) {
                groups(call).add(group);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("groupId", group.get("groupId").getAsString());
            return reply;
        });
        Backend.route(BASE + "group/query", call -> {
            JsonArray found = new JsonArray();
            synchronized (call.data) {
                int sort = 0;
                for (JsonElement g : page(groups(call), call)) {
                    JsonObject view = new JsonObject();
                    view.addProperty("groupId", g.getAsJsonObject().get("groupId").getAsString());
                    view.addProperty("groupName", g.getAsJsonObject().get("groupName").getAsString());
                    view.addProperty("sort", sort++);
                    view.addProperty("count", g.getAsJsonObject().getAsJsonArray("personIds").size());
                    found.add(view);
                }
            }
            return found;
        });
        Backend.route(BASE + "group/remove", call -> {
            Set<String> ids = new HashSet<>(ids(call.require("groupIds")));
            synchronized (call.data) {
                for (Iterator<JsonElement> it = groups(call).iterator(); it.hasNext(); ) {
                    if (ids.contains(it.next().getAsJsonObject().get("groupId").getAsString())) {
                        it.remove();
                    }
                }
            }
            return ContactRoutes.flag(true);
        });
        Backend.route(BASE + "group/rename", call -> {
            synchronized (call.data) {
                group(call).addProperty("groupName", call.require("newGroupName"));
            }
            return ContactRoutes.flag(true);
        });
        Backend.route(BASE + "group/sort", call -> {
            synchronized (call.data) {
                JsonArray groups = groups(call);
                JsonArray sorted = new JsonArray();
                for (String id : ids(call.require("sortGroupIds"))) {
                    JsonObject g = BackendData.find(groups, "groupId", id);
                    if (g == null) {
                        throw new ApiError(ApiError.NOT_FOUND, "no such group");
                    }
                    sorted.add(g);
                }
                for (JsonElement g : groups) {
                    if (!sorted.contains(g)) {
                        sorted.add(g);
                    }
                }
                while (groups.size() > 0) {
                    groups.remove(0);
                }
                groups.addAll(sorted);
            }
            return ContactRoutes.flag(true);
        });
        Backend.route(BASE + "contacts/queryInGroup", call -> {
            JsonArray found = new JsonArray();
            synchronized (call.data) {
                for (JsonElement id : page(group(call).getAsJsonArray("personIds"), call)) {
                    JsonObject person = call.data.person(id.getAsString());
                    if (person != null) {
                        JsonObject view = new JsonObject();
                        view.addProperty("personId", person.get("id").getAsString());
                        view.addProperty("oid", person.get("id").getAsString());
                        for (String field : new String[]{"name", "jobTitle", "photoUrl"}) {
                            view.add(field, person.get(field));
                        }
                        found.add(view);
                    }
                }
            }
            return found;
        });
        Backend.route(BASE + "contacts/addInGroup", call -> {
            synchronized (call.data) {
                JsonArray members = group(call).getAsJsonArray("personIds");
                for (String id : ids(call.require("contactsPersonIds"))) {
                    if (call.data.person(id) == null) {
                        throw new ApiError(ApiError.NOT_FOUND, "no such person: " + id);
                    }
                    if (!members.contains(new com.google.gson.JsonPrimitive(id))) {
                        members.add(id);
                    }
                }
            }
            return ContactRoutes.flag(true);
        });
        Backend.route(BASE + "contacts/remove", call -> {
            synchronized (call.data) {
                JsonArray members = group(call).getAsJsonArray("personIds");
                for (String id : ids(call.require("contactsPersonIds"))) {
                    members.remove(new com.google.gson.JsonPrimitive(id));
                }
            }
            return ContactRoutes.flag(true);
        });
    }

    /**
     * The groups of the person the call names (personId), who must be the one logged in.
     */
    private static JsonArray groups(ApiCall call) throws ApiError {
        JsonObject user = call.user();
        String personId = call.param("personId");
        if (personId != null && !personId.equals(user.get("id").getAsString())) {
            throw new ApiError(ApiError.BAD_REQUEST, "groups of another person");
        }
        if (!user.has("frequentGroups")) {
            user.add("frequentGroups", new JsonArray());
        }
        return user.getAsJsonArray("frequentGroups");
    }

    private static JsonObject group(ApiCall call) throws ApiError {
        JsonObject group = BackendData.find(groups(call), "groupId", call.require("groupId"));
        if (group == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such group");
        }
        return group;
    }

    /**
     * Items of page (from 1) of pageSize; all of them when neither is given.
     */
    private static JsonArray page(JsonArray items, ApiCall call) {
        int page = call.param("page") == null ? 1 : Integer.parseInt(call.param("page"));
        int size = call.param("pageSize") == null ? items.size() : Integer.parseInt(call.param("pageSize"));
        JsonArray found = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
            found.add(items.get(i));
        }
        return found;
    }

    private static List<String> ids(String text) {
        return Arrays.asList(text.split("\\s*,\\s*"));
    }
}
