package base;

import com.melvenix.android.domain.User;

/**
 * The user of the session running in this process.
 */
public final class UserSession {

    private static volatile User user;

    private UserSession() {
    }

    public static void reset() {
        user = null;
    }

    public static void save(User current) {
        user = current;
    }

    public static User get() {
        return user;
    }
}
