package event;

/**
 * Posted when a link names nothing the app can open.
 */
public class UnhandledSchemeEvent {
}
