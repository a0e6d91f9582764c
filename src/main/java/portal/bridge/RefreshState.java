package portal.bridge;

/**
 * The state of a portal refresh: its code (see {@link PortalRefreshController.RefreshCallback})
 * and the server's message.
 */
public class RefreshState {

    public final int code;
    public final String message;

    public RefreshState(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
