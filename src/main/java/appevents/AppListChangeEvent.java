package appevents;

/**
 * The group apps of the chat changed; the input's function panel reloads them.
 */
public class AppListChangeEvent {
}
