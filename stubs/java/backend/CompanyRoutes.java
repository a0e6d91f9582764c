// Stand-in for the company server (part of the test backend in stubs/): the paths of the company
// management screen (settings, logo, name, manager hand-over, whole-company group), the industry list, department
// secrecy, file upload, chat pinning and states, light app access tickets, robots and public
// accounts, and new companies a user creates (kept in the state's "companies", joinable by token login).
// The public accounts and robots start from stubs/backend-data-org.json (or the file
// the system property yzj.backendDataOrg names), one copy per server start.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CompanyRoutes {

    static final int FORBIDDEN = 403;

    private static final Pattern UPLOADED_NAME = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"");

    /** Per server start: uploaded files by id, access tickets, public accounts and robots. */
    private static final Map<BackendData, JsonObject> STATES = new WeakHashMap<>();

    private CompanyRoutes() {
    }

    static void register() {
        Backend.route("/openaccess/company/create", call -> create(call, call.require("phone"), call.require("companyName")));
        Backend.route("/openaccess/company/createDefault", call -> {
            JsonObject person = call.data.person(call.require("userId"));
            if (person == null) {
                throw new ApiError(ApiError.NOT_FOUND, "no such user");
            }
            return create(call, person.get("defaultPhone").getAsString(), person.get("name").getAsString() + " Team");
        });
        Backend.route("/openaccess/newrest/dictionary", CompanyRoutes::dictionary);
        Backend.route("/openaccess/company/setting", CompanyRoutes::setting);
        Backend.route("/openaccess/company/setParam", CompanyRoutes::setParam);
        Backend.route("/openaccess/company/transferManager", CompanyRoutes::transferManager);
        Backend.route("/openaccess/company/shareLogo", CompanyRoutes::shareLogo);
        Backend.route("/gateway/openorg/networkGroup/openOrClose", CompanyRoutes::openOrCloseNetworkGroup);
        Backend.route("/gateway/openorg/dept/getSecretInfo", call -> {
            call.user();
            JsonObject secret = department(call).getAsJsonObject("secret");
            return secret == null ? new JsonObject() : secret.deepCopy();
        });
        Backend.route("/gateway/openorg/dept/saveSecretInfo", CompanyRoutes::saveSecretInfo);
        Backend.route("/docrest/file/uploadfile", CompanyRoutes::upload);
        for (String list : new String[]{"collect", "saveToCloud", "sendToPc"}) {
            Backend.route("/docrest/file/" + list, call -> fileSent(call, list));
        }
        Backend.route("/xuntong/ecLite/convers/group/top.action", call -> memberFlag(call, "topBy", "1".equals(call.require("value"))));
        Backend.route("/xuntong/ecLite/convers/group/customFold.action", call -> memberFlag(call, "foldBy", "1".equals(call.require("value"))));
        Backend.route("/xuntong/ecLite/convers/group/setStatus", CompanyRoutes::groupStatus);
        Backend.route("/openaccess/pubacc/subscribe", call -> {
            JsonObject account = account(call, call.require("personId"));
            return toggle(account.getAsJsonArray("subscribers"), id(call), "1".equals(call.require("subscribe")));
        });
        Backend.route("/openaccess/pubacc/list", call -> {
            String userId = id(call);
            JsonArray accounts = new JsonArray();
            for (JsonElement account : state(call.data).getAsJsonArray("publicAccounts")) {
                accounts.add(publicAccountView(call.data, account.getAsJsonObject(), userId));
            }
            JsonObject reply = new JsonObject();
            reply.add("accounts", accounts);
            return reply;
        });
        Backend.route("/openaccess/pubacc/pushReject", call -> {
            JsonObject account = account(call, call.require("pid"));
            String action = call.require("action");
            if (!action.equals("add") && !action.equals("del")) {
                throw new ApiError(ApiError.BAD_REQUEST, "action must be add or del");
            }
            return toggle(account.getAsJsonArray("rejectedBy"), id(call), action.equals("add"));
        });
        Backend.route("/gateway/robot/listByIds", call -> {
            call.user();
            JsonArray robots = new JsonArray();
            for (String robotId : call.require("robotIds").split(",")) {
                JsonObject robot = BackendData.find(state(call.data).getAsJsonArray("robots"), "robotId", robotId.trim());
                if (robot != null) {
                    robots.add(robot.deepCopy());
                }
            }
            return robots;
        });
        Backend.route("/gateway/lightapp/access", call -> {
            JsonObject user = call.user();
            String appId = call.require("appid");
            String ticket = UUID.randomUUID().toString();
            JsonObject grant = new JsonObject();
            grant.addProperty("appId", appId);
            grant.addProperty("personId", user.get("id").getAsString());
            state(call.data).getAsJsonObject("tickets").add(ticket, grant);
            JsonObject reply = new JsonObject();
            reply.addProperty("url", "/gateway/lightapp/open?appid=" + appId + "&ticket=" + ticket);
            return reply;
        });
    }

    /** A list of choices by its type ("industry": the industries a new company picks from). */
    private static Object dictionary(ApiCall call) throws ApiError {
        JsonElement items = state(call.data).getAsJsonObject("dictionary").get(call.require("type"));
        if (items == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such dictionary");
        }
        JsonObject reply = new JsonObject();
        reply.add("industries", items.deepCopy());
        return reply;
    }

    private static synchronized JsonObject state(BackendData data) {
        return STATES.computeIfAbsent(data, d -> {
            JsonObject s = load();
            s.add("files", new JsonObject());
            s.add("tickets", new JsonObject());
            return s;
        });
    }

    private static JsonObject load() {
        String file = System.getProperty("yzj.backendDataOrg", "stubs/backend-data-org.json");
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static JsonObject publicAccount(BackendData data, String id) {
        return BackendData.find(state(data).getAsJsonArray("publicAccounts"), "id", id);
    }

    /**
     * A public account as the given user sees it: subscribe 0 when the user follows it, 1 when not;
     * reject when the user turned its pushes off; manager 1 for its managers.
     */
    static JsonObject publicAccountView(BackendData data, JsonObject account, String userId) {
        JsonObject view = new JsonObject();
        for (String name : new String[]{"id", "name", "photoUrl", "note", "canUnsubscribe", "canRejectMsg"}) {
            view.add(name, account.get(name).deepCopy());
        }
        JsonPrimitive user = new JsonPrimitive(userId);
        view.addProperty("wbUserId", account.get("id").getAsString());
        view.addProperty("subscribe", account.getAsJsonArray("subscribers").contains(user) ? 0 : 1);
        view.addProperty("reject", account.getAsJsonArray("rejectedBy").contains(user));
        view.addProperty("manager", account.getAsJsonArray("managerIds").contains(user) ? 1 : 0);
        view.add("menu", account.has("menu") ? account.get("menu").deepCopy() : new JsonArray());
        return view;
    }

    /**
     * The access tickets handed out, by ticket: {appId, personId}.
     */
    static JsonObject tickets(BackendData data) {
        return state(data).getAsJsonObject("tickets");
    }

    /**
     * The files uploaded, by file id: {fileId, fileName, fileExt, fileLength, bizKey, ownerId}.
     */
    static JsonObject files(BackendData data) {
        return state(data).getAsJsonObject("files");
    }

    /**
     * The caller, who must be an administrator or the company's manager.
     */
    private static JsonObject admin(ApiCall call) throws ApiError {
        JsonObject user = call.user();
        String id = user.get("id").getAsString();
        boolean admin = user.has("isAdmin") && user.get("isAdmin").getAsInt() == 1;
        if (!admin && !id.equals(call.data.company().get("managerId").getAsString())) {
            throw new ApiError(FORBIDDEN, "only an administrator may change this");
        }
        return user;
    }

    private static JsonObject department(ApiCall call) throws ApiError {
        JsonObject department = call.data.department(call.require("orgId"));
        if (department == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such department");
        }
        return department;
    }

    private static boolean yes(ApiCall call, String name) throws ApiError {
        String value = call.require(name);
        if (!value.equals("yes") && !value.equals("no")) {
            throw new ApiError(ApiError.BAD_REQUEST, name + " must be yes or no");
        }
        return value.equals("yes");
    }

    /**
     * {allowJoin, allowInvited, showMemberCount}, each "yes" or "no".
     */
    private static Object setting(ApiCall call) throws ApiError {
        admin(call);
        boolean join = yes(call, "allowJoin");
        boolean invited = yes(call, "allowInvited");
        boolean count = yes(call, "showMemberCount");
        JsonObject company = call.data.company();
        company.addProperty("allowJoin", join);
        company.addProperty("allowInvited", invited);
        company.addProperty("showMemberCount", count);
        return null;
    }

    /**
     * {paramKey, paramValue, eid}: one setting of the company ("name", "waterMarkEnable", ...).
     */
    private static Object setParam(ApiCall call) throws ApiError {
        admin(call);
        JsonObject company = call.data.company();
        if (!company.get("eid").getAsString().equals(call.require("eid"))) {
            throw new ApiError(ApiError.NOT_FOUND, "no such company");
        }
        String key = call.require("paramKey");
        String value = call.param("paramValue");
        if (key.equals("name") && (value == null || value.trim().isEmpty())) {
            throw new ApiError(ApiError.BAD_REQUEST, "a company needs a name");
        }
        company.addProperty(key, value == null ? "" : value);
        return null;
    }

    /**
     * {networkId, personId}: the manager hands the company to another member.
     */
    private static Object transferManager(ApiCall call) throws ApiError {
        JsonObject user = call.user();
        JsonObject company = call.data.company();
        if (!user.get("id").getAsString().equals(company.get("managerId").getAsString())) {
            throw new ApiError(FORBIDDEN, "only the manager may hand the company over");
        }
        if (!company.get("networkId").getAsString().equals(call.require("networkId"))) {
            throw new ApiError(ApiError.NOT_FOUND, "no such company");
        }
        JsonObject person = call.data.person(call.require("personId"));
        if (person == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such person");
        }
        company.addProperty("managerId", person.get("id").getAsString());
        return null;
    }

    /**
     * {userId, networkId, fileId}: an uploaded picture becomes the company logo; answers its url.
     */
    private static Object shareLogo(ApiCall call) throws ApiError {
        admin(call);
        String fileId = call.require("fileId");
        if (!files(call.data).has(fileId)) {
            throw new ApiError(ApiError.NOT_FOUND, "no such file");
        }
        String url = "/docrest/file/downloadfile/" + fileId;
        call.data.company().addProperty("logoUrl", url);
        JsonObject reply = new JsonObject();
        reply.addProperty("url", url);
        return reply;
    }

    /**
     * {groupId, open}: opens or closes the whole-company group; answers its id, "" once closed.
     */
    private static Object openOrCloseNetworkGroup(ApiCall call) throws ApiError {
        admin(call);
        boolean open = Boolean.parseBoolean(call.require("open"));
        JsonObject group = null;
        for (JsonElement element : call.data.groups()) {
            JsonObject g = element.getAsJsonObject();
            if (g.has("wholeCompany")) {
                group = g;
            }
        }
        if (group == null) {
            if (!open) {
                throw new ApiError(ApiError.NOT_FOUND, "the company has no whole-company group");
            }
            group = new JsonObject();
            group.addProperty("groupId", "g-" + call.data.company().get("eid").getAsString());
            group.addProperty("groupName", call.data.company().get("name").getAsString());
            group.add("managerIds", new JsonArray());
            JsonArray members = new JsonArray();
            for (JsonElement person : call.data.people()) {
                members.add(person.getAsJsonObject().get("id").getAsString());
            }
            group.add("participantIds", members);
            call.data.groups().add(group);
        }
        group.addProperty("wholeCompany", open);
        JsonObject reply = new JsonObject();
        reply.addProperty("groupId", open ? group.get("groupId").getAsString() : "");
        return reply;
    }

    private static Object saveSecretInfo(ApiCall call) throws ApiError {
        admin(call);
        JsonObject department = department(call);
        JsonObject secret = department.has("secret") ? department.getAsJsonObject("secret") : new JsonObject();
        for (String name : new String[]{"hidetype", "hidePerson", "visitype", "visiPerson"}) {
            String value = call.param(name);
            secret.addProperty(name, value == null ? "" : value);
        }
        secret.addProperty("isSecret", !secret.get("hidetype").getAsString().isEmpty());
        department.add("secret", secret);
        return null;
    }

    /**
     * A multipart upload: one "file" part per file, with bizkey. Answers the stored files in order.
     */
    private static Object upload(ApiCall call) throws ApiError {
        JsonObject user = call.user();
        String body = call.rawBody();
        Matcher matcher = UPLOADED_NAME.matcher(body);
        JsonArray stored = new JsonArray();
        while (matcher.find()) {
            String name = matcher.group(1);
            int start = body.indexOf("\r\n\r\n", matcher.end());
            int end = start < 0 ? -1 : body.indexOf("\r\n--", start + 4);
            JsonObject file = new JsonObject();
            file.addProperty("fileId", UUID.randomUUID().toString().replace("-", ""));
            file.addProperty("fileName", name);
            int dot = name.lastIndexOf('.');
            file.addProperty("fileExt", dot < 0 ? "" : name.substring(dot + 1));
            file.addProperty("fileLength", start < 0 || end < 0 ? 0 : end - start - 4);
            file.addProperty("bizKey", call.param("bizkey"));
            file.addProperty("ownerId", user.get("id").getAsString());
            files(call.data).add(file.get("fileId").getAsString(), file);
            stored.add(file.deepCopy());
        }
        if (stored.size() == 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "no file sent");
        }
        return stored;
    }

    /**
     * The files each user sent on, by where to ("collect", "saveToCloud", "sendToPc"): a list of
     * {userId, fileId, fileName}.
     */
    static JsonArray filesSent(BackendData data, String list) {
        JsonObject state = state(data);
        if (!state.has(list)) {
            state.add(list, new JsonArray());
        }
        return state.getAsJsonArray(list);
    }

    private static Object fileSent(ApiCall call, String list) throws ApiError {
        JsonObject sent = new JsonObject();
        sent.addProperty("userId", id(call));
        sent.addProperty("fileId", call.require("fileId"));
        sent.addProperty("fileName", call.param("fileName"));
        filesSent(call.data, list).add(sent);
        return null;
    }

    private static String id(ApiCall call) throws ApiError {
        return call.user().get("id").getAsString();
    }

    private static JsonObject account(ApiCall call, String id) throws ApiError {
        call.user();
        JsonObject account = publicAccount(call.data, id);
        if (account == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such public account");
        }
        return account;
    }

    /**
     * Adds the user to the list or takes them off it.
     */
    private static Object toggle(JsonArray list, String userId, boolean on) {
        list.remove(new JsonPrimitive(userId));
        if (on) {
            list.add(userId);
        }
        return null;
    }

    /**
     * A chat the caller takes part in, by the request's groupId.
     */
    private static JsonObject memberGroup(ApiCall call) throws ApiError {
        String userId = id(call);
        JsonObject group = BackendData.find(call.data.groups(), "groupId", call.require("groupId"));
        if (group == null || !group.getAsJsonArray("participantIds").contains(new JsonPrimitive(userId))) {
            throw new ApiError(ApiError.NOT_FOUND, "no such chat");
        }
        return group;
    }

    /**
     * Sets or clears the caller in one of a chat's per-member lists ("topBy": pinned, "foldBy":
     * folded, "pushOffBy": do-not-disturb).
     */
    private static Object memberFlag(ApiCall call, String list, boolean on) throws ApiError {
        JsonObject group = memberGroup(call);
        if (!group.has(list)) {
            group.add(list, new JsonArray());
        }
        return toggle(group.getAsJsonArray(list), id(call), on);
    }

    /**
     * {groupId, key, value}: key "push" with 0 turns the chat's pushes off for the caller, 1 on.
     */
    private static Object groupStatus(ApiCall call) throws ApiError {
        String key = call.require("key");
        if (!key.equals("push")) {
            throw new ApiError(ApiError.BAD_REQUEST, "unknown status " + key);
        }
        String value = call.require("value");
        memberFlag(call, "pushOffBy", "0".equals(value));
        JsonObject reply = new JsonObject();
        reply.addProperty("groupId", call.require("groupId"));
        reply.addProperty("key", key);
        reply.addProperty("value", Integer.parseInt(value));
        return reply;
    }

    /**
     * {phone, companyName, industryCode, typeCode, scale, freeService, fromWhere, area, members
     * [{phone, name}]}: a new company managed by the person of phone; they and every listed member
     * found by phone join it. A name that a company already has is refused. Answers {eid}.
     */
    private static Object create(ApiCall call, String phone, String name) throws ApiError {
        BackendData data = call.data;
        synchronized (data) {
            JsonArray companies = data.list("companies");
            if (name.equals(data.company().get("name").getAsString())
                    || BackendData.find(companies, "name", name) != null) {
                throw new ApiError(10201, "a company named " + name + " exists");
            }
            JsonObject owner = BackendData.find(data.people(), "defaultPhone", phone);
            if (owner == null) {
                throw new ApiError(ApiError.NOT_FOUND, "no account for " + phone);
            }
            JsonObject company = new JsonObject();
            String eid = String.valueOf(30001 + companies.size());
            company.addProperty("eid", eid);
            company.addProperty("networkId", "net-" + eid);
            company.addProperty("name", name);
            company.addProperty("managerId", owner.get("id").getAsString());
            for (String key : new String[]{"industryCode", "typeCode", "scale", "freeService", "fromWhere", "area"}) {
                company.addProperty(key, call.param(key));
            }
            company.add("memberIds", new JsonArray());
            companies.add(company);
            join(company, owner);
            JsonElement members = call.body().get("members");
            if (members != null && members.isJsonArray()) {
                for (JsonElement member : members.getAsJsonArray()) {
                    JsonObject person = BackendData.find(data.people(), "defaultPhone",
                            member.getAsJsonObject().get("phone").getAsString());
                    if (person != null && person != owner) {
                        join(company, person);
                    }
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("eid", eid);
            return reply;
        }
    }

    private static void join(JsonObject company, JsonObject person) {
        company.getAsJsonArray("memberIds").add(person.get("id").getAsString());
        if (!person.has("teams")) {
            person.add("teams", new JsonArray());
        }
        JsonObject team = new JsonObject();
        team.addProperty("eId", company.get("eid").getAsString());
        team.addProperty("companyName", company.get("name").getAsString());
        team.addProperty("department", "");
        person.getAsJsonArray("teams").add(team);
    }

    /**
     * The created company that eid or networkId names and the person belongs to, or else the
     * person's listed team of that eid, as a login reply shows it; null when there is none.
     */
    static JsonObject joinedView(BackendData data, String id, JsonObject person) {
        synchronized (data) {
            for (JsonElement element : data.list("companies")) {
                JsonObject company = element.getAsJsonObject();
                if ((id.equals(company.get("eid").getAsString()) || id.equals(company.get("networkId").getAsString()))
                        && company.getAsJsonArray("memberIds").contains(person.get("id"))) {
                    JsonObject view = company.deepCopy();
                    view.addProperty("companyName", company.get("name").getAsString());
                    view.addProperty("memberCount", String.valueOf(company.getAsJsonArray("memberIds").size()));
                    view.addProperty("networkGroupId", "");
                    return view;
                }
            }
            // A company listed only with the person ("teams"), known here by its eid alone.
            JsonObject team = person.has("teams") ? BackendData.find(person.getAsJsonArray("teams"), "eId", id) : null;
            if (team != null) {
                JsonObject view = new JsonObject();
                view.addProperty("eid", id);
                view.addProperty("networkId", id);
                view.addProperty("name", team.get("companyName").getAsString());
                view.addProperty("companyName", team.get("companyName").getAsString());
                return view;
            }
        }
        return null;
    }
}
