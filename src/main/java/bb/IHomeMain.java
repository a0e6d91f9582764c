package bb;

/**
 * Marks the app's home screen, the one the work bench portal shows in.
 */
public interface IHomeMain {
}
