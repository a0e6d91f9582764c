// Stand-in for the company server (part of the test backend in stubs/): the server's state, in
// memory. It starts from stubs/backend-data.json (or the file the system property
// yzj.backendData names): the company, its departments, people, groups, login accounts and
// feature configs; sessions, registered push devices and splash ads are added while it runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendData {

    private final JsonObject root;
    /** openToken -> person id */
    private final Map<String, String> sessions = new HashMap<>();
    /** token -> {tokenSecret, personId}, issued at login or listed with an account */
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final List<JsonObject> devices = new ArrayList<>();
    private final JsonArray ads = new JsonArray();

    BackendData(JsonObject root) {
        this.root = root;
        for (JsonElement account : array("accounts")) {
            JsonObject a = account.getAsJsonObject();
            if (a.has("token")) {
                tokens.put(a.get("token").getAsString(), token(a.get("tokenSecret").getAsString(), a.get("personId").getAsString()));
            }
        }
    }

    static BackendData load() throws IOException {
        String file = System.getProperty("yzj.backendData", "stubs/backend-data.json");
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        return new BackendData(JsonParser.parseString(text).getAsJsonObject());
    }

    private JsonArray array(String name) {
        return root.has(name) ? root.getAsJsonArray(name) : new JsonArray();
    }

    /**
     * A part of the state by its key in the data file, as stored (changes to it are kept), or
     * null when the file has none.
     */
    public synchronized JsonElement part(String name) {
        return root.get(name);
    }

    public synchronized JsonObject company() {
        return root.getAsJsonObject("company");
    }

    /**
     * The files of the file service: {fileId, fileName, fileExt, fileLength, ownerId, groupId,
     * bizKey, content, readers: [person ids]}.
     */
    public synchronized JsonArray files() {
        if (!root.has("files")) {
            root.add("files", new JsonArray());
        }
        return root.getAsJsonArray("files");
    }

    public synchronized JsonArray people() {
        return array("people");
    }

    public synchronized JsonArray departments() {
        return array("departments");
    }

    public synchronized JsonArray groups() {
        return array("groups");
    }

    /**
     * A list of the state by name (made empty when the data has none): "messages", the chat
     * messages of every session in sending order; "favorites", the messages users collected.
     */
    public synchronized JsonArray list(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    public synchronized JsonObject group(String groupId) {
        return find(groups(), "groupId", groupId);
    }

    public synchronized JsonObject featureConfigs() {
        return root.has("featureConfigs") ? root.getAsJsonObject("featureConfigs") : new JsonObject();
    }

    public synchronized JsonObject person(String id) {
        return find(people(), "id", id);
    }

    public synchronized JsonObject department(String orgId) {
        return find(departments(), "orgId", orgId);
    }

    public synchronized JsonArray accounts() {
        return array("accounts");
    }

    public synchronized JsonObject account(String account) {
        return find(array("accounts"), "account", account);
    }

    static JsonObject find(JsonArray items, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement item : items) {
            JsonObject o = item.getAsJsonObject();
            if (o.has(key) && value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        return null;
    }

    /**
     * Opens a session for the person: a new openToken for the session and a new token pair for
     * token login. Returns {openToken, token, tokenSecret}.
     */
    public synchronized JsonObject openSession(String personId) {
        JsonObject session = new JsonObject();
        String openToken = UUID.randomUUID().toString();
        String token = UUID.randomUUID().toString();
        String secret = UUID.randomUUID().toString();
        sessions.put(openToken, personId);
        tokens.put(token, token(secret, personId));
        session.addProperty("openToken", openToken);
        session.addProperty("token", token);
        session.addProperty("tokenSecret", secret);
        return session;
    }

    private static JsonObject token(String secret, String personId) {
        JsonObject t = new JsonObject();
        t.addProperty("tokenSecret", secret);
        t.addProperty("personId", personId);
        return t;
    }

    /**
     * The person a login token belongs to; null when the token is unknown or the secret, when
     * given, does not match.
     */
    public synchronized JsonObject tokenPerson(String token, String secret) {
        JsonObject t = token == null ? null : tokens.get(token);
        if (t == null || secret != null && !secret.equals(t.get("tokenSecret").getAsString())) {
            return null;
        }
        return person(t.get("personId").getAsString());
    }

    public synchronized JsonObject sessionPerson(String openToken) {
        String id = openToken == null ? null : sessions.get(openToken);
        return id == null ? null : person(id);
    }

    /**
     * Stores the device, replacing an earlier record of the same device id.
     */
    public synchronized void registerDevice(JsonObject device) {
        String id = device.has("deviceId") ? device.get("deviceId").getAsString() : null;
        devices.removeIf(d -> id != null && d.has("deviceId") && id.equals(d.get("deviceId").getAsString()));
        devices.add(device);
    }

    /**
     * Drops the devices with this push token; false when there was none.
     */
    public synchronized boolean removeDeviceToken(String deviceToken) {
        return devices.removeIf(d -> d.has("deviceToken") && deviceToken.equals(d.get("deviceToken").getAsString()));
    }

    public synchronized List<JsonObject> devices() {
        return new ArrayList<>(devices);
    }

    /**
     * Adds a splash ad; it needs at least "key" and "location" (the start screen's is "index").
     */
    public synchronized void addAd(JsonObject ad) {
        ads.add(ad);
    }

    /**
     * Counts a click on the ad with this key ("clicks"); false when there is none.
     */
    public synchronized boolean clickAd(String key) {
        JsonObject ad = find(ads, "key", key);
        if (ad == null) {
            return false;
        }
        ad.addProperty("clicks", ad.has("clicks") ? ad.get("clicks").getAsInt() + 1 : 1);
        return true;
    }

    public synchronized JsonArray ads(String location) {
        JsonArray found = new JsonArray();
        for (JsonElement ad : ads) {
            if (location == null || location.equals(ad.getAsJsonObject().get("location").getAsString())) {
                found.add(ad.deepCopy());
            }
        }
        return found;
    }

    /**
     * A named part of the state that an area keeps for itself (created empty on first use).
     */
    public synchronized JsonObject section(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonObject());
        }
        return root.getAsJsonObject(name);
    }
}
