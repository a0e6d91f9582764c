// Stand-in for the company server (part of the test backend in stubs/): the attendance paths.
// Each signed-in user's check-in records and clock tokens are kept per server start.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public final class AttendanceRoutes {

    /** A sign whose time is more than this far from the server's clock is refused (1006). */
    private static final long MAX_CLOCK_SKEW = 5 * 60 * 1000L;
    static final int TIME_WRONG = 1006;
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static final Map<BackendData, State> STATES = new WeakHashMap<>();

    private static final class State {
        final List<JsonObject> records = new ArrayList<>();
        final List<String> tokens = new ArrayList<>();
        final List<JsonObject> groups = new ArrayList<>();
        final List<JsonObject> points = new ArrayList<>();
        JsonObject setup = JsonParser.parseString("{photoRequired:false,outsideAllowed:true,remindMinutes:10}").getAsJsonObject();
    }

    private AttendanceRoutes() {
    }

    static void register() {
        Backend.route("/attendance/sign/clockToken", call -> {
            call.user();
            String token = UUID.randomUUID().toString();
            state(call).tokens.add(token);
            JsonObject reply = new JsonObject();
            reply.addProperty("token", token);
            reply.addProperty("time", System.currentTimeMillis());
            return reply;
        });
        Backend.route("/attendance/sign/feedback", AttendanceRoutes::feedback);
        Backend.route("/attendance/sign/signIn", call -> sign(call, 1));
        Backend.route("/attendance/sign/signOut", call -> sign(call, 2));
        Backend.route("/attendance/sign/photoSign", call -> sign(call, "1".equals(call.require("type")) ? 5 : 6));
        Backend.route("/smartatt-sign/sign/signIn", call -> smartSign(call, "IN"));
        Backend.route("/smartatt-sign/sign/signOut", call -> smartSign(call, "OUT"));
        Backend.route("/smartatt-sign/sign/signNoType", call -> smartSign(call, "NO_TYPE"));
        Backend.route("/smartatt-sign/sign/signPhoto", call -> smartSign(call, "PHOTO"));
        Backend.route("/smartatt-sign/data/newlist", AttendanceRoutes::shiftList);
        Backend.route("/smartatt-sign/config/get", AttendanceRoutes::smartConfig);
        Backend.route("/attendance/group/list", AttendanceRoutes::groupList);
        Backend.route("/attendance/group/sign", AttendanceRoutes::signGroup);
        Backend.route("/attendance/group/add", AttendanceRoutes::addToGroup);
        Backend.route("/attendance/group/setup", call -> {
            call.user();
            return state(call).setup;
        });
        Backend.route("/attendance/group/save", call -> {
            call.user();
            state(call).setup = JsonParser.parseString(call.require("setup")).getAsJsonObject();
            return "";
        });
        Backend.route("/attendance/point/find", call -> {
            call.user();
            return find(state(call).points, call.require("pointId"));
        });
        Backend.route("/attendance/point/save", AttendanceRoutes::savePoint);
        Backend.route("/smartatt-sign/config/setClass", call -> {
            call.user();
            call.require("classId");
            return null;
        });
        Backend.route("/smartatt-sign/assist/report", call -> {
            call.user();
            JsonObject reply = new JsonObject();
            reply.addProperty("success", call.param("latitude") != null || call.param("bssid") != null);
            return reply;
        });
    }

    /** The records the server holds, for tests to read. */
    public static synchronized List<JsonObject> records(BackendData data) {
        return new ArrayList<>(state(data).records);
    }

    /** The sign points the server holds, for tests to read. */
    public static synchronized List<JsonObject> points(BackendData data) {
        return new ArrayList<>(state(data).points);
    }

    private static synchronized State state(BackendData data) {
        return STATES.computeIfAbsent(data, d -> new State());
    }

    private static State state(ApiCall call) {
        return state(call.data);
    }

    /**
     * A daily check-in. A sign sent again from offline carries its clock token and its own time;
     * the token must be one this server gave and is used up.
     */
    private static Object sign(ApiCall call, int clockInType) throws ApiError {
        JsonObject user = call.user();
        long now = System.currentTimeMillis();
        long time = now;
        String token = call.param("token");
        State state = state(call);
        synchronized (AttendanceRoutes.class) {
            if (token != null) {
                if (!state.tokens.remove(token)) {
                    throw new ApiError(ApiError.BAD_TOKEN, "unknown clock token");
                }
                time = Long.parseLong(call.require("time"));
            } else if (call.param("time") != null && Math.abs(Long.parseLong(call.param("time")) - now) > MAX_CLOCK_SKEW) {
                throw new ApiError(TIME_WRONG, "sign time is wrong");
            }
            if (clockInType >= 5 && isBlank(call.param("photoIds"))) {
                throw new ApiError(ApiError.BAD_REQUEST, "missing photoIds");
            }
            if (clockInType < 5) {
                call.require("featureName");
            }
            String removed = call.param("removeRecordId");
            for (Iterator<JsonObject> it = state.records.iterator(); removed != null && it.hasNext(); ) {
                if (removed.equals(it.next().get("id").getAsString())) {
                    it.remove();
                }
            }
            JsonObject record = new JsonObject();
            record.addProperty("id", call.param("recordId") != null ? call.param("recordId") : UUID.randomUUID().toString());
            record.addProperty("userId", user.get("id").getAsString());
            record.addProperty("clockInType", clockInType);
            record.addProperty("time", time);
            record.addProperty("feature", call.param(clockInType < 5 ? "featureName" : "remark"));
            record.addProperty("featureDetail", call.param("featureDetail"));
            record.addProperty("lat", call.param("latitude") == null ? 0 : Double.parseDouble(call.param("latitude")));
            record.addProperty("lng", call.param("longitude") == null ? 0 : Double.parseDouble(call.param("longitude")));
            record.addProperty("photoIds", call.param("photoIds"));
            record.addProperty("configId", call.param("configId"));
            state.records.add(record);
            return record;
        }
    }

    /** An objection to one of the user's own records, kept on the record. */
    private static synchronized Object feedback(ApiCall call) throws ApiError {
        String userId = call.user().get("id").getAsString();
        String text = call.require("feedback");
        JsonObject record = find(state(call).records, call.require("checkinId"));
        if (!userId.equals(record.get("userId").getAsString())) {
            throw new ApiError(ApiError.NOT_FOUND, "no such record");
        }
        record.addProperty("feedback", text);
        record.addProperty("feedbackType", call.param("type"));
        record.addProperty("feedbackFileIds", call.param("fileIds"));
        return null;
    }

    /**
     * A smart-attendance clock-in: needs the request signature header and a group; a place is
     * needed unless it is a photo clock-in.
     */
    private static Object smartSign(ApiCall call, String type) throws ApiError {
        JsonObject user = call.user();
        if (isBlank(call.header("smartSign"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "unsigned request");
        }
        boolean photo = "PHOTO".equals(type);
        if (photo && isBlank(call.param("photoIds"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "missing photoIds");
        }
        if (!photo && call.param("lat") == null && isBlank(call.param("bssid"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "no location and no wifi");
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", call.param("recordId") != null ? call.param("recordId") : UUID.randomUUID().toString());
        record.addProperty("userId", user.get("id").getAsString());
        record.addProperty("type", photo ? (isBlank(call.param("signType")) ? "IN" : call.param("signType")) : type);
        record.addProperty("way", photo ? "PHOTO" : "GPS");
        record.addProperty("clockTime", call.param("clockTime") != null ? Long.parseLong(call.param("clockTime")) : System.currentTimeMillis());
        record.addProperty("status", "NORMAL");
        record.addProperty("positionName", call.param("positionName"));
        record.addProperty("positionDetail", call.param("positionDetail"));
        record.addProperty("approvalStatus", "true".equals(call.param("closeAutoApproval")) ? 0 : 1);
        synchronized (AttendanceRoutes.class) {
            state(call).records.add(record);
        }
        return record;
    }

    /**
     * The user's smart-attendance clock-ins of today (those in the data file first) as clock rows,
     * oldest first; a group is needed. The day is the one at the request's rawOffset from UTC.
     */
    private static Object shiftList(ApiCall call) throws ApiError {
        String userId = call.user().get("id").getAsString();
        call.require("groupId");
        long offset = call.param("rawOffset") == null ? 0 : Long.parseLong(call.param("rawOffset"));
        long today = Math.floorDiv(System.currentTimeMillis() + offset, DAY);
        JsonArray list = new JsonArray();
        List<JsonObject> records = new ArrayList<>();
        JsonArray seeds = call.data.section("attendance").getAsJsonArray("smartRecords");
        for (int i = 0; seeds != null && i < seeds.size(); i++) {
            records.add(seeds.get(i).getAsJsonObject());
        }
        records.addAll(records(call.data));
        for (JsonObject record : records) {
            if (userId.equals(record.get("userId").getAsString()) && record.has("clockTime")
                    && Math.floorDiv(record.get("clockTime").getAsLong() + offset, DAY) == today) {
                JsonObject row = new JsonObject();
                row.add("id", record.get("id"));
                row.addProperty("type", "OUT".equals(record.get("type").getAsString()) ? "OUT" : "IN");
                row.addProperty("clockInTime", record.get("clockTime").getAsLong());
                row.add("clockInWay", record.get("way"));
                row.addProperty("clockInResultType", "NORMAL");
                row.add("pointName", record.get("positionName"));
                list.add(row);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    /** The smart-attendance group the user belongs to, without its member list. */
    private static Object smartConfig(ApiCall call) throws ApiError {
        String userId = call.user().get("id").getAsString();
        JsonArray groups = call.data.section("attendance").getAsJsonArray("smartGroups");
        for (int i = 0; groups != null && i < groups.size(); i++) {
            JsonObject group = groups.get(i).getAsJsonObject().deepCopy();
            JsonArray members = (JsonArray) group.remove("userIds");
            if (members != null && members.contains(new JsonPrimitive(userId))) {
                return group;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "no attendance group");
    }

    /** Sign groups, pageSize a page, pageIndex counted from 1. */
    private static synchronized Object groupList(ApiCall call) throws ApiError {
        call.user();
        List<JsonObject> groups = state(call).groups;
        int size = Integer.parseInt(call.require("pageSize"));
        int from = Math.max(0, (Integer.parseInt(call.require("pageIndex")) - 1) * size);
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(groups.size(), from + size); i++) {
            page.add(groups.get(i));
        }
        return page;
    }

    /** type 0 creates a group (with a new id), 1 replaces one, 2 reads one. */
    private static synchronized Object signGroup(ApiCall call) throws ApiError {
        call.user();
        List<JsonObject> groups = state(call).groups;
        JsonObject group = JsonParser.parseString(call.require("group")).getAsJsonObject();
        String type = call.require("type");
        if ("0".equals(type)) {
            if (isBlank(string(group, "attendanceSetGroupName"))) {
                throw new ApiError(ApiError.BAD_REQUEST, "missing group name");
            }
            group.addProperty("id", UUID.randomUUID().toString());
            groups.add(group);
            return group;
        }
        JsonObject old = find(groups, string(group, "id"));
        if ("1".equals(type)) {
            groups.set(groups.indexOf(old), group);
            return group;
        }
        return old;
    }

    /** Adds departments and people to a group; answers the ones that were not in it yet. */
    private static synchronized Object addToGroup(ApiCall call) throws ApiError {
        call.user();
        JsonObject group = find(state(call).groups, call.require("groupId"));
        JsonObject added = new JsonObject();
        added.add("deptIds", addNew(group, "depts", "departmentId", JsonParser.parseString(call.require("deptIds")).getAsJsonArray()));
        added.add("userIds", addNew(group, "users", "id", JsonParser.parseString(call.require("userIds")).getAsJsonArray()));
        return added;
    }

    private static JsonArray addNew(JsonObject group, String listName, String key, JsonArray ids) {
        if (!group.has(listName) || !group.get(listName).isJsonArray()) {
            group.add(listName, new JsonArray());
        }
        JsonArray list = group.getAsJsonArray(listName);
        JsonArray added = new JsonArray();
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i).getAsString();
            boolean known = false;
            for (int j = 0; j < list.size(); j++) {
                known |= id.equals(string(list.get(j).getAsJsonObject(), key));
            }
            if (!known) {
                JsonObject item = new JsonObject();
                item.addProperty(key, id);
                list.add(item);
                added.add(id);
            }
        }
        return added;
    }

    /**
     * Saves a point given as "name|address|remark|lng|lat|offset" and "startBegin|startEnd|endBegin|endEnd";
     * it needs a name and a positive offset. Answers the point's id as attendanceSetId.
     */
    private static synchronized Object savePoint(ApiCall call) throws ApiError {
        call.user();
        String[] point = call.require("point").split("\\|", -1);
        String[] times = call.require("workTimes").split("\\|", -1);
        if (point.length != 6 || times.length != 4 || isBlank(point[0]) || !(Double.parseDouble(point[5]) > 0)) {
            throw new ApiError(ApiError.BAD_REQUEST, "bad point");
        }
        JsonObject saved = new JsonObject();
        saved.addProperty("id", UUID.randomUUID().toString());
        saved.addProperty("positionName", point[0]);
        saved.addProperty("address", point[1]);
        saved.addProperty("positionNameRemark", point[2]);
        saved.addProperty("lng", Double.parseDouble(point[3]));
        saved.addProperty("lat", Double.parseDouble(point[4]));
        saved.addProperty("offset", (int) Double.parseDouble(point[5]));
        saved.addProperty("startWorkBegin", times[0]);
        saved.addProperty("startWorkEnd", times[1]);
        saved.addProperty("endWorkBegin", times[2]);
        saved.addProperty("endWorkEnd", times[3]);
        saved.addProperty("clockInSectionTimes", call.param("clockInSectionTimes"));
        state(call).points.add(saved);
        JsonObject reply = new JsonObject();
        reply.addProperty("attendanceSetId", saved.get("id").getAsString());
        return reply;
    }

    private static JsonObject find(List<JsonObject> list, String id) throws ApiError {
        for (JsonObject item : list) {
            if (item.has("id") && item.get("id").getAsString().equals(id)) {
                return item;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "no such item: " + id);
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
