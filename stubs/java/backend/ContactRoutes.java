// Stand-in for the company server (part of the test backend in stubs/): the paths of contacts,
// account and profile: the user's companies, name card, privacy switches, short links, name and
// job changes. Each answer is read from or written to the logged-in person's record.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class ContactRoutes {

    private ContactRoutes() {
    }

    static void register() {
        AccountRoutes.register();
        OrgRoutes.register();
        Backend.route("/openaccess/user/getActivePersonInfo", ContactRoutes::activeTeams);
        Backend.route("/openaccess/user/getCustomCardInfo", call -> card(call.data, call.user()));
        Backend.route("/openaccess/user/saveCustomCard", ContactRoutes::saveCard);
        Backend.route("/openaccess/shortlink/generate", ContactRoutes::shortLink);
        Backend.route("/openaccess/user/getUserExtProfile", call -> extProfile(call.user()));
        Backend.route("/openaccess/user/setUserExtProfile", call -> {
            JsonObject profile = extProfile(call.user());
            synchronized (call.data) {
                profile.addProperty("canAdd", Boolean.parseBoolean(call.require("canAdd")));
                profile.addProperty("needVerify", Boolean.parseBoolean(call.require("needVerify")));
            }
            return null;
        });
        Backend.route("/openaccess/user/changeUserName", call -> {
            JsonObject person = call.data.tokenPerson(call.require("token"), call.param("tokenSecret"));
            if (person == null) {
                throw new ApiError(ApiError.BAD_TOKEN, "invalid login token");
            }
            setField(call.data, person, "userName", call.require("userName"));
            return null;
        });
        Backend.route("/openaccess/contacts/getChangedAddress", call -> {
            if (call.data.tokenPerson(call.require("token"), null) == null) {
                throw new ApiError(ApiError.BAD_TOKEN, "invalid login token");
            }
            // The whole address book as lines: the head count first, then one person a line.
            JsonArray people = call.data.people();
            StringBuilder lines = new StringBuilder("{\"count\":" + people.size() + "}\n");
            for (JsonElement person : people) {
                lines.append(person).append('\n');
            }
            return new Backend.Raw(200, lines.toString().getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        });
        Backend.route("/openaccess/user/updateJobTitle", call -> {
            setField(call.data, call.user(), "jobTitle", call.param("jobTitle"));
            return null;
        });
        for (String[] field : new String[][]{{"updateHireDate", "hireDate"}, {"updateIdentityId", "identityId"},
                {"updatePositiveDate", "positiveDate"}, {"updateTeamName", "name"}}) {
            Backend.route("/openaccess/user/" + field[0], call -> {
                JsonObject person = call.user();
                String value = nonNull(call.param(field[1]));
                if (field[1].equals("identityId") && !value.isEmpty() && value.length() != 18) {
                    throw new ApiError(ApiError.BAD_REQUEST, "an identity number has 18 characters");
                }
                setField(call.data, person, field[1], value);
                return null;
            });
        }
        Backend.route("/openaccess/user/updateBirthday", call -> {
            JsonObject person = call.user();
            synchronized (call.data) {
                person.addProperty("birthday", call.require("birthday"));
                person.addProperty("isLunar", Boolean.parseBoolean(call.param("isLunar")));
            }
            return null;
        });
        Backend.route("/openaccess/user/updatePhoto", call -> {
            JsonObject person = call.user();
            String photoId = call.require("photoId");
            setField(call.data, person, "photoId", photoId);
            setField(call.data, person, "photoUrl", "http://" + call.header("Host") + "/space/c/photo/" + photoId);
            JsonObject reply = new JsonObject();
            reply.add("photoUrl", person.get("photoUrl"));
            return reply;
        });
        Backend.route("/openaccess/user/getAdmitChangeData", call -> {
            call.user();
            JsonObject company = call.data.company();
            return company.has("admitChange") ? company.getAsJsonObject("admitChange").deepCopy() : new JsonObject();
        });
        Backend.route("/openaccess/user/settingDepartment", call -> {
            JsonObject person = call.user();
            String ids = call.require("departmentIds");
            String first = ids.split(",")[0].trim();
            if (call.data.department(first) == null) {
                throw new ApiError(ApiError.NOT_FOUND, "no such department");
            }
            setField(call.data, person, "orgId", first);
            return null;
        });
        Backend.route("/openaccess/user/deptMoveInfo", call -> {
            JsonObject person = call.user();
            return person.has("deptMove") ? person.getAsJsonObject("deptMove").deepCopy() : new JsonObject();
        });
        Backend.route("/openaccess/user/saveContacts", call -> {
            JsonObject person = call.user();
            synchronized (call.data) {
                person.add("contact", call.body().has("contacts") ? call.body().get("contacts").deepCopy() : new JsonArray());
            }
            return null;
        });
        Backend.route("/openaccess/user/visibleContacts", call -> {
            call.user();
            JsonObject company = call.data.company();
            return company.has("publicContacts") ? company.getAsJsonArray("publicContacts").deepCopy() : new JsonArray();
        });
        Backend.route("/openaccess/user/replaceBindPhone", call -> {
            setField(call.data, call.user(), "defaultPhone", call.require("phone"));
            return null;
        });
        Backend.route("/openaccess/user/getPartnerNum", call -> {
            String me = call.user().get("id").getAsString();
            int count = 0;
            for (JsonElement p : UiRoutes.state(call.data).getAsJsonArray("partners")) {
                // the partners whose request the user accepted
                JsonObject partner = p.getAsJsonObject();
                count += me.equals(partner.get("ownerId").getAsString()) && partner.get("status").getAsInt() == 6 ? 1 : 0;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("count", count);
            return reply;
        });
        Backend.route("/openaccess/user/viewCallPhone", ContactRoutes::callPhones);
        Backend.route("/openaccess/person/getPersonInfos", call -> {
            call.user();
            JsonArray persons = new JsonArray();
            for (JsonElement id : com.google.gson.JsonParser.parseString(call.require("personIds")).getAsJsonArray()) {
                JsonObject person = call.data.person(id.getAsString());
                JsonObject ext = BackendData.find(UiRoutes.state(call.data).getAsJsonArray("extPersons"), "id",
                        id.getAsString().replaceAll("_ext$", ""));
                JsonObject account = CompanyRoutes.publicAccount(call.data, id.getAsString());
                if (person != null) {
                    persons.add(personInfo(call.data, person));
                } else if (ext != null && id.getAsString().endsWith("_ext")) {
                    // An external contact as the user sees it: its id carries the "_ext" suffix.
                    JsonObject view = ext.deepCopy();
                    view.add("id", id);
                    persons.add(view);
                } else if (account != null) {
                    persons.add(CompanyRoutes.publicAccountView(call.data, account, call.user().get("id").getAsString()));
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("persons", persons);
            return reply;
        });
        Backend.route("/xuntong/ecLite/convers/group/qrcode", call -> groupQrcode(call, groupOf(call)));
        Backend.route("/xuntong/ecLite/convers/group/updateQrcode", call -> {
            JsonObject group = groupOf(call);
            synchronized (call.data) {
                if (!call.require("qrcode").equals(groupQrcode(call, group).get("code").getAsString())) {
                    throw new ApiError(ApiError.BAD_REQUEST, "not the group's QR code");
                }
                group.addProperty("qrcodeState", Integer.parseInt(call.require("state")));
            }
            return null;
        });
        Backend.route("/openaccess/crm/getCrmConfig", call -> {
            call.user();
            JsonObject config = new JsonObject();
            JsonObject company = call.data.company();
            config.addProperty("crmEnabled", company.has("crmEnabled") && company.get("crmEnabled").getAsBoolean());
            JsonArray types = new JsonArray();
            types.add("客户");
            types.add("合作伙伴");
            types.add("供应商");
            config.add("crmTypes", types);
            return config;
        });
        Backend.route("/openaccess/extperson/addByCard", ContactRoutes::addByCard);
        Backend.route("/gateway/statusNoticeService/user/getUserStatus", call -> {
            call.user();
            long since = Long.parseLong(call.require("lastUpdateTime"));
            JsonArray found = new JsonArray();
            for (JsonElement p : call.data.people()) {
                JsonObject status = workStatus(p.getAsJsonObject());
                if (status != null && status.get("updateTime").getAsLong() > since) {
                    found.add(status);
                }
            }
            return found;
        });
        Backend.route("/gateway/statusNoticeService/user/status", call -> {
            call.user();
            JsonArray found = new JsonArray();
            for (String id : call.require("personId").split(",")) {
                JsonObject person = call.data.person(id.trim());
                JsonObject status = person == null ? null : workStatus(person);
                if (status != null) {
                    found.add(status);
                }
            }
            return found;
        });
        Backend.route("/gateway/openorg/api/remark/getByUpdateTime", call -> {
            long since = Long.parseLong(call.require("lastUpdateTime"));
            JsonArray found = new JsonArray();
            for (java.util.Map.Entry<String, JsonElement> r : own(call.user(), "remarks").entrySet()) {
                if (r.getValue().getAsJsonObject().get("updateTime").getAsLong() > since) {
                    found.add(r.getValue().deepCopy());
                }
            }
            return found;
        });
        Backend.route("/gateway/openorg/api/remark/save", call -> {
            JsonObject remark = new JsonObject();
            remark.addProperty("personId", call.require("personId"));
            remark.addProperty("remark", nonNull(call.param("remark")));
            remark.addProperty("updateTime", System.currentTimeMillis());
            synchronized (call.data) {
                own(call.user(), "remarks").add(call.require("personId"), remark);
            }
            return flag(true);
        });
        Backend.route("/gateway/openorg/api/personCountStyle/query", call -> {
            call.user();
            JsonObject reply = new JsonObject();
            reply.addProperty("eid", call.data.company().get("eid").getAsString());
            reply.addProperty("showCount", call.data.company().get("showMemberCount").getAsBoolean());
            return reply;
        });
        FrequentContactRoutes.register();
        Backend.route("/gateway/openorg/v2/contacts/queryOrgs", call -> {
            call.user();
            String parent = call.param("orgId") == null ? "" : call.param("orgId");
            JsonArray children = new JsonArray();
            for (JsonElement d : call.data.departments()) {
                JsonObject dept = d.getAsJsonObject();
                if (parent.equals(dept.get("parentId").getAsString())) {
                    JsonObject org = new JsonObject();
                    org.addProperty("id", dept.get("orgId").getAsString());
                    org.addProperty("name", dept.get("name").getAsString());
                    org.addProperty("parentId", parent);
                    org.addProperty("personCount", String.valueOf(orgPeople(call.data, dept.get("orgId").getAsString(), true).size()));
                    children.add(org);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("children", children);
            return reply;
        });
        Backend.route("/gateway/openorg/v2/contacts/getPersonIdsByOrgId", call -> {
            call.user();
            JsonObject people = new JsonObject();
            for (JsonObject person : orgPeople(call.data, call.require("orgId"), !"0".equals(call.param("getSubPerson")))) {
                JsonObject view = new JsonObject();
                view.addProperty("id", person.get("id").getAsString());
                view.addProperty("oid", person.get("id").getAsString());
                view.addProperty("wbUserId", person.get("id").getAsString());
                view.add("name", person.get("name"));
                view.add("photoUrl", person.get("photoUrl"));
                view.addProperty("longOrgIdsStr", orgPath(call.data, person.get("orgId").getAsString()));
                view.add("hasOpened", CoreRoutes.personView(call.data, person).get("hasOpened"));
                people.add(person.get("id").getAsString(), view);
            }
            return people;
        });
        Backend.route("/gateway/openorg/jobTitle/search", call -> {
            call.user();
            String keyword = call.require("keyword").toLowerCase(java.util.Locale.ROOT);
            java.util.Set<String> titles = new java.util.TreeSet<>();
            for (JsonElement p : call.data.people()) {
                String title = p.getAsJsonObject().has("jobTitle") ? p.getAsJsonObject().get("jobTitle").getAsString() : "";
                if (!title.isEmpty() && title.toLowerCase(java.util.Locale.ROOT).contains(keyword)) {
                    titles.add(title);
                }
            }
            JsonArray jobs = new JsonArray();
            for (String title : titles) {
                JsonObject job = new JsonObject();
                job.addProperty("jobId", jobId(title));
                job.addProperty("jobName", title);
                jobs.add(job);
            }
            return jobs;
        });
        Backend.route("/gateway/openorg/jobTitle/queryPersons", call -> {
            JsonArray holders = jobHolders(call);
            int from = call.param("cursor") == null || call.param("cursor").isEmpty() ? 0 : Integer.parseInt(call.param("cursor"));
            int to = Math.min(holders.size(), from + JOB_PAGE);
            JsonArray list = new JsonArray();
            for (int i = from; i < to; i++) {
                list.add(holders.get(i));
            }
            JsonObject page = new JsonObject();
            page.add("list", list);
            page.addProperty("hasMore", to < holders.size());
            page.addProperty("currentCursor", String.valueOf(to));
            return page;
        });
        Backend.route("/gateway/openorg/jobTitle/allPersons", ContactRoutes::jobHolders);
        Backend.route("/xuntong/ecLite/convers/user/getStatus.action", ContactRoutes::status);
        Backend.route("/xuntong/ecLite/convers/user/setStatus.action", ContactRoutes::status);
    }

    /**
     * The group of "groupId" the user takes part in.
     */
    private static JsonObject groupOf(ApiCall call) throws ApiError {
        String me = call.user().get("id").getAsString();
        JsonObject group = call.data.group(call.require("groupId"));
        if (group == null || !group.getAsJsonArray("participantIds").toString().contains("\"" + me + "\"")) {
            throw new ApiError(ApiError.NOT_FOUND, "no such group");
        }
        return group;
    }

    /**
     * The group's join code, made on first use: state -1 never expires, otherwise (the default)
     * it is valid for 7 days from when it was made.
     */
    private static JsonObject groupQrcode(ApiCall call, JsonObject group) {
        synchronized (call.data) {
            if (!group.has("qrcode")) {
                group.addProperty("qrcode", Long.toHexString(Double.doubleToLongBits(Math.random())));
                group.addProperty("qrcodeTime", System.currentTimeMillis());
            }
            String code = group.get("qrcode").getAsString();
            JsonObject reply = new JsonObject();
            reply.addProperty("code", code);
            reply.addProperty("url", "cloudhub://group/join?groupId=" + group.get("groupId").getAsString() + "&qrcode=" + code);
            if (group.has("qrcodeState") && group.get("qrcodeState").getAsInt() == -1) {
                reply.addProperty("validDays", 0);
                reply.addProperty("desc", "valid until reset");
            } else {
                reply.addProperty("validDays", 7);
                reply.addProperty("expireTime", group.get("qrcodeTime").getAsLong() + 7 * 24 * 3600 * 1000L);
            }
            return reply;
        }
    }

    private static void setField(BackendData data, JsonObject person, String name, String value) {
        synchronized (data) {
            person.addProperty(name, value);
        }
    }

    /**
     * A person as the app's PersonInfo reads it: the person view with the department held
     * (mPersonOrgInfo), the main and only one, and the email as a login contact (mLoginContacts).
     */
    private static JsonObject personInfo(BackendData data, JsonObject person) {
        JsonObject info = CoreRoutes.personView(data, person);
        JsonArray orgs = new JsonArray();
        if (person.has("orgId")) {
            JsonObject org = new JsonObject();
            org.add("orgId", person.get("orgId"));
            org.add("orgName", info.get("department"));
            org.add("jobTitle", person.get("jobTitle"));
            org.addProperty("isPartJob", 0);
            orgs.add(org);
        }
        info.add("mPersonOrgInfo", orgs);
        JsonArray contacts = new JsonArray();
        if (person.has("email")) {
            JsonObject email = new JsonObject();
            email.addProperty("type", "E");
            email.addProperty("name", "邮箱");
            email.add("value", person.get("email"));
            contacts.add(email);
        }
        info.add("mLoginContacts", contacts);
        return info;
    }

    /**
     * The company the server runs for, then the other companies listed with the person ("teams"),
     * each with the person's department there.
     */
    private static Object activeTeams(ApiCall call) throws ApiError {
        JsonObject person = call.user();
        JsonArray teams = new JsonArray();
        JsonObject own = new JsonObject();
        JsonObject company = call.data.company();
        own.addProperty("eId", company.get("eid").getAsString());
        own.addProperty("companyName", company.get("name").getAsString());
        own.addProperty("department", CoreRoutes.personView(call.data, person).get("department").getAsString());
        teams.add(own);
        if (person.has("teams")) {
            teams.addAll(person.getAsJsonArray("teams").deepCopy());
        }
        return teams;
    }

    /**
     * The person's fields with the card saved over them: eName (the card's company, by default
     * the company's name), department, jobTitle, picId and selectEid; "contact" holds the phone
     * entries.
     */
    private static JsonObject card(BackendData data, JsonObject person) {
        JsonObject view = CoreRoutes.personView(data, person);
        view.addProperty("eName", data.company().get("name").getAsString());
        view.addProperty("selectEid", data.company().get("eid").getAsString());
        if (person.has("card")) {
            for (java.util.Map.Entry<String, JsonElement> field : person.getAsJsonObject("card").entrySet()) {
                view.add(field.getKey(), field.getValue().deepCopy());
            }
        }
        if (person.has("officePhone")) {
            JsonArray contact = new JsonArray();
            JsonObject office = new JsonObject();
            office.addProperty("type", "P");
            office.addProperty("name", "办公电话");
            office.addProperty("value", person.get("officePhone").getAsString());
            contact.add(office);
            view.add("contact", contact);
        }
        return view;
    }

    /**
     * {personId}: the colleague's mobile ("手机") and office ("办公电话") numbers, those that are
     * set; the caller must be logged in and the person must exist.
     */
    private static Object callPhones(ApiCall call) throws ApiError {
        call.user();
        JsonObject person = call.data.person(call.require("personId"));
        if (person == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such person");
        }
        JsonArray phones = new JsonArray();
        String[][] fields = {{"defaultPhone", "手机"}, {"officePhone", "办公电话"}};
        for (String[] field : fields) {
            if (person.has(field[0]) && !person.get(field[0]).getAsString().isEmpty()) {
                JsonObject phone = new JsonObject();
                phone.addProperty("type", "P");
                phone.addProperty("name", field[1]);
                phone.addProperty("value", person.get(field[0]).getAsString());
                phones.add(phone);
            }
        }
        return phones;
    }

    /**
     * {source, phones:[{phone, name}], contacts, crmType, belongCustomer, crm, tags}: a new outside
     * contact of the user (added to the user's partners), or with crm a new CRM customer, which
     * needs the customer it belongs to.
     */
    private static Object addByCard(ApiCall call) throws ApiError {
        JsonObject user = call.user();
        JsonArray phones = call.body().has("phones") ? call.body().getAsJsonArray("phones") : new JsonArray();
        if (phones.size() == 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "missing phone");
        }
        JsonObject contact = call.body().deepCopy();
        JsonObject reply = new JsonObject();
        synchronized (call.data) {
            if (Boolean.parseBoolean(call.param("crm"))) {
                if (nonNull(call.param("belongCustomer")).trim().isEmpty()) {
                    throw new ApiError(ApiError.BAD_REQUEST, "missing customer");
                }
                JsonObject customers = call.data.section("crmCustomers");
                String id = "c-" + (customers.size() + 1);
                customers.add(id, contact);
                reply.addProperty("customerId", id);
                reply.addProperty("crmIndustry", "crm");
            } else {
                JsonObject extPersons = call.data.section("extPersons");
                String id = "x-" + (4001 + extPersons.size());
                extPersons.add(id, contact);
                if (!user.has("partners")) {
                    user.add("partners", new JsonArray());
                }
                user.getAsJsonArray("partners").add(id);
                reply.addProperty("personId", id);
                reply.addProperty("eid", call.data.company().get("eid").getAsString());
                reply.addProperty("actName", "extperson");
            }
        }
        return reply;
    }

    private static Object saveCard(ApiCall call) throws ApiError {
        JsonObject person = call.user();
        JsonObject card = new JsonObject();
        card.addProperty("eName", nonNull(call.param("companyName")));
        card.addProperty("department", nonNull(call.param("department")));
        card.addProperty("jobTitle", nonNull(call.param("jobTitle")));
        card.addProperty("picId", nonNull(call.param("picId")));
        String selectEid = call.param("selectEid");
        if (selectEid != null && !selectEid.isEmpty()) {
            card.addProperty("selectEid", selectEid);
        }
        synchronized (call.data) {
            person.add("card", card);
        }
        return null;
    }

    /**
     * The person's work status (set in the data as "workStatus": emoji, content, endTime,
     * updateTime) with the person's id; null when none is set.
     */
    private static JsonObject workStatus(JsonObject person) {
        if (!person.has("workStatus")) {
            return null;
        }
        JsonObject status = person.getAsJsonObject("workStatus").deepCopy();
        status.addProperty("personId", person.get("id").getAsString());
        return status;
    }

    /**
     * A part of the person's record that the person keeps for themself, created empty.
     */
    static JsonObject own(JsonObject person, String name) {
        synchronized (person) {
            if (!person.has(name)) {
                person.add(name, new JsonObject());
            }
            return person.getAsJsonObject(name);
        }
    }

    static JsonObject flag(boolean value) {
        JsonObject flag = new JsonObject();
        flag.addProperty("flag", value);
        return flag;
    }

    /**
     * The people of the org, and of the orgs below it when withSub is set.
     */
    static java.util.List<JsonObject> orgPeople(BackendData data, String orgId, boolean withSub) {
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement p : data.people()) {
            JsonObject person = p.getAsJsonObject();
            String at = person.has("orgId") ? person.get("orgId").getAsString() : "";
            if (at.equals(orgId) || withSub && ("/" + orgPath(data, at) + "/").contains("/" + orgId + "/")) {
                found.add(person);
            }
        }
        return found;
    }

    /** The ids from the top org down to this one, joined with "/". */
    static String orgPath(BackendData data, String orgId) {
        JsonObject dept = data.department(orgId);
        if (dept == null) {
            return orgId;
        }
        String parent = dept.get("parentId").getAsString();
        return parent.isEmpty() ? orgId : orgPath(data, parent) + "/" + orgId;
    }

    /** People a page of job title holders has. */
    static final int JOB_PAGE = 20;

    /** A job title's id: "job-" and the first 8 hex digits of the title's MD5. */
    static String jobId(String title) {
        return "job-" + md5(title).substring(0, 8);
    }

    /**
     * {jobId}: the people of the company holding the job title, as the app reads them.
     */
    private static JsonArray jobHolders(ApiCall call) throws ApiError {
        call.user();
        String jobId = call.require("jobId");
        JsonArray holders = new JsonArray();
        for (JsonElement p : call.data.people()) {
            JsonObject person = p.getAsJsonObject();
            if (person.has("jobTitle") && jobId.equals(jobId(person.get("jobTitle").getAsString()))) {
                holders.add(CoreRoutes.personView(call.data, person));
            }
        }
        return holders;
    }

    static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static JsonObject extProfile(JsonObject person) {
        synchronized (person) {
            if (!person.has("extProfile")) {
                JsonObject profile = new JsonObject();
                profile.addProperty("canAdd", true);
                profile.addProperty("needVerify", true);
                person.add("extProfile", profile);
            }
            return person.getAsJsonObject("extProfile");
        }
    }

    /**
     * A short link for a URL: the server's address, "/s/" and the first 8 hex digits of the URL's
     * MD5; the same URL always gets the same link, which is kept.
     */
    private static Object shortLink(ApiCall call) throws ApiError {
        call.user();
        String url = call.require("url");
        String code = md5(url).substring(0, 8);
        call.data.section("shortLinks").addProperty(code, url);
        JsonObject reply = new JsonObject();
        reply.addProperty("shortUrl", "http://" + call.header("Host") + "/s/" + code);
        return reply;
    }

    /**
     * {name[, value]}: reads the named switch of the user (a new user's switches are on), or sets
     * it when a value comes; the answer holds the switch under its name.
     */
    private static Object status(ApiCall call) throws ApiError {
        JsonObject person = call.user();
        String name = call.require("name");
        String value = call.param("value");
        JsonObject reply = new JsonObject();
        synchronized (call.data) {
            if (!person.has("status")) {
                person.add("status", new JsonObject());
            }
            JsonObject status = person.getAsJsonObject("status");
            if (value != null) {
                status.addProperty(name, Boolean.parseBoolean(value));
            }
            reply.addProperty(name, !status.has(name) || status.get(name).getAsBoolean());
        }
        return reply;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
