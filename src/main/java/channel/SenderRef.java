package channel;

/**
 * The sending end of a session.
 */
public interface SenderRef {
}
