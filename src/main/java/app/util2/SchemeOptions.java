package app.util2;

/**
 * How SchemeRouter.handleScheme serves a link: the handler that takes over the links it hands on
 * (chat, local, sendevent, raw urls), and the callback told whether the link was served.
 */
public final class SchemeOptions {

    public static final SchemeOptions DEFAULT = new SchemeOptions(null, null);

    public final SchemeRouter.SchemeHandler handler;
    public final SchemeRouter.BoolCallback callback;

    private SchemeOptions(SchemeRouter.SchemeHandler handler, SchemeRouter.BoolCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    public static SchemeOptions of(SchemeRouter.SchemeHandler handler, SchemeRouter.BoolCallback callback) {
        return handler == null && callback == null ? DEFAULT : new SchemeOptions(handler, callback);
    }
}
