package listener;

/**
 * Hears a session's state (SessionController.setListener).
 */
public interface SessionListener {
}
