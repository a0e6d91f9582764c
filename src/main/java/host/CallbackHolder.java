package host;

/**
 * The web host's side of a bridge operation's callbacks, handed to operations that keep them.
 */
public interface CallbackHolder {
}
