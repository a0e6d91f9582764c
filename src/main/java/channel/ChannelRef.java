package channel;

/**
 * The channel a session runs on.
 */
public interface ChannelRef {
}
