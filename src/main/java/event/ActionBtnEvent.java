package event;

/**
 * Posted when a file's state changed so that the file screens refresh their action button.
 */
public class ActionBtnEvent {
}
