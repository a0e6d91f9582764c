package event;

/**
 * Posted on the bus when the user now follows a CRM customer found by search.
 */
public class FollowStatusEvent {
}
