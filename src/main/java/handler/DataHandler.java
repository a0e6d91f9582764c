package handler;

/**
 * Receives the data of a session (SessionController.setDataHandler).
 */
public interface DataHandler {
}
