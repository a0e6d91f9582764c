// Stand-in for the company server (part of the test backend in stubs/): the file service (download
// address, download, whether a file can still be had, detail, read reports, a person's files, the user's own files) and the web login a scanned QR code
// confirms.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class FilesRoutes {

    private FilesRoutes() {
    }

    static void register() {
        Backend.route("/docrest/doc/user/getdownloadfileurl", call -> {
            call.user();
            JsonObject file = file(call, call.require("fileId"));
            String bizKey = call.param("bizkey");
            return "/docrest/file/downloadfile/" + file.get("fileId").getAsString()
                    + (bizKey == null || bizKey.isEmpty() || "null".equals(bizKey) ? "" : "?bizkey=" + bizKey);
        });
        Backend.route("/docrest/file/downloadfile/*", call -> {
            call.user();
            JsonObject file = file(call, call.path.substring(call.path.lastIndexOf('/') + 1));
            byte[] body = file.get("content").getAsString().getBytes(StandardCharsets.UTF_8);
            return new Backend.Raw(200, body, "application/octet-stream");
        });
        Backend.route("/docrest/file/validity", call -> {
            call.user();
            file(call, call.require("fileId"));
            return null;
        });
        Backend.route("/docrest/doc/user/getfiledetail", FilesRoutes::detail);
        Backend.route("/docrest/doc/user/reportfileaction", call -> {
            String me = call.user().get("id").getAsString();
            JsonObject file = file(call, call.require("fileId"));
            synchronized (call.data) {
                JsonArray readers = readers(file);
                if (!contains(readers, me)) {
                    readers.add(me);
                }
            }
            return null;
        });
        Backend.route("/docrest/doc/user/files", call -> {
            call.user();
            String userId = call.require("userId");
            String groupId = call.param("groupId");
            JsonArray found = new JsonArray();
            for (JsonElement e : call.data.files()) {
                JsonObject f = e.getAsJsonObject();
                if (userId.equals(text(f, "ownerId")) && (groupId == null || groupId.isEmpty() || groupId.equals(text(f, "groupId")))) {
                    JsonObject view = f.deepCopy();
                    view.remove("content");
                    view.remove("readers");
                    found.add(view);
                }
            }
            return found;
        });
        Backend.route("/qrlogin.do", FilesRoutes::qrLogin);
    }

    /**
     * {fileId, userId?}: the readers and read count of the file, the number of files the given
     * person uploaded, whether it is read-only and its preview address.
     */
    private static Object detail(ApiCall call) throws ApiError {
        call.user();
        JsonObject file = file(call, call.require("fileId"));
        String userId = call.param("userId");
        int uploads = 0;
        for (JsonElement e : call.data.files()) {
            if (userId != null && userId.equals(text(e.getAsJsonObject(), "ownerId"))) {
                uploads++;
            }
        }
        JsonObject reply = new JsonObject();
        synchronized (call.data) {
            JsonArray readers = readers(file);
            reply.add("users", readers.deepCopy());
            reply.addProperty("readCount", readers.size());
        }
        reply.addProperty("uploadCount", uploads);
        reply.addProperty("readOnly", file.has("readOnly") && file.get("readOnly").getAsBoolean());
        if (file.has("previewUrl")) {
            reply.add("previewUrl", file.get("previewUrl"));
        }
        return reply;
    }

    /**
     * A web login confirmed by the scanning phone: type 1 when scanned, 2 when confirmed (with the
     * signed-in user's token), or a portal login (client "xt"). Answers a plain HTTP status.
     */
    private static Object qrLogin(ApiCall call) {
        JsonObject person = call.data.sessionPerson(call.header("openToken"));
        String type = call.param("type");
        boolean portal = "xt".equals(call.param("client"));
        if (person == null || (!portal && type == null)
                || "2".equals(type) && !String.valueOf(call.header("openToken")).equals(call.param("token"))) {
            return new Backend.Raw(403, "refused".getBytes(StandardCharsets.UTF_8), "text/plain");
        }
        return new Backend.Raw(200, "ok".getBytes(StandardCharsets.UTF_8), "text/plain");
    }

    private static JsonObject file(ApiCall call, String fileId) throws ApiError {
        for (JsonElement e : call.data.files()) {
            if (fileId.equals(text(e.getAsJsonObject(), "fileId"))) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "no such file: " + fileId);
    }

    private static JsonArray readers(JsonObject file) {
        if (!file.has("readers")) {
            file.add("readers", new JsonArray());
        }
        return file.getAsJsonArray("readers");
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (value.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}
