package event;

/**
 * A group app was opened by its scheme from the chat; the input's function panel handles it.
 */
public class AppClickEvent {

    public final String scheme;

    public AppClickEvent(String scheme) {
        this.scheme = scheme;
    }
}
