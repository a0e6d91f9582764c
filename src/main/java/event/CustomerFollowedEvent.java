package event;

/**
 * Posted on the bus when the user now follows a CRM customer from the customer list.
 */
public class CustomerFollowedEvent {
}
