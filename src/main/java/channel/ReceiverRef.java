package channel;

/**
 * The receiving end of a session.
 */
public interface ReceiverRef {
}
