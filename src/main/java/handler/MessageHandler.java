package handler;

/**
 * Receives the messages of a session (SessionController.setMessageHandler).
 */
public interface MessageHandler {
}
