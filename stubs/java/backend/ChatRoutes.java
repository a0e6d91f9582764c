// Stand-in for the company server (part of the test backend in stubs/): the paths of the chat: a
// session's details (with the user's read point and unread mentions), its message pages, the
// user's read reports, sending (which opens a one-to-one session when needed),
// taking a message back, deleting one for the user, the messages that mention the user,
// favourites, quitting a group, a group's files (folders, pages, details, moving, search), and the
// chat apps (group apps and the message menu's shortcut apps).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class ChatRoutes {

    private ChatRoutes() {
    }

    static void register() {
        Backend.route("/xuntong/ecLite/convers/groupInfo.action", ChatRoutes::groupInfo);
        Backend.route("/xuntong/ecLite/convers/v2/msgList.action", ChatRoutes::msgList);
        Backend.route("/xuntong/ecLite/convers/send.action", ChatRoutes::send);
        Backend.route("/xuntong/ecLite/convers/readAck.action", ChatRoutes::readAck);
        Backend.route("/xuntong/ecLite/convers/recallMsg.action", ChatRoutes::recall);
        Backend.route("/xuntong/ecLite/convers/delMsg.action", ChatRoutes::delete);
        Backend.route("/xuntong/ecLite/convers/atMeMsgs.action", ChatRoutes::atMe);
        Backend.route("/xuntong/ecLite/convers/quitGroup.action", ChatRoutes::quit);
        Backend.route("/xuntong/ecLite/convers/msgDetail.action", ChatRoutes::msgDetail);
        Backend.route("/docrest/v1/group/groupfile/list/type", ChatRoutes::fileList);
        Backend.route("/docrest/v1/group/groupfile/info", call -> fileView(groupFile(call, call.require("fileId"))));
        Backend.route("/docrest/v1/group/groupfile/move", ChatRoutes::moveFiles);
        Backend.route("/xuntong/ecLite/convers/v2/fileInGroup/search.action", ChatRoutes::searchFiles);
        Backend.route("/gateway/favorite/check", ChatRoutes::favoriteCheck);
        Backend.route("/gateway/favorite/categories", ChatRoutes::favoriteCategories);
        Backend.route("/gateway/favorite/add", ChatRoutes::favoriteAdd);
        Backend.route("/gateway/appservice/groupAppRest/user/groupAppList", call -> chatApps(call, false));
        Backend.route("/gateway/appservice/groupAppRest/user/shortcutAppList", call -> {
            JsonObject answer = new JsonObject();
            answer.add("appList", chatApps(call, true));
            return answer;
        });
    }

    /**
     * The chat apps of one kind: the message menu's shortcut apps, or the apps groups can add.
     */
    private static JsonArray chatApps(ApiCall call, boolean shortcut) throws ApiError {
        call.user();
        JsonArray apps = new JsonArray();
        for (JsonElement app : call.data.list("chatApps")) {
            JsonObject a = app.getAsJsonObject();
            if (a.has("shortcut") && a.get("shortcut").getAsBoolean() == shortcut) {
                apps.add(a.deepCopy());
            }
        }
        return apps;
    }

    /**
     * The group, when the current user takes part in it.
     */
    private static JsonObject memberGroup(ApiCall call, String groupId) throws ApiError {
        String userId = call.user().get("id").getAsString();
        JsonObject group = call.data.group(groupId);
        if (group == null || !group.getAsJsonArray("participantIds").contains(new JsonPrimitive(userId))) {
            throw new ApiError(ApiError.NOT_FOUND, "no such session");
        }
        return group;
    }

    /**
     * A session as the app's Group reads it; an enabled session (status bit 2).
     */
    private static JsonObject groupView(BackendData data, JsonObject g) {
        JsonObject view = new JsonObject();
        view.addProperty("groupId", g.get("groupId").getAsString());
        view.addProperty("groupName", g.get("groupName").getAsString());
        view.addProperty("groupType", g.has("groupType") ? g.get("groupType").getAsInt() : 2);
        view.addProperty("status", 2);
        view.add("managerIds", g.has("managerIds") ? g.get("managerIds").deepCopy() : new JsonArray());
        view.add("paticipantIds", g.get("participantIds").deepCopy());
        JsonObject last = null;
        for (JsonObject m : messagesOf(data, g.get("groupId").getAsString(), null)) {
            last = m;
        }
        if (last != null) {
            view.addProperty("lastMsgId", last.get("msgId").getAsString());
            view.addProperty("lastMsgSendTime", last.get("sendTime").getAsString());
            view.addProperty("updateFlag", last.get("msgId").getAsString());
        }
        return view;
    }

    private static Object groupInfo(ApiCall call) throws ApiError {
        return sessionView(call.data, memberGroup(call, call.require("groupId")), call.user().get("id").getAsString());
    }

    /**
     * The session for the user: the last message the user read (as the app reported it) and
     * whether a later one mentions the user (hasMention).
     */
    static JsonObject sessionView(BackendData data, JsonObject group, String userId) {
        JsonObject view = groupView(data, group);
        List<JsonObject> all = messagesOf(data, group.get("groupId").getAsString(), userId);
        JsonObject read = group.has("lastRead") ? group.getAsJsonObject("lastRead") : new JsonObject();
        int from = read.has(userId) ? indexOf(all, read.get(userId).getAsString()) : -1;
        if (from >= 0) {
            view.add("lastReadMsgId", read.get(userId));
        }
        view.addProperty("hasMention", all.subList(from + 1, all.size()).stream().anyMatch(m -> mentions(m, userId)));
        return view;
    }

    /**
     * The group's messages the user has not deleted, in sending order.
     */
    private static List<JsonObject> messagesOf(BackendData data, String groupId, String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (!groupId.equals(m.get("groupId").getAsString())) {
                continue;
            }
            if (userId != null && m.has("deletedFor") && m.getAsJsonArray("deletedFor").contains(new JsonPrimitive(userId))) {
                continue;
            }
            list.add(m);
        }
        return list;
    }

    private static int indexOf(List<JsonObject> list, String msgId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get("msgId").getAsString().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * {groupId, msgId, flag, count}: "new"/"newest" the messages after msgId (the latest page
     * without one), "old" those before it, "middle" a page around it. {list, more}: more tells
     * whether messages beyond the page are left in that direction.
     */
    private static Object msgList(ApiCall call) throws ApiError {
        JsonObject group = memberGroup(call, call.require("groupId"));
        String userId = call.user().get("id").getAsString();
        List<JsonObject> all = messagesOf(call.data, group.get("groupId").getAsString(), userId);
        String msgId = call.param("msgId");
        String flag = call.param("flag") == null ? "new" : call.param("flag");
        int count = call.param("count") == null ? 20 : Integer.parseInt(call.param("count"));
        int from;
        int to;
        boolean more;
        int at = msgId == null || msgId.isEmpty() ? -1 : indexOf(all, msgId);
        if (at < 0 && !"middle".equals(flag)) {
            from = Math.max(0, all.size() - count);
            to = all.size();
            more = "old".equals(flag) && from > 0;
        } else if ("old".equals(flag)) {
            from = Math.max(0, at - count);
            to = at;
            more = from > 0;
        } else if ("middle".equals(flag)) {
            if (at < 0) {
                throw new ApiError(ApiError.NOT_FOUND, "no such message");
            }
            from = Math.max(0, at - count / 2);
            to = Math.min(all.size(), from + count);
            more = to < all.size();
        } else {
            from = at + 1;
            to = Math.min(all.size(), from + count);
            more = to < all.size();
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : all.subList(from, to)) {
            JsonObject view = m.deepCopy();
            view.remove("deletedFor");
            list.add(view);
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        reply.addProperty("more", more);
        return reply;
    }

    /**
     * {groupId, startTime, endTime}: the user read the session's messages sent up to endTime (ms);
     * the newest of them becomes the user's last read message.
     */
    private static Object readAck(ApiCall call) throws ApiError {
        JsonObject group = memberGroup(call, call.require("groupId"));
        String userId = call.user().get("id").getAsString();
        long end = Long.parseLong(call.require("endTime"));
        JsonElement read = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (JsonObject m : messagesOf(call.data, group.get("groupId").getAsString(), userId)) {
            try {
                if (format.parse(m.get("sendTime").getAsString()).getTime() <= end) {
                    read = m.get("msgId");
                }
            } catch (ParseException e) {
                throw new ApiError(ApiError.BAD_REQUEST, "unreadable send time");
            }
        }
        if (read != null) {
            synchronized (call.data) {
                if (!group.has("lastRead")) {
                    group.add("lastRead", new JsonObject());
                }
                group.getAsJsonObject("lastRead").add(userId, read);
            }
        }
        return null;
    }

    /**
     * Stores the message from the current user, with the server's send time; without a groupId,
     * the one-to-one session with toUserId (made when there is none). {groupId, msgId, sendTime}
     */
    private static Object send(ApiCall call) throws ApiError {
        JsonObject user = call.user();
        String userId = user.get("id").getAsString();
        String groupId = call.param("groupId");
        if (groupId == null || groupId.isEmpty()) {
            groupId = directSession(call.data, userId, call.require("toUserId")).get("groupId").getAsString();
        }
        memberGroup(call, groupId);
        String msgId = call.param("msgId");
        if (msgId == null || msgId.isEmpty()) {
            msgId = UUID.randomUUID().toString();
        }
        JsonObject m = new JsonObject();
        m.addProperty("msgId", msgId);
        m.addProperty("groupId", groupId);
        m.addProperty("fromUserId", userId);
        m.addProperty("nickname", user.get("name").getAsString());
        m.addProperty("msgType", Integer.parseInt(call.require("msgType")));
        m.addProperty("content", call.param("content") == null ? "" : call.param("content"));
        m.addProperty("param", call.param("param") == null ? "" : call.param("param"));
        m.addProperty("msgLen", call.param("msgLen") == null ? 0 : Integer.parseInt(call.param("msgLen")));
        m.addProperty("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        call.data.list("messages").add(m);
        JsonObject reply = new JsonObject();
        reply.addProperty("groupId", groupId);
        reply.addProperty("msgId", msgId);
        reply.addProperty("sendTime", m.get("sendTime").getAsString());
        return reply;
    }

    private static JsonObject directSession(BackendData data, String userId, String otherId) throws ApiError {
        JsonObject other = data.person(otherId);
        if (other == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such person");
        }
        for (JsonElement e : data.groups()) {
            JsonObject g = e.getAsJsonObject();
            JsonArray ids = g.getAsJsonArray("participantIds");
            if (g.has("groupType") && g.get("groupType").getAsInt() == 1 && ids.size() == 2
                    && ids.contains(new JsonPrimitive(userId)) && ids.contains(new JsonPrimitive(otherId))) {
                return g;
            }
        }
        JsonObject g = new JsonObject();
        g.addProperty("groupId", "g-" + UUID.randomUUID());
        g.addProperty("groupName", other.get("name").getAsString());
        g.addProperty("groupType", 1);
        JsonArray ids = new JsonArray();
        ids.add(userId);
        ids.add(otherId);
        g.add("participantIds", ids);
        data.groups().add(g);
        return g;
    }

    private static JsonObject ownMessage(ApiCall call, boolean mustBeSender) throws ApiError {
        String userId = call.user().get("id").getAsString();
        memberGroup(call, call.require("groupId"));
        List<JsonObject> all = messagesOf(call.data, call.require("groupId"), null);
        int at = indexOf(all, call.require("msgId"));
        if (at < 0 || mustBeSender && !userId.equals(all.get(at).get("fromUserId").getAsString())) {
            throw new ApiError(ApiError.NOT_FOUND, "no such message");
        }
        return all.get(at);
    }

    /**
     * {groupId, msgId}: the user's own message leaves the session for everyone.
     */
    private static Object recall(ApiCall call) throws ApiError {
        JsonObject m = ownMessage(call, true);
        JsonArray messages = call.data.list("messages");
        synchronized (call.data) {
            messages.remove(m);
        }
        return null;
    }

    /**
     * {groupId, msgId}: the message is hidden for the current user only.
     */
    private static Object delete(ApiCall call) throws ApiError {
        JsonObject m = ownMessage(call, false);
        synchronized (call.data) {
            if (!m.has("deletedFor")) {
                m.add("deletedFor", new JsonArray());
            }
            m.getAsJsonArray("deletedFor").add(call.user().get("id").getAsString());
        }
        return null;
    }

    /**
     * {groupId, lastReadMsgId}: the messages after it whose mention blocks ("desc" of the param)
     * name the user or everyone, as [{msgId, sendTime}].
     */
    private static Object atMe(ApiCall call) throws ApiError {
        String userId = call.user().get("id").getAsString();
        List<JsonObject> all = messagesOf(call.data, memberGroup(call, call.require("groupId")).get("groupId").getAsString(), userId);
        int from = call.param("lastReadMsgId") == null ? -1 : indexOf(all, call.param("lastReadMsgId"));
        JsonArray found = new JsonArray();
        for (JsonObject m : all.subList(from + 1, all.size())) {
            if (mentions(m, userId)) {
                JsonObject at = new JsonObject();
                at.addProperty("msgId", m.get("msgId").getAsString());
                at.addProperty("sendTime", m.get("sendTime").getAsString());
                found.add(at);
            }
        }
        return found;
    }

    private static boolean mentions(JsonObject m, String userId) {
        String param = m.has("param") ? m.get("param").getAsString() : "";
        if (param.isEmpty()) {
            return false;
        }
        JsonElement parsed = JsonParser.parseString(param);
        if (!parsed.isJsonObject() || !parsed.getAsJsonObject().has("desc")) {
            return false;
        }
        for (JsonElement block : parsed.getAsJsonObject().getAsJsonArray("desc")) {
            JsonObject b = block.getAsJsonObject();
            String data = b.has("data") ? b.get("data").getAsString() : "";
            if ("at".equals(b.has("type") ? b.get("type").getAsString() : "") && (userId.equals(data) || "all".equals(data))) {
                return true;
            }
        }
        return false;
    }

    /**
     * {messages, groupId}: how many of the messages are in the session; none is an error.
     */
    private static Object favoriteCheck(ApiCall call) throws ApiError {
        String userId = call.user().get("id").getAsString();
        List<JsonObject> all = messagesOf(call.data, memberGroup(call, call.require("groupId")).get("groupId").getAsString(), userId);
        int count = 0;
        JsonArray asked = call.body().has("messages") ? call.body().getAsJsonArray("messages") : new JsonArray();
        for (JsonElement e : asked) {
            if (indexOf(all, e.getAsJsonObject().get("msgId").getAsString()) >= 0) {
                count++;
            }
        }
        if (count == 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "nothing to collect");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("count", count);
        return reply;
    }

    /**
     * The categories the current user filed collections under.
     */
    private static Object favoriteCategories(ApiCall call) throws ApiError {
        String userId = call.user().get("id").getAsString();
        JsonArray names = new JsonArray();
        for (JsonElement e : call.data.list("favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (userId.equals(f.get("userId").getAsString()) && !names.contains(f.get("category"))) {
                names.add(f.get("category"));
            }
        }
        return names;
    }

    /**
     * The checked JSON with a category: stored as a collection of the current user.
     */
    private static Object favoriteAdd(ApiCall call) throws ApiError {
        favoriteCheck(call);
        JsonObject f = call.body().deepCopy();
        f.addProperty("userId", call.user().get("id").getAsString());
        f.addProperty("category", call.require("category"));
        call.data.list("favorites").add(f);
        return null;
    }

    /**
     * {groupId}: the current user leaves the session.
     */
    private static Object quit(ApiCall call) throws ApiError {
        JsonObject group = memberGroup(call, call.require("groupId"));
        synchronized (call.data) {
            group.getAsJsonArray("participantIds").remove(new JsonPrimitive(call.user().get("id").getAsString()));
        }
        return null;
    }

    private static List<JsonObject> filesOf(BackendData data, String groupId) {
        List<JsonObject> files = new ArrayList<>();
        for (JsonElement e : data.list("groupFiles")) {
            if (groupId.equals(e.getAsJsonObject().get("groupId").getAsString())) {
                files.add(e.getAsJsonObject());
            }
        }
        return files;
    }

    private static JsonObject groupFile(ApiCall call, String fileId) throws ApiError {
        for (JsonObject f : filesOf(call.data, memberGroup(call, call.require("groupId")).get("groupId").getAsString())) {
            if (f.get("fileId").getAsString().equals(fileId)) {
                return f;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "no such file");
    }

    private static JsonObject fileView(JsonObject f) {
        JsonObject view = new JsonObject();
        for (String key : new String[]{"fileId", "fileName", "fileExt", "groupId"}) {
            view.add(key, f.get(key));
        }
        view.addProperty("fileLength", f.has("fileLength") ? f.get("fileLength").getAsLong() : 0);
        return view;
    }

    private static boolean ofType(JsonObject f, String type) {
        String ext = f.has("fileExt") ? f.get("fileExt").getAsString().toLowerCase(Locale.ROOT) : "";
        if ("doc".equals(type)) {
            return ext.matches("docx?|xlsx?|pptx?|pdf|txt");
        }
        if ("imageAndVideo".equals(type)) {
            return ext.matches("jpe?g|png|gif|mp4|mov");
        }
        return true;
    }

    /**
     * {groupId, folderId?, type?, fileOffset?, folderOffset?, limit?}: a page of the folder
     * (the root without folderId), folders first; type "allfolder" lists folders only, "doc" and
     * "imageAndVideo" files of those kinds.
     */
    private static Object fileList(ApiCall call) throws ApiError {
        String groupId = memberGroup(call, call.require("groupId")).get("groupId").getAsString();
        String folderId = call.param("folderId") == null ? "" : call.param("folderId");
        String type = call.param("type");
        int fileOffset = call.param("fileOffset") == null ? 0 : Integer.parseInt(call.param("fileOffset"));
        int folderOffset = call.param("folderOffset") == null ? 0 : Integer.parseInt(call.param("folderOffset"));
        int limit = call.param("limit") == null ? 20 : Integer.parseInt(call.param("limit"));
        List<JsonObject> folders = new ArrayList<>();
        List<JsonObject> files = new ArrayList<>();
        for (JsonObject f : filesOf(call.data, groupId)) {
            if (!folderId.equals(f.get("folderId").getAsString())) {
                continue;
            }
            if (f.get("isFolder").getAsBoolean()) {
                folders.add(f);
            } else if (!"allfolder".equals(type) && ofType(f, type)) {
                files.add(f);
            }
        }
        JsonArray folderPage = new JsonArray();
        for (JsonObject f : folders.subList(Math.min(folderOffset, folders.size()), Math.min(folderOffset + limit, folders.size()))) {
            folderPage.add(fileView(f));
        }
        int room = limit - folderPage.size();
        JsonArray filePage = new JsonArray();
        for (JsonObject f : files.subList(Math.min(fileOffset, files.size()), Math.min(fileOffset + Math.max(room, 0), files.size()))) {
            filePage.add(fileView(f));
        }
        JsonObject vo = new JsonObject();
        vo.add("myGroupFolderVOList", folderPage);
        vo.add("myGroupFileVOList", filePage);
        JsonObject reply = new JsonObject();
        reply.add("groupFolderAndFilesVO", vo);
        reply.addProperty("folderOffset", folderOffset + folderPage.size());
        reply.addProperty("fileOffset", fileOffset + filePage.size());
        return reply;
    }

    /**
     * {groupId, fileIds, folderId}: the files go into the folder ("" the root).
     */
    private static Object moveFiles(ApiCall call) throws ApiError {
        String folderId = call.param("folderId") == null ? "" : call.param("folderId");
        for (JsonElement id : call.body().getAsJsonArray("fileIds")) {
            JsonObject f = groupFile(call, id.getAsString());
            synchronized (call.data) {
                f.addProperty("folderId", folderId);
            }
        }
        return null;
    }

    /**
     * {groupId, keyword, page, count}: the group's files whose name holds the keyword (any case),
     * with the session. {list: [{file, group}], more}
     */
    private static Object searchFiles(ApiCall call) throws ApiError {
        JsonObject group = memberGroup(call, call.require("groupId"));
        String keyword = call.require("keyword").toLowerCase(Locale.ROOT);
        int page = call.param("page") == null ? 0 : Integer.parseInt(call.param("page"));
        int count = call.param("count") == null ? 20 : Integer.parseInt(call.param("count"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject f : filesOf(call.data, group.get("groupId").getAsString())) {
            if (!f.get("isFolder").getAsBoolean() && f.get("fileName").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(f);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject f : found.subList(Math.min(page * count, found.size()), Math.min((page + 1) * count, found.size()))) {
            JsonObject info = new JsonObject();
            info.add("file", fileView(f));
            info.add("group", groupView(call.data, group));
            list.add(info);
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        reply.addProperty("more", (page + 1) * count < found.size());
        return reply;
    }

    /**
     * {groupId, msgId}: the message's content; a traceless one (type 14) gives the type and text
     * its param holds.
     */
    private static Object msgDetail(ApiCall call) throws ApiError {
        JsonObject m = ownMessage(call, false);
        JsonObject view = m.deepCopy();
        view.remove("deletedFor");
        String param = m.get("param").getAsString();
        if (m.get("msgType").getAsInt() == 14 && !param.isEmpty()) {
            JsonObject inner = JsonParser.parseString(param).getAsJsonObject();
            view.addProperty("msgType", inner.has("msgType") ? inner.get("msgType").getAsInt() : 2);
            if (inner.has("content")) {
                view.addProperty("content", inner.get("content").getAsString());
            }
        }
        return view;
    }
}
