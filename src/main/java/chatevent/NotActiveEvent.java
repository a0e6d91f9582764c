package chatevent;

/**
 * The user's account is no longer active; open chats close.
 */
public class NotActiveEvent {
}
