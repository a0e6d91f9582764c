package scheme;

/**
 * Link schemes the app handles itself.
 */
public class SchemeConfig {

    /** A mini app page: miniapp://{appId}/{path}. */
    public static final String miniAppScheme = "miniapp://";
}
