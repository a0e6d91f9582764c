package app.forward;

/**
 * The buttons of the forward panel: send, with the comment typed, or cancel.
 */
public interface ForwardActionListener {
    void send(String comment);

    void onCancel();
}
