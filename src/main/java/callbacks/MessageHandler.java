package callbacks;

/**
 * Marks the chat screen as the handler of a conversation's messages.
 */
public interface MessageHandler {
}
