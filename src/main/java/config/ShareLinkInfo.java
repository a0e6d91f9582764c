package config;

/**
 * Where the current login stands: whether it follows the creation of a company, whether it was
 * started by the app itself rather than the user, and its step (0 once it is done).
 */
public class ShareLinkInfo {

    public static volatile boolean isCreatingEnterprise;
    public static volatile boolean isAutoLogin;
    public static volatile int loginStep;
}
