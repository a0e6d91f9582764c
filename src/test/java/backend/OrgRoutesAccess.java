package backend;

import com.google.gson.JsonObject;

/**
 * Reads the organisation routes' state of the running backend, for tests.
 */
public final class OrgRoutesAccess {

    private OrgRoutesAccess() {
    }

    public static JsonObject file(String fileId) {
        return OrgRoutes.files(Backend.data()).getAsJsonObject(fileId);
    }

    public static JsonObject ticket(String ticket) {
        return OrgRoutes.tickets(Backend.data()).getAsJsonObject(ticket);
    }

    public static JsonObject publicAccount(String id) {
        return OrgRoutes.publicAccount(Backend.data(), id);
    }
}
