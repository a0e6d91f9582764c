package audio;

/**
 * Turns one audio file into another; the result comes to a {@link Callback} as a code, 0 for done.
 */
public abstract class AudioConverter {

    public static final int SUCCESS = 0;
    public static final int ERROR_INPUT = -2;
    public static final int ERROR_CONVERT = -1;

    public interface Callback {
        void onFinish(int errorCode);
    }

    protected final Callback callback;

    protected AudioConverter(Callback callback) {
        this.callback = callback;
    }

    protected void finish(int code) {
        if (callback != null) {
            callback.onFinish(code);
        }
    }
}
