package event;

/**
 * Posted by the "jointoforward" scheme: the open chat enters multi-select to forward messages.
 */
public class JoinToForwardEvent {
}
