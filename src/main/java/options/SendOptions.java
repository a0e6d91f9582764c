package options;

/**
 * How a session sends: the settings a session starts with or is restored from.
 */
public class SendOptions {
}
