package lifecycle;

/**
 * Marks a screen that follows the app's lifecycle from start-up.
 */
public interface LifecycleListener {
}
