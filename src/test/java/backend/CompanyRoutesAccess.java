/*
 * Lets tests read what the running backend's organisation routes hold: a stored file or ticket by
 * its id, and a public account by its id, each fetched from Backend.data() when called.
 */
package backend;

import com.google.gson.JsonObject;

/**
 * Reads the organisation routes' state of the running backend, for tests.
 */
public final class CompanyRoutesAccess {

    private CompanyRoutesAccess() {
    }

    public static JsonObject file(String fileId) {
        return CompanyRoutes.files(Backend.data()).getAsJsonObject(fileId);
    }

    public static JsonObject ticket(String ticket) {
        return CompanyRoutes.tickets(Backend.data()).getAsJsonObject(ticket);
    }

    public static JsonObject publicAccount(String id) {
        return CompanyRoutes.publicAccount(Backend.data(), id);
    }
}
