// Stand-in for the company server (part of the test backend in stubs/): the paths of meetings
// (rooms, their people, privacy, title and host), the work bench portal (settings, portal list,
// common apps, mood cards), the app center, the light apps' home pages and photo upload. State is the
// "meetings", "portal", "apps" and "typeGroups" parts of the data file.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class MeetingPortalRoutes {

    static final int FORBIDDEN = 403;

    private MeetingPortalRoutes() {
    }

    static void register() {
        Backend.route("/meeting/attendee/online", call -> page(call, a -> bool(a, "online")));
        Backend.route("/meeting/attendee/offline", call -> page(call, a -> !bool(a, "online")));
        Backend.route("/meeting/attendee/conMike", call -> page(call, a -> bool(a, "online") && bool(a, "onMike")));
        Backend.route("/meeting/attendee/applyMike", call -> page(call, a -> bool(a, "online") && bool(a, "applying")));
        Backend.route("/meeting/attendee/remove", call -> {
            JsonObject attendee = attendee(hostedRoom(call), call.require("userId"));
            attendee.addProperty("online", false);
            attendee.addProperty("onMike", false);
            attendee.addProperty("applying", false);
            return "";
        });
        Backend.route("/meeting/muteAll", call -> {
            JsonObject room = hostedRoom(call);
            for (JsonElement a : room.getAsJsonArray("attendees")) {
                if (!id(a).equals(room.get("hostUserId").getAsString())) {
                    a.getAsJsonObject().addProperty("muted", true);
                }
            }
            return "";
        });
        Backend.route("/meeting/invite", MeetingPortalRoutes::invite);
        Backend.route("/meeting/privacy/get", call -> {
            JsonObject room = attendedRoom(call);
            JsonObject privacy = new JsonObject();
            for (String key : new String[]{"privacy", "forward", "displayConnect"}) {
                privacy.add(key, room.get(key));
            }
            return privacy;
        });
        Backend.route("/meeting/privacy/update", call -> {
            JsonObject room = hostedRoom(call);
            for (String key : new String[]{"privacy", "forward", "displayConnect"}) {
                if (call.param(key) != null) {
                    room.addProperty(key, Integer.parseInt(call.param(key)));
                }
            }
            return "";
        });
        Backend.route("/meeting/title/update", call -> {
            String title = call.require("title").trim();
            if (title.isEmpty()) {
                throw new ApiError(ApiError.BAD_REQUEST, "empty title");
            }
            hostedRoom(call).addProperty("meetingName", title);
            return "";
        });
        Backend.route("/meeting/host/transfer", call -> newHost(call, false));
        Backend.route("/meeting/host/change", call -> newHost(call, true));
        Backend.route("/meeting/room/list", call -> {
            JsonArray rooms = new JsonArray();
            for (JsonObject room : rooms(call.data)) {
                if (find(room, call.user().get("id").getAsString()) != null) {
                    rooms.add(roomView(room));
                }
            }
            return rooms;
        });
        Backend.route("/meeting/room/status", MeetingPortalRoutes::roomStatus);
        Backend.route("/meeting/room/create", MeetingPortalRoutes::createRoom);
        Backend.route("/meeting/room/join", call -> {
            JsonObject room = room(call.data, call.require("roomId"));
            String me = call.user().get("id").getAsString();
            JsonObject attendee = find(room, me);
            if (attendee == null) {
                if (room.get("privacy").getAsInt() != 0) {
                    throw new ApiError(FORBIDDEN, "not invited");
                }
                attendee = new JsonObject();
                attendee.addProperty("id", me);
                room.getAsJsonArray("attendees").add(attendee);
            }
            attendee.addProperty("online", true);
            attendee.addProperty("lastJoinTime", System.currentTimeMillis());
            return meetingView(call.data, room);
        });

        Backend.route("/meeting/comment/send", call -> {
            JsonObject room = attendedRoom(call);
            JsonArray comments = room.has("comments") ? room.getAsJsonArray("comments") : new JsonArray();
            room.add("comments", comments);
            JsonObject comment = new JsonObject();
            comment.addProperty("id", room.get("roomId").getAsString() + "-c" + (comments.size() + 1));
            comment.addProperty("userId", call.user().get("id").getAsString());
            comment.addProperty("content", call.require("content"));
            comment.addProperty("time", System.currentTimeMillis());
            comments.add(comment);
            return comment;
        });
        Backend.route("/meeting/comment/like", call -> {
            JsonObject room = attendedRoom(call);
            room.addProperty("likes", (room.has("likes") ? room.get("likes").getAsInt() : 0) + 1);
            return room.get("likes");
        });
        Backend.route("/meeting/attendee/apply", call -> {
            JsonObject attendee = attendee(attendedRoom(call), call.user().get("id").getAsString());
            attendee.addProperty("applying", Boolean.parseBoolean(call.require("apply")));
            return "";
        });
        Backend.route("/meeting/room/leave", call -> {
            JsonObject attendee = attendee(attendedRoom(call), call.user().get("id").getAsString());
            attendee.addProperty("online", false);
            attendee.addProperty("onMike", false);
            attendee.addProperty("applying", false);
            return "";
        });
        Backend.route("/meeting/share/stop", call -> {
            JsonObject room = attendedRoom(call);
            String me = call.user().get("id").getAsString();
            boolean sharer = room.has("share") && room.getAsJsonObject("share").get("userId").getAsString().equals(me);
            if (!sharer && !room.get("hostUserId").getAsString().equals(me)) {
                throw new ApiError(FORBIDDEN, "only the host or the sharer may stop the share");
            }
            room.remove("share");
            return "";
        });

        Backend.route("/cloudportal/app/getMobileApplicationSetting", call -> portal(call).get("showCommonApp"));
        Backend.route("/cloudportal/portalOrderRest/getPortalOrderInfoByEid", call -> {
            JsonObject order = new JsonObject();
            order.add("portal", portal(call).get("portalType"));
            return order;
        });
        Backend.route("/gateway/appservice/threeTerminal/comApp/user/getPersonCommonConfig", call -> {
            JsonObject config = new JsonObject();
            config.add("singleLine", portal(call).get("singleLine"));
            config.add("commonApps", portal(call).get("commonApps"));
            return config;
        });
        Backend.route("/cloudportal/portalTokenRest/listPortal", call -> {
            JsonObject list = new JsonObject();
            list.add("portalList", portal(call).get("portals"));
            list.add("defaultPortalId", portal(call).get("defaultPortalId"));
            return list;
        });
        Backend.route("/cloudportal/portalTokenRest/getPortalInfo", call -> {
            JsonObject found = portalInfo(portal(call).getAsJsonArray("portals"), call.require("id"));
            if (found == null || !found.get("hasPermission").getAsBoolean()) {
                throw new ApiError(found == null ? ApiError.NOT_FOUND : FORBIDDEN, "no such portal");
            }
            return found;
        });
        Backend.route("/cloudwork/cardinfo/getAppPortalCardsByOpenId", call -> {
            call.user();
            return new JsonArray();
        });
        Backend.route("/cloudportal/app/getHomeAppList", call -> {
            JsonObject model = new JsonObject();
            JsonArray apps = new JsonArray();
            for (JsonElement appId : portal(call).getAsJsonArray("commonApps")) {
                JsonObject app = BackendData.find(apps(call.data), "appId", appId.getAsString());
                if (app != null) {
                    JsonObject bean = new JsonObject();
                    bean.add("appId", app.get("appId"));
                    bean.add("name", app.get("appName"));
                    bean.addProperty("appType", 4);
                    apps.add(bean);
                }
            }
            model.add("apps", apps);
            model.add("singleLine", portal(call).get("singleLine"));
            return model;
        });
        Backend.route("/cloudportal/soul/getSoul", call -> {
            JsonObject souls = portal(call).getAsJsonObject("souls");
            String id = call.param("portalId") == null ? "" : call.param("portalId");
            if (!souls.has(id)) {
                throw new ApiError(ApiError.NOT_FOUND, "no mood card for " + id);
            }
            return souls.get(id);
        });

        Backend.route("/appcenter/app/list", call -> {
            call.user();
            JsonArray apps = new JsonArray();
            for (JsonElement app : apps(call.data)) {
                JsonObject view = app.getAsJsonObject().deepCopy();
                view.addProperty("appUrl", "http://" + call.header("Host") + "/lightapp/home/" + view.get("appId").getAsString());
                apps.add(view);
            }
            JsonObject list = new JsonObject();
            list.add("apps", apps);
            list.add("typeGroups", call.data.part("typeGroups"));
            return list;
        });
        // A light app's home page: a plain page with the app's name as its title.
        Backend.route("/lightapp/home/*", call -> {
            JsonObject app = BackendData.find(apps(call.data), "appId", call.path.substring(call.path.lastIndexOf('/') + 1));
            if (app == null) {
                throw new ApiError(ApiError.NOT_FOUND, "no such app");
            }
            String name = app.get("appName").getAsString();
            String page = "<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>";
            return new Backend.Raw(200, page.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
        Backend.route("/appcenter/app/search", call -> {
            call.user();
            String keyword = call.require("keyword").toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (JsonElement app : apps(call.data)) {
                if (app.getAsJsonObject().get("appName").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.add(app);
                }
            }
            return found;
        });
        Backend.route("/appcenter/app/hasAuth", call -> {
            JsonObject auth = new JsonObject();
            boolean admin = call.user().has("isAdmin") && call.user().get("isAdmin").getAsInt() == 1;
            auth.addProperty("isAppManager", admin);
            auth.addProperty("hasMarketAuth", admin);
            return auth;
        });
        // Purchases: none, unless a test's own call puts app ids in the "purchasedApps" list.
        Backend.route("/appcenter/app/purchased", call -> {
            call.user();
            JsonArray bought = new JsonArray();
            for (String id : call.require("appIds").split(",")) {
                if (call.data.list("purchasedApps").contains(new JsonPrimitive(id))) {
                    bought.add(id);
                }
            }
            return bought;
        });
        Backend.route("/qrapi/photo/upload", call -> {
            call.user();
            byte[] photo = Base64.getDecoder().decode(call.require("photo"));
            return call.require("fileName") + " (" + photo.length + " bytes)";
        });
    }

    private interface Filter {
        boolean take(JsonObject attendee);
    }

    /**
     * {roomId, count, joinTime?, userId?}: the room's people the filter takes, latest joined
     * first, after the person (userId, joinTime) when given; count 0 takes all.
     */
    private static Object page(ApiCall call, Filter filter) throws ApiError {
        JsonObject room = attendedRoom(call);
        List<JsonObject> taken = new ArrayList<>();
        for (JsonElement a : room.getAsJsonArray("attendees")) {
            if (filter.take(a.getAsJsonObject())) {
                taken.add(a.getAsJsonObject());
            }
        }
        taken.sort(Comparator.comparingLong((JsonObject a) -> -joinTime(a)).thenComparing(MeetingPortalRoutes::id));
        int start = 0;
        String after = call.param("userId");
        if (after != null) {
            long time = Long.parseLong(call.require("joinTime"));
            while (start < taken.size() && (joinTime(taken.get(start)) > time
                    || joinTime(taken.get(start)) == time && id(taken.get(start)).compareTo(after) <= 0)) {
                start++;
            }
        }
        int count = call.param("count") == null ? 0 : Integer.parseInt(call.param("count"));
        int end = count <= 0 ? taken.size() : Math.min(taken.size(), start + count);
        JsonArray list = new JsonArray();
        for (JsonObject a : taken.subList(start, end)) {
            list.add(person(call.data, a));
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", taken.size());
        page.add("list", list);
        return page;
    }

    private static Object invite(ApiCall call) throws ApiError {
        addInvitees(call.data, attendedRoom(call), call.require("userIds"));
        return "";
    }

    /** The people of the JSON array not yet in the room join its list, not online. */
    private static void addInvitees(BackendData data, JsonObject room, String userIds) throws ApiError {
        for (JsonElement id : com.google.gson.JsonParser.parseString(userIds).getAsJsonArray()) {
            if (data.person(id.getAsString()) == null) {
                throw new ApiError(ApiError.NOT_FOUND, "no such person " + id.getAsString());
            }
            if (find(room, id.getAsString()) == null) {
                JsonObject attendee = new JsonObject();
                attendee.add("id", id);
                attendee.addProperty("online", false);
                attendee.addProperty("lastJoinTime", 0);
                room.getAsJsonArray("attendees").add(attendee);
            }
        }
    }

    /**
     * The host hands over to an online person; leaving (change) also takes the host offline.
     */
    private static Object newHost(ApiCall call, boolean leaving) throws ApiError {
        JsonObject room = hostedRoom(call);
        JsonObject target = attendee(room, call.require("userId"));
        if (!bool(target, "online")) {
            throw new ApiError(ApiError.BAD_REQUEST, "not in the meeting");
        }
        if (leaving) {
            find(room, room.get("hostUserId").getAsString()).addProperty("online", false);
        }
        room.add("hostUserId", target.get("id"));
        return "";
    }

    /**
     * The latest room the user is invited to and has not joined; {} when none.
     */
    private static Object roomStatus(ApiCall call) throws ApiError {
        String me = call.user().get("id").getAsString();
        JsonObject latest = null;
        for (JsonObject room : rooms(call.data)) {
            JsonObject attendee = find(room, me);
            if (attendee != null && !bool(attendee, "online")
                    && (latest == null || room.get("startTime").getAsLong() > latest.get("startTime").getAsLong())) {
                latest = room;
            }
        }
        JsonObject status = new JsonObject();
        if (latest != null) {
            status.add("id", latest.get("roomId"));
            status.add("meetingType", latest.get("meetingType"));
            status.add("creatorUserId", latest.get("creatorUserId"));
        }
        return status;
    }

    private static Object createRoom(ApiCall call) throws ApiError {
        String me = call.user().get("id").getAsString();
        JsonArray rooms = call.data.part("meetings").getAsJsonArray();
        String id = "r-" + (rooms.size() + 1);
        JsonObject room = new JsonObject();
        room.addProperty("roomId", id);
        room.addProperty("meetingId", id);
        String title = call.param("title");
        room.addProperty("meetingName", title == null || title.isEmpty() ? call.user().get("name").getAsString() : title);
        room.addProperty("meetingType", Integer.parseInt(call.require("meetingType")));
        room.addProperty("hostUserId", me);
        room.addProperty("creatorUserId", me);
        room.addProperty("startTime", System.currentTimeMillis());
        room.addProperty("privacy", 0);
        room.addProperty("forward", 1);
        room.addProperty("displayConnect", 1);
        JsonArray attendees = new JsonArray();
        JsonObject host = new JsonObject();
        host.addProperty("id", me);
        host.addProperty("online", true);
        host.addProperty("onMike", true);
        host.addProperty("lastJoinTime", System.currentTimeMillis());
        attendees.add(host);
        room.add("attendees", attendees);
        rooms.add(room);
        if (call.param("userIds") != null) {
            addInvitees(call.data, room, call.param("userIds"));
        }
        return meetingView(call.data, room);
    }

    private static JsonObject meetingView(BackendData data, JsonObject room) {
        JsonObject view = new JsonObject();
        for (String key : new String[]{"roomId", "meetingId", "meetingName", "meetingType", "hostUserId", "creatorUserId"}) {
            view.add(key, room.get(key));
        }
        JsonObject host = data.person(room.get("hostUserId").getAsString());
        view.add("hostName", host == null ? JsonNull.INSTANCE : host.get("name"));
        return view;
    }

    private static JsonObject roomView(JsonObject room) {
        JsonObject view = new JsonObject();
        view.add("id", room.get("roomId"));
        view.add("title", room.get("meetingName"));
        view.add("meetingType", room.get("meetingType"));
        view.add("creatorUserId", room.get("creatorUserId"));
        view.add("startTime", room.get("startTime"));
        return view;
    }

    private static JsonObject person(BackendData data, JsonObject attendee) {
        JsonObject view = attendee.deepCopy();
        JsonObject person = data.person(id(attendee));
        view.add("personName", person == null ? JsonNull.INSTANCE : person.get("name"));
        view.add("photoUrl", person == null ? JsonNull.INSTANCE : person.get("photoUrl"));
        return view;
    }

    private static List<JsonObject> rooms(BackendData data) {
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonElement room : data.part("meetings").getAsJsonArray()) {
            rooms.add(room.getAsJsonObject());
        }
        return rooms;
    }

    private static JsonObject room(BackendData data, String roomId) throws ApiError {
        JsonObject room = BackendData.find(data.part("meetings").getAsJsonArray(), "roomId", roomId);
        if (room == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such room " + roomId);
        }
        return room;
    }

    /** The call's room, which the user must be in. */
    private static JsonObject attendedRoom(ApiCall call) throws ApiError {
        JsonObject room = room(call.data, call.require("roomId"));
        if (find(room, call.user().get("id").getAsString()) == null) {
            throw new ApiError(FORBIDDEN, "not in the meeting");
        }
        return room;
    }

    /** The call's room, which the user must host. */
    private static JsonObject hostedRoom(ApiCall call) throws ApiError {
        JsonObject room = room(call.data, call.require("roomId"));
        if (!room.get("hostUserId").getAsString().equals(call.user().get("id").getAsString())) {
            throw new ApiError(FORBIDDEN, "only the host may do this");
        }
        return room;
    }

    private static JsonObject attendee(JsonObject room, String userId) throws ApiError {
        JsonObject attendee = find(room, userId);
        if (attendee == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such attendee " + userId);
        }
        return attendee;
    }

    private static JsonObject find(JsonObject room, String userId) {
        return BackendData.find(room.getAsJsonArray("attendees"), "id", userId);
    }

    private static JsonObject portal(ApiCall call) throws ApiError {
        call.user();
        return call.data.part("portal").getAsJsonObject();
    }

    private static JsonObject portalInfo(JsonArray portals, String id) {
        for (JsonElement p : portals) {
            JsonObject portal = p.getAsJsonObject();
            if (portal.get("id").getAsString().equals(id)) {
                return portal;
            }
            JsonObject child = portal.has("children") ? portalInfo(portal.getAsJsonArray("children"), id) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static JsonArray apps(BackendData data) {
        return data.part("apps").getAsJsonArray();
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static long joinTime(JsonObject attendee) {
        return attendee.has("lastJoinTime") ? attendee.get("lastJoinTime").getAsLong() : 0;
    }

    private static String id(JsonElement attendee) {
        return attendee.getAsJsonObject().get("id").getAsString();
    }
}
