package channel;

/**
 * Gives a session its options.
 */
public interface OptionsProvider {
}
