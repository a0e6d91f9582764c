package chatevents;

/**
 * People's work status changed.
 */
public class UserWorkStatusEvent {
}
