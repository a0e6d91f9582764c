// Stand-in for the company server (part of the test backend in stubs/): the org structure: an
// org with its sub-orgs, path and people (a page at a time), the people in no department, adding
// people and departments, ordering departments and searching people.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

final class OrgRoutes {

    /** People a page of an org has. */
    static final int PAGE = 20;
    static final String UNALLOT = "unallotPersons";

    private OrgRoutes() {
    }

    static void register() {
        Backend.route("/openaccess/contacts/getOrgAndPersons", call -> org(call, 0));
        Backend.route("/openaccess/contacts/getClientOrgCasvirPersons", call -> org(call, 0));
        Backend.route("/openaccess/contacts/getOrgPersons", call -> {
            String cursor = call.param("cursor");
            return org(call, cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor));
        });
        Backend.route("/openaccess/contacts/searchPersons", call -> {
            call.user();
            String keyword = call.require("keyword").toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (JsonElement p : call.data.people()) {
                if (p.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.add(CoreRoutes.personView(call.data, p.getAsJsonObject()));
                }
            }
            return found;
        });
        Backend.route("/openaccess/contacts/addOrgMembers", call -> {
            admin(call);
            String orgId = call.require("orgId");
            if (call.data.department(orgId) == null) {
                throw new ApiError(ApiError.NOT_FOUND, "no such department");
            }
            synchronized (call.data) {
                for (JsonElement id : call.body().getAsJsonArray("userIds")) {
                    JsonObject person = call.data.person(id.getAsJsonObject().get("userId").getAsString());
                    if (person != null) {
                        person.addProperty("orgId", orgId);
                    }
                }
            }
            return null;
        });
        Backend.route("/openaccess/contacts/addSubOrg", call -> {
            admin(call);
            String parent = ContactRoutes.nonNull(call.param("parentId"));
            JsonObject dept = new JsonObject();
            synchronized (call.data) {
                dept.addProperty("orgId", "d-" + (call.data.departments().size() + 1));
                dept.addProperty("name", call.require("name"));
                dept.addProperty("parentId", parent);
                call.data.departments().add(dept);
            }
            return dept;
        });
        Backend.route("/openaccess/contacts/orderOrgs", call -> {
            admin(call);
            synchronized (call.data) {
                JsonArray departments = call.data.departments();
                JsonArray ordered = new JsonArray();
                for (JsonElement id : call.body().getAsJsonArray("orgIds")) {
                    JsonObject dept = call.data.department(id.getAsString());
                    if (dept != null) {
                        ordered.add(dept);
                    }
                }
                for (JsonElement d : departments) {
                    if (!ordered.contains(d)) {
                        ordered.add(d);
                    }
                }
                while (departments.size() > 0) {
                    departments.remove(0);
                }
                departments.addAll(ordered);
            }
            return null;
        });
        Backend.route("/openaccess/admin/login", call -> {
            admin(call);
            return null;
        });
    }

    private static JsonObject admin(ApiCall call) throws ApiError {
        JsonObject user = call.user();
        if (!user.has("isAdmin") || user.get("isAdmin").getAsInt() != 1) {
            throw new ApiError(ApiError.BAD_REQUEST, "only an admin may change the org structure");
        }
        return user;
    }

    /**
     * {orgId ("" for the top), includeSubOrg}: the org, its sub-orgs, the orgs above it, its
     * admins, and the page of its own people from index from (with includeSubOrg, the people of
     * its sub-orgs count in personCountAll). "unallotPersons" is the people in no department.
     */
    private static Object org(ApiCall call, int from) throws ApiError {
        call.user();
        BackendData data = call.data;
        String orgId = ContactRoutes.nonNull(call.param("orgId"));
        JsonObject reply = new JsonObject();
        List<JsonObject> people;
        if (orgId.isEmpty()) {
            JsonObject top = null;
            for (JsonElement d : data.departments()) {
                if (d.getAsJsonObject().get("parentId").getAsString().isEmpty()) {
                    top = d.getAsJsonObject();
                }
            }
            orgId = top == null ? "" : top.get("orgId").getAsString();
        }
        if (UNALLOT.equals(orgId)) {
            reply.addProperty("id", UNALLOT);
            reply.addProperty("name", "");
            reply.addProperty("parentId", "");
            people = ContactRoutes.orgPeople(data, "", false);
        } else {
            JsonObject dept = data.department(orgId);
            if (dept == null) {
                throw new ApiError(ApiError.NOT_FOUND, "no such department");
            }
            reply.addProperty("id", orgId);
            reply.addProperty("name", dept.get("name").getAsString());
            reply.addProperty("parentId", dept.get("parentId").getAsString());
            people = ContactRoutes.orgPeople(data, orgId, false);
        }
        JsonArray children = new JsonArray();
        for (JsonElement d : data.departments()) {
            JsonObject dept = d.getAsJsonObject();
            if (orgId.equals(dept.get("parentId").getAsString())) {
                children.add(orgInfo(data, dept));
            }
        }
        reply.add("children", children);
        JsonArray path = new JsonArray();
        String[] ids = ContactRoutes.orgPath(data, orgId).split("/");
        for (int i = 0; i < ids.length - 1; i++) {
            path.add(orgInfo(data, data.department(ids[i])));
        }
        reply.add("parentOrgList", path);
        JsonArray admins = new JsonArray();
        JsonArray page = new JsonArray();
        for (int i = 0; i < people.size(); i++) {
            JsonObject person = people.get(i);
            if (person.has("isAdmin") && person.get("isAdmin").getAsInt() == 1) {
                JsonObject admin = new JsonObject();
                admin.add("personId", person.get("id"));
                admins.add(admin);
            }
            if (i >= from && i < from + PAGE) {
                JsonObject p = new JsonObject();
                p.add("personId", person.get("id"));
                p.add("oId", person.get("id"));
                p.add("userId", person.get("id"));
                p.add("wbUserId", person.get("id"));
                p.add("name", person.get("name"));
                p.add("photoUrl", person.get("photoUrl"));
                p.addProperty("isAdmin", person.has("isAdmin") ? person.get("isAdmin").getAsInt() : 0);
                page.add(p);
            }
        }
        reply.add("allPersons", page);
        reply.add("adminPersons", admins);
        reply.addProperty("cursor", from + PAGE < people.size() ? String.valueOf(from + PAGE) : "");
        boolean withSub = !"false".equals(call.param("includeSubOrg"));
        reply.addProperty("personCountAll", UNALLOT.equals(orgId) ? people.size()
                : ContactRoutes.orgPeople(data, orgId, withSub).size());
        reply.addProperty("unallotPersonCount", ContactRoutes.orgPeople(data, "", false).size());
        return reply;
    }

    private static JsonObject orgInfo(BackendData data, JsonObject dept) {
        JsonObject org = new JsonObject();
        org.add("id", dept.get("orgId"));
        org.add("name", dept.get("name"));
        org.add("parentId", dept.get("parentId"));
        org.addProperty("personCount", String.valueOf(ContactRoutes.orgPeople(data, dept.get("orgId").getAsString(), true).size()));
        return org;
    }
}
