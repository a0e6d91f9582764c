// Stand-in for the company server (part of the test backend in stubs/): the paths of the profile,
// CRM, cloud file, department group, tag, partner, focus mode, notice, log and debug screens. Their
// state starts from stubs/backend-data-ui.json (or the file the system property yzj.backendDataUi
// names), one copy per server start.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UiRoutes {

    /** The error codes of an external contact that cannot be added: not allowed, must apply. */
    static final int ADD_NOT_ALLOWED = 1000;
    static final int ADD_MUST_APPLY = 1001;

    private static final Map<BackendData, JsonObject> STATES = new WeakHashMap<>();

    private UiRoutes() {
    }

    static void register() {
        Backend.route("/openaccess/user/isSpaceOnlyUser", UiRoutes::spaceOnlyUser);
        Backend.route("/openaccess/person/getPersonDetail", UiRoutes::personDetail);
        Backend.route("/openaccess/extperson/checkRelationByPhone", call -> {
            call.user();
            JsonObject person = BackendData.find(call.data.people(), "defaultPhone", call.require("phone"));
            return person == null ? null : CoreRoutes.personView(call.data, person);
        });
        Backend.route("/gateway/openorg/api/person/viewPhone", call -> {
            call.user();
            return colleague(call, call.require("viewPersonId")).get("defaultPhone").getAsString();
        });
        Backend.route("/gateway/openorg/api/blacklist/setInfo", call -> {
            String me = id(call.user());
            String userId = call.require("userId");
            colleague(call, userId);
            JsonObject info = new JsonObject();
            info.addProperty("inBlackList", contains(listOf(userState(call, me), "blackList"), userId));
            info.addProperty("canSet", !me.equals(userId));
            return info;
        });
        Backend.route("/gateway/medal/user/list", call -> {
            call.user();
            JsonObject medals = state(call).getAsJsonObject("medals");
            String userId = colleague(call, call.require("userId")).get("id").getAsString();
            return medals.has(userId) ? medals.get(userId) : new JsonArray();
        });
        Backend.route("/openaccess/friendship/create", call -> friendship(call, true));
        Backend.route("/openaccess/friendship/destroy", call -> friendship(call, false));
        Backend.route("/docrest/file/genKdFile", UiRoutes::genKdFiles);
        Backend.route("/docrest/file/list", UiRoutes::kdFileList);
        Backend.route("/gateway/openorg/dept/getPersons", UiRoutes::deptPersons);
        Backend.route("/gateway/openorg/dept/getGroupId", UiRoutes::deptGroupId);
        Backend.route("/gateway/openorg/dept/createGroup", UiRoutes::createDeptGroup);
        Backend.route("/gateway/openorg/dept/deleteGroup", call -> {
            call.user();
            JsonObject group = deptGroup(call.data, call.require("orgId"));
            if (group == null) {
                throw new ApiError(ApiError.NOT_FOUND, "the department has no group");
            }
            call.data.groups().remove(group);
            return null;
        });
        Backend.route("/openaccess/exttag/delete", call -> {
            JsonObject tags = tags(call);
            if (tags.remove(call.require("tagName")) == null) {
                throw new ApiError(ApiError.NOT_FOUND, "no such tag");
            }
            return null;
        });
        Backend.route("/openaccess/exttag/editUsers", UiRoutes::editTagUsers);
        Backend.route("/gateway/openorg/role/getPersonIds", call -> {
            call.user();
            JsonObject roles = state(call).getAsJsonObject("roles");
            String roleId = call.require("roleId");
            if (!roles.has(roleId)) {
                throw new ApiError(ApiError.NOT_FOUND, "no such role");
            }
            return roles.get(roleId);
        });
        Backend.route("/xuntong/ecLite/convers/user/getAttr", call -> {
            String name = call.require("name");
            return attr(name, attrs(call).has(name) ? attrs(call).get(name).getAsString() : "");
        });
        Backend.route("/xuntong/ecLite/convers/user/setAttr", call -> {
            String name = call.require("name");
            String value = call.param("value") == null ? "" : call.param("value");
            attrs(call).addProperty(name, value);
            return attr(name, value);
        });
        Backend.route("/xuntong/ecLite/convers/user/getDutyState", call -> dutyState(userState(call, id(call.user()))));
        Backend.route("/xuntong/ecLite/convers/user/switchDutyState", call -> {
            JsonObject user = userState(call, id(call.user()));
            user.addProperty("dutyState", call.require("state"));
            user.addProperty("dutyTime", System.currentTimeMillis());
            return dutyState(user);
        });
        Backend.route("/gateway/log/upload", UiRoutes::uploadLog);
        Backend.route("/gateway/notice/inApp/list", call -> {
            call.user();
            long version = Long.parseLong(call.require("version"));
            JsonArray newer = new JsonArray();
            for (JsonElement notice : state(call).getAsJsonArray("notices")) {
                if (notice.getAsJsonObject().get("version").getAsLong() > version) {
                    newer.add(notice.deepCopy());
                }
            }
            return newer;
        });
        Backend.route("/gateway/crm/customer/list", UiRoutes::customerList);
        Backend.route("/gateway/crm/customer/searchByName", UiRoutes::customerSearch);
        Backend.route("/gateway/crm/customer/applyFollow", UiRoutes::applyFollow);
        Backend.route("/gateway/crm/customer/changeUser", call -> {
            call.user();
            JsonObject customer = customer(call, call.require("customerId"));
            JsonObject contact = new JsonObject();
            contact.addProperty("personId", call.require("customerPersonId"));
            contact.add("phones", call.body().get("phones"));
            contact.add("customRemark", call.body().get("customRemark"));
            listOf(customer, "contacts").add(contact);
            return null;
        });
        Backend.route("/openaccess/extperson/shareLink", call -> {
            call.user();
            JsonObject ext = extPerson(call, call.require("extId"));
            JsonObject link = new JsonObject();
            link.addProperty("title", ext.get("name").getAsString());
            link.addProperty("content", ext.get("company_name").getAsString());
            link.addProperty("url", "http://" + call.header("Host") + "/share/extcard/" + ext.get("id").getAsString());
            return link;
        });
        Backend.route("/openaccess/extperson/acceptDetail", UiRoutes::acceptDetail);
        Backend.route("/openaccess/extperson/delete", call -> {
            call.user();
            extPerson(call, call.require("personId")).addProperty("extstatus", 0);
            return null;
        });
        Backend.route("/openaccess/extperson/recommendPartners", UiRoutes::recommendPartners);
        Backend.route("/openaccess/extperson/accept", call -> {
            JsonObject partner = partner(call, "userId", call.require("userId"));
            if (partner.get("status").getAsInt() != 2) {
                throw new ApiError(ApiError.BAD_REQUEST, "no friend request to accept");
            }
            partner.addProperty("status", 6);
            return null;
        });
        Backend.route("/openaccess/extperson/canAdd", UiRoutes::canAdd);
        Backend.route("/openaccess/extperson/ignore", call -> {
            state(call).getAsJsonArray("partners").remove(partner(call, "extId", call.require("extId")));
            return null;
        });
        Backend.route("/openaccess/extperson/ignorePartner", call -> {
            state(call).getAsJsonArray("partners").remove(partner(call, "phone", call.require("phone")));
            return null;
        });
        Backend.route("/openaccess/extperson/apply", call -> {
            JsonObject apply = new JsonObject();
            apply.addProperty("from", id(call.user()));
            apply.addProperty("phone", call.require("phone"));
            apply.addProperty("message", call.param("message"));
            listOf(state(call), "applications").add(apply);
            return null;
        });
        Backend.route("/openaccess/newrest/inviteStaffs", call -> {
            call.user();
            JsonObject staffs = call.body().getAsJsonObject("staffs");
            if (staffs == null || staffs.size() == 0) {
                throw new ApiError(ApiError.BAD_REQUEST, "missing staffs");
            }
            for (Map.Entry<String, JsonElement> staff : staffs.entrySet()) {
                JsonObject invitation = new JsonObject();
                invitation.addProperty("phone", staff.getKey());
                invitation.add("name", staff.getValue());
                listOf(state(call), "invitations").add(invitation);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("inviteResult", "Invitation sent to " + staffs.size());
            return reply;
        });
        Backend.route("/openaccess/openadmin/json/getWatermark", call -> {
            call.user();
            if (!call.data.company().get("eid").getAsString().equals(call.param("eid"))) {
                throw new ApiError(ApiError.NOT_FOUND, "no such company");
            }
            return state(call).get("watermark");
        });
    }

    /**
     * The screens' state of this server start.
     */
    public static synchronized JsonObject state(BackendData data) {
        return STATES.computeIfAbsent(data, d -> load());
    }

    private static JsonObject state(ApiCall call) {
        return state(call.data);
    }

    private static JsonObject load() {
        String file = System.getProperty("yzj.backendDataUi", "stubs/backend-data-ui.json");
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String id(JsonObject person) {
        return person.get("id").getAsString();
    }

    private static JsonArray listOf(JsonObject holder, String name) {
        if (!holder.has(name)) {
            holder.add(name, new JsonArray());
        }
        return holder.getAsJsonArray(name);
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static int intParam(ApiCall call, String name, int otherwise) {
        String value = call.param(name);
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
    }

    private static JsonArray page(JsonArray items, int offset, int limit) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, offset); i < items.size() && page.size() < limit; i++) {
            page.add(items.get(i));
        }
        return page;
    }

    /**
     * What the server keeps for one user: friends, block list, attributes, duty state.
     */
    private static JsonObject userState(ApiCall call, String userId) {
        JsonObject users = state(call).has("users") ? state(call).getAsJsonObject("users") : new JsonObject();
        state(call).add("users", users);
        if (!users.has(userId)) {
            users.add(userId, new JsonObject());
        }
        return users.getAsJsonObject(userId);
    }

    private static JsonObject colleague(ApiCall call, String id) throws ApiError {
        JsonObject person = call.data.person(id);
        if (person == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such person");
        }
        return person;
    }

    private static Object spaceOnlyUser(ApiCall call) throws ApiError {
        String me = id(call.user());
        JsonObject reply = new JsonObject();
        reply.addProperty("spaceUser", contains(state(call).getAsJsonArray("spaceOnlyUsers"), me));
        reply.addProperty("timeInterval", state(call).get("spaceCheckMinutes").getAsLong());
        return reply;
    }

    /**
     * {person}: a colleague with the company's eid, or an external contact with theirs; no person
     * for an unknown id.
     */
    private static Object personDetail(ApiCall call) throws ApiError {
        call.user();
        String personId = call.require("personId");
        JsonObject reply = new JsonObject();
        JsonObject person = call.data.person(personId);
        if (person != null) {
            JsonObject view = CoreRoutes.personView(call.data, person);
            view.addProperty("wbUserId", personId);
            reply.add("person", view);
        } else {
            personId = personId.replaceAll("_ext$", "");
            JsonObject ext = BackendData.find(state(call).getAsJsonArray("extPersons"), "id", personId);
            JsonObject account = CompanyRoutes.publicAccount(call.data, personId);
            if (ext != null) {
                JsonObject view = ext.deepCopy();
                view.addProperty("id", personId + "_ext");
                view.addProperty("wbUserId", personId);
                reply.add("person", view);
            } else if (account != null) {
                reply.add("person", CompanyRoutes.publicAccountView(call.data, account, id(call.user())));
            }
        }
        return reply;
    }

    /**
     * {persons}: the people of personIds (a JSON array text) the server knows.
     */
    private static Object friendship(ApiCall call, boolean create) throws ApiError {
        String me = id(call.user());
        String friendId = colleague(call, call.require("user_id")).get("id").getAsString();
        JsonArray friends = listOf(userState(call, me), "friends");
        boolean isFriend = contains(friends, friendId);
        if (create == isFriend) {
            throw new ApiError(ApiError.BAD_REQUEST, create ? "already friends" : "not friends");
        }
        if (create) {
            friends.add(friendId);
        } else {
            for (int i = 0; i < friends.size(); i++) {
                if (friends.get(i).getAsString().equals(friendId)) {
                    friends.remove(i);
                    break;
                }
            }
        }
        return null;
    }

    /**
     * {files: [{fileName, fileExt, fileLength...}]}: each becomes a new cloud file of the user.
     */
    private static Object genKdFiles(ApiCall call) throws ApiError {
        String me = id(call.user());
        JsonArray files = call.body().getAsJsonArray("files");
        if (files == null || files.size() == 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "missing files");
        }
        JsonArray kdFiles = state(call).getAsJsonArray("kdFiles");
        JsonArray made = new JsonArray();
        for (JsonElement file : files) {
            JsonObject kdFile = file.getAsJsonObject().deepCopy();
            kdFile.addProperty("fileId", "kd-" + (kdFiles.size() + 1));
            kdFile.addProperty("ownerId", me);
            kdFile.addProperty("type", 1);
            kdFile.addProperty("folderId", "");
            kdFiles.add(kdFile);
            made.add(kdFile);
        }
        return made;
    }

    /**
     * The user's cloud files of a type (0: any) in a folder (pfolder_id; none: the top), from
     * offset, at most limit.
     */
    private static Object kdFileList(ApiCall call) throws ApiError {
        String me = id(call.user());
        int type = intParam(call, "type", 0);
        String folder = call.param("pfolder_id") == null ? "" : call.param("pfolder_id");
        JsonArray found = new JsonArray();
        for (JsonElement element : state(call).getAsJsonArray("kdFiles")) {
            JsonObject file = element.getAsJsonObject();
            if (file.get("ownerId").getAsString().equals(me) && file.get("folderId").getAsString().equals(folder)
                    && (type == 0 || file.get("type").getAsInt() == type)) {
                found.add(file);
            }
        }
        return page(found, intParam(call, "offset", 0), intParam(call, "limit", 20));
    }

    private static JsonObject deptGroup(BackendData data, String orgId) {
        return BackendData.find(data.groups(), "orgId", orgId);
    }

    /**
     * {persons, total}: the people of a department, at most count of them (-1: all).
     */
    private static Object deptPersons(ApiCall call) throws ApiError {
        call.user();
        String orgId = call.require("orgId");
        if (call.data.department(orgId) == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such department");
        }
        int count = intParam(call, "count", -1);
        JsonArray members = new JsonArray();
        for (JsonElement person : call.data.people()) {
            if (orgId.equals(person.getAsJsonObject().get("orgId").getAsString())) {
                members.add(CoreRoutes.personView(call.data, person.getAsJsonObject()));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("persons", count < 0 ? members : page(members, 0, count));
        reply.addProperty("total", members.size());
        return reply;
    }

    private static Object deptGroupId(ApiCall call) throws ApiError {
        call.user();
        JsonObject group = deptGroup(call.data, call.require("orgId"));
        JsonObject reply = new JsonObject();
        if (group != null) {
            reply.add("groupId", group.get("groupId"));
            reply.add("adminIds", group.get("managerIds"));
        }
        return reply;
    }

    /**
     * {orgId, orgName, adminPersonIds}: a group of all the department's people, run by the admins.
     */
    private static Object createDeptGroup(ApiCall call) throws ApiError {
        call.user();
        String orgId = call.require("orgId");
        if (call.data.department(orgId) == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such department");
        }
        if (deptGroup(call.data, orgId) != null) {
            throw new ApiError(ApiError.BAD_REQUEST, "the department has a group");
        }
        JsonArray participants = new JsonArray();
        for (JsonElement person : call.data.people()) {
            if (orgId.equals(person.getAsJsonObject().get("orgId").getAsString())) {
                participants.add(person.getAsJsonObject().get("id"));
            }
        }
        JsonObject group = new JsonObject();
        group.addProperty("groupId", "g-" + orgId);
        group.addProperty("groupName", call.param("orgName"));
        group.addProperty("orgId", orgId);
        group.add("managerIds", JsonParser.parseString(call.require("adminPersonIds")));
        group.add("participantIds", participants);
        call.data.groups().add(group);
        return group.get("groupId").getAsString();
    }

    private static JsonObject tags(ApiCall call) throws ApiError {
        String me = id(call.user());
        JsonObject all = state(call).getAsJsonObject("extTags");
        if (!all.has(me)) {
            all.add(me, new JsonObject());
        }
        return all.getAsJsonObject(me);
    }

    /**
     * {tagName, addPersonIds | delPersonIds}: adds people to a tag (made if new) or takes them
     * off.
     */
    private static Object editTagUsers(ApiCall call) throws ApiError {
        JsonObject tags = tags(call);
        String tagName = call.require("tagName");
        String add = call.param("addPersonIds");
        String del = call.param("delPersonIds");
        if (add == null && del == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "missing person ids");
        }
        if (!tags.has(tagName)) {
            if (add == null) {
                throw new ApiError(ApiError.NOT_FOUND, "no such tag");
            }
            tags.add(tagName, new JsonArray());
        }
        JsonArray users = tags.getAsJsonArray(tagName);
        if (add != null) {
            for (JsonElement id : JsonParser.parseString(add).getAsJsonArray()) {
                if (!users.contains(id)) {
                    users.add(id);
                }
            }
        }
        if (del != null) {
            for (JsonElement id : JsonParser.parseString(del).getAsJsonArray()) {
                users.remove(id);
            }
        }
        return null;
    }

    private static JsonObject attrs(ApiCall call) throws ApiError {
        JsonObject user = userState(call, id(call.user()));
        if (!user.has("attrs")) {
            user.add("attrs", new JsonObject());
        }
        return user.getAsJsonObject("attrs");
    }

    private static JsonObject attr(String name, String value) {
        JsonObject attr = new JsonObject();
        attr.addProperty("name", name);
        attr.addProperty("value", value);
        return attr;
    }

    private static JsonObject dutyState(JsonObject user) {
        JsonObject state = new JsonObject();
        state.addProperty("state", user.has("dutyState") ? user.get("dutyState").getAsString() : "none");
        state.addProperty("time", user.has("dutyTime") ? user.get("dutyTime").getAsLong() : 0);
        return state;
    }

    private static final Pattern FILE_PART = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"");
    private static final Pattern SAVE_AS = Pattern.compile("name=\"saveAs\"\\r\\n(?:[^\\r\\n]*\\r\\n)*?\\r\\n([^\\r\\n]*)");

    /**
     * A multipart upload of log archives ("file" parts) with saveAs "0" or "1"; each archive is
     * recorded for the user.
     */
    private static Object uploadLog(ApiCall call) throws ApiError {
        String me = id(call.user());
        String body = call.rawBody();
        Matcher saveAs = SAVE_AS.matcher(body);
        Matcher file = FILE_PART.matcher(body);
        if (!saveAs.find() || !file.find()) {
            throw new ApiError(ApiError.BAD_REQUEST, "missing log file");
        }
        JsonArray logs = listOf(state(call), "logs");
        do {
            JsonObject log = new JsonObject();
            log.addProperty("userId", me);
            log.addProperty("fileName", file.group(1));
            log.addProperty("saveAs", saveAs.group(1));
            logs.add(log);
        } while (file.find());
        return null;
    }

    /**
     * A customer as a list shows it to the user: status 1 when followed, 3 while asked for.
     */
    private static JsonObject customerItem(JsonObject customer, String me) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "name", "appId", "urlParam"}) {
            item.add(key, customer.get(key));
        }
        int status = contains(listOf(customer, "followerIds"), me) ? 1
                : contains(listOf(customer, "pendingIds"), me) ? 3 : 0;
        item.addProperty("status", status);
        return item;
    }

    private static JsonObject customer(ApiCall call, String id) throws ApiError {
        JsonObject customer = BackendData.find(state(call).getAsJsonArray("customers"), "id", id);
        if (customer == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such customer");
        }
        return customer;
    }

    /**
     * A 1-based page of the customers of findType: all, my (owned), part (taken part in), follow.
     */
    private static Object customerList(ApiCall call) throws ApiError {
        String me = id(call.user());
        String findType = call.require("findType");
        JsonArray found = new JsonArray();
        for (JsonElement element : state(call).getAsJsonArray("customers")) {
            JsonObject customer = element.getAsJsonObject();
            boolean match;
            switch (findType) {
                case "all":
                    match = true;
                    break;
                case "my":
                    match = me.equals(customer.get("ownerId").getAsString());
                    break;
                case "part":
                    match = contains(listOf(customer, "partIds"), me);
                    break;
                case "follow":
                    match = contains(listOf(customer, "followerIds"), me);
                    break;
                default:
                    throw new ApiError(ApiError.BAD_REQUEST, "unknown findType");
            }
            if (match) {
                found.add(customerItem(customer, me));
            }
        }
        int pageSize = intParam(call, "pageSize", 20);
        return page(found, (intParam(call, "page", 1) - 1) * pageSize, pageSize);
    }

    private static Object customerSearch(ApiCall call) throws ApiError {
        String me = id(call.user());
        String name = call.require("name");
        JsonArray found = new JsonArray();
        for (JsonElement element : state(call).getAsJsonArray("customers")) {
            if (element.getAsJsonObject().get("name").getAsString().contains(name)) {
                found.add(customerItem(element.getAsJsonObject(), me));
            }
        }
        int pageSize = intParam(call, "pageSize", 10);
        return page(found, (intParam(call, "page", 1) - 1) * pageSize, pageSize);
    }

    /**
     * Follows a customer at once when it has no approver or the user owns it; otherwise the
     * request waits for the approver and the answer carries the card to send them.
     */
    private static Object applyFollow(ApiCall call) throws ApiError {
        String me = id(call.user());
        JsonObject customer = customer(call, call.require("customerId"));
        JsonObject reply = new JsonObject();
        String approver = customer.get("approverId").getAsString();
        if (approver.isEmpty() || me.equals(customer.get("ownerId").getAsString())) {
            if (!contains(listOf(customer, "followerIds"), me)) {
                listOf(customer, "followerIds").add(me);
            }
            reply.addProperty("hasFollowed", true);
            return reply;
        }
        if (!contains(listOf(customer, "pendingIds"), me)) {
            listOf(customer, "pendingIds").add(me);
        }
        reply.addProperty("hasFollowed", false);
        reply.addProperty("approvalOid", customer.get("approverOid").getAsString());
        reply.addProperty("approvalPId", approver);
        JsonObject card = new JsonObject();
        card.add("appId", customer.get("appId"));
        card.addProperty("urlParam", "followApply=" + customer.get("id").getAsString() + "&applicant=" + me);
        card.addProperty("title", customer.get("name").getAsString());
        card.addProperty("content", call.user().get("name").getAsString() + " asks to follow " + customer.get("name").getAsString());
        card.addProperty("logoUrl", "");
        reply.add("applyMsgInfo", card);
        return reply;
    }

    private static JsonObject extPerson(ApiCall call, String id) throws ApiError {
        // the app's id of an external contact carries the "_ext" suffix
        JsonObject ext = BackendData.find(state(call).getAsJsonArray("extPersons"), "id", id.replaceAll("_ext$", ""));
        if (ext == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such external contact");
        }
        return ext;
    }

    private static Object acceptDetail(ApiCall call) throws ApiError {
        String me = id(call.user());
        String userId = call.require("userId");
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.add("extUserAcceptDetailInfoList", new JsonArray());
        for (JsonElement element : state(call).getAsJsonArray("acceptDetails")) {
            JsonObject detail = element.getAsJsonObject();
            if (detail.get("userId").getAsString().equals(userId) && detail.get("ownerId").getAsString().equals(me)) {
                reply.add("status", detail.get("status"));
                reply.add("extUserAcceptDetailInfoList", detail.get("messages"));
            }
        }
        return reply;
    }

    private static JsonObject partner(ApiCall call, String key, String value) throws ApiError {
        String me = id(call.user());
        for (JsonElement element : state(call).getAsJsonArray("partners")) {
            JsonObject partner = element.getAsJsonObject();
            if (me.equals(partner.get("ownerId").getAsString()) && partner.has(key)
                    && value.equals(partner.get(key).getAsString())) {
                return partner;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "no such partner");
    }

    /**
     * {partnerInfos}: a page of 20 of the partners recommended to userId.
     */
    private static Object recommendPartners(ApiCall call) throws ApiError {
        call.user();
        String userId = call.require("userId");
        JsonArray found = new JsonArray();
        for (JsonElement element : state(call).getAsJsonArray("partners")) {
            if (userId.equals(element.getAsJsonObject().get("ownerId").getAsString())) {
                found.add(element);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("partnerInfos", page(found, (intParam(call, "pageNo", 1) - 1) * 20, 20));
        return reply;
    }

    /**
     * A colleague's number may not be added as an external contact; a partner who turned the user
     * down must be applied to.
     */
    private static Object canAdd(ApiCall call) throws ApiError {
        String me = id(call.user());
        String account = call.require("account");
        if (BackendData.find(call.data.people(), "defaultPhone", account) != null) {
            throw new ApiError(ADD_NOT_ALLOWED, "");
        }
        for (JsonElement element : state(call).getAsJsonArray("partners")) {
            JsonObject partner = element.getAsJsonObject();
            if (me.equals(partner.get("ownerId").getAsString()) && account.equals(partner.get("phone").getAsString())
                    && partner.get("status").getAsInt() == 4) {
                throw new ApiError(ADD_MUST_APPLY, "");
            }
        }
        return null;
    }
}
