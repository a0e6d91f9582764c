package sync;

/**
 * The contacts were synced from the server.
 */
public class SyncPersonEvent {
}
