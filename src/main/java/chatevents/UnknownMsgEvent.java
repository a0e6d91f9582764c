package chatevents;

/**
 * A message of a type this version can't show arrived.
 */
public class UnknownMsgEvent {
}
