// Stand-in for the company server (part of the test backend in stubs/): the attendance paths.
// Each signed-in user's check-in records and clock tokens are kept per server start.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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

    private static final Map<BackendData, State> STATES = new WeakHashMap<>();

    private static final class State {
        final List<JsonObject> records = new ArrayList<>();
        final List<String> tokens = new ArrayList<>();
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
        Backend.route("/attendance/sign/signIn", call -> sign(call, 1));
        Backend.route("/attendance/sign/signOut", call -> sign(call, 2));
        Backend.route("/attendance/sign/photoSign", call -> sign(call, "1".equals(call.require("type")) ? 5 : 6));
        Backend.route("/smartatt-sign/sign/signIn", call -> smartSign(call, "IN"));
        Backend.route("/smartatt-sign/sign/signOut", call -> smartSign(call, "OUT"));
        Backend.route("/smartatt-sign/sign/signNoType", call -> smartSign(call, "NO_TYPE"));
        Backend.route("/smartatt-sign/sign/signPhoto", call -> smartSign(call, "PHOTO"));
        Backend.route("/smartatt-sign/data/newlist", AttendanceRoutes::shiftList);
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
            state.records.add(record);
            return record;
        }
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
        synchronized (AttendanceRoutes.class) {
            state(call).records.add(record);
        }
        return record;
    }

    /**
     * The user's smart-attendance clock-ins as clock rows, oldest first; a group is needed.
     */
    private static Object shiftList(ApiCall call) throws ApiError {
        String userId = call.user().get("id").getAsString();
        call.require("groupId");
        JsonArray list = new JsonArray();
        for (JsonObject record : records(call.data)) {
            if (userId.equals(record.get("userId").getAsString()) && record.has("clockTime")) {
                JsonObject row = new JsonObject();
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

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
