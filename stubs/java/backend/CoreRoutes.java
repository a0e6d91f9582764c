// Stand-in for the company server (part of the test backend in stubs/): the paths of the app's
// start: login by account and password or by token, the current user and company, feature
// configs, the splash ads and their clicks, the user's chat sessions and push device registration.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class CoreRoutes {

    private CoreRoutes() {
    }

    static void register() {
        Backend.route("/openaccess/user/login", CoreRoutes::login);
        Backend.route("/openaccess/user/loginByToken", CoreRoutes::loginByToken);
        Backend.route("/openaccess/user/current", call -> personView(call.data, call.user()));
        Backend.route("/openaccess/company/info", call -> {
            call.user();
            return companyView(call.data);
        });
        Backend.route("/gateway/config/featureConfigs", call -> {
            call.user();
            return call.data.featureConfigs().deepCopy();
        });
        Backend.route("/gateway/ad/list", call -> {
            JsonObject reply = new JsonObject();
            reply.add("ads", call.data.ads(call.param("location")));
            return reply;
        });
        Backend.route("/gateway/ad/click", call -> {
            if (!call.data.clickAd(call.require("key"))) {
                throw new ApiError(ApiError.NOT_FOUND, "unknown ad");
            }
            return null;
        });
        Backend.route("/xuntong/ecLite/convers/groupList", CoreRoutes::groupList);
        Backend.route("/xuntong/ecLite/convers/device/register", CoreRoutes::registerDevice);
        Backend.route("/xuntong/ecLite/convers/device/removeToken", call -> {
            call.user();
            if (!call.data.removeDeviceToken(call.require("deviceToken"))) {
                throw new ApiError(ApiError.NOT_FOUND, "unknown device token");
            }
            return null;
        });
    }

    /**
     * {account, password}: the account must exist and the password match.
     */
    private static Object login(ApiCall call) throws ApiError {
        JsonObject account = call.data.account(call.require("account"));
        if (account == null || !account.get("password").getAsString().equals(call.param("password"))) {
            throw new ApiError(ApiError.WRONG_PASSWORD, "wrong account or password");
        }
        return loginReply(call.data, call.data.person(account.get("personId").getAsString()));
    }

    /**
     * {token, tokenSecret?, networkId?}: a token from an earlier login or listed with an account;
     * a networkId must be the company's, or name (by eid or networkId) a created company or a
     * listed team the person is in, which the reply then shows.
     */
    private static Object loginByToken(ApiCall call) throws ApiError {
        JsonObject person = call.data.tokenPerson(call.require("token"), call.param("tokenSecret"));
        String networkId = call.param("networkId");
        JsonObject joined = person == null || networkId == null ? null : CompanyRoutes.joinedView(call.data, networkId, person);
        if (person == null || joined == null
                && networkId != null && !networkId.isEmpty() && !networkId.equals(call.data.company().get("networkId").getAsString())) {
            throw new ApiError(ApiError.BAD_TOKEN, "invalid login token");
        }
        JsonObject reply = loginReply(call.data, person);
        if (joined != null) {
            reply.add("company", joined);
            for (String key : new String[]{"eid", "open_eid"}) {
                reply.getAsJsonObject("user").add(key, joined.get("eid"));
            }
            reply.getAsJsonObject("user").add("networkId", joined.get("networkId"));
        }
        return reply;
    }

    private static JsonObject loginReply(BackendData data, JsonObject person) {
        JsonObject reply = data.openSession(person.get("id").getAsString());
        reply.add("user", personView(data, person));
        reply.add("company", companyView(data));
        return reply;
    }

    /**
     * The sessions the current user takes part in, as the app's Group reads them (as the session's
     * details give them), and the time of this answer (the app sends it back as updateTime next
     * time).
     */
    private static Object groupList(ApiCall call) throws ApiError {
        String userId = call.user().get("id").getAsString();
        JsonArray groups = new JsonArray();
        for (JsonElement element : call.data.groups()) {
            JsonObject g = element.getAsJsonObject();
            JsonArray members = g.getAsJsonArray("participantIds");
            if (!members.contains(new JsonPrimitive(userId))) {
                continue;
            }
            groups.add(ChatRoutes.sessionView(call.data, g, userId));
        }
        JsonObject reply = new JsonObject();
        reply.add("groups", groups);
        reply.addProperty("updateTime", String.valueOf(System.currentTimeMillis()));
        return reply;
    }

    /**
     * The device the request describes, stored for the current user: userId, deviceId, appId,
     * deviceToken, pushType, deviceModel, yzjPush.
     */
    private static Object registerDevice(ApiCall call) throws ApiError {
        JsonObject user = call.user();
        JsonObject device = new JsonObject();
        device.addProperty("userId", user.get("id").getAsString());
        device.addProperty("deviceId", call.require("deviceId"));
        device.addProperty("deviceToken", call.require("deviceToken"));
        for (String name : new String[]{"appId", "pushType", "deviceModel", "yzjPush"}) {
            device.addProperty(name, call.param(name));
        }
        call.data.registerDevice(device);
        return device;
    }

    /**
     * A person as the app reads the current user: the stored fields plus userId, department name
     * and the company ids.
     */
    static JsonObject personView(BackendData data, JsonObject person) {
        JsonObject view = person.deepCopy();
        JsonObject company = data.company();
        view.addProperty("userId", person.get("id").getAsString());
        view.addProperty("eid", company.get("eid").getAsString());
        view.addProperty("open_eid", company.get("eid").getAsString());
        view.addProperty("networkId", company.get("networkId").getAsString());
        JsonObject department = person.has("orgId") ? data.department(person.get("orgId").getAsString()) : null;
        view.addProperty("department", department == null ? "" : department.get("name").getAsString());
        view.addProperty("hasOpened", BackendData.find(data.accounts(), "personId", person.get("id").getAsString()) != null ? 1 : 0);
        return view;
    }

    /**
     * The company with its member count and name under both names the app reads.
     */
    static JsonObject companyView(BackendData data) {
        JsonObject view = data.company().deepCopy();
        view.addProperty("companyName", view.get("name").getAsString());
        view.addProperty("memberCount", String.valueOf(data.people().size()));
        JsonArray groups = data.groups();
        for (JsonElement group : groups) {
            JsonObject g = group.getAsJsonObject();
            if (g.has("wholeCompany") && g.get("wholeCompany").getAsBoolean()) {
                view.addProperty("networkGroupId", g.get("groupId").getAsString());
            }
        }
        if (!view.has("networkGroupId")) {
            view.addProperty("networkGroupId", "");
        }
        return view;
    }
}
