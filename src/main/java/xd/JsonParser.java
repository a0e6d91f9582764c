package xd;

import com.google.gson.Gson;

/**
 * The app's shared Gson. It leaves null fields out of what it writes.
 */
public class JsonParser {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getInstance() {
        return GSON;
    }

    public static Gson getNoNullInstance() {
        return GSON;
    }
}
