package config;

/**
 * Where mini apps live: a page is BASE_URL + appId + "/" + path.
 */
public final class MiniAppConfig {

    public static final String BASE_URL = "miniapp://";

    private MiniAppConfig() {
    }
}
